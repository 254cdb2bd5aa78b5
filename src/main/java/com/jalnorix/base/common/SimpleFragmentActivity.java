/*
 * Hosts one fragment chosen at launch: onCreate builds a bare container, creates the fragment
 * whose class name comes in the "initFragment" extra and adds it, and back presses go first to
 * whichever fragment most recently attached and implements BackPressInterceptor, then to the back
 * stack, then to the activity.
 */
package com.jalnorix.base.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalnorix.base.R;

/**
 * 单个 Fragment 展示
 */
public class SimpleFragmentActivity extends FragmentActivity{

    private BackPressInterceptor backPressInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code with the fixed id, so no layout file is needed and the
        // fragment can target R.id.fragment_container.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        Intent intent = getIntent();
        if (intent != null) {
            String fragName = intent.getStringExtra("initFragment");
            if (fragName != null) {
                try {
                    // Reflection needs a public no-argument constructor; a missing class, an
                    // abstract class or an inaccessible constructor lands in the catch and the
                    // activity finishes.
                    Object fragment = Class.forName(fragName).newInstance();
                    if (fragment instanceof Fragment) {
                        Fragment frag = (Fragment) fragment;
                        Bundle bundle = new Bundle();
                        // Marks the fragment as the one this activity started with, and replaces
                        // any arguments it already held.
                        bundle.putBoolean("isInitFragment", true);
                        frag.setArguments(bundle);
                        // After a recreation the fragment manager has already restored the first one.
                        if (savedInstanceState == null) {
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.fragment_container, frag, fragment.getClass().getSimpleName())
                                    .commitAllowingStateLoss();
                        }
                        // Returning skips finish(), which every other path reaches, including a
                        // class that is not a Fragment.
                        return;
                    }
                } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
                }
            }
        }
        finish();
    }

    /**
     * 返回键优先交给拦截的 Fragment 处理
     */
    @Override
    public void onBackPressed() {
        // An interceptor that returns true consumes the press; otherwise popping a back stack
        // entry comes before leaving the activity.
        if (backPressInterceptor == null || !backPressInterceptor.handleBackPressed()) {
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
        }
    }

    /**
     * 记录最近附加的 Fragment 是否拦截返回键
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only the latest attach counts: attaching a fragment that does not implement the
        // interface clears any earlier interceptor.
        backPressInterceptor = fragment instanceof BackPressInterceptor ? (BackPressInterceptor) fragment : null;
    }

    public interface BackPressInterceptor {
        boolean handleBackPressed();
    }
}

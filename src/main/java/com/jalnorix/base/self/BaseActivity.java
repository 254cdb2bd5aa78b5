/*
 * Base activity that forces the app's chosen locale onto its resources, reports the page name on
 * start, runs fragment transactions only while the activity is not finishing, and paints the
 * status bar on resume unless a subclass opts out through customStatusBar.
 */
package com.jalnorix.base.self;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.jalnorix.base.MyApplication;
import com.jalnorix.base.R;

import unnamed.PageCallback;
import unnamed.PageTracker;

public abstract class BaseActivity extends AppCompatActivity implements PageCallback {

    /**
     * Subclasses set this to true to keep their own status bar color; otherwise onResume
     * overwrites it every time.
     */
    protected boolean customStatusBar = false;

    @Override
    public void attachBaseContext(Context newBase) {
        // Applied before super so the base context's resources already carry the locale when the
        // activity attaches.
        MyApplication.applyLocale(newBase.getResources(), MyApplication.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Reapplied on every call so resources fetched later still follow whatever locale
        // MyApplication currently returns.
        MyApplication.applyLocale(resources, MyApplication.getInstance().getLocale());
        return resources;
    }

    @Override
    protected void onStart() {
        super.onStart();
        String pageName = getPageName();
        if (pageName != null) {
            // Subclasses opt into tracking by overriding getPageName; the default null skips it.
            PageTracker.onPageStart(pageName);
        }
    }

    protected String getPageName() {
        return null;
    }

    public void replaceFragment(int containerId, Fragment fragment, String tag) {
        if (!isFinishing()) {
            replaceFragmentIn(getSupportFragmentManager(), containerId, fragment, tag);
        }
    }

    public void replaceFragmentIn(FragmentManager fm, int containerId, Fragment fragment, String tag) {
        if (!isFinishing()) {
            // commitAllowingStateLoss avoids the exception a normal commit throws after
            // onSaveInstanceState, at the risk of this change not being restored.
            fm.beginTransaction()
                    .replace(containerId, fragment, tag).commitAllowingStateLoss();
        }
    }

    public Fragment removeFragment(int containerId, String tag) {
        if (isFinishing()) return null;

        Fragment target = getSupportFragmentManager().findFragmentById(containerId);
        // A null tag removes whatever fragment holds the container; a non-null tag must match it,
        // else nothing is removed and null is returned.
        if (target != null && (tag == null || tag.equals(target.getTag()))) {
            getSupportFragmentManager().beginTransaction().remove(target).commitAllowingStateLoss();
            return target;
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setStatusBarColor exists only from Lollipop on.
        if (!customStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.base_color_primary_dark));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected String getAppKey() {
        return "YOUR_APP_KEY";
    }

    protected ViewGroup getContainerView() {
        return null;
    }

    @Override
    public void onPageEnter() {
    }

    @Override
    public void onPageLeave() {
    }

}

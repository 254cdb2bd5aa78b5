/*
 * Shows a non-cancelable exit confirmation dialog whose body is either a CSJ splash ad in a 9:16
 * box or, when ads are off, the app's "icon" drawable. The single shared instance keeps the
 * current dialog and its ad container in fields. The confirm and cancel handlers and the ad-close
 * listener all use these fields. showExitDialog must therefore run before clearContainer,
 * confirmExit, cancelExit or either listener setter. On the ad path the order is:
 * MISC.exitAdShowing is set, then loadSplashAd runs. Load success puts the splash view into the
 * container, and render success attaches the show/close and download listeners. Every path that
 * closes the dialog goes through clearContainer, which resets the flag.
 */
package com.dorderix.supads.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.dorderix.supads.utils.MISC;
import com.dorderix.supads.utils.PayUtils;
import com.dorderix.supads.utils.TTAdManagerHolder;
import com.dorderix.supads.utils.ThreadLoadAds;
import com.imagecollage.photoeditor.R;

/**
 * Only one dialog reference is held at a time; each showExitDialog call builds a new AlertDialog
 * and overwrites dialog and container.
 */
public class TTDialogExit {

    /**
     * Null until the first showExitDialog call; the methods below use it without a null check.
     */
    public AlertDialog dialog;
    /**
     * Holds either the splash ad view or the icon ImageView, depending on the branch taken in
     * showExitDialog.
     */
    public FrameLayout container;

    public static volatile TTDialogExit instance;

    /**
     * Creation happens under the class lock, so concurrent first calls still share one instance;
     * the lock is taken on every call.
     */
    public static TTDialogExit getInstance() {
        synchronized (TTDialogExit.class) {
            if (instance == null) {
                instance = new TTDialogExit();
            }
            return instance;
        }
    }

    /**
     * With a null onConfirm, finishAffinity closes this activity and those below it in the same
     * task. Otherwise only the callback runs, and the activity stays open unless the callback
     * closes it.
     */
    private void confirmExit(Runnable onConfirm, Activity activity, View v) {
        clearContainer();
        dialog.dismiss();
        if (onConfirm == null) {
            activity.finishAffinity();
        } else {
            onConfirm.run();
        }
    }

    /**
     * Does the same cleanup as confirm but leaves the activity running.
     */
    private void cancelExit(View v) {
        clearContainer();
        dialog.dismiss();
    }

    /**
     * Shared cleanup for confirm, cancel and ad close. It removes the ad or icon view and clears
     * MISC.exitAdShowing, which showExitDialog set to true when it began loading an ad.
     */
    public final void clearContainer() {
        container.removeAllViews();
        MISC.exitAdShowing = false;
    }

    /**
     * Only download-type ads get a listener. Its callbacks just log, and onIdle does nothing.
     */
    public final void setDownloadListener(CSJSplashAd ad) {
        // 4: download-type ad
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("TTDialogExit", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("TTDialogExit", "onDownloadPaused: ");
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.e("TTDialogExit", "onDownloadFailed: ");

                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    Log.d("TTDialogExit", "onDownloadFinished: ");

                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    Log.d("TTDialogExit", "onInstalled: ");

                }
            });
        }
    }

    /**
     * MISC.lastAdShowTime is stamped both when the ad appears and when it closes. Closing the ad
     * also clears the container and dismisses the whole dialog without running onConfirm.
     */
    public final void setSplashListener(CSJSplashAd ad) {
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d("TTDialogExit", "onSplashAdShow: ");
                MISC.lastAdShowTime = System.currentTimeMillis();
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d("TTDialogExit", "onSplashAdClick: ");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                Log.d("TTDialogExit", "onSplashAdClose: ");
                MISC.lastAdShowTime = System.currentTimeMillis();
                clearContainer();
                dialog.dismiss();
            }
        });
    }

    public void showExitDialog(Activity activity, Runnable onConfirm, boolean showAds) {

        // Neither the back key nor an outside touch dismisses the dialog, so it only closes
        // through the two buttons or the ad's close callback.
        dialog = new AlertDialog.Builder(
                new ContextThemeWrapper(activity, R.style.Theme_Dialog_SupadsRound)).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The dialog is shown before its window content is set; the layout and both click handlers
        // are attached only when getWindow returns non-null.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            Display display = activity.getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            window.setContentView(R.layout.supads_dialog_exit);
            container = window.findViewById(R.id.supads_dialog_exit_show);
            // The ad path needs all three conditions: the caller asked for ads, a splash code id
            // is set, and PayUtils.canShowAds allows it.
            if (showAds &&
                    !TTSplashActivity.splashCodeId.isEmpty() &&
                    PayUtils.canShowAds(activity)) {

                MISC.exitAdShowing = true;
                // 9:16 box at 80% of the screen height
                int boxHeight = (int) Math.ceil(metrics.heightPixels * 0.8);
                int boxWidth = (int) Math.ceil(boxHeight * 9d / 16d);
                container.setLayoutParams(new RelativeLayout.LayoutParams(boxWidth, boxHeight));

                // The button row is resized to the ad box width; the cast requires its layout
                // params to be RelativeLayout params.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) window.findViewById(R.id.supads_dialog_exit_liner).getLayoutParams();
                p.width = boxWidth;
                window.findViewById(R.id.supads_dialog_exit_liner).setLayoutParams(p);

                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(TTSplashActivity.splashCodeId)
                        .setImageAcceptedSize(ThreadLoadAds.imageWidth, ThreadLoadAds.imageHeight)
                        .setExpressViewAcceptedSize(ThreadLoadAds.expressWidth, ThreadLoadAds.expressHeight)
                        .build();
                // The final 3000 is the load timeout in milliseconds. Load and render failures
                // only log, so the container stays empty while the buttons remain usable.
                TTAdManagerHolder.adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                        Log.d("TTDialogExit", "onSplashRenderSuccess: ");
                        setSplashListener(csjSplashAd);
                        setDownloadListener(csjSplashAd);
                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                        Log.e("TTDialogExit", "onSplashRenderFail: " + csjAdError.getMsg());
                    }

                    @Override
                    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                        Log.d("TTDialogExit", "onSplashLoadSuccess: ");
                        if (null != csjSplashAd) {
                            View splashView = csjSplashAd.getSplashView();
                            container.removeAllViews();
                            // Any earlier child is removed first, so the container holds only this
                            // splash view.
                            container.addView(splashView);
                        }
                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        Log.e("TTDialogExit", "onSplashLoadFail: " + csjAdError.getMsg());
                    }
                }, 3000);
            } else {
                // Example: with widthPixels 1080, width is 648 and padding is 162. That leaves the
                // icon 648 - 2*162 = 324 px inside a square 648 px container.
                int width = (int) Math.ceil(metrics.widthPixels * 0.6);
                int padding = (int) Math.ceil(metrics.widthPixels * 0.15);

                ImageView view = new ImageView(activity);
                String pkName = activity.getApplicationContext().getPackageName();
                // getIdentifier returns 0 when no drawable named "icon" exists; the ImageView is
                // then added with no image.
                int resId = activity.getResources().getIdentifier("icon", "drawable", pkName);
                if (resId != 0) {
                    view.setImageResource(resId);
                }
                view.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                container.addView(view);
                container.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
                container.setPadding(padding, padding, padding, padding);

                // Only the width field of the button row's existing params object is changed here.
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) window.findViewById(R.id.supads_dialog_exit_liner).getLayoutParams();
                p.width = width;
            }
            window.findViewById(R.id.supads_dialog_exit_confirm).setOnClickListener(v -> confirmExit(onConfirm, activity, v));
            window.findViewById(R.id.supads_dialog_exit_cancel).setOnClickListener(v -> cancelExit(v));
        }

    }
}

/*
 * Home screen base that routes each button to a collage flow. The three gallery buttons store a
 * mode in CollageMode, AppState and the CollageSession singleton, then open GallerySelector and
 * finish this page, while the camera button captures a photo and sends it straight to
 * CollageActivity. Clicks pass through the clickedViewId field so the same action can be replayed
 * after a permission grant or a return from settings. The capture path survives recreation through
 * the saved instance state, and onCreate records first-launch and version-change flags in
 * preferences; subclasses supply the views through initViews.
 */
package com.jalnorix.collage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorderix.supads.activity.AboutActivity;
import com.jalnorix.base.common.AppVersion;
import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.collage.activities.GallerySelector;
import com.jalnorix.collage.activities.ParentActivity;

import java.io.File;

import unnamed.AppState;
import unnamed.CollageMode;
import unnamed.CollageSession;
import unnamed.CrashHandler;
import unnamed.EventLogger;
import unnamed.FileChecker;
import unnamed.JPmsUtl;
import unnamed.PermissionHelper;
import unnamed.PhotoItem;
import unnamed.PromoLoader;
import unnamed.StoragePaths;

public abstract class BaseMainPage extends ParentActivity implements View.OnClickListener {

    /**
     * Path of the file the camera app is asked to write; onActivityResult only gets the request
     * code back, so it checks this path for the photo.
     */
    private String capturePath;
    /**
     * Set from the "noPermission" intent extra; onResume shows the permission prompt once and then
     * clears it.
     */
    private boolean noPermissionFlag;

    /**
     * Id of the last clicked view, kept so retryClick can rerun the same action after permissions
     * are granted.
     */
    private int clickedViewId;
    /**
     * Set when the settings flow returns through onActivityResult; onResume then rechecks
     * permissions once and resets it.
     */
    private boolean returnedFromSettings;

    private boolean firstLaunch;
    private boolean versionChanged;

    private boolean launchedEditor;

    /**
     * 处理生命周期
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the handler for every thread in the process that has no handler of its own, not
        // just this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        noPermissionFlag = getIntent().getBooleanExtra("noPermission", false);

        setContentView(R.layout.main);

        setupWindow();

        // The layout must already be set so subclasses can look up its views here.
        initViews();

        setupPreferences();
    }

    @Override
    public String getPageName() {
        return "Home";
    }

    /**
     * 在 KitKat 及以上版本设置透明状态栏
     */
    private void setupWindow() {
        // Tells BaseActivity.onResume not to overwrite the status bar color, which would undo the
        // transparent bar set here.
        customStatusBar = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(0x22000000);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setupPreferences() {
        // This activity's own preferences file; the flags written below go to the app-wide default
        // preferences instead.
        final SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        // The version key doubles as the first-launch marker, since it stays absent only until the
        // first run writes it below.
        if (preferences.contains("THeBvdAN")) {
            firstLaunch = false;
            AppState.isFirstLaunch = false;
        } else {
            firstLaunch = true;
            AppState.isFirstLaunch = true;
        }

        // An absent key reads as 0, so on a first launch any non-zero version code counts as a
        // change; e.g. stored 12 and current 13 rewrites it to 13 and sets versionChanged.
        if (preferences.getInt("THeBvdAN", 0) != getVersionCode()) {
            preferences.edit().putInt("THeBvdAN", getVersionCode()).apply();
            versionChanged = true;
        } else {
            versionChanged = false;
        }

        if (versionChanged) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putBoolean("IJCOPhuG", true);
            // The second flag is true only when the version change is the first launch, and false
            // on an upgrade.
            if (!firstLaunch) {
                editor.putBoolean("BbZDE3lS", false);
            } else {
                editor.putBoolean("BbZDE3lS", true);
            }
            editor.apply();
        }

        new PromoLoader().load(this);

    }

    public void openSingleGallery() {
        // Returns early when JPmsUtl.checkSd fails, leaving the session untouched.
        if (!JPmsUtl.checkSd(this)) return;
        CollageMode.setType(CollageMode.Type.Single);
        CollageSession.getInstance().setEntryTag("SG");
        launchedEditor = true;
        EventLogger.log("88");
        AppState.collageMode = 5;
        // Clear Selections
        CollageSession.getInstance().clearSelections();
        final Intent intent = new Intent();
        intent.setClass(this, GallerySelector.class);
        startActivity(intent);
        // Finishing after the start keeps this page out of the back stack, so back from the
        // gallery does not return here.
        finish();
    }

    public void openCamera() {
        if (!JPmsUtl.checkCamSd(this)) return;
        String dirPath = StoragePaths.getPhotoDir(this);
        String fileName = "Camera_"
                + DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()) + (System.currentTimeMillis() % 90 + 10) + ".jpg";
        File file = new File(dirPath, fileName);
        capturePath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUri(file, this));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // If no activity can handle the capture intent, the exception is printed and the tap does
        // nothing visible.
        try {
            startActivityForResult(intent, 1929);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a one-photo selection from the captured file and opens the editor directly, skipping
     * the gallery, with the current folder set to the file's parent directory.
     */
    void openCollage(String photoFilePath) {
        CollageMode.setType(CollageMode.Type.Single);
        launchedEditor = true;
        AppState.fromCamera = true;
        EventLogger.log("88");
        AppState.collageMode = 5;
        CollageSession.getInstance().clearSelections();
        CollageSession.getInstance().setSelectedPhotos(new PhotoItem[]{
                new PhotoItem(photoFilePath)});
        CollageSession.getInstance().setCurrentFolder(new File(photoFilePath).getParent());
        final Intent intent = new Intent();
        intent.setClass(this, CollageActivity.class);
        startActivity(intent);
        finish();
    }

    public void openGridGallery() {
        if (!JPmsUtl.checkSd(this)) return;
        CollageMode.setType(CollageMode.Type.Grid);
        CollageSession.getInstance().setEntryTag("grid");
        launchedEditor = true;
        EventLogger.log("90");
        AppState.collageMode = 0;
        // Clear Selections
        CollageSession.getInstance().clearSelections();
        CollageSession.getInstance().setMultiSelect(true);
        final Intent intent = new Intent();
        intent.setClass(this, GallerySelector.class);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for storage and camera permissions together; the answer arrives in
     * onRequestPermissionsResult with the same requestCode.
     */
    public static void request(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            }
        }
    }

    public void openFreeGallery() {
        CollageMode.setType(CollageMode.Type.Free);
        CollageSession.getInstance().setEntryTag("free");
        launchedEditor = true;
        EventLogger.log("82");
        AppState.collageMode = 1;
        // Clear Selections
        CollageSession.getInstance().clearSelections();
        CollageSession.getInstance().setMultiSelect(true);
        final Intent intent = new Intent();
        intent.setClass(this, GallerySelector.class);
        startActivity(intent);
        finish();
    }

    protected abstract void initViews();

    private int getVersionCode() {
        return AppVersion.getVersionCode(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while the page is closing, e.g. after an open call has already finished it.
        if (isFinishing()) {
            return;
        }

        // Stored in a field rather than passed along so retryClick can replay it.
        clickedViewId = v.getId();
        handleClick();
    }

    private void handleClick() {
        switch (clickedViewId) {
            case R.id.single:
                openSingleGallery();
                break;
            case R.id.grid:
                openGridGallery();
                break;
            case R.id.free:
                openFreeGallery();
                break;
            case R.id.camera:
                // When check reports missing permissions, the click stays remembered and the
                // camera opens later through retryClick, from onRequestPermissionsResult or
                // onResume.
                if (!check(this)) {
                    request(this, JPmsUtl.REQUEST_CODE);
                } else {
                    openCamera();
                }
                break;
            case R.id.settings:
                startActivity(new Intent(this, AboutActivity.class));
        }
    }

    public static boolean check(Activity activity) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for JPmsUtl.REQUEST_CODE are handled here.
        if (requestCode != JPmsUtl.REQUEST_CODE) {
            return;
        }
        // An empty result array, as when the request is cancelled, counts as denied; otherwise
        // every entry must be granted, e.g. granted, denied, granted stops at the second.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            PermissionHelper.showPermissionDenied(this, JPmsUtl.REQUEST_CODE);
        } else {
            // Replays the click that triggered the request, using clickedViewId.
            retryClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here the code marks a return from the permission settings flow; the actual check is
        // deferred to onResume.
        if (requestCode == JPmsUtl.REQUEST_CODE) {
            returnedFromSettings = true;
        } else if (requestCode == 1929) {
            // Opens the editor only when a path was recorded and the file passes
            // FileChecker.isValidFile.
            if (capturePath != null && FileChecker.isValidFile(capturePath, false)) {
                openCollage(capturePath);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the capture path so a result that arrives after recreation can still find the
        // photo; this runs before onActivityResult.
        capturePath = savedInstanceState.getString("capturePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("capturePath", capturePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The noPermission prompt takes precedence; returnedFromSettings is handled only on a
        // resume where no prompt is due.
        if (noPermissionFlag) {
            PermissionHelper.showPermissionRequest(this, JPmsUtl.REQUEST_CODE);
            noPermissionFlag = false;
        } else if (returnedFromSettings) {
            if (PermissionHelper.hasPermissions(this)) {
                retryClick();
            } else {
                PermissionHelper.showPermissionDenied(this, JPmsUtl.REQUEST_CODE);
            }
            // Cleared after one check so later resumes do not repeat it.
            returnedFromSettings = false;
        }
    }

    private void retryClick() {
        handleClick();
    }
}

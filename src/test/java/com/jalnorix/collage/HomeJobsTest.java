/*
 * Exercises the home screen's single, grid, free and camera buttons and its storage and camera
 * permission flow, from the MainPage click through GallerySelector to the CollageActivity launch.
 * setUp fills the photo directory with three images and one text file, and the tests read the
 * chosen photos back from the CollageSession singleton and the layout from CollageMode. Permission
 * requests are answered by feeding back the result intent the Robolectric shadow records, and
 * settings round trips by returning a result and cycling the activity through pause and resume.
 * Request code 2748 marks every permission request and settings start in these flows.
 */
package com.jalnorix.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorix.collage.activities.CollageActivity;
import com.jalnorix.collage.activities.GallerySelector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import unnamed.CollageMode;
import unnamed.CollageSession;
import unnamed.PhotoItem;
import unnamed.StoragePaths;

/**
 * The home screen's jobs, run from MainPage: single, grid, free, camera and the permissions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The three permissions the home screen asks for; answerPermissions reports one result for
     * each, in this order.
     */
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private Application app;
    private File dir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        dir = new File(StoragePaths.getPhotoDir(app));
        // The session is a singleton, so a folder left by an earlier test is cleared and the
        // picker reads the photo directory.
        CollageSession.getInstance().setCurrentFolder(null);
        // notes.txt is not an image, which is why the picker lists three entries rather than four.
        for (String name : new String[]{"a.jpg", "b.png", "c.jpeg", "notes.txt"}) {
            write(new File(dir, name), 10);
        }
    }

    @Test
    public void singleOpensEditorWithTappedPhoto() {
        shadowOf(app).grantPermissions(ALL);
        // Starting from Free shows that the single button itself sets the type to Single.
        CollageMode.setType(CollageMode.Type.Free);
        GallerySelector picker = openPicker(R.id.single);
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(3, list.getCount());
        // Position 1 is b.png, the photo the editor must receive.
        shadowOf(list).performItemClick(1);
        assertEditor(picker, "b.png");
        assertTrue(picker.isFinishing());
        assertEquals(CollageMode.Type.Single, CollageMode.getType());
    }

    @Test
    public void gridAndFreeOpenEditorWithChosenPhotosInTapOrder() {
        shadowOf(app).grantPermissions(ALL);
        int[] buttons = {R.id.grid, R.id.free};
        CollageMode.Type[] types = {CollageMode.Type.Grid, CollageMode.Type.Free};
        for (int i = 0; i < 2; i++) {
            GallerySelector picker = openPicker(buttons[i]);
            // With nothing chosen, done starts no activity.
            picker.findViewById(R.id.gallery_done).performClick();
            assertNull(shadowOf(picker).getNextStartedActivity());
            ListView list = picker.findViewById(android.R.id.list);
            // Taps on 2, 0, 1, 1 pick c.jpeg, then a.jpg, then b.png twice; the second tap on
            // b.png drops it again, leaving c.jpeg and a.jpg in tap order.
            for (int position : new int[]{2, 0, 1, 1}) {
                shadowOf(list).performItemClick(position);
            }
            assertNull(shadowOf(picker).getNextStartedActivity());
            picker.findViewById(R.id.gallery_done).performClick();
            assertEditor(picker, "c.jpeg", "a.jpg");
            assertEquals(types[i], CollageMode.getType());
        }
    }

    @Test
    public void pickerShowsEmptyViewWithoutImages() {
        // The cache directory holds none of the test images, so the list is empty and shows the
        // android.R.id.empty view.
        CollageSession.getInstance().setCurrentFolder(app.getCacheDir().getPath());
        GallerySelector picker = Robolectric.buildActivity(GallerySelector.class).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(0, list.getCount());
        assertEquals(list.getEmptyView(), picker.findViewById(android.R.id.empty));
    }

    @Test
    public void cameraCapturesToProviderUriAndOpensOnlyAWrittenFile() throws Exception {
        shadowOf(app).grantPermissions(ALL);
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        home.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(1929, capture.requestCode);
        Uri uri = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is taken from the output URI, so the photo's location is recovered from
        // what the capture intent carries.
        File photo = new File(dir, uri.getLastPathSegment());
        assertEquals(FileProvider.getUri(photo, app), uri);
        assertEquals("com.imagecollage.photoeditor.fileprovider", uri.getAuthority());
        // The capture start is also recorded as a plain started activity; taking it here keeps the
        // later null check about new starts only.
        assertEquals(capture.intent, shadowOf(home).getNextStartedActivity());

        // Three results arrive: with no file, then with an empty file, neither opens anything;
        // only the 100-byte file opens the editor in Single mode.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        write(photo, 0);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        write(photo, 100);
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals(CollageMode.Type.Single, CollageMode.getType());
        assertEditor(home, photo.getName());
    }

    @Test
    public void grantReplaysTheClickThatAsked() {
        shadowOf(app).denyPermissions(ALL);
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        home.findViewById(R.id.grid).performClick();
        // With permissions denied, the grid click requests them under code 2748 instead of opening
        // the picker.
        assertEquals(2748, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(ALL);
        // The grant is applied before the answer so the app's state matches it; the grid click is
        // then replayed and the picker starts.
        answerPermissions(home, PackageManager.PERMISSION_GRANTED);
        assertEquals(GallerySelector.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalOffersSettingsAndTheReturnRechecks() {
        shadowOf(app).denyPermissions(ALL);
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class).setup();
        MainPage home = controller.get();
        home.findViewById(R.id.single).performClick();
        answerPermissions(home, PackageManager.PERMISSION_DENIED);

        // The first pass returns from settings still denied, so nothing starts and the denied
        // dialog shows again for the second pass; the second pass grants before returning, so the
        // single click finally opens the picker.
        for (boolean grant : new boolean[]{false, true}) {
            AlertDialog dialog = latestDialog(R.string.gallery_permission_denied);
            click(dialog, AlertDialog.BUTTON_POSITIVE);
            assertFalse(dialog.isShowing());
            ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals(2748, settings.requestCode);
            assertEquals(settings.intent, shadowOf(home).getNextStartedActivity());
            if (grant) {
                shadowOf(app).grantPermissions(ALL);
            }
            // The result code is CANCELED in both passes, so what follows depends on the
            // permissions held, not on the result.
            shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            controller.pause().resume();
            if (!grant) {
                // peek leaves the started-activity queue untouched.
                assertNull(shadowOf(home).peekNextStartedActivity());
            }
        }
        assertEquals(GallerySelector.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noPermissionExtraShowsRequestOnResume() {
        // The noPermission extra makes MainPage show the request dialog on start; its positive
        // button asks for all three permissions.
        Intent intent = new Intent(app, MainPage.class).putExtra("noPermission", true);
        MainPage home = Robolectric.buildActivity(MainPage.class, intent).setup().get();
        click(latestDialog(R.string.gallery_permission_request), AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(2748, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(ALL)));
    }

    private GallerySelector openPicker(int button) {
        MainPage home = Robolectric.buildActivity(MainPage.class).setup().get();
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GallerySelector.class.getName(), intent.getComponent().getClassName());
        // Opening the picker finishes the home screen.
        assertTrue(home.isFinishing());
        return Robolectric.buildActivity(GallerySelector.class, intent).setup().get();
    }

    private void assertEditor(Activity from, String... names) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        // The session's selected photos must match the names in order, compared as full paths
        // inside the photo directory.
        PhotoItem[] photos = CollageSession.getInstance().getSelectedPhotos();
        assertEquals(names.length, photos.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(new File(dir, names[i]).getPath(), photos[i].path);
        }
    }

    private AlertDialog latestDialog(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(message), text.getText().toString());
        return dialog;
    }

    /**
     * Answers the pending permission request the way the system's permission screen does.
     */
    private static void answerPermissions(Activity activity, int result) {
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS; it is taken here and answered with one result per permission
        // in ALL.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", ALL)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result, result, result});
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper lets the click's queued work, such as dismissing the dialog, run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void write(File file, int size) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes; size 0 leaves an empty file, which the camera test treats as
            // no capture.
            out.write(new byte[size]);
        }
    }
}

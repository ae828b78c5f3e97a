/*
 * Exercises the picture chooser opened from the publish screen of a new mission, checking the
 * shared SelectionCache after each step. Pictures are picked by the grid checkbox, by the checkbox
 * of a single-picture preview and by the camera, and each route keeps to the caller's limit of
 * five. A third test holds the media scan inside a ContentProvider until the chooser has been
 * destroyed, then waits for the scan's end to reach the main thread.
 */
package com.fenvovio.keyikeyi.imagechoose.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.PublishMissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageChooserMainActivityTest extends AppTestBase {

    @Test
    public void picturesChosenInAFolderInThePreviewAndWithTheCameraReachThePublishScreen() throws Exception {
        photos("Camera", 3);
        PublishMissionActivity publish = publishScreen();
        ImageChooserMainActivity chooser = chooser(publish);
        // The paths are read before any checking so that the cache order can be compared with the
        // grid order.
        String first = (String) shownList(chooser).getItemAtPosition(0), second = (String) shownList(chooser).getItemAtPosition(1);
        check(chooser, 0);
        check(chooser, 1);
        // Tapping the picture itself opens its preview; the preview's checkbox adds it as the
        // third pick, and a second click removes it again, leaving the first two in order.
        tapItem(chooser, 2);
        click(chooser, R.id.imagechooser_linear_checkbox);
        assertEquals(3, SelectionCache.getSelectedCount());
        click(chooser, R.id.imagechooser_linear_checkbox);
        assertEquals(Arrays.asList(first, second), SelectionCache.getSelectedPaths());

        // Two backs leave the preview and then the folder; position 0 of the list shown after that
        // starts the camera instead of selecting a picture.
        chooser.onBackPressed();
        chooser.onBackPressed();
        tapItem(chooser, 0);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // No camera runs, so a real 480x640 JPEG is written at the output path the chooser asked
        // for before its result is delivered.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(480, 640, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new File(shot));
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        // The chooser answers its caller with the new file's path under the "path" extra.
        assertEquals(shot, shadowOf(chooser).getResultIntent().getStringExtra("path"));

        back(publish, chooser);
        assertEquals(Arrays.asList(first, second, shot), SelectionCache.getSelectedPaths());
        // The publish screen shows the three pictures and the cell that adds more.
        assertEquals(4, shownList(publish).getCount());
    }

    @Test
    public void theCallersLimitHoldsInTheGridThePreviewAndForTheCamera() throws Exception {
        photos("Camera", 6);
        PublishMissionActivity publish = publishScreen();
        ImageChooserMainActivity chooser = chooser(publish);
        // Six checks against a limit of five: the sixth is refused with a toast and the count
        // stays at 5.
        for (int i = 0; i < 6; i++) check(chooser, i);
        assertEquals("最多只能选取5张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(5, SelectionCache.getSelectedCount());

        // Cleared so that each later toast assertion sees only a toast raised by its own step.
        ShadowToast.reset();
        // Position 5 is the sixth, unchecked picture; its preview checkbox is refused as well.
        tapItem(chooser, 5);
        click(chooser, R.id.imagechooser_linear_checkbox);
        assertEquals("最多只能选取5张图片", ShadowToast.getTextOfLatestToast());
        chooser.onBackPressed();
        chooser.onBackPressed();
        ShadowToast.reset();
        tapItem(chooser, 0);
        assertEquals("最多只能选取5张图片", ShadowToast.getTextOfLatestToast());
        // At the limit the camera entry only shows the toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Taking one back out leaves room again, and the publish screen drops it.
        tapItem(chooser, 1);
        check(chooser, 0);
        // Reopening the folder and unchecking the first picture brings the count down from 5 to 4.
        assertEquals(4, SelectionCache.getSelectedCount());
        assertEquals(5, shownList(publish).getCount());
    }

    @Test
    public void leavingTheChooserWhileItScansTheFoldersLeavesTheScanUnanswered() throws Exception {
        PublishMissionActivity publish = publishScreen();
        // With storage mounted the chooser goes on to scan the media store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final CountDownLatch leave = new CountDownLatch(1);
        final AtomicInteger idled = new AtomicInteger(-1);
        // The query blocks until the latch opens; because setup() below returns while it waits,
        // the scan has to run off the main thread.
        ContentProvider store = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                try {
                    leave.await();
                } catch (InterruptedException e) {
                }
                // Moving idled from -1 to 0 marks the scan's end for the wait below.
                idled.set(0);
                return new MatrixCursor(new String[]{"_data"});
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        // Registered under the media store's authority so the chooser's scan reaches this
        // provider.
        provider(MediaStore.AUTHORITY, store);
        tapItem(publish, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The whole lifecycle up to destroy runs while the scan is still blocked.
        Robolectric.buildActivity(ImageChooserMainActivity.class, open).setup().pause().stop().destroy();
        // Opening the latch lets the scan finish; the wait then needs more than ten further checks
        // after idled reaches 0, giving the main thread time to deliver the scan's end to the
        // destroyed screen, and the test passes as long as nothing throws.
        leave.countDown();
        // The scan's end reaches the main thread after the screen is gone.
        waitFor("the scan to end", () -> idled.get() >= 0 && idled.incrementAndGet() > 10);
    }

    /** The publish screen of a new mission, as the menu's publish entry opens it. */
    private static PublishMissionActivity publishScreen() {
        Activity_Main main = signIn(account("阿图", "secret1"), "secret1");
        click(main, R.id.menu_tv_publish);
        // The publish entry opens a dialog, and its sell icon leads on to the publish screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.mission_iv_sell).performClick();
        return next(PublishMissionActivity.class);
    }

    /** Opens the chooser from the publish screen's add cell and the camera folder in it. */
    private static ImageChooserMainActivity chooser(PublishMissionActivity publish) {
        // With no pictures chosen yet, position 0 of the publish screen's list is the add cell.
        tapItem(publish, 0);
        ImageChooserMainActivity chooser = next(ImageChooserMainActivity.class);
        // Position 1 opens the Camera folder; position 0 of the same list is the camera entry used
        // in the first test.
        tapItem(chooser, 1);
        return chooser;
    }

    /** Taps the checkbox of the picture at position in the grid. */
    private static void check(ImageChooserMainActivity chooser, int position) {
        // Grid rows appear only once the scan is done, so this waits until a child exists at the
        // position.
        waitFor("the pictures", () -> shownList(chooser).getChildCount() > position);
        // performClick returns true only when a click listener ran, so a checkbox area without one
        // fails here.
        assertTrue(shownList(chooser).getChildAt(position).findViewById(R.id.list_item_cb_click_area).performClick());
    }
}

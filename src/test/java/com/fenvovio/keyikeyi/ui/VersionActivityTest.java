/*
 * Checks how the app reacts to the version record the server publishes at sign-in. publish()
 * writes that record with a version code, an update type and a hot-patch code, and it serves the
 * APK and patch bytes at the record's URLs. @Before mounts a storage volume with free space so
 * that downloads can be written, and @After resets the server so no later test sees the build. The
 * tests follow a higher version from its screen to the installer intent and notification, a
 * hot-patch code handed to the app's PatchManager, and a screen dismissed with its do-not-remind
 * box that comes back when the same code is forced.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.CheckBox;

import com.alipay.euler.andfix.patch.PatchManager;
import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.utils.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import standin.ApiServer;
import standin.SystemApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VersionActivityTest extends AppTestBase {
    /**
     * The APK is 64 KiB of zeros; the downloaded files are compared against both arrays byte for
     * byte.
     */
    private static final byte[] APK = new byte[64 * 1024], PATCH = "patch 1.0-1".getBytes();

    /** A phone with its storage mounted and room on it. */
    @Before
    public void phoneWithStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", sd, "SD", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        // StatFs figures are registered for the volume, so a free-space check finds room.
        ShadowStatFs.registerStats(sd, 100000, 50000, 50000);
    }

    @After
    public void noNewBuild() {
        ApiServer.reset();
    }

    private static void publish(int code, int type, String hotCode) {
        // The version name is "1." plus the code, so code 2 shows as v1.2; both URLs come from
        // ApiServer.download serving the given bytes.
        SystemApi.setVersion("{\"version_code\":" + code + ",\"version\":\"1." + code + "\",\"type\":" + type
                + ",\"content\":[\"修复若干问题\",\"地图更流畅\"],\"version_url\":\"" + ApiServer.download("/k-1." + code + ".apk", APK)
                + "\",\"hot_version_code\":\"" + hotCode + "\",\"hot_url\":\"" + ApiServer.download("/kk-" + hotCode + ".apatch", PATCH) + "\"}");
    }

    @Test
    public void aHigherVersionIsShownDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
        publish(2, 1, "0");
        Activity_Main main = signIn(account("小冯", "secret1"), "secret1");
        VersionActivity version = next(VersionActivity.class);
        assertTrue(shown(version).contains("v1.2\n修复若干问题\n地图更流畅\n"));
        click(version, R.id.version_tv_ok);
        // Robolectric does not deliver the result to the caller, so main receives it here as if
        // the screen had returned it.
        shadowOf(main).receiveResult(version.getIntent(), shadowOf(version).getResultCode(), shadowOf(version).getResultIntent());
        assertEquals("新版本开始下载", ShadowToast.getTextOfLatestToast());

        Intent[] install = new Intent[1];
        // Polls the started activities until the download finishes and the installer intent
        // appears.
        waitFor("the installer", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer points at the downloaded file, whose bytes must equal APK.
        assertArrayEquals(APK, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertEquals("新版本下载中 100%", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theSameVersionWithANewHotCodeHandsThePatchToAndFix() throws Exception {
        publish(1, 1, "1");
        signIn(account("小陈", "secret1"), "secret1");
        PatchManager andFix = ((AppContext) RuntimeEnvironment.getApplication()).patchManager;
        // patches() reads AndFix's private patch list, which has no accessor.
        waitFor("the patch", () -> patches(andFix).size() == 1);
        assertArrayEquals(PATCH, Files.readAllBytes(patches(andFix).get(0).toPath()));
    }

    @Test
    public void aVersionNotToBeRemindedOfStaysQuietUnlessItIsForced() throws Exception {
        publish(3, 1, "0");
        signIn(account("小褚", "secret1"), "secret1");
        VersionActivity version = next(VersionActivity.class);
        ((CheckBox) version.findViewById(R.id.version_cb)).setChecked(true);
        click(version, R.id.version_tv_cancel);
        // A fresh main screen reads the record again, and no activity follows it.
        startChecked();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A forced update of the same code: its download notification opens the screen again.
        publish(3, 2, "0");
        open(Activity_Main.class);
        click(next(VersionActivity.class), R.id.version_ll_force);
        Intent[] opened = shadowOf(notification().contentIntent).getSavedIntents();
        // The last intent the notification would start is built into a new VersionActivity.
        VersionActivity again = Robolectric.buildActivity(VersionActivity.class, opened[opened.length - 1]).setup().get();
        assertTrue(shown(again).contains("v1.3"));
    }

    /** Starts the main screen and waits until it has read the version record. */
    private static void startChecked() {
        boolean[] read = new boolean[1];
        // The flag is set from Volley's finished-request callback; the one-element array lets the
        // lambda write it.
        AppContext.getRequestQueue().addRequestFinishedListener(request -> read[0] |= request.getUrl().equals(ApiUrls.versionUrl));
        open(Activity_Main.class);
        waitFor("the version record", () -> read[0]);
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is posted with id 0.
        return shadowOf(manager).getNotification(0);
    }

    @SuppressWarnings("unchecked")
    private static List<File> patches(PatchManager andFix) throws Exception {
        Field f = PatchManager.class.getDeclaredField("patches");
        f.setAccessible(true);
        return (List<File>) f.get(andFix);
    }
}

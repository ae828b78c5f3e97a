/*
 * Tests the settings screen. The do-not-disturb choice must survive reopening the screen. Clearing
 * the cache must report the size removed and then report nothing to clear. Feedback must reach the
 * server, and the about page must open the disclaimer in a web view. External storage is marked
 * mounted first, and the account is signed in with the IM service in place before settings opens.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.StorageUtils2;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.ProfileApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Activity_SettingTest extends AppTestBase {

    @Test
    public void doNotDisturbStaysSetTheCacheIsClearedFeedbackIsSentAndAboutOpensItsPages() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Users.User user = account("阿松", "secret1");
        Activity_Main main = signIn(user, "secret1");
        waitFor("the menu", () -> "阿松".equals(text(main, R.id.menu_tv_name)));
        imService();

        click(main, R.id.menu_tv_setting);
        Activity_Setting settings = next(Activity_Setting.class);
        // Runs the pending main-thread tasks so the check box's stored state has been applied
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.cb_no_disturb_notification).performClick();
        // The setting is checked on a new instance of the screen, so it must have been stored, not
        // just shown.
        settings.finish();
        click(main, R.id.menu_tv_setting);
        settings = next(Activity_Setting.class);
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_no_disturb_notification)).isChecked());

        // A 3000-byte file in the cache directory gives the clear action something to remove.
        File picture = new File(StorageUtils2.getCacheDirPath(), "pic0.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[3000]);
        }
        // The size is measured over the whole app directory, which holds the cache directory, so
        // the toast should report all of it.
        long cached = bytes(StorageUtils2.getAppDirPath());
        assertTrue(cached >= 3000);
        click(settings, R.id.linear_clear_cache);
        assertEquals("清理了" + Formatter.formatFileSize(settings, cached), ShadowToast.getTextOfLatestToast());
        // Clearing removes every file yet keeps the cache directory itself.
        assertEquals(0, bytes(StorageUtils2.getAppDirPath()));
        assertTrue(new File(StorageUtils2.getCacheDirPath()).isDirectory());
        click(settings, R.id.linear_clear_cache);
        assertEquals("暂无缓存", ShadowToast.getTextOfLatestToast());

        click(settings, R.id.linear_feedback);
        Activity_Feedback feedback = next(Activity_Feedback.class);
        type(feedback, R.id.feedback_et_content, "希望能按距离排序任务");
        click(feedback, R.id.feedback_bt_ok);
        waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The server records each feedback as "<uid>: <text>", and the newest entry is last.
        assertEquals(user.uid + ": 希望能按距离排序任务", ProfileApi.FEEDBACK.get(ProfileApi.FEEDBACK.size() - 1));

        // Settings is still open under the closed feedback form.
        click(settings, R.id.about_keyikeyi);
        Activity_About about = next(Activity_About.class);
        click(about, R.id.linear_disclaimer);
        Activity_WebView page = next(Activity_WebView.class);
        assertEquals("免责声明", text(page, R.id.textview_title_content));
        assertEquals("http://m.app.example/index.php/Sys/statement.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /**
     * Sums the sizes of the regular files under dir at any depth, so a tree holding only
     * directories counts as 0.
     */
    private static long bytes(String dir) throws java.io.IOException {
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(new File(dir).toPath())) {
            return files.filter(java.nio.file.Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
        }
    }
}

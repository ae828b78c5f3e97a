/*
 * Checks the user info screen end to end. Fields are edited through the screen's text and picker
 * dialogs, and each change is awaited on the Users record that the ApiServer updates. A fresh
 * visit must then show every saved value. The second test enters values the screen refuses and
 * proves that no updateUserInfo call went out, by comparing the ApiServer.LAST entry before and
 * after. The third test crops a picked photo in the image chooser and inspects the upload the
 * server received.
 */
package com.fenvovio.keyikeyi.ui.activity;


import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.ui.view.ClipImageView;

import java.io.File;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.fenvovio.keyikeyi.ui.Activity_Welcome;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.synenia.citylistlib.loader.CityLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends AppTestBase {

    @Test
    public void eachFieldChangedIsSavedAndShownAgain() {
        // The app's start imports the city list that the area picker shows.
        open(Activity_Start.class);
        next(Activity_Welcome.class);
        // The area picker lists the cities that Activity_Start imports, so the test waits until
        // CityLoader returns a non-empty list before any area is picked.
        waitFor("the city list", () -> !CityLoader.getCities(RuntimeEnvironment.getApplication()).isEmpty());
        Users.User user = account("阿青", "secret1");
        Activity_Main main = signIn(user, "secret1");
        click(main, R.id.menu_tv_userinfo);
        final UserInfoActivity profile = next(UserInfoActivity.class);
        waitFor("the profile", () -> "阿青".equals(text(profile, R.id.info_tv_nickname2)));

        click(profile, R.id.info_rl_nickname);
        edit("青青");
        waitFor("the nickname saved", () -> "青青".equals(user.nickname));
        click(profile, R.id.info_rl_education);
        // Wheel index 2 is stored as "3", and the profile later shows it as 本科.
        pick(2);
        waitFor("the education saved", () -> "3".equals(user.education));
        click(profile, R.id.info_rl_birthday);
        // The three wheel indexes give 1990-03-07: year 1900 + 90, month index 2 is March, day
        // index 6 is the 7th. The wheels count from zero and the year wheel starts at 1900, as the
        // 2100 - 1900 pick further down also relies on.
        pick(90, 2, 6);
        waitFor("the birthday saved", () -> "1990-03-07".equals(user.birthday));
        click(profile, R.id.info_rl_job);
        edit("摄影师");
        waitFor("the job saved", () -> "摄影师".equals(user.job));
        click(profile, R.id.info_rl_area);
        // Indexes 0, 0 and 2 choose the first province, the first city and the third district. The
        // server receives the three names joined by single spaces.
        pick(0, 0, 2);
        waitFor("the area saved", () -> "北京市 北京市 朝阳区".equals(user.area));
        click(profile, R.id.info_rl_address);
        edit("建国路88号");
        waitFor("the address saved", () -> "建国路88号".equals(user.address));
        // Every save has been awaited by now, so the latest toast belongs to the address save.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // The sex goes under the form's blank key, which the server cannot read: it stays as it was.
        click(profile, R.id.info_rl_sex);
        pick(1);
        // LAST keeps the most recent call for each path. The test waits for a call whose params
        // hold the blank key, not for a change to user.sex.
        waitFor("the sex sent", () -> ApiServer.LAST.get("Center/updateUserInfo").params.containsKey(""));
        allAnswered(); // the server has done with the save, and the screen keeps its answer for the next visit
        assertEquals("1", user.sex);

        // Once the first screen is finished, the next menu click starts a new UserInfoActivity.
        // Its text is searched for each saved value, with education appearing as its label 本科
        // rather than the stored "3".
        profile.finish();
        click(main, R.id.menu_tv_userinfo);
        UserInfoActivity again = next(UserInfoActivity.class);
        String shown = shown(again);
        for (String field : new String[]{"青青", "本科", "1990-03-07", "摄影师", "北京市 北京市 朝阳区", "建国路88号"}) {
            assertTrue(field + " in " + shown, shown.contains(field));
        }
    }

    @Test
    public void refusedValuesAreNotSent() {
        Users.User user = account("阿白", "secret1");
        click(signIn(user, "secret1"), R.id.menu_tv_userinfo);
        UserInfoActivity profile = next(UserInfoActivity.class);
        waitFor("the profile", () -> "阿白".equals(text(profile, R.id.info_tv_nickname2)));
        // Captured before the refused edits. The assertSame after them proves that none of those
        // edits produced a new call.
        ApiServer.Call before = ApiServer.LAST.get("Center/updateUserInfo");
        // Each row holds the row to click, the text to enter and the expected toast. Nine
        // characters are too long for a nickname, a single space counts as empty, and 61
        // characters exceed the job's limit of 60.
        Object[][] refused = {{R.id.info_rl_nickname, "九个字的昵称太长了", "昵称过长"}, {R.id.info_rl_nickname, " ", "昵称不能为空"},
                {R.id.info_rl_job, new String(new char[61]).replace('\0', '职'), "最大长度为60"}};
        for (Object[] r : refused) {
            click(profile, (Integer) r[0]);
            edit((String) r[1]);
            assertEquals(r[2], ShadowToast.getTextOfLatestToast());
        }
        click(profile, R.id.info_rl_birthday);
        // Year index 200 is 2100, and with month and day at index 0 the date is 2100-01-01. It
        // lies in the future, so it is refused before anything is sent.
        pick(2100 - 1900, 0, 0);
        assertEquals("不能选择未来时间", ShadowToast.getTextOfLatestToast());
        assertSame(before, ApiServer.LAST.get("Center/updateUserInfo"));

        // Eight Chinese characters are the most a nickname holds (24 bytes, 3 each).
        click(profile, R.id.info_rl_nickname);
        edit("八个字的昵称刚好");
        waitFor("the nickname saved", () -> "八个字的昵称刚好".equals(user.nickname));
    }

    @Test
    public void theCroppedAvatarIsSentButStopsAtTheBlankPartName() throws Exception {
        photos("Camera", 2);
        Users.User user = account("阿蓝", "secret1");
        Activity_Main main = signIn(user, "secret1");
        click(main, R.id.menu_tv_userinfo);
        UserInfoActivity profile = next(UserInfoActivity.class);
        click(profile, R.id.info_iv_logo);
        final ImageChooserMainActivity chooser = next(ImageChooserMainActivity.class);
        tapItem(chooser, 1);
        tapItem(chooser, 0);
        final ClipImageView clip = (ClipImageView) chooser.findViewById(R.id.imagechooser_clipview);
        // The wait needs both a drawable and a clip bitmap, so that Finish crops a picture that
        // has finished loading.
        waitFor("the picture to crop", () -> clip.getDrawable() != null && clip.getClipBitmap() != null);
        click(chooser, R.id.imagechooser_finish_button);
        // The chooser returns the cropped file's path in the "path" extra. A non-empty file shows
        // that the crop was written.
        String cropped = shadowOf(chooser).getResultIntent().getStringExtra("path");
        assertTrue(new File(cropped).length() > 0);

        // Hands the chooser's result back to the profile, which then sends the face upload.
        back(profile, chooser);
        waitFor("the face sent", () -> ApiServer.LAST.containsKey("Center/updateFace"));
        // The server reads the fields and the picture, but the picture's part has a blank name.
        ApiServer.Call sent = ApiServer.LAST.get("Center/updateFace");
        // The upload's token field must equal the signed-in session's token.
        assertEquals(NetRequestUtils.getToken(), sent.get("token"));
        // files is keyed by part name, and the picture arrives under the empty name.
        byte[] face = sent.files.get("");
        // The part ends where the JPEG ends (FF D9): the closing delimiter is not read into it.
        assertEquals((byte) 0xD9, face[face.length - 1]);
        // Because its part has a blank name, the account's face stays an empty string.
        assertEquals("", user.face);
    }
}

/*
 * Signs in with WeChat for a platform id that no account holds yet. The test declines phone
 * binding, fills in the profile step and lands on the main screen. It checks the avatar chooser's
 * intent, the rules page and the default birthday on the way. It then reads the account made under
 * the weixin id, and finally checks that the next WeChat sign-in after a fresh process goes
 * straight to the main screen.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.content.Intent;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartySignInTest extends AppTestBase {

    @Test
    public void aNewWeChatUserFillsInAProfileAndSignsStraightInTheNextTime() throws Exception {
        ApiServer.reset(); // no account has the platform's id yet
        click(open(LoginActivity.class), R.id.login_iv_weixin);
        // The stand-in answers 3204 for a platform id that no account has: the dialog offers binding a phone or not.
        dialog("请先绑定手机号").findViewById(R.id.pwd_cancel).performClick();
        RegInfoActivity info = next(RegInfoActivity.class);

        click(info, R.id.reg_iv_logo);
        // getNextStartedActivity takes the chooser's intent off Robolectric's queue, so the next()
        // after the rules click finds the web view.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageChooserMainActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser is opened with type 4.
        assertEquals(4, chooser.getIntExtra("type", 0));
        click(info, R.id.reg_tv_rule);
        next(Activity_WebView.class);
        click(info, R.id.reg_rl_date);
        pick();
        String birthday = text(info, R.id.reg_tv_date);
        // Accepting the picker unchanged gives a date in 2016, and that exact text must later be
        // stored as the birthday.
        assertTrue(birthday, birthday.matches("2016-\\d\\d-\\d\\d"));
        type(info, R.id.reg_et_name, "微信小王");
        click(info, R.id.reg_tv_next);
        next(Activity_Main.class);
        // The account is found by the platform id together with the platform type "2".
        Users.User made = Users.byOauth("weixin-user", "2");
        assertEquals("微信小王", made.nickname);
        assertEquals(birthday, made.birthday);

        freshProcess();
        click(open(LoginActivity.class), R.id.login_iv_weixin);
        next(Activity_Main.class);
    }
}

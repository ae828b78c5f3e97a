package com.fenvovio.keyikeyi.ui.login;


import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AutoSignInTest extends AppTestBase {

    @Test
    public void aSignedInUserStartsStraightOnTheMainScreenWithTheRefreshedToken() throws Exception {
        Users.User user = account("小林", "secret1");
        signIn(user, "secret1");
        // The password is kept only as the MD5 that the next start sends.
        assertEquals(Md5Utils.md5("secret1"), PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getString("currentPw"));
        freshProcess();
        open(Activity_Start.class);
        next(Activity_Main.class);

        // The system ends the process in the background; the main screen it restores reloads the token kept.
        freshProcess();
        Activity_Main restored = open(Activity_Main.class);
        waitFor("the menu to show the user", () -> "小林".equals(text(restored, R.id.menu_tv_name)));

        // The password changed on another phone: the next start shows the server's answer on the sign-in screen.
        user.password = Md5Utils.md5("secret2");
        freshProcess();
        open(Activity_Start.class);
        next(LoginActivity.class);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingInFillsTheUserCentreFromTheLastOneFetched() throws Exception {
        Users.User user = account("小吴", "secret1");
        Activity_Main main = signIn(user, "secret1");
        waitFor("the menu to show the user", () -> "小吴".equals(text(main, R.id.menu_tv_name)));

        freshProcess();
        logIn(user, "secret1");
        waitFor("the main screen to start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Before the main screen asks the server, the menu and the wallet find the centre.
        assertEquals(user.phone, AppState.userCenterInfo.getLoginname());
    }
}

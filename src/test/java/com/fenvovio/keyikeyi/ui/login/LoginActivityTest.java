package com.fenvovio.keyikeyi.ui.login;


import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Users;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void phoneAndPasswordLeadToTheMainScreenWithTheUsersName() {
        final Activity_Main main = signIn(account("小明", "secret1"), "secret1");
        waitFor("the menu to show the user", () -> "小明".equals(text(main, R.id.menu_tv_name)));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        Users.User user = account("小红", "secret1");
        LoginActivity login = logIn(user, "secret2");
        waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

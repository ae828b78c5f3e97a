/*
 * Checks sign-in by phone and password, refusal of a wrong password, and the email path of the
 * forgotten-phone screen. Each test drives the screen and reads the latest toast, the menu name or
 * the next started activity.
 */
package com.fenvovio.keyikeyi.ui.login;


import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_ForgetPhone;
import com.fenvovio.keyikeyi.ui.Activity_Main;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void phoneAndPasswordLeadToTheMainScreenWithTheUsersName() {
        final Activity_Main main = signIn(account("小明", "secret1"), "secret1");
        // The menu name appears only after the main screen's user data arrives, hence the wait.
        waitFor("the menu to show the user", () -> "小明".equals(text(main, R.id.menu_tv_name)));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        Users.User user = account("小红", "secret1");
        LoginActivity login = logIn(user, "secret2");
        waitFor("the server's answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in keeps LoginActivity open and starts no activity, so the
        // started-activity queue is empty.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void findingThePhoneByEmailStopsAtTheHiddenEmailCheck() {
        click(open(LoginActivity.class), R.id.login_tv_forget_phone);
        Activity_ForgetPhone forget = next(Activity_ForgetPhone.class);
        // The help text is set in advance, before any email is typed.
        assertEquals("没有绑定邮箱?请联系客服:400-000-0000", text(forget, R.id.forget_tv_phone));
        type(forget, R.id.forget_et_email, "xiaoming@example.com");
        click(forget, R.id.forget_bt_ok);
        // The address check is a hidden pattern: the code's own message, and nothing is sent.
        assertEquals("请输入正确的绑定邮箱", ShadowToast.getTextOfLatestToast());
        click(forget, R.id.imagebutton_left_back);
        // The back button finishes the screen.
        assertTrue(forget.isFinishing());
    }
}

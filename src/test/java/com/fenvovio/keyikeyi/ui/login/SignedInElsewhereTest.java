/*
 * Covers two ways the app learns that its account signed in on another device: an API reply to a
 * request made with the old token, and a push message. After each one the app must open
 * LoginActivity, reset the current uid to 0 and disable the slide menu, which assertSignedOut
 * checks.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.content.Intent;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignedInElsewhereTest extends AppTestBase {

    @Test
    public void aSignInOnAnotherPhoneSendsTheFirstOneBackToSignInByReplyAndByPush() throws Exception {
        Users.User user = account("小赵", "secret1");
        logIn(user, "secret1");
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent it polls, since a lambda can only
        // capture effectively final locals.
        waitFor("the main screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The main screen is built from that intent directly, so that its lifecycle can be paused
        // and resumed below.
        ActivityController<Activity_Main> main = Robolectric.buildActivity(Activity_Main.class, started[0]).setup();
        Users.signIn(user); // the same account signs in on another phone: the first token stops working
        main.pause().resume(); // back on the main screen, the menu asks for the centre and hears 3002
        next(LoginActivity.class);
        assertSignedOut();

        signIn(user, "secret1");
        // The push is addressed by the account's phone as alias, and its command string starts
        // with the current formatted time.
        push("msgType", "1", "useralias", user.phone, "command", DateUtils.formatNow() + "_7");
        confirm("您的账号已在其他设备上登录");
        next(LoginActivity.class);
        assertSignedOut();
    }

    private static void assertSignedOut() {
        assertEquals(0, DataManager.getInstance(RuntimeEnvironment.getApplication()).getCurrentUid());
        // Both checks hold only after the sign-out has run fully.
        assertTrue(AppState.isSlideDisabled);
    }
}

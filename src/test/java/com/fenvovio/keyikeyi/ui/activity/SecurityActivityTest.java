/*
 * Drives the security screen through the app's own UI against the ApiServer. Each test signs an
 * account in, clicks rows and checks toasts, dialogs and label text, then reads the Users record
 * to see what the server side stored. The reset before each test clears platform bindings, because
 * the binding steps expect every platform to start unbound. The last test goes from the user info
 * screen through the email verification dialog into the new-email screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Dialog;
import android.widget.EditText;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.login.RegistActivity;

import org.junit.Before;
import org.junit.Test;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;

public class SecurityActivityTest extends AppTestBase {

    /** The sign-in stand-in gives one account per platform, which earlier tests may have bound. */
    @Before
    public void noBindings() {
        // Clears bindings left by earlier tests, so a platform account is free again before this
        // test binds it.
        ApiServer.reset();
    }

    @Test
    public void bindsAndUnbindsAccountsAndLeadsToThePasswordAndPhoneScreens() {
        Users.User user = account("安安", "secret1");
        Activity_Main main = signedIn(user, "secret1");
        click(main, R.id.menu_tv_security);
        SecurityActivity security = next(SecurityActivity.class);
        // The three labels are joined so that a single wait covers weixin, qq and sina all reading
        // 绑定 at the same moment.
        waitFor("the bindings", () -> "绑定绑定绑定".equals(text(security, R.id.security_tv_weixin) + text(security, R.id.security_tv_qq)
                + text(security, R.id.security_tv_sina)));
        allAnswered(); // the labels are the layout's until the bindings arrive
        click(security, R.id.security_tv_weixin);
        toast("绑定成功");
        click(security, R.id.security_tv_qq);
        toast("绑定成功");
        // After each bind succeeds, its label switches to the unbind text, so the two labels
        // together read 解绑解绑.
        assertEquals("解绑解绑", text(security, R.id.security_tv_weixin) + text(security, R.id.security_tv_qq));
        click(security, R.id.security_tv_weixin);
        toast("解绑成功");
        assertEquals("绑定", text(security, R.id.security_tv_weixin));
        // Only qq is still bound. The map is keyed by platform type: "3" is qq here, the next test
        // uses "2" for weixin and "1" for sina.
        assertEquals("{3=qq-user}", user.thirds.toString());

        // The phone check is a hidden pattern: the password change offers to bind a phone, and no number is shown to send a code to.
        click(security, R.id.security_rl_pw);
        ModifyPWActivity2 password = next(ModifyPWActivity2.class);
        // With no phone on the account, the password change opens with the bind-a-phone dialog.
        dialog("您没有手机号,请先绑定手机号");
        click(password, R.id.pw_tv_next);
        // Pressing Next without a number only gives the phone-format toast, so the password change
        // goes no further.
        toast("手机号格式不正确");
        // and the phone row shows none and leads to binding one.
        assertEquals("未绑定手机号", text(security, R.id.security_tv_phone));
        click(security, R.id.security_rl_phone);
        next(RegistActivity.class);
    }

    @Test
    public void theLastLoginMethodStaysAndAnAccountBindsToOneUserOnly() {
        // The first account already holds the sina id before the second signs in, so the second
        // account's sina bind is refused.
        Users.User first = account("先到", "secret1"), second = account("后到", "secret1");
        first.thirds.put("1", "sina-user");
        signedIn(second, "secret1");
        SecurityActivity security = open(SecurityActivity.class);
        waitFor("the bindings", () -> "绑定".equals(text(security, R.id.security_tv_sina)));
        allAnswered();
        click(security, R.id.security_tv_sina);
        toast("该第三方账号已绑定其他账号");
        click(security, R.id.security_tv_weixin);
        toast("绑定成功");
        // Unbinding weixin straight after binding it is refused, and the binding stays, as the
        // assert below shows.
        click(security, R.id.security_tv_weixin);
        toast("至少保留一种登录方式");
        assertEquals("weixin-user", second.thirds.get("2"));
    }

    @Test
    public void verifiesTheEmailAndStopsAtTheNewOnesCheck() {
        Users.User user = account("邮邮", "secret1");
        // An address with emailStatus 1 is shown masked as ****@example.com on both the info
        // screen and the modify screen.
        user.email = "anan@example.com";
        user.emailStatus = 1;
        Activity_Main main = signedIn(user, "secret1");
        click(main, R.id.menu_tv_userinfo);
        UserInfoActivity info = next(UserInfoActivity.class);
        waitFor("the user info", () -> "****@example.com".equals(text(info, R.id.info_tv_email)));
        click(info, R.id.info_rl_email);
        ModifyEmailActivity modify = next(ModifyEmailActivity.class);
        assertEquals("****@example.com", text(modify, R.id.email_tv_email));
        click(modify, R.id.email_tv_ok);
        Dialog verify = dialog("****@example.com");
        // The same dialog first gets the wrong address and then the right one. The toast checked
        // after the loop comes from the wrong address, and the right one leads on to
        // ModifyEmail2Activity.
        for (String email : new String[]{"anan@example.org", "anan@example.com"}) {
            ((EditText) verify.findViewById(R.id.email_et_email)).setText(email);
            verify.findViewById(R.id.email_tv_ok).performClick();
        }
        toast("验证邮箱错误");
        ModifyEmail2Activity change = next(ModifyEmail2Activity.class);
        // The email check is a hidden pattern: every address is refused.
        type(change, R.id.email_et_email, "new@example.com");
        click(change, R.id.email_tv_ok);
        toast("请输入正确的邮箱地址");
    }
}

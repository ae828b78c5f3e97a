/*
 * Drives the SMS receiver through the screens that show a verification-code field. A signed-in
 * user opens the security screen, reaches each code screen in turn, and a faked incoming SMS is
 * broadcast while that screen is open. Each check reads the code field right after the broadcast,
 * so the receiver must pick the digits out of the surrounding text and write them into whichever
 * of these screens is showing.
 */
package com.fenvovio.keyikeyi.broadcastreceiver;

import android.content.Intent;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.activity.ModifyPWActivity2;
import com.fenvovio.keyikeyi.ui.activity.ModifyPhoneActivity;
import com.fenvovio.keyikeyi.ui.activity.SecurityActivity;
import com.fenvovio.keyikeyi.ui.activity.UserInfoActivity;
import com.fenvovio.keyikeyi.ui.pay.ResetPayActivity;
import com.fenvovio.keyikeyi.ui.pay.VerCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import standin.Users;

import static org.junit.Assert.assertEquals;

public class SmsReceiverTest extends AppTestBase {

    @Test
    public void theCodeOfAnIncomingSmsFillsTheCodeField() throws Exception {
        Users.User user = account("小郑", "secret1");
        Activity_Main main = signIn(user, "secret1");
        click(main, R.id.menu_tv_security);
        SecurityActivity security = next(SecurityActivity.class);

        // Resetting the pay password: the screen asks the stand-in for a code; the SMS brings it.
        VerCodeActivity.start6(security, user.phone, VerCodeActivity.FromWhere.RESET_PAY_PWD, "s1");
        VerCodeActivity verCode = next(VerCodeActivity.class);
        String code = smsCode(user);
        sms("【可以可以】您的验证码是" + code + "，5分钟内有效。");
        assertEquals(code, text(verCode, R.id.pw_et_ver));
        click(verCode, R.id.pw_tv_next);
        // Pressing next with the filled-in code must reach the reset screen, which shows that the
        // code was accepted and not only typed in.
        next(ResetPayActivity.class);

        click(security, R.id.security_rl_pw);
        ModifyPWActivity2 password = next(ModifyPWActivity2.class);
        sms("验证码 246801");
        assertEquals("246801", text(password, R.id.pw_et_ver));
        click(main, R.id.menu_tv_userinfo);
        click(next(UserInfoActivity.class), R.id.info_rl_phone);
        ModifyPhoneActivity phone = next(ModifyPhoneActivity.class);
        sms("验证码 135790");
        assertEquals("135790", text(phone, R.id.phone_et_ver));
    }

    /** An SMS arriving as the phone broadcasts it: one GSM SMS-DELIVER PDU, the text in UCS-2. */
    private static void sms(String text) {
        // Each char becomes two bytes, so "验证码 246801" (10 chars) gives a 20-byte body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x62, 0x10, 0x10, 0, 0, 0, 0}, 0, 17);
        // The body's byte count follows the fixed 17-byte header as a single byte, and write(int)
        // keeps only its low 8 bits, so a text must stay within 127 chars (254 bytes).
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}));
        // The condition is always true, so this is a single turn of waitFor rather than a wait for
        // some state.
        waitFor("the SMS", () -> true);
    }
}

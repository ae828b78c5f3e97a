/*
 * Changes the pay password from the security screen in three ways: with the old one, by ID number,
 * and by a bound bank card plus an SMS code. Each way is checked on the Users record as an MD5.
 * The second test runs the pay-password screens against inputs they refuse and checks each toast.
 * certified gives the account a real name and an ID number, which the ID path checks against.
 */
package com.fenvovio.keyikeyi.ui.pay;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_WebView;
import com.fenvovio.keyikeyi.ui.activity.SecurityActivity;
import com.fenvovio.keyikeyi.utils.Md5Utils;

import org.junit.Test;

import standin.Users;
import standin.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ModifyPayActivityTest extends AppTestBase {

    @Test
    public void changesThePayPasswordWithTheOldOneAndResetsItByIdNumberOrBankCard() {
        Users.User user = certified("付付");
        user.payPassword = Md5Utils.md5("111111");
        // A bound card lets the bank-card path find it; the rules test has none, so its card
        // lookup is refused.
        WalletApi.addCard(user, "2", "6222021234567890123", "储蓄卡");
        Activity_Main main = signedIn(user, "secret1");
        click(main, R.id.menu_tv_security);
        click(next(SecurityActivity.class), R.id.security_rl_pay);
        ModifyPayActivity modify = next(ModifyPayActivity.class);
        click(modify, R.id.pay_rl_old);
        RememberPwActivity remember = next(RememberPwActivity.class);
        type(remember, R.id.pw_et_old, "111111");
        newPassword(remember, "222222");
        assertEquals(Md5Utils.md5("222222"), user.payPassword);

        click(modify, R.id.pay_rl_forget);
        IDValidationActivity byId = next(IDValidationActivity.class);
        // The real name 王小明 is shown masked as *小明.
        assertTrue(shown(byId).contains("*小明"));
        type(byId, R.id.id_et_id, user.idCard);
        click(byId, R.id.id_tv_next);
        newPassword(next(ResetPayActivity.class), "333333");
        assertEquals(Md5Utils.md5("333333"), user.payPassword);

        // The ID screen's other-method link leads to ValidationActivity, where the bank card path
        // is chosen.
        click(byId, R.id.id_tv_else);
        click(next(ValidationActivity.class), R.id.vali_rl_bankcard);
        BankCardValidationActivity byCard = next(BankCardValidationActivity.class);
        type(byCard, R.id.bank_et_card, "6222021234567890123");
        click(byCard, R.id.bank_tv_next);
        BankCardInfoActivity info = next(BankCardInfoActivity.class);
        waitFor("the card", () -> shown(info).contains("储蓄卡0123"));
        // The phone check is a hidden pattern: the number stays unshown and the bind-phone offer shows.
        dialog("您没有手机号,请先绑定手机号");
        // The second agreement opens as the first does.
        click(info, R.id.info_tv_argee2);
        assertEquals("服务协议", next(Activity_WebView.class).getIntent().getStringExtra("title"));
        // Past that check, Next sends the code to the account's phone.
        click(info, R.id.info_tv_next);
        VerCodeActivity code = next(VerCodeActivity.class);
        // The mask shows 139, six stars, and the phone's digits from index 9 on.
        assertTrue(shown(code), shown(code).contains("请使用安全手机139******" + user.phone.substring(9) + "获取验证码短信"));
        type(code, R.id.pw_et_ver, smsCode(user));
        click(code, R.id.pw_tv_next);
        newPassword(next(ResetPayActivity.class), "444444");
        assertEquals(Md5Utils.md5("444444"), user.payPassword);
    }

    @Test
    public void thePayPasswordRules() {
        Users.User user = certified("规则");
        signedIn(user, "secret1");
        SetPwActivity set = open(SetPwActivity.class);
        // Five digits fail the length check, and a mismatched second entry fails the match check.
        // The third case succeeds and sets the password to 123456.
        String[][] cases = {{"12345", "12345", "密码长度必须是6位"}, {"123456", "123465", "两次密码不同"}, {"123456", "123456", "支付密码设置成功"}};
        for (String[] c : cases) {
            type(set, R.id.pw_et_pw1, c[0]);
            type(set, R.id.pw_et_pw2, c[1]);
            click(set, R.id.pw_tv_next);
            toast(c[2]);
        }

        RememberPwActivity remember = open(RememberPwActivity.class);
        // A new password equal to the old one is refused before the old one is checked. 654321 is
        // then refused as a wrong old password.
        String[][] changes = {{"123456", "123456", "新旧密码不能相同"}, {"654321", "111111", "支付密码错误"}};
        for (String[] c : changes) {
            type(remember, R.id.pw_et_old, c[0]);
            type(remember, R.id.pw_et_pw1, c[1]);
            type(remember, R.id.pw_et_pw2, c[1]);
            click(remember, R.id.pw_tv_next);
            toast(c[2]);
        }

        IDValidationActivity byId = open(IDValidationActivity.class);
        // 17 digits fail the format check. 18 digits that differ from the account's idCard in the
        // last digit are refused as not matching.
        String[][] ids = {{"11010119900101123", "请输入正确的身份证号"}, {"110101199001011235", "身份证号不正确"}};
        for (String[] c : ids) {
            type(byId, R.id.id_et_id, c[0]);
            click(byId, R.id.id_tv_next);
            toast(c[1]);
        }
        BankCardValidationActivity byCard = open(BankCardValidationActivity.class);
        type(byCard, R.id.bank_et_card, "6222021234567890123");
        click(byCard, R.id.bank_tv_next);
        toast("该银行卡未绑定");
        // Only the successful SetPwActivity case changed the stored password.
        assertEquals(Md5Utils.md5("123456"), user.payPassword);
    }

    /** An account whose personal certification holds the name 王小明 and an ID number. */
    private static Users.User certified(String nickname) {
        Users.User user = account(nickname, "secret1");
        user.realName = "王小明";
        user.idCard = "110101199001011234";
        return user;
    }

    /** Types the new pay password twice on a screen that sets it (pw_et_pw1, pw_et_pw2) and waits for it to close. */}

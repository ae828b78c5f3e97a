/*
 * Exercises withdrawal from the financial screens against the fake wallet API. The first test
 * withdraws a whole balance of 100 to a second card, then checks the financial summary and the
 * refusal when the balance is empty. The second test walks through the checks met before money
 * moves: a savings card, an amount within the balance and at least 1, a pay password that has been
 * set, and the right password.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_MyFinancial;
import com.fenvovio.keyikeyi.ui.bankcard.AddBankCardActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;

import org.junit.Test;

import standin.ApiServer;
import standin.Users;
import standin.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WithdrawActivityTest extends AppTestBase {

    @Test
    public void withdrawsTheWholeBalanceToTheChosenCard() {
        Users.User user = payer("提提", 100);
        WalletApi.addCard(user, "2", "6222021234567890123", "储蓄卡");
        WalletApi.addCard(user, "4", "6217001234567890456", "储蓄卡");
        Activity_Main main = signedIn(user, "secret1");
        click(main, R.id.menu_tv_financial);
        click(next(Activity_MyFinancial.class), R.id.money_tv_withdraw);
        click(next(SwitchWithdrawActivity.class), R.id.withdraw_rl_bank);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        // The first card added is chosen by default and is shown by the last four digits of its
        // number.
        assertTrue(shown(withdraw).contains("尾号0123储蓄卡"));

        click(withdraw, R.id.withdraw_rl_switch);
        SwitchBankCardActivity pick = next(SwitchBankCardActivity.class);
        ListView cards = (ListView) pick.findViewById(R.id.withdraw_lv);
        // Row 1 is the second card, and the choice takes effect on leaving the picker by its back
        // button.
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        click(pick, R.id.imagebutton_left_back);
        back(withdraw, pick);
        assertTrue(shown(withdraw).contains("尾号0456储蓄卡"));

        click(withdraw, R.id.withdraw_tv_all);
        click(withdraw, R.id.withdraw_tv_ok);
        payPassword(withdraw, "123456");
        toast("提现申请已提交");
        waitFor("the withdrawal screen to close", withdraw::isFinishing);
        // Withdraw-all fills in the whole balance, which is sent as 100.0.
        assertEquals("100.0", ApiServer.LAST.get("PayMent/applyDrawMoney").get("money"));

        click(main, R.id.menu_tv_financial);
        Activity_MyFinancial finance = next(Activity_MyFinancial.class);
        // After the withdrawal the available balance is 0.00 and the 100 counts as total spending.
        waitFor("the frozen money", () -> shown(finance).contains("财务明细\n资金明细\n可用余额（元）\n0.00\n0.00\n总收入\n0.00\n总支出\n100.00\n保证金"));
        click(finance, R.id.money_tv_withdraw);
        toast("余额为0");
    }

    @Test
    public void theGatesAreACardThePayPasswordAndTheAmount() {
        Users.User user = account("门槛", "secret1");
        WalletApi.move(user, 100, WalletApi.RECHARGE, "微信充值");
        Activity_Main main = signedIn(user, "secret1");
        SwitchWithdrawActivity choose = open(SwitchWithdrawActivity.class);
        click(choose, R.id.withdraw_rl_bank);
        confirm("使用提现功能需添加一张支持提现功能的储蓄卡");
        next(AddBankCardActivity.class);

        WalletApi.addCard(user, "2", "6222021234567890123", "储蓄卡");
        click(choose, R.id.withdraw_rl_bank);
        WithdrawActivity withdraw = next(WithdrawActivity.class);
        type(withdraw, R.id.withdraw_et_money, "100.01");
        // An amount over the balance shows a warning and disables the OK button.
        assertTrue(shown(withdraw).contains("输入金额超出余额"));
        assertFalse(withdraw.findViewById(R.id.withdraw_tv_ok).isClickable());
        type(withdraw, R.id.withdraw_et_money, ".");
        // A lone dot is not an amount: the hint shows the remaining balance and OK stays disabled.
        assertTrue(shown(withdraw).contains("当前剩余100.0元"));
        assertFalse(withdraw.findViewById(R.id.withdraw_tv_ok).isClickable());
        type(withdraw, R.id.withdraw_et_money, "0.5");
        click(withdraw, R.id.withdraw_tv_ok);
        // An amount of 0.5 gets through to OK, which rejects anything under 1.
        toast("提现金额不能小于1块钱");

        type(withdraw, R.id.withdraw_et_money, "60");
        click(withdraw, R.id.withdraw_tv_ok);
        // Without a pay password, OK first leads to setting one.
        confirm("您尚未设置支付密码，无法使用余额，是否前往设置？");
        newPassword(next(SetPwActivity.class), "123456");
        toast("支付密码设置成功");

        click(withdraw, R.id.withdraw_tv_ok);
        payPassword(withdraw, "654321");
        toast("支付密码错误");
        // A wrong password leaves the balance at 100.
        assertEquals(100, user.available, 0);
    }
}

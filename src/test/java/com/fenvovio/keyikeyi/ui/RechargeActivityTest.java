/*
 * Recharges the wallet from the finance screen, against a server whose payments fail until
 * paid(true). The first test shows that a failed recharge leaves a zero balance, while a paid one
 * raises it to 100.00 on a reopened finance screen. The second walks the amount limits through to
 * an order of 20000.
 */
package com.fenvovio.keyikeyi.ui;


import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.wxapi.WXPayEntryActivity;

import org.junit.Test;

import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertEquals;

public class RechargeActivityTest extends AppTestBase {

    @Test
    public void anUnpaidRechargeLeavesTheBalanceAndAPaidOneRaisesIt() throws Exception {
        Users.User user = account("充充", "secret1");
        Activity_Main main = signIn(user, "secret1");
        click(main, R.id.menu_tv_financial);
        Activity_MyFinancial finance = next(Activity_MyFinancial.class);
        click(finance, R.id.money_tv_recharge);
        RechargeActivity recharge = next(RechargeActivity.class);
        // The 50 preset fills the amount; without paid(true), the default channel reports failure.
        click(recharge, R.id.recharge_tv_50);
        click(recharge, R.id.recharge_tv_ok);
        toast("支付失败");
        assertEquals(0, user.available, 0);

        paid(true);
        click(recharge, R.id.recharge_rl_weixin);
        type(recharge, R.id.recharge_et_money, "100");
        click(recharge, R.id.recharge_tv_ok);
        next(WXPayEntryActivity.class);
        toast("支付成功");
        // A successful recharge clears the amount field.
        assertEquals("", text(recharge, R.id.recharge_et_money));
        click(main, R.id.menu_tv_financial);
        Activity_MyFinancial again = next(Activity_MyFinancial.class);
        waitFor("the new balance", () -> "100.00".equals(text(again, R.id.money_tv_balance)));
    }

    @Test
    public void theAmountMustBeFrom1To20000() {
        signIn(account("限额", "secret1"), "secret1");
        RechargeActivity recharge = open(RechargeActivity.class);
        click(recharge, R.id.recharge_tv_ok);
        toast("请输入充值金额");
        // Amounts below 1 and above 20000 are refused; 20000 itself, the upper bound, creates an
        // order.
        String[][] cases = {{"0.99", "不能小于1块钱"}, {"20000.01", "不能大于两万块钱"}, {"20000", "订单已生成"}};
        for (String[] c : cases) {
            type(recharge, R.id.recharge_et_money, c[0]);
            click(recharge, R.id.recharge_tv_ok);
            toast(c[1]);
        }
        // The accepted amount went out unchanged in the last zfbOrder request, since the channel
        // is left at its default here.
        assertEquals("20000", ApiServer.LAST.get("PayMent/zfbOrder").get("price"));
    }
}

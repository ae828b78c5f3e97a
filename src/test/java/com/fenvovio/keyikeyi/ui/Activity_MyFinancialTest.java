/*
 * Tests the finance screen. Three wallet movements are recorded on the server before sign-in, and
 * the menu then opens the screen. The balance, income, spending and margin texts are checked, then
 * the fund-record page and the bank-card list.
 */
package com.fenvovio.keyikeyi.ui;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.bankcard.BankCardListActivity;

import org.junit.Test;

import standin.Users;
import standin.WalletApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Activity_MyFinancialTest extends AppTestBase {

    @Test
    public void showsTheMoneyAndTheFundRecordsAndOpensTheCards() {
        Users.User user = account("钱多多", "secret1");
        WalletApi.move(user, 200, WalletApi.RECHARGE, "微信充值");
        WalletApi.move(user, -50, WalletApi.PAY, "支付任务 搬家");
        WalletApi.move(user, 20.5, WalletApi.EARN, "完成任务 遛狗");
        Activity_Main main = signIn(user, "secret1");
        click(main, R.id.menu_tv_financial);
        Activity_MyFinancial finance = next(Activity_MyFinancial.class);
        // 200 − 50 + 20.5 = 170.50, shown with two decimals.
        waitFor("the balance", () -> "170.50".equals(text(finance, R.id.money_tv_balance)));
        // Income counts only the EARN move (20.50), not the recharge. Spending is the 50.00
        // payment, and the margin is 0.00.
        assertEquals("20.50 50.00 0.00", text(finance, R.id.money_tv_income) + " " + text(finance, R.id.money_tv_spending)
                + " " + text(finance, R.id.money_tv_margin));

        ((ViewPager) finance.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView records = (ListView) finance.findViewById(R.id.listview_trade_record);
        waitFor("the fund records", () -> records.getChildCount() == 3);
        // Records list newest first with signed amounts: the earning, then the payment.
        assertTrue(shown(records.getChildAt(0)).startsWith("完成任务 遛狗\n+20.50"));
        assertTrue(shown(records.getChildAt(1)).startsWith("支付任务 搬家\n-50.00"));

        click(finance, R.id.imagebutton_right_1);
        next(BankCardListActivity.class);
    }
}

/*
 * Drives the mission payment screen against a server that is reset before each test, where one
 * owner recharged with 100 holds one unpaid draft. open() starts PublishOrderActivity and returns
 * only once its loading layer is hidden, so the clicks that follow land on a screen that already
 * shows the amounts. The tests first pay by balance, going through the prompt to set a pay
 * password. They then pay through the external channels, which fail or cancel until paid(true)
 * lets them succeed. Last, they compare what each mission type shows with what an accepter is
 * charged.
 */
package com.fenvovio.keyikeyi.ui;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.OKActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishOrderActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.wxapi.WXPayEntryActivity;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;

import standin.ApiServer;
import standin.MissionApi;
import standin.Users;
import standin.WalletApi;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

/** Paying for a published mission (PublishOrderActivity, as the publishing screen starts it once its upload is answered). */
public class PublishOrderActivityTest extends AppTestBase {
    Users.User owner;
    /**
     * The mission under test; the last test reassigns it to each mission it opens or orders.
     */
    int id;

    @Before
    public void anUnpaidMission() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        // Enough for the 60 a balance payment of this draft takes (100 down to 40 in the first
        // test); the third test withdraws 50 to fall short of it.
        WalletApi.move(owner, 100, WalletApi.RECHARGE, "微信充值");
        id = draft(owner, 1, "帮忙搬家", 30f, "39.915,116.404", MainFragmentTest.PIC);
    }

    @Test
    public void theBalanceWithANewPayPasswordReleasesTheMission() {
        Activity_Main main = signedIn(owner, "secret1");
        PublishOrderActivity order = open(main, id);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        // No pay password exists yet, so choosing the balance asks to set one instead of paying.
        confirm("您尚未设置支付密码，无法使用余额，是否前往设置？");
        newPassword(next(SetPwActivity.class), "123456");
        toast("支付密码设置成功");

        // The order is placed again because the first attempt ended at the password prompt.
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        payPassword(order, "123456");
        OKActivity ok = next(OKActivity.class);
        toast("支付成功");
        assertEquals(40, owner.available, 0);
        allAnswered();
        click(ok, R.id.qq);
        toast("分享成功");
        // The home list refreshes 500 ms (of the looper's clock) after the payment's NotifyMainListEvent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        // The mission appears on the home list only after that refresh, as its single row carrying
        // the title.
        waitFor("the mission on the home list", () -> rows(list) == 1 && shown(list).contains("帮忙搬家"));
    }

    @Test
    public void theChannelsAnswerUnpaidUnlessATestPaysAndThenTheMissionIsReleased() throws Exception {
        PublishOrderActivity order = open(signedIn(owner, "secret1"), id);
        click(order, R.id.accept_tv_ok);
        // With payments not yet marked paid, the first channel reports failure and the second
        // opens its entry screen and reports a cancel, and neither releases the mission.
        payBy(order, R.id.pay_rl_alipay);
        toast("支付失败");
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_weixin);
        next(WXPayEntryActivity.class);
        toast("取消支付");
        assertEquals(MissionApi.Mission.UNRELEASED, MissionApi.MISSIONS.get(id).status);

        // From here the channels report success.
        paid(true);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_weixin);
        next(WXPayEntryActivity.class);
        next(OKActivity.class);
        assertEquals(MissionApi.Mission.RELEASED, MissionApi.MISSIONS.get(id).status);
        // The last status check sent for the payment carries type "1".
        assertEquals("1", ApiServer.LAST.get("PayMent/checkPayMentStatus").get("type"));
        // The channel's money passes through the balance.
        assertEquals(100, owner.available, 0);
    }

    @Test
    public void theBalanceMustCoverItAndThePasswordMustMatch() {
        // An MD5 of 123456 is stored as the pay password, so the balance path skips the setup
        // prompt and asks for the password directly.
        owner.payPassword = com.fenvovio.keyikeyi.utils.Md5Utils.md5("123456");
        // 100 less 50 leaves 50, short of the 60 this draft costs, so the next balance payment is
        // refused.
        WalletApi.move(owner, -50, WalletApi.WITHDRAW, "提现");
        PublishOrderActivity order = open(signedIn(owner, "secret1"), id);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        toast("余额不足");
        WalletApi.move(owner, 50, WalletApi.RECHARGE, "微信充值");
        // The order is reopened from a new sign-in with the balance back at 100.
        order = open(signedIn(owner, "secret1"), id);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        // A password other than the stored 123456 is refused, and the mission stays unreleased.
        payPassword(order, "654321");
        toast("支付密码错误");
        assertEquals(MissionApi.Mission.UNRELEASED, MissionApi.MISSIONS.get(id).status);
    }

    @Test
    public void eachTypeShowsWhatThePublisherPaysAndGetsAndWhatAnAccepterPays() {
        // Three more drafts, one of each other type: the gift is priced 0 and the raise 10.
        int sell = draft(owner, 2, "出售二手自行车", 120f, "39.925,116.404"), give = draft(owner, 3, "捐赠旧衣服", 0f, "39.92,116.40"),
                raise = draft(owner, 4, "为山区筹书", 10f, "39.92,116.40");
        // The gift's accepter deposit of 5 is what its screen lists as due from the other side.
        MissionApi.MISSIONS.get(give).buyerDeposit = 5;
        Activity_Main main = signedIn(owner, "secret1");
        id = sell;
        // The sale's figures fit two units at 120: a 2% fee on 240 is 4.8, and 240 less 4.8 gives
        // 235.2; 50.0 is the publisher's deposit.
        MainFragmentTest.inOrder(shown(open(main, id)), "供应", "我缴纳的保证金", "50.0", "手续费", "4.8", "预计收入", "￥235.2", "￥100.0");
        id = give;
        MainFragmentTest.inOrder(shown(open(main, id)), "捐赠", "对方需缴纳保证金", "5.0", "需支付", "￥0.0", "公益项目免收手续费。交易金额不累积商业信用。");
        id = raise;
        // For the raise the fee is 0.0 and the expected income is 20.0, which fits two units at
        // 10.
        MainFragmentTest.inOrder(shown(open(main, id)), "筹款", "我缴纳的保证金", "50.0", "手续费", "0.0", "预计收入", "￥20.0", "￥100.0");

        // An accepter pays the price of what is sold or raised, and the deposit of what is needed or given.
        Users.User taker = payer("小李", 500);
        // Each entry is the drop in the accepter's balance for one order of two units.
        double[] paid = new double[4];
        int[] missions = {id = draft(owner, 1, "帮忙搬家", 30f, "39.92,116.40"), sell, give, raise};
        // The need mission charges its accepter a deposit of 10 a unit.
        MissionApi.MISSIONS.get(missions[0]).buyerDeposit = 10;
        for (int i = 0; i < 4; i++) {
            // Each mission is released first so that the accepter can order it.
            MissionApi.MISSIONS.get(missions[i]).release();
            double before = taker.available;
            order(taker, missions[i], 2, "123456");
            paid[i] = before - taker.available;
        }
        // Need 2 × 10 deposit, sale 2 × 120 price, gift 2 × 5 deposit, raise 2 × 10 price.
        assertEquals("[20.0, 240.0, 10.0, 20.0]", java.util.Arrays.toString(paid));
    }

    /** The payment screen of the mission, once it shows what to pay. */
    static PublishOrderActivity open(android.app.Activity from, int mission) {
        PublishOrderActivity.start(from, mission);
        PublishOrderActivity order = next(PublishOrderActivity.class);
        // init_rl covers the screen while its data loads; once it is hidden, the amounts are on
        // show.
        waitFor("what to pay", () -> !order.findViewById(R.id.init_rl).isShown());
        return order;
    }
}

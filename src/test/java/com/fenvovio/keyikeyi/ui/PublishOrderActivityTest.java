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
    int id;

    @Before
    public void anUnpaidMission() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        WalletApi.move(owner, 100, WalletApi.RECHARGE, "微信充值");
        id = draft(owner, 1, "帮忙搬家", 30f, "39.915,116.404", MainFragmentTest.PIC);
    }

    @Test
    public void theBalanceWithANewPayPasswordReleasesTheMission() {
        Activity_Main main = signedIn(owner, "secret1");
        PublishOrderActivity order = open(main);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        confirm("您尚未设置支付密码，无法使用余额，是否前往设置？");
        SetPwActivity set = next(SetPwActivity.class);
        type(set, R.id.pw_et_pw1, "123456");
        type(set, R.id.pw_et_pw2, "123456");
        click(set, R.id.pw_tv_next);
        toast("支付密码设置成功");

        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        payPassword(order, "123456");
        OKActivity ok = next(OKActivity.class);
        toast("支付成功");
        assertEquals(40, owner.available, 0);
        MainFragmentTest.settled();
        click(ok, R.id.qq);
        toast("分享成功");
        // The home list refreshes 500 ms (of the looper's clock) after the payment's NotifyMainListEvent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("the mission on the home list", () -> rows(list) == 1 && shown(list).contains("帮忙搬家"));
    }

    @Test
    public void theChannelsAnswerUnpaidUnlessATestPaysAndThenTheMissionIsReleased() throws Exception {
        PublishOrderActivity order = open(signedIn(owner, "secret1"));
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_alipay);
        toast("支付失败");
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_weixin);
        next(WXPayEntryActivity.class);
        toast("取消支付");
        assertEquals(MissionApi.Mission.UNRELEASED, MissionApi.MISSIONS.get(id).status);

        paid(true);
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_weixin);
        next(WXPayEntryActivity.class);
        next(OKActivity.class);
        assertEquals(MissionApi.Mission.RELEASED, MissionApi.MISSIONS.get(id).status);
        assertEquals("1", ApiServer.LAST.get("PayMent/checkPayMentStatus").get("type"));
        // The channel's money passes through the balance.
        assertEquals(100, owner.available, 0);
    }

    @Test
    public void theBalanceMustCoverItAndThePasswordMustMatch() {
        owner.payPassword = com.fenvovio.keyikeyi.utils.Md5Utils.md5("123456");
        WalletApi.move(owner, -50, WalletApi.WITHDRAW, "提现");
        PublishOrderActivity order = open(signedIn(owner, "secret1"));
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        toast("余额不足");
        WalletApi.move(owner, 50, WalletApi.RECHARGE, "微信充值");
        order = open(signedIn(owner, "secret1"));
        click(order, R.id.accept_tv_ok);
        payBy(order, R.id.pay_rl_balance);
        payPassword(order, "654321");
        toast("支付密码错误");
        assertEquals(MissionApi.Mission.UNRELEASED, MissionApi.MISSIONS.get(id).status);
    }

    private PublishOrderActivity open(Activity_Main main) {
        PublishOrderActivity.start(main, id);
        PublishOrderActivity order = next(PublishOrderActivity.class);
        waitFor("what to pay", () -> !order.findViewById(R.id.init_rl).isShown());
        return order;
    }
}

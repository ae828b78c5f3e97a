/*
 * Tests the accepter's way from a mission's details to a paid order: the chat with the publisher,
 * the order form and its amounts, and payment from the balance or through an outside channel.
 * Before each test the server is cleared, a publisher and a payer with 100 available are created,
 * and one mission priced 30 is published. Its per-unit buyer deposit is then set straight in the
 * server's mission map. orderForm walks the home list, the details and the chat to a fresh order
 * form, and each order in a test goes through it.
 */
package com.fenvovio.keyikeyi.ui;


import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.AcceptMissionOrderActivity;
import com.fenvovio.keyikeyi.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.ui.activity.PayMissionActivity;
import com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity;
import com.fenvovio.keyikeyi.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;

import standin.ApiServer;
import standin.MissionApi;
import standin.OrderApi;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accepting a mission from its details: the chat with the publisher, the order form and its payment. */
public class AcceptMissionOrderActivityTest extends AppTestBase {
    Users.User owner, taker;
    int moving;

    @Before
    public void aMissionAndAnAccepter() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        taker = payer("小李", 100);
        moving = publish(owner, 1, "帮忙搬家", 30f, "39.925,116.404");
        // Deposit per unit: an order of 2 needs 10 × 2 = 20.0.
        MissionApi.MISSIONS.get(moving).buyerDeposit = 10;
    }

    @Test
    public void theAccepterChatsOrdersTwoAndPaysTheDepositFromTheBalance() {
        AcceptMissionOrderActivity form = orderForm();
        // One tap on add makes the quantity 2.
        click(form, R.id.accept_iv_add);
        // Worked amounts: 30 × 2 = 60, less a fee of 1.2, gives 58.8 to receive; the deposit is 10
        // × 2 = 20.0.
        inOrder(shown(form), "帮忙搬家", "￥30.0", "2", "39.925,116.404", "您需要缴纳保证金", "20.0元", "手续费", "1.2元",
                "可得：", "￥58.8", "保证金：", "￥20.0", "实收金额", "￥58.8");
        type(form, R.id.mission_et_talk, "两个人一起来");
        click(form, R.id.accept_tv_ok);
        toast("接单成功");
        PayMissionActivity pay = next(PayMissionActivity.class);
        // Only the deposit is charged, not the mission price.
        assertEquals("20.0", text(pay, R.id.pay_tv_money));
        click(pay, R.id.pay_tv_ok);
        // Paying from the balance needs the pay password.
        payPassword(pay, "123456");
        toast("支付成功");
        next(AcceptListActivity.class);
        OrderApi.Order order = OrderApi.ORDERS.values().iterator().next();
        assertEquals(2, order.qty);
        assertTrue(order.paid);
        // 100 available less the 20 deposit leaves 80.
        assertEquals(80, taker.available, 0);
        // The text typed on the form is stored as the order's first talk entry.
        assertEquals("两个人一起来", order.talk.get(0).get("message_content"));
    }

    @Test
    public void aFreeOrderOpensAtOnceAndAPaidOneWaitsForTheChannel() throws Exception {
        // With no deposit, confirming skips payment and returns to the details showing the waiting
        // state.
        MissionApi.MISSIONS.get(moving).buyerDeposit = 0;
        click(orderForm(), R.id.accept_tv_ok);
        QMissionDetailsActivity details = next(QMissionDetailsActivity.class);
        waitFor("the order", () -> shown(details).contains("等待中标"));

        MissionApi.MISSIONS.get(moving).buyerDeposit = 10;
        click(orderForm(), R.id.accept_tv_ok);
        PayMissionActivity pay = next(PayMissionActivity.class);
        // This pays through an outside channel instead of the balance.
        click(pay, R.id.recharge_rl_weixin);
        click(pay, R.id.pay_tv_ok);
        next(WXPayEntryActivity.class);
        // The first trip through the payment entry screen leaves the order unpaid; only after
        // paid(true) does the second trip go on to the accepted list.
        paid(true);
        click(pay, R.id.pay_tv_ok);
        next(WXPayEntryActivity.class);
        next(AcceptListActivity.class);
        // The last status check names type 2 and the new order's queue id, and that order is now
        // paid.
        ApiServer.Call check = ApiServer.LAST.get("PayMent/checkPayMentStatus");
        assertEquals("2", check.get("type"));
        assertTrue(OrderApi.ORDERS.get(Integer.parseInt(check.get("queue_id"))).paid);
    }

    /** The accepter opens the mission from the home list, chats with the publisher and opens the order form. */
    private AcceptMissionOrderActivity orderForm() {
        MissionDetailsActivity details = MissionDetailsActivityTest.openFromHome(taker);
        click(details, R.id.mission_ll_accept);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("the mission", () -> shown(chat).contains("帮忙搬家"));
        allAnswered();
        type(chat, R.id.chat_et_input, "明天可以吗");
        click(chat, R.id.chat_tv_send);
        // The message is looked for inside the chat list, not anywhere on the screen.
        waitFor("the message", () -> shown(chat.findViewById(R.id.chat_lv)).contains("明天可以吗"));
        click(chat, R.id.chat_tv_accept);
        return next(AcceptMissionOrderActivity.class);
    }
}

/*
 * Runs bids on a two-unit bike sale through the order screen from both sides, against a reset
 * server. The setup publishes the sale as the owner and funds an accepter with 300. Each test
 * places bids with order() and opens them through the mission lists or through as(), which starts
 * QMissionDetailsActivity the way a push would. Progress is read from the two action buttons
 * (text()), from the chat (sent(), emoticonColour()) and from the server's order and mission
 * records, and balances are checked against them. The tests cover a pick, a chat and both
 * finishes; picking and withdrawing bids; and an appeal plus a give-up that the other side agrees
 * to.
 */
package com.fenvovio.keyikeyi.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity;
import com.fenvovio.keyikeyi.ui.activity.PayMissionActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.MissionApi;
import standin.OrderApi;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Running an order: picking a bid, the order chat, finishing by both sides. */
public class QMissionDetailsActivityTest extends AppTestBase {
    Users.User owner, taker;
    int bike;

    @Before
    public void aMissionAndABid() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        taker = payer("小李", 300);
        // The sale at 120 a unit; later checks show it holds two units.
        bike = publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404");
    }

    @Test
    public void thePublisherPicksTheBidBothChatAndBothFinish() {
        // The accepter's paid bid; the returned id is the order checked in the server records
        // below.
        int queue = order(taker, bike, 1, "123456");
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_publish);
        WitcherListView published = (WitcherListView) next(PublishListActivity.class).findViewById(R.id.listview);
        waitFor("the mission", () -> rows(published) == 1);
        clickRow(published, 0);
        MissionUserListActivity bids = next(MissionUserListActivity.class);
        ListView queueList = (ListView) bids.findViewById(R.id.listview);
        waitFor("the bid", () -> shown(queueList).contains("小李\n") && shown(queueList).contains("待付款"));
        queueList.performItemClick(null, 0, 0);
        QMissionDetailsActivity order = next(QMissionDetailsActivity.class);
        waitFor("the bid's buttons", () -> shown(order).contains("选TA"));
        // At this stage ta_tv2 is the pick button; picking turns the bid into a running order with
        // a finish button.
        click(order, R.id.ta_tv2);
        waitFor("the running order", () -> shown(order).contains("完成任务"));

        // Three messages go out in turn (text, a gallery picture and an emoticon), and each is
        // awaited by its count before the next one is sent.
        type(order, R.id.ta_et_chat, "周六来取");
        click(order, R.id.ta_tv_send);
        sent(order, 1);
        gallery(MainFragmentTest.PIC);
        click(order, R.id.tupian);
        back(order, choose(0));
        sent(order, 2);
        click(order, R.id.kk);
        GridView faces = (GridView) ((android.view.ViewGroup) order.findViewById(R.id.vp)).getChildAt(0);
        // Position 2 on the first emoticon page is the KK3 picture checked below.
        faces.performItemClick(null, 2, 2);
        sent(order, 3);
        // Message 1 is the picture, recorded with message type "6"; message 2 holds the emoticon's
        // asset path.
        assertEquals("6", OrderApi.ORDERS.get(queue).talk.get(1).get("message_type"));
        assertEquals("emotions.bundle/KK3.png", OrderApi.ORDERS.get(queue).talk.get(2).get("message_content"));
        assertEquals(Color.rgb(240, 220, 40), emoticonColour(order, 2));

        // The publisher finishes first; the order enters the owner-done state, and its buttons
        // stop taking clicks.
        click(order, R.id.ta_tv1);
        waitFor("the publisher's finish", () -> OrderApi.ORDERS.get(queue).state == OrderApi.OWNER_DONE);
        waitFor("the buttons turned off", () -> !order.findViewById(R.id.ta_tv1).isClickable());

        // The accepter signs in on a new main screen to finish from the other side.
        Activity_Main takers = signedIn(taker, "secret1");
        click(takers, R.id.menu_ll_mission);
        // The three messages are unread on the accepter's side.
        waitFor("the unread count", () -> shown(takers.findViewById(R.id.accept_tv_msg)).equals("3\n"));
        click(takers, R.id.mission_rl_accept);
        WitcherListView accepted = (WitcherListView) next(AcceptListActivity.class).findViewById(R.id.listview);
        waitFor("the order", () -> rows(accepted) == 1 && shown(accepted).contains("退款中"));
        clickRow(accepted, 0);
        QMissionDetailsActivity mine = next(QMissionDetailsActivity.class);
        sent(mine, 3);
        ListView chat = (ListView) mine.findViewById(R.id.ta_lv_chat);
        // Opening the order scrolls the chat to index 2, the last of the three messages.
        waitFor("the chat scrolled to its last message", () -> chat.getLastVisiblePosition() == 2);
        assertEquals(Color.rgb(240, 220, 40), emoticonColour(mine, 2));
        click(mine, R.id.ta_tv1);
        // The accepter's finish completes the order.
        waitFor("the done order", () -> OrderApi.ORDERS.get(queue).state == OrderApi.DONE);
        allAnswered(); // the server has moved the money too
        // 120 less the 2% fee, and the publisher's deposit back.
        assertEquals(117.6, owner.income, 0.001);
        // The 50 deposit returned plus the 117.6 income.
        assertEquals(50 + 117.6, owner.available, 0.001);
        // 300 less the 120 price.
        assertEquals(180, taker.available, 0.001);
    }

    @Test
    public void onlyAPaidBidCanBePickedAndABidderMayPayOrWithdrawIt() {
        // A second bidder whose bid, placed with 000000, the screens below treat as unpaid.
        Users.User other = account("小赵", "secret1");
        int unpaid = order(other, bike, 1, "000000"), paidBid = order(taker, bike, 1, "123456");
        QMissionDetailsActivity bidder = as(other, unpaid);
        // The unpaid bidder sees pay and withdraw; pay opens PayMissionActivity showing the 120
        // price.
        assertEquals("付款\n撤销任务", text(bidder));
        click(bidder, R.id.ta_tv1);
        PayMissionActivity pay = next(PayMissionActivity.class);
        waitFor("the price", () -> "120.0".equals(text(pay, R.id.pay_tv_money)));
        QMissionDetailsActivity order = as(owner, unpaid);
        // The owner cannot pick an unpaid bid; ta_tv1 ignores it instead, which closes the screen.
        click(order, R.id.ta_tv2);
        toast("对方尚未付款");
        click(order, R.id.ta_tv1);
        toast("已忽略");
        waitFor("the screen to close", order::isFinishing);

        QMissionDetailsActivity mine = as(taker, paidBid);
        // A paid bid waits to be picked: its first button is inactive, and its second withdraws.
        assertEquals("等待中标\n撤销任务", text(mine));
        assertFalse(mine.findViewById(R.id.ta_tv1).isClickable());
        click(mine, R.id.ta_tv2);
        confirm("放弃任务后,如您已支付保证金,钱款将打回您的账户,是否确定放弃?");
        toast("已撤销");
        // Withdrawing returns the 120 (back to 300), ends the order and frees its unit, leaving 2.
        assertEquals(300, taker.available, 0);
        assertEquals(OrderApi.ENDED, OrderApi.ORDERS.get(paidBid).state);
        assertEquals(2, MissionApi.MISSIONS.get(bike).remain);
        // With accept-first on, a paid bid is picked at once.
        MissionApi.MISSIONS.get(bike).acceptFirst = 1;
        // With accept-first set, a new paid bid skips the pick and is running at once.
        assertEquals(OrderApi.RUNNING, OrderApi.ORDERS.get(order(taker, bike, 1, "123456")).state);
    }

    @Test
    public void aGiveUpIsAnsweredByTheOtherSideAndAnAppealStopsTheOrder() {
        // Two bids by the same accepter, so 240 of the 300 is held.
        int first = order(taker, bike, 1, "123456"), second = order(taker, bike, 1, "123456");
        QMissionDetailsActivity order = as(owner, first);
        click(order, R.id.ta_tv2);
        waitFor("the running order", () -> text(order).equals("完成任务\n放弃任务"));
        // An appeal on the first running order, confirmed through its dialog, moves it to the
        // appealed state.
        click(order, R.id.mission_tv_complaint);
        ((android.app.AlertDialog) dialog("确定要发起申诉吗？")).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        dialog("申诉已提交，客服会尽快处理，请耐心等待。");
        assertEquals(OrderApi.APPEALED, OrderApi.ORDERS.get(first).state);

        QMissionDetailsActivity picked = as(owner, second);
        click(picked, R.id.ta_tv2);
        waitFor("the running order", () -> text(picked).equals("完成任务\n放弃任务"));
        // Asking to give up leaves the second button inactive for the side that asked.
        giveUp(picked);
        // The side that asked cannot agree; either side may go on.
        assertFalse(picked.findViewById(R.id.ta_tv2).isClickable());
        // Continuing returns the order to running, after which the owner asks to give up again.
        click(picked, R.id.ta_tv1);
        confirm("是否确定继续任务？");
        waitFor("the running order", () -> text(picked).equals("完成任务\n放弃任务"));
        giveUp(picked);

        // The accepter sees the chosen reason in the chat and is offered continue or agree.
        QMissionDetailsActivity mine = as(taker, second);
        waitFor("the reason", () -> shown(mine.findViewById(R.id.ta_lv_chat)).contains("老王申请放弃任务：与对方协商一致放弃"));
        waitFor("the answers to a give-up", () -> "继续任务\n同意放弃".equals(text(mine)));
        click(mine, R.id.ta_tv2);
        confirm("同意对方放弃任务后，任务将撤销，钱款将打回各自账户，是否确定同意？");
        waitFor("the order ended", () -> OrderApi.ORDERS.get(second).state == OrderApi.ENDED);
        allAnswered(); // the server has given the money and the unit back too
        // 300 less the 120 still held by the appealed first order; the second order's 120 came
        // back.
        assertEquals(180, taker.available, 0);
        // Of the two units, the appealed order still holds one.
        assertEquals(1, MissionApi.MISSIONS.get(bike).remain);
    }

    /** Signs the user in and opens the order as a push about it does; waits for it to load. */
    static QMissionDetailsActivity as(Users.User user, int queue) {
        QMissionDetailsActivity.startFromActivity(signedIn(user, "secret1"), queue);
        QMissionDetailsActivity order = next(QMissionDetailsActivity.class);
        // Empty button text means the order has not loaded yet.
        waitFor("the order", () -> !text(order).isEmpty());
        return order;
    }

    /** Asks to give the order up, for the second reason. */
    static void giveUp(QMissionDetailsActivity order) {
        click(order, R.id.ta_tv2);
        // giveup_rl_2 selects the second reason in the latest dialog, and giveup_tv_ok sends it;
        // the wait ends when the buttons offer continue and give up.
        ShadowDialog.getLatestDialog().findViewById(R.id.giveup_rl_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.giveup_tv_ok).performClick();
        waitFor("the give-up asked", () -> text(order).equals("继续任务\n放弃任务"));
    }

    /** The texts of the two action buttons. */
    static String text(QMissionDetailsActivity order) {
        // shown() ends each text with a newline, so two buttons join as "A\nB\n", and trim drops
        // the last newline.
        return (shown(order.findViewById(R.id.ta_tv1)) + shown(order.findViewById(R.id.ta_tv2))).trim();
    }

    /** Waits for the order chat to show this many messages. */
    static void sent(QMissionDetailsActivity order, int messages) {
        ListView chat = (ListView) order.findViewById(R.id.ta_lv_chat);
        // The adapter stays null until the chat has loaded, hence the null check before counting.
        waitFor(messages + " messages", () -> chat.getAdapter() != null && chat.getAdapter().getCount() == messages);
    }

    /** The picture of the emoticon message at the chat's position, as its row shows it: the colour of its middle. */
    static int emoticonColour(QMissionDetailsActivity order, int position) {
        ListView chat = (ListView) order.findViewById(R.id.ta_lv_chat);
        // The row is built fresh from the adapter, so it need not be on screen.
        View row = chat.getAdapter().getView(position, null, chat);
        BitmapDrawable face = (BitmapDrawable) ((ImageView) row.findViewById(R.id.iv)).getDrawable();
        return face.getBitmap().getPixel(12, 12);
    }
}

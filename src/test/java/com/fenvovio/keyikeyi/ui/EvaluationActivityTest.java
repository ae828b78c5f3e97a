/*
 * Tests reviews of a finished order. Before each test a publisher, a payer with 300, a second-hand
 * item mission priced 120 and a done order between them are set up. The first test has the
 * publisher review from the published lists and the accepter from the accepted lists, then checks
 * that both reviews are shown. The second checks the form's rejections in order, a repeat review,
 * an order that has not ended, and a text-only review of an order given up after it was picked.
 * review sets the three star bars, the choice and the text, sends, and waits for the success toast
 * and for the form to close.
 */
package com.fenvovio.keyikeyi.ui;

import android.view.MotionEvent;
import android.view.View;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.EvaDetailsActivity;
import com.fenvovio.keyikeyi.ui.activity.EvaluationActivity;
import com.fenvovio.keyikeyi.ui.activity.LvInfoActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;

import org.junit.Before;
import org.junit.Test;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reviewing a done order: each side reviews the other, and both reviews are shown. */
public class EvaluationActivityTest extends AppTestBase {
    Users.User owner, taker;
    int bike, done;

    @Before
    public void aDoneOrder() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        taker = payer("小李", 300);
        bike = publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404");
        done = doneOrder(owner, taker, bike);
    }

    @Test
    public void eachSideReviewsTheOtherAndBothReviewsAreShown() {
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_publish);
        click(next(PublishListActivity.class), R.id.publish_rl_done);
        WitcherListView missions = MissionListsTest.rowsOf(next(PublishDoneListActivity.class), "出售二手自行车", "立即评价");
        clickRow(missions, 0);
        PublishDoneEvaListActivity orders = next(PublishDoneEvaListActivity.class);
        waitFor("the order", () -> shown(orders).contains("小李\n去评价"));
        ((android.widget.ListView) orders.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        EvaluationActivity form = next(EvaluationActivity.class);
        click(form, R.id.eva_ll_what);
        // The help link opens the level explanation.
        assertTrue(shown(next(LvInfoActivity.class)).contains("等级说明"));
        review(form, 5, 4, 5, R.id.eva_rl_good, "车况很好，交易顺利");

        main = signedIn(taker, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_accept);
        AcceptListActivity accepted = next(AcceptListActivity.class);
        click(accepted, R.id.publish_rl_done);
        // The accepter's row shows that the other side has reviewed and that its own review is
        // still open.
        WitcherListView mine = MissionListsTest.rowsOf(next(AcceptDoneListActivity.class), "出售二手自行车", "对方已评价", "立即评价");
        clickRow(mine, 0);
        review(next(EvaluationActivity.class), 3, 5, 4, R.id.eva_rl_mid, "车还行，刹车有点松");

        // Reopening the done list now offers to view both reviews.
        click(accepted, R.id.publish_rl_done);
        WitcherListView again = MissionListsTest.rowsOf(next(AcceptDoneListActivity.class), "出售二手自行车", "对方已评价", "查看互评");
        clickRow(again, 0);
        EvaDetailsActivity both = next(EvaDetailsActivity.class);
        waitFor("the reviews", () -> shown(both).contains("车况很好，交易顺利"));
        // The other side first, then one's own.
        inOrder(shown(both), "出售二手自行车", "老王", "5", "4", "5", "车况很好，交易顺利", "小李", "3", "5", "4", "车还行，刹车有点松");
    }

    @Test
    public void aReviewNeedsItsMarksAndAnEndedOrderAndIsGivenOnce() {
        // A second order for one unit, paid with the pay password; the publisher then updates its
        // status, which leaves it running but not ended.
        int running = order(taker, bike, 1, "123456");
        call(owner, c -> NetRequestUtils.updateQueueStatus(running, true, c));
        Activity_Main main = signedIn(owner, "secret1");
        EvaluationActivity form = form(main, done, EvaluationActivity.FromWhere.DONE);
        // Each pair is the bar to fill after the rejection and the toast expected. Marks are
        // checked in the order communication, price, quality, then text shorter than 6 characters;
        // the last check has no bar, and the review call below fixes it.
        String[][] checks = {{"eva_ss1", "请选择沟通评价"}, {"eva_ss2", "请选择价格评价"}, {"eva_ss3", "请选择品质评价"}, {"", "评价内容不能小于6个字"}};
        for (String[] check : checks) {
            click(form, R.id.eva_tv_ok);
            toast(check[1]);
            // The bar's id is resolved from its resource name.
            if (!check[0].isEmpty()) star(form, form.getResources().getIdentifier(check[0], "id", form.getPackageName()), 4);
        }
        review(form, 4, 4, 4, R.id.eva_rl_good, "交易顺利，推荐");
        EvaluationActivity again = form(main, done, EvaluationActivity.FromWhere.DONE);
        send(again, "再评价一次试试");
        toast("您已评价过了");
        // The form reaches the server even for an order still running, and only the reply rejects
        // it.
        send(form(main, running, EvaluationActivity.FromWhere.DONE), "还没完成就评价");
        toast("任务未结束，不能评价");

        // An order given up after it was picked is reviewed with text only.
        call(owner, c -> NetRequestUtils.giveUpQueue(running, "时间安排不过来", c));
        // The publisher gives up the picked order with a reason, and the accepter agrees; the
        // UNDONE form then takes text without any marks.
        call(taker, c -> NetRequestUtils.acceptQueue(running, true, c));
        EvaluationActivity undone = form(main, running, EvaluationActivity.FromWhere.UNDONE);
        type(undone, R.id.eva_et_content, "对方很好说话");
        click(undone, R.id.eva_tv_ok);
        toast("评价成功");
        // A text-only review is stored with a communication mark of 0.
        assertEquals(0, standin.OrderApi.ORDERS.get(running).reviews.get(owner.uid).get("communicate_mark"));
    }

    /**
     * Opens the form for any queue directly, without passing through the order lists.
     */
    private EvaluationActivity form(Activity_Main main, int queue, EvaluationActivity.FromWhere where) {
        EvaluationActivity.start(main, queue, bike, "出售二手自行车", "", "", where);
        return next(EvaluationActivity.class);
    }

    /**
     * Fills every bar with five stars and sends, without waiting for a toast, so the caller can
     * check the rejection.
     */
    private static void send(EvaluationActivity form, String text) {
        star(form, R.id.eva_ss1, 5);
        star(form, R.id.eva_ss2, 5);
        star(form, R.id.eva_ss3, 5);
        type(form, R.id.eva_et_content, text);
        click(form, R.id.eva_tv_ok);
    }

    /** Sets the three marks (communication, price, quality) and the good, mid or bad choice, writes the text and sends. */
    static void review(EvaluationActivity form, int communication, int price, int quality, int choice, String text) {
        star(form, R.id.eva_ss1, communication);
        star(form, R.id.eva_ss2, price);
        star(form, R.id.eva_ss3, quality);
        click(form, choice);
        type(form, R.id.eva_et_content, text);
        click(form, R.id.eva_tv_ok);
        toast("评价成功");
        waitFor("the form to close", form::isFinishing);
    }

    /** Touches the star bar on its n-th star. */
    static void star(EvaluationActivity form, int bar, int n) {
        View stars = form.findViewById(bar);
        // Only a down event is sent, at x = width × (n − 0.5) / 5, the centre of the n-th of five
        // equal stars, and 1 pixel from the top: width 100 and n 4 give 70.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * (n - 0.5f) / 5, 1, 0));
    }
}

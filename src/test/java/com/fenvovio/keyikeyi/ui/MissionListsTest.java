/*
 * Builds one owner with 12 missions and a taker with an open order and a completed one, then walks
 * both users' mission lists. On the owner's side it covers the paged published list, the orders of
 * one mission, withdrawing that mission, the withdrawn list and the done list with its review
 * screen. The taker's side covers the accepted, done and withdrawn lists. rowsOf waits for a
 * single row and checks its texts in order.
 */
package com.fenvovio.keyikeyi.ui;

import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity;
import com.fenvovio.keyikeyi.ui.activity.OutMissionListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;

/** The missions tab's lists of one's missions and orders, each in its state. */
public class MissionListsTest extends AppTestBase {

    @Test
    public void eachListShowsItsMissionsAndOrdersAndThePublishedOnesPage() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1"), taker = payer("小李", 300);
        // Keeps the first mission's id for the taker's open order.
        int first = publish(owner, 1, "任务1", 10f, "39.92,116.40");
        for (int i = 2; i <= 11; i++) publish(owner, 1, "任务" + i, 10f, "39.92,116.40");
        // Eleven numbered missions plus the bike make 12, which the published list shows as a page
        // of 10 and then 2.
        int bike = publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404");
        // Gives the bike a completed order, which appears later in the done lists.
        int done = doneOrder(owner, taker, bike);
        order(taker, first, 1, "");

        // Signs in again as the owner.
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_publish);
        PublishListActivity published = next(PublishListActivity.class);
        WitcherListView list = (WitcherListView) published.findViewById(R.id.listview);
        waitFor("the first page", () -> rows(list) == 10);
        ListView lv = list.getRefreshableView();
        // Scrolling two rows from the end loads the second page.
        lv.setSelection(lv.getCount() - 2);
        waitFor("the second page", () -> rows(list) == 12);

        // Row 0 is the bike, the newest mission, and opens its list of orders.
        clickRow(list, 0);
        MissionUserListActivity bids = next(MissionUserListActivity.class);
        waitFor("the orders", () -> shown(bids).contains("小李\n"));
        // The bike's order by the taker shows as completed, with the remaining count above it.
        inOrder(shown(bids), "出售二手自行车", "剩余数量: 1", "小李", "已完成");
        click(bids, R.id.mission_tv_delete);
        // Confirming the dialog withdraws the mission, and the screen then closes.
        confirm("任务放弃后未进行中的任务将彻底删除，是否放弃此任务？");
        toast("任务已撤销");
        waitFor("the screen to close", bids::isFinishing);

        click(published, R.id.publish_rl_out);
        // The withdrawn bike appears in the owner's withdrawn list.
        rowsOf(next(OutMissionListActivity.class), "出售二手自行车");
        click(published, R.id.publish_rl_done);
        // The bike's completed order puts it in the done list with the prompt to review.
        WitcherListView doneList = rowsOf(next(PublishDoneListActivity.class), "出售二手自行车", "已完成 1", "立即评价");
        clickRow(doneList, 0);
        PublishDoneEvaListActivity reviews = next(PublishDoneEvaListActivity.class);
        // The review screen lists the taker's done order with its review action.
        waitFor("the done order", () -> shown(reviews).contains("小李\n去评价"));

        main = signedIn(taker, "secret1");
        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_accept);
        AcceptListActivity accepted = next(AcceptListActivity.class);
        // The taker's open order on 任务1 is listed with its publisher and an unpaid state.
        rowsOf(accepted, "老王", "待付款", "任务1", "数量：", "1");
        click(accepted, R.id.publish_rl_done);
        // The taker's done list shows the bike without the other side's review yet.
        rowsOf(next(AcceptDoneListActivity.class), "出售二手自行车", "对方未评价", "立即评价");
        click(accepted, R.id.publish_rl_out);
        rowsOf(next(OutMissionListActivity.class), "出售二手自行车");
    }

    /** Waits for the screen's list to show one row with these texts. */
    static WitcherListView rowsOf(android.app.Activity screen, String... texts) {
        // Uses the list view that every one of these list screens keeps under the same id.
        WitcherListView list = (WitcherListView) screen.findViewById(R.id.listview);
        waitFor("the row", () -> rows(list) == 1);
        inOrder(shown(list), texts);
        return list;
    }
}

/*
 * Drives the social feed of the main screen against accounts set up through the AppTestBase
 * helpers. A friend posts ten text cocos and a task coco, and a stranger posts one; the signed-in
 * user then checks paging, refresh, the link to a mission and the friend's own coco list. The
 * static helpers below are shared by the other tests of this package. Views of a row must be read
 * through row, which scrolls to it and lays it out first.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Coco;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.SocialFragment;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CocoFeedTest extends AppTestBase {

    @Test
    public void theFeedShowsOnesOwnAndFriendsCocosPageByPage() {
        // The stranger is never befriended, so its coco must not reach the feed.
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1"), stranger = account("路人", "secret1");
        befriend(friend, me);
        for (int i = 1; i <= 10; i++) post(friend, "Sn/repotSn", "type", 1, "post_content", "第" + i + "条");
        int task = publish(friend, 1, "帮忙取快递", 12.5f, "39.915,116.404");
        post(friend, "Sn/repotSn", "type", 3, "task_id", task, "post_content", "顺路的来");
        post(stranger, "Sn/repotSn", "type", 1, "post_content", "陌生人的");
        Activity_Main main = signIn(me, "secret1");
        WitcherListView feed = feed(main);
        ListView list = feed.getRefreshableView();
        // The friend has eleven cocos, so a page of ten holds all but the oldest, and the task
        // coco, posted last, is row 1.
        waitFor("the first page", () -> rows(list) == 10);
        assertEquals("小白", text(list, 1, R.id.tv_username_item_social));
        assertEquals("顺路的来", text(list, 1, R.id.tv_introduce_item_social));
        assertEquals("帮忙取快递", text(list, 1, R.id.tv_content_item_social));
        assertEquals("￥12.5", text(list, 1, R.id.tv_price_item_social));
        // Scrolling to the last row of the page is expected to load the second page, which brings
        // the one remaining coco, the oldest.
        row(list, 10);
        waitFor("the second page", () -> rows(list) == 11);
        assertEquals("第1条", text(list, 11, R.id.tv_introduce_item_social));
        clickRow(list, 1, R.id.rl_mission_item_social);
        // The task coco's mission area must open the mission details for that same task id.
        assertEquals(task, next(MissionDetailsActivity.class).getIntent().getIntExtra("mission_id", 0));

        post(me, "Sn/repotSn", "type", 1, "post_content", "我的新动态");
        feed.refresh();
        // After the user's own post, the refreshed feed starts again from one page of ten, with
        // the new coco at row 1.
        waitFor("the refreshed feed", () -> rows(list) == 10 && "我的新动态".equals(text(list, 1, R.id.tv_introduce_item_social)));
        assertFalse(shown(list).contains("陌生人的"));

        list.setSelection(0);
        // Row 2 is now the friend's task coco, so its face opens the friend's profile.
        clickRow(list, 2, R.id.iv_face_item_social);
        Activity_Friend_Detail_Info profile = next(Activity_Friend_Detail_Info.class);
        click(profile, R.id.button_check_coco);
        ListView theirs = ((WitcherListView) next(Activity_Friend_Coco.class).findViewById(R.id.listview)).getRefreshableView();
        waitFor("the friend's cocos", () -> rows(theirs) == 10);
        // The friend's own list holds only their cocos, never the user's.
        assertFalse(shown(theirs).contains("我的新动态"));
    }

    /** The root view of the main screen's tab of that class. */
    static View tab(Activity_Main main, Class<?> type) {
        // Returns the view of the first fragment of that type and fails the test if none is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type.getSimpleName() + " is not open");
    }

    /** The social tab, opened from the menu: its feed. */
    static WitcherListView feed(Activity_Main main) {
        click(main, R.id.menu_tv_social);
        return (WitcherListView) tab(main, SocialFragment.class).findViewById(R.id.listview);
    }

    /** A text coco that the user's phone posts; answers its snid. */
    static String coco(Users.User user, String text) {
        // The greedy pattern keeps the digits after the last "snid": in the response; if nothing
        // matches, replaceAll returns the whole body unchanged.
        return post(user, "Sn/repotSn", "type", 1, "post_content", text).replaceAll(".*\"snid\":(\\d+).*", "$1");
    }

    /** The rows of a WitcherListView's list (less its header and footer). */
    static int rows(ListView list) {
        // The header and footer rows each count once, so a count of 12 means 10 cocos; with no
        // adapter, nothing has loaded and the result is 0.
        return list.getAdapter() == null ? 0 : list.getCount() - 2;
    }

    /** The view of row n (from 1) of a list with a header, laid out. */
    static View row(ListView list, int n) {
        // The header is position 0, so row n is list position n.
        list.setSelection(n);
        // Letting the main looper run for 50 ms gives the list time to lay out the selected
        // position before its child is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // getChildAt counts only the children on screen, so the position is shifted by the first
        // visible one.
        return list.getChildAt(n - list.getFirstVisiblePosition());
    }

    static String text(ListView list, int n, int id) {
        return ((android.widget.TextView) row(list, n).findViewById(id)).getText().toString();
    }

    static void clickRow(ListView list, int n, int id) {
        // performClick returns true only when a click listener is set; idling then runs the work
        // the click posted, such as starting the next activity.
        assertTrue(row(list, n).findViewById(id).performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

/*
 * Exercises the reply list under each coco in the feed and the coco actions in the row. The first
 * test comments, replies to a comment, deletes its own reply, shares a coco, reposts a task coco
 * and deletes the repost. The second test checks that only a coco's author may delete replies on
 * it, and that only the user's own cocos show a delete icon. Replies are read as the text of a
 * row's reply list, one "name:message" line each, and send types into whichever dialog was shown
 * last.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.CocoShareDialog;
import com.fenvovio.keyikeyi.ui.ReplyDialog;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.clickRow;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.row;
import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CocoRepliesTest extends AppTestBase {

    @Test
    public void repliesToACocoAndToAReplyOnesOwnDeletedAndACocoRepostedAndShared() {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1");
        befriend(friend, me);
        int task = publish(friend, 1, "帮忙取快递", 12.5f, "39.915,116.404");
        // The task coco is posted before the text coco, so in the feed the text coco is row 1 and
        // the task coco is row 2.
        post(friend, "Sn/repotSn", "type", 3, "task_id", task, "post_content", "这个任务不错");
        String snid = CocoFeedTest.coco(friend, "一起去爬山");
        post(friend, "Sn/reply", "snid", snid, "uid", 0, "reply_message", "有人吗");
        Activity_Main main = signIn(me, "secret1");
        WitcherListView feed = CocoFeedTest.feed(main);
        ListView list = feed.getRefreshableView();
        waitFor("the feed", () -> rows(list) == 2);
        // Each reply is shown as "name:message" followed by a newline.
        assertEquals("小白:有人吗\n", replies(list));

        // The discuss icon opens the reply dialog that send then fills in.
        clickRow(list, 1, R.id.iv_discuss_item_social);
        send("我来");
        waitFor("my comment", () -> replies(list).equals("小白:有人吗\n阿菜:我来\n"));
        ListView replyList = (ListView) row(list, 1).findViewById(R.id.listview_social_item_reply);
        // Tapping the friend's reply, at index 0, answers that person, which is shown as
        // "me回复friend:message".
        replyList.performItemClick(replyList.getChildAt(0), 0, 0);
        send("早上八点");
        waitFor("my reply to 小白", () -> replies(list).endsWith("阿菜回复小白:早上八点\n"));
        // Index 2 is the user's own reply to the friend; tapping one's own reply offers to delete
        // it.
        replyList.performItemClick(replyList.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_dialog_delete_reply).performClick();
        waitFor("my reply to be deleted", () -> replies(list).equals("小白:有人吗\n阿菜:我来\n"));
        feed.refresh();
        // Waiting for both the toast and the two rows after a refresh confirms that the deletion
        // came back from the server as well.
        waitFor("the refreshed feed", () -> ShadowToast.showedToast("删除成功") && rows(list) == 2);
        assertEquals("小白:有人吗\n阿菜:我来\n", replies(list));

        // Row 2 is the task coco; its share icon opens the sheet of share targets.
        clickRow(list, 2, R.id.iv_share_item_social);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_weixin).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("微信 分享成功"));
        clickRow(list, 2, R.id.iv_share_item_social);
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_share_coco).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The repost editor is a dialog fragment, so it is found among the activity's fragments;
        // get() throws if it is absent.
        CocoShareDialog repost = (CocoShareDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CocoShareDialog).findFirst().get();
        // The editor is prefilled with a quote of the original author and of that coco's
        // introduction.
        assertEquals("//转发自小白：这个任务不错", ((EditText) repost.getView().findViewById(R.id.edittext_share_introduce)).getText().toString());
        repost.getView().findViewById(R.id.button_submit).performClick();
        waitFor("the repost", () -> ShadowToast.showedToast("发布成功"));
        feed.refresh();
        // The repost is the newest coco, so it heads a feed of three.
        waitFor("my repost heading the feed", () -> rows(list) == 3);
        assertEquals("阿菜", CocoFeedTest.text(list, 1, R.id.tv_username_item_social));
        // ApiServer.LAST keeps the parameters of the last request per endpoint, so the repost must
        // have carried the original task id, as a string.
        assertEquals(String.valueOf(task), ApiServer.LAST.get("Sn/repotSn").get("task_id"));
        assertEquals("帮忙取快递", CocoFeedTest.text(list, 1, R.id.tv_content_item_social));

        clickRow(list, 1, R.id.iv_delete_item_social);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_delete_coco).performClick();
        // Only the request to delete is checked, not the feed afterwards.
        waitFor("the delete request", () -> ApiServer.LAST.containsKey("Sn/delSn"));
    }

    @Test
    public void onlyTheCocosAuthorDeletesOthersRepliesAndOnlyOwnCocosOfferDeleting() {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1");
        befriend(friend, me);
        String theirs = CocoFeedTest.coco(friend, "他的");
        post(friend, "Sn/reply", "snid", theirs, "uid", 0, "reply_message", "沙发");
        // The user's coco is posted last, so in the feed it is row 1 and the friend's is row 2.
        String mine = CocoFeedTest.coco(me, "我的");
        post(friend, "Sn/reply", "snid", mine, "uid", 0, "reply_message", "顶");
        Activity_Main main = signIn(me, "secret1");
        WitcherListView feed = CocoFeedTest.feed(main);
        ListView list = feed.getRefreshableView();
        waitFor("the feed", () -> rows(list) == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_delete_item_social).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_delete_item_social).getVisibility());

        ListView onTheirs = (ListView) row(list, 2).findViewById(R.id.listview_social_item_reply);
        // On someone else's coco the long press is not handled and returns false, while a tap on
        // the same reply opens a reply dialog.
        assertFalse(onTheirs.getOnItemLongClickListener().onItemLongClick(onTheirs, onTheirs.getChildAt(0), 0, 0));
        onTheirs.performItemClick(onTheirs.getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReplyDialog);
        ShadowDialog.getLatestDialog().dismiss();

        ListView onMine = (ListView) row(list, 1).findViewById(R.id.listview_social_item_reply);
        // On the user's own coco the long press is handled, even on the friend's reply, and opens
        // the delete dialog.
        assertTrue(onMine.getOnItemLongClickListener().onItemLongClick(onMine, onMine.getChildAt(0), 0, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_dialog_delete_reply).performClick();
        waitFor("小白's reply deleted", () -> ShadowToast.showedToast("删除成功"));
        feed.refresh();
        // Waits for the refresh to leave no replies under the user's coco.
        waitFor("the feed again", () -> rows(list) == 2 && shown(row(list, 1).findViewById(R.id.listview_social_item_reply)).isEmpty());
        // The friend's own coco keeps its reply.
        assertEquals("小白:沙发\n", replies(list, 2));
    }

    /** Types into the reply dialog that is open and sends. */
    static void send(String text) {
        // Assumes that the latest dialog is the open reply dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_order_input_msg)).setText(text);
        dialog.findViewById(R.id.button_order_send_msg).performClick();
    }

    /** The replies under the first coco of the feed. */
    static String replies(ListView list) {
        // Row 1 holds the newest coco.
        return replies(list, 1);
    }

    static String replies(ListView list, int n) {
        return shown(row(list, n).findViewById(R.id.listview_social_item_reply));
    }
}

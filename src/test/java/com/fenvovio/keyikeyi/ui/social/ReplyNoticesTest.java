/*
 * Follows a comment on my coco from the push notice to the comments list, then to the coco's
 * detail for a reply and its deletion, and finally to the related-to-me screen. The friend's
 * comment is posted through the API before sign-in, so the feed and the lists already hold it when
 * they load.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.SocialFragment;
import com.fenvovio.keyikeyi.ui.activity.CommentsDetailActivity;
import com.fenvovio.keyikeyi.ui.activity.RelativeToMeActivity;
import com.fenvovio.keyikeyi.ui.activity.RelatvieCommentsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Users;

import static com.fenvovio.keyikeyi.ui.social.CocoFeedTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReplyNoticesTest extends AppTestBase {

    @Test
    public void aCommentPushLeadsToTheCommentsAndTheCocoWhereOneRepliesAndDeletes() throws Exception {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1");
        befriend(friend, me);
        String snid = CocoFeedTest.coco(me, "周末去哪");
        post(friend, "Sn/reply", "snid", snid, "uid", 0, "reply_message", "去海边");
        Activity_Main main = signIn(me, "secret1");
        ListView feed = CocoFeedTest.feed(main).getRefreshableView();
        android.view.View social = tab(main, SocialFragment.class);
        waitFor("the feed", () -> CocoFeedTest.rows(feed) == 1);
        // A push of msgType 4 with an empty face is what brings up the 1条新消息 tip over the feed.
        push("msgType", "4", "face", "");
        waitFor("the new messages tip", () -> shown(social).contains("1条新消息"));
        android.view.View tip = social.findViewById(R.id.tv_count_new_msg);
        while (!tip.hasOnClickListeners()) tip = (android.view.View) tip.getParent();
        tip.performClick();
        RelatvieCommentsActivity comments = next(RelatvieCommentsActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.lv_relative_comments);
        waitFor("the comments", () -> list.getCount() == 1);
        assertTrue(shown(list).contains("去海边"));
        list.performItemClick(list.getChildAt(0), 0, 0);

        CommentsDetailActivity detail = next(CommentsDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.lv_comments_detail);
        waitFor("the coco", () -> replies.getCount() == 1);
        assertTrue(shown(detail).contains("周末去哪"));
        type(detail, R.id.et_reply_comments_detail, "好啊");
        click(detail, R.id.tv_send_comments_detail);
        waitFor("my reply", () -> replies.getCount() == 2);
        // Replying on the detail screen sends the commenter's uid, so the reply goes to the
        // friend's comment.
        assertEquals(friend.uid + "", standin.ApiServer.LAST.get("Sn/reply").get("uid"));
        replies.performItemClick(replies.getChildAt(1), 1, 1);
        // Tapping my own reply opens a delete dialog, and confirming it removes the reply from the
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_del_dialog_delete_reply).performClick();
        waitFor("my reply to be deleted", () -> replies.getCount() == 1);

        click(main, R.id.menu_tv_relative);
        ListView related = (ListView) next(RelativeToMeActivity.class).findViewById(R.id.lv_relative_to_me);
        waitFor("what relates to me", () -> related.getCount() == 1);
        // The friend's comment still appears among what relates to me after my reply was deleted.
        assertTrue(shown(related).contains("去海边"));
    }
}

/*
 * Opens the mission published in the setup from the home list, as the owner or as another user.
 * The tests check the details text, comments, replies and deleting one's own comment. They also
 * follow the links to the map, the publisher and the share targets. openFromHome, comment and
 * share are the shared steps, each waiting for the screen or the server before returning, so later
 * steps can read the views at once. ApiServer.LAST gives the fields each share or comment request
 * sent.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.MIssionShareActivity;
import com.fenvovio.keyikeyi.ui.activity.MapActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A mission's details, opened from the home list. */
public class MissionDetailsActivityTest extends AppTestBase {
    Users.User owner;
    /**
     * Id of the one mission this class publishes; openFromHome expects it to be the only row.
     */
    int bike;

    @Before
    public void aMission() {
        ApiServer.reset();
        owner = account("老王", "secret1");
        // 0.01 degree north of the location stand-in's fix.
        bike = publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404", MainFragmentTest.PIC);
    }

    @Test
    public void theDetailsShowTheMissionAndTakeCommentsRepliesAndDeletions() {
        // The owner's visit counts as the first view and leaves one comment for the other user to
        // answer.
        MissionDetailsActivity own = openFromHome(owner);
        click(own, R.id.mission_ll_talk);
        comment(own, "欢迎咨询");

        // Second visit, so the view count reads 2. The distance 1.11 comes from the mission lying
        // 0.01 degree north, about 1111 m.
        MissionDetailsActivity details = openFromHome(account("小李", "secret1"));
        inOrder(shown(details), "老王", "出售二手自行车", "￥120", "出售二手自行车，详情面议", "2人浏览", "距离1.11", "50.0", "2/2",
                "39.925,116.404", "热门留言(1)", "欢迎咨询");
        // Only one picture was published, so the pager has a single page.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.viewpager)).getAdapter().getCount());
        ListView talk = (ListView) details.findViewById(R.id.mission_lv_talk);
        // Tapping another user's comment turns the input into a reply to its author, shown in the
        // hint.
        talk.performItemClick(null, 0, 0);
        assertEquals("回复@老王:", ((TextView) details.findViewById(R.id.mission_et_talk)).getHint().toString());
        comment(details, "还有货吗");
        // The reply request names the owner as the one answered.
        assertEquals(String.valueOf(owner.uid), ApiServer.LAST.get("Task/leaveMessageForTask").get("reply_uid"));
        // The new reply is listed above the older comment.
        inOrder(shown(talk), "回复@老王:还有货吗", "欢迎咨询");

        // One's own comment is deleted instead of answered.
        talk.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the toast and the comment count change must arrive, since the list reloads after
        // the delete request answers.
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("one comment", () -> shown(details).contains("热门留言(1)"));
        assertFalse(shown(talk).contains("还有货吗"));
    }

    @Test
    public void theDetailsLeadToTheMapThePublisherAndTheShares() {
        MissionDetailsActivity details = openFromHome(account("小李", "secret1"));
        // The map link opens a map with a single marker at the mission's coordinates.
        click(details, R.id.mission_tv_map);
        MapActivity map = next(MapActivity.class);
        waitFor("the mission on the map", () -> ((MapView) map.findViewById(R.id.main_map)).getMap().getMarkers().size() == 1);
        LatLng place = ((MapView) map.findViewById(R.id.main_map)).getMap().getMarkers().get(0).getPosition();
        assertEquals(39.925, place.latitude, 1e-9);
        assertEquals(116.404, place.longitude, 1e-9);

        // Tapping the publisher's logo opens the owner's profile by uid.
        click(details, R.id.mission_iv_logo);
        assertEquals(owner.uid, next(Activity_Friend_Detail_Info.class).getIntent().getIntExtra("uid", 0));

        share(details, R.id.linear_share_qq);
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The coco share opens a dialog fragment, found by type among the fragments once it is
        // added.
        share(details, R.id.linear_share_coco);
        waitFor("the coco dialog", () -> details.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CocoShareDialog));
        Dialog dialog = ((DialogFragment) details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CocoShareDialog).findFirst().get()).getDialog();
        ((TextView) dialog.findViewById(R.id.edittext_share_introduce)).setText("好车，推荐");
        dialog.findViewById(R.id.button_submit).performClick();
        // The submit answers asynchronously, so the test waits for the post before reading its
        // fields.
        waitFor("the coco", () -> ApiServer.LAST.get("Sn/repotSn") != null);
        ApiServer.Call post = ApiServer.LAST.get("Sn/repotSn");
        assertEquals("3", post.get("type"));
        assertEquals(String.valueOf(bike), post.get("task_id"));
        assertEquals("好车，推荐", post.get("post_content"));

        // Moments get a card with the picture and a QR code, shared as a picture.
        ShadowToast.reset();
        // The toast was reset first, so the earlier share toast cannot satisfy this wait.
        share(details, R.id.linear_share_weixin_share);
        MIssionShareActivity card = next(MIssionShareActivity.class);
        waitFor("the card's share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && card.isFinishing());
        // The card must show a loaded QR code image and the owner's name with the title.
        assertNotNull(((ImageView) card.findViewById(R.id.share_iv_ma)).getDrawable());
        assertTrue(shown(card).contains("老王: 出售二手自行车"));
    }

    /** Signs the user in and opens the mission from the home list. */
    static MissionDetailsActivity openFromHome(Users.User user) {
        // Waits for exactly one row, so it fits only when a single mission is listed, as in this
        // class's setup.
        Activity_Main main = signIn(user, "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("the mission", () -> rows(list) == 1);
        clickRow(list, 0);
        MissionDetailsActivity details = next(MissionDetailsActivity.class);
        // The loading overlay hides once the details have arrived, and only then is the content
        // readable.
        waitFor("the details", () -> !details.findViewById(R.id.mission_rl_loading).isShown());
        return details;
    }

    /**
     * Returns only after the sent text appears in the comment list.
     */
    static void comment(MissionDetailsActivity details, String text) {
        type(details, R.id.mission_et_talk, text);
        click(details, R.id.mission_tv_send);
        waitFor("the comment", () -> shown(details.findViewById(R.id.mission_lv_talk)).contains(text));
    }

    /**
     * Opens the share dialog and taps the given target inside it.
     */
    static void share(MissionDetailsActivity details, int target) {
        click(details, R.id.mission_iv_share);
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
    }
}

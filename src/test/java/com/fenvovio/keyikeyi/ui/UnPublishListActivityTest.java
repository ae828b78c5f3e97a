/*
 * Takes mission drafts through their life. One is made with draft(), and another is saved from the
 * publishing form by backing out and confirming. Both show on the drafts list with the newest
 * first. The older one is edited through the same form and saved back into its record, then
 * deleted through its row's menu button. saveDraft() is the back-and-confirm step both saves
 * share, and it waits for the form to finish so that the list can be checked afterwards.
 */
package com.fenvovio.keyikeyi.ui;

import android.view.KeyEvent;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.activity.UnPublishListActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;
import standin.MissionApi;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.inOrder;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;
import static org.junit.Assert.assertEquals;

/** Drafts: saved from the publishing screen, listed, edited and deleted. */
public class UnPublishListActivityTest extends AppTestBase {

    @Test
    public void aDraftIsSavedListedEditedAndDeleted() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1");
        int books = draft(owner, 2, "出售旧书", 5f, "39.915,116.404");
        Activity_Main main = signedIn(owner, "secret1");
        click(main, R.id.menu_tv_publish);
        // The publish dialog's mission_iv_buy choice opens an empty form.
        ShadowDialog.getLatestDialog().findViewById(R.id.mission_iv_buy).performClick();
        PublishMissionActivity form = next(PublishMissionActivity.class);
        type(form, R.id.publish_et_title, "帮忙搬家");
        type(form, R.id.publish_et_content, "周六上午");
        saveDraft(form);

        click(main, R.id.menu_ll_mission);
        click(main, R.id.mission_rl_publish);
        click(next(PublishListActivity.class), R.id.publish_rl_un);
        UnPublishListActivity drafts = next(UnPublishListActivity.class);
        WitcherListView list = (WitcherListView) drafts.findViewById(R.id.listview);
        waitFor("two drafts", () -> rows(list) == 2);
        // The new draft, title then content, is listed before the older one.
        inOrder(shown(list), "帮忙搬家", "周六上午", "出售旧书");

        // Row 1 is the older draft made by draft().
        clickRow(list, 1);
        PublishMissionActivity edit = next(PublishMissionActivity.class);
        waitFor("the draft", () -> "出售旧书".equals(text(edit, R.id.publish_et_title)));
        // The form's heading follows the draft's type 2.
        assertEquals("发布供应信息", text(edit, R.id.publish_tv_title));
        type(edit, R.id.publish_et_title, "出售旧书十本");
        saveDraft(edit);
        // The edit updates the existing record rather than adding one.
        assertEquals("出售旧书十本", MissionApi.MISSIONS.get(books).title);
        waitFor("the edited draft", () -> shown(list).contains("出售旧书十本"));

        // A swipe shows the row's delete button.
        ListView rows = list.getRefreshableView();
        // Positions in the inner list count its header views, so the second draft sits at the
        // header count plus 1; its ll_menu click deletes it.
        rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows).findViewById(R.id.ll_menu).performClick();
        toast("删除成功");
        waitFor("one draft", () -> rows(list) == 1);
        // The record is gone from the server.
        assertEquals(null, MissionApi.MISSIONS.get(books));
    }

    /** Back with a title and text, and yes to the draft question. */
    static void saveDraft(PublishMissionActivity form) {
        // A back key-down on a form with a title and text asks whether to keep it as a draft.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        confirm("保存到草稿箱吗?");
        waitFor("the draft to be saved", form::isFinishing);
    }
}

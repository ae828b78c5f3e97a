/*
 * Checks that favouriting from a mission's details toggles with each tap and shows the right icon
 * and toast. The missions tab's counters then reflect the favourites, the user's published
 * missions and the accepted ones. The favourites list opens the favoured mission. toggleFavourite
 * reads the icon's resource id before and after each tap.
 */
package com.fenvovio.keyikeyi.ui;

import android.widget.ImageView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;
import standin.Users;

import static com.fenvovio.keyikeyi.ui.MainFragmentTest.clickRow;
import static com.fenvovio.keyikeyi.ui.MainFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The missions tab: the counts of one's missions, their lists, and the favourites. */
public class MissionFragmentTest extends AppTestBase {

    @Test
    public void favouritesToggleAndTheMissionsTabCountsAndListsThem() {
        ApiServer.reset();
        Users.User owner = account("老王", "secret1"), user = account("小李", "secret1");
        publish(owner, 2, "出售二手自行车", 120f, "39.925,116.404");
        int walk = publish(owner, 1, "求人帮忙遛狗", 30f, "39.915,116.414");
        // The signed-in user's own mission counts as one published, which the publish counter
        // shows.
        publish(user, 3, "捐赠旧衣服", 0f, "39.92,116.40");
        Activity_Main main = signIn(user, "secret1");
        WitcherListView list = (WitcherListView) main.findViewById(R.id.listview);
        waitFor("three rows", () -> rows(list) == 3);
        // Newest first: the user's own, the walk, the bike. A second tap takes the favourite back.
        toggleFavourite(list, 2, false, "收藏成功");
        // Favouring the bike and then the walk leaves the walk as the only favourite after the
        // bike is taken back.
        toggleFavourite(list, 1, false, "收藏成功");
        toggleFavourite(list, 2, true, "已取消收藏");

        click(main, R.id.menu_ll_mission);
        // The favourite count loads asynchronously, so the test waits on it before reading the
        // other two counters.
        waitFor("the counts", () -> "1".equals(text(main, R.id.coll_tv_num)));
        assertEquals("1", text(main, R.id.publish_tv_num));
        assertEquals("0", text(main, R.id.accept_tv_num));
        // Each counter row opens its list screen; the main screen stays behind, so its views can
        // still be clicked.
        click(main, R.id.mission_rl_publish);
        next(PublishListActivity.class);
        click(main, R.id.mission_rl_accept);
        next(AcceptListActivity.class);
        click(main, R.id.mission_rl_coll);
        CollectionActivity favourites = next(CollectionActivity.class);
        WitcherListView rows = (WitcherListView) favourites.findViewById(R.id.listview);
        waitFor("the favourite", () -> rows(rows) == 1 && shown(rows).contains("求人帮忙遛狗"));
        clickRow(rows, 0);
        // The favourites list must hand the walk's id on to the details screen.
        assertEquals(walk, next(MissionDetailsActivity.class).getIntent().getIntExtra("mission_id", 0));
    }

    /** Opens the home list's row, checks the favourite state it loads, taps the favourite and checks the answer. */
    private static void toggleFavourite(WitcherListView list, int row, boolean favoured, String answer) {
        clickRow(list, row);
        MissionDetailsActivity details = next(MissionDetailsActivity.class);
        ImageView star = (ImageView) details.findViewById(R.id.mission_iv_collection);
        waitFor("the details", () -> !details.findViewById(R.id.mission_rl_loading).isShown());
        // The icon must reflect the state loaded from the server before any tap.
        assertEquals(favoured ? R.drawable.iv_collection_true : R.drawable.iv_collection_false, shadowOf(star.getDrawable()).getCreatedFromResId());
        // The same toast text can come twice in a row, so clearing it makes the wait see only this
        // tap's answer.
        ShadowToast.reset();
        click(details, R.id.mission_ll_collection);
        waitFor(answer, () -> answer.equals(ShadowToast.getTextOfLatestToast()));
        // After the answer, the icon must have swapped to the other state.
        assertEquals(favoured ? R.drawable.iv_collection_false : R.drawable.iv_collection_true, shadowOf(star.getDrawable()).getCreatedFromResId());
    }
}

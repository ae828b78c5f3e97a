/*
 * Walks through the friends page: sections by letter, the letter bar, search by initials, and a
 * profile's actions of close-friend mark, remark, roles, chat and delete. It then checks how the
 * list changes after a reload. friendsTab and reload are shared with the other tests of this
 * package; reload works because the friends page loads its friends again when the pager comes back
 * to it.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.MessageFragment;
import com.fenvovio.keyikeyi.ui.SocialFriendsFragment;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Friend;
import com.fenvovio.keyikeyi.ui.activity.FriendRoleInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FriendsTest extends AppTestBase {

    @Test
    public void friendsAtoZWithTheLetterBarSearchAndAProfileWithItsActions() {
        Users.User me = account("阿菜", "secret1"), zhang = account("张三", "secret1"), bob = account("bob", "secret1"),
                zhou = account("周五", "secret1");
        befriend(zhang, me);
        befriend(bob, me);
        befriend(zhou, me);
        Activity_Main main = signIn(me, "secret1");
        SocialFriendsFragment tab = friendsTab(main);
        ListView list = (ListView) tab.getView().findViewById(R.id.public_allcity_list);
        waitFor("the friends", () -> list.getCount() == 2 + 3);
        // The shown text includes the letter headers, but the count above does not, so the headers
        // sit inside rows rather than being items.
        assertEquals("新的朋友\n群组\nB\nbob\nZ\n张三\n周五\n", shown(list));
        View bar = tab.getView().findViewById(R.id.friend_fastsearchindex_listview);
        // A touch near the bottom of the letter bar must select position 3, the first friend under
        // Z.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 26.5f / 28, 0));
        assertEquals(3, list.getSelectedItemPosition());

        click(main, R.id.menu_tv_message);
        tab.getView().findViewById(R.id.lin_search_social_friend).performClick();
        Activity_Search_Friend search = next(Activity_Search_Friend.class);
        // Initials of a friend's name find exactly one friend.
        type(search, R.id.et_search_bar_et, "zs");
        ListView found = (ListView) search.findViewById(R.id.lv_search_friend);
        assertEquals(1, found.getCount());
        // performItemClick accepts a null view, so no row has to be laid out.
        found.performItemClick(null, 0, 0);

        Activity_Friend_Detail_Info profile = next(Activity_Friend_Detail_Info.class);
        waitFor("张三's profile", () -> "张三".equals(text(profile, R.id.tv_user_name)));
        assertEquals("发消息", NewFriendsTest.button(profile));
        click(profile, R.id.togglebutton_set_miyou);
        waitFor("the close friend mark", () -> ShadowToast.showedToast("设置密友成功"));
        click(profile, R.id.tv_remark_name_friend_info);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_edit)).setText("老张");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_edit).performClick();
        waitFor("the remark", () -> "老张".equals(text(profile, R.id.tv_remark_name_friend_info)));
        click(profile, R.id.rl_role_friend_info);
        FriendRoleInfoActivity roles = next(FriendRoleInfoActivity.class);
        waitFor("张三's roles", () -> shown(roles).contains("张三"));
        click(profile, R.id.btn_send_message);
        // A one-to-one chat session key is "1_" followed by the friend's uid.
        assertEquals("1_" + zhang.uid, next(ChatActivity.class).getIntent().getStringExtra(ChatActivity.KEY_SESSION_KEY));

        reload(main);
        // After the reload, the close friend appears under the star with the remark name and no
        // longer under Z.
        waitFor("the friends again", () -> shown(list).equals("新的朋友\n群组\n☆\n老张\nB\nbob\nZ\n周五\n"));
        // Position 4 counts only the two fixed rows and the friends, so it is the last friend.
        list.performItemClick(null, 4, 4);
        Activity_Friend_Detail_Info other = next(Activity_Friend_Detail_Info.class);
        waitFor("周五's profile", () -> "周五".equals(text(other, R.id.tv_user_name)));
        click(other, R.id.imagebutton_right_1);
        // Taps the first child of the option sheet's content, which starts the delete.
        View sheet = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        sheet.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_dialog_confirm).performClick();
        // Confirming the delete finishes the profile activity.
        waitFor("周五 to be deleted", other::isFinishing);
        reload(main);
        waitFor("the friends without 周五", () -> list.getCount() == 2 + 2);
    }

    /** The friends page of the message tab, opened from the menu. */
    static SocialFriendsFragment friendsTab(Activity_Main main) {
        click(main, R.id.menu_tv_message);
        Fragment message = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) message = f;
        ((ViewPager) message.getView().findViewById(R.id.viewpager_message_fragment)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : message.getChildFragmentManager().getFragments()) if (f instanceof SocialFriendsFragment) return (SocialFriendsFragment) f;
        throw new AssertionError("no friends page");
    }

    /** Goes to the messages page and back to the friends page, which reloads the friends. */
    static void reload(Activity_Main main) {
        // The pager is looked up from the activity, and switching to page 0 and back to 1 makes
        // the friends page load again.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_message_fragment);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}

/*
 * Checks how the friends list groups and orders friends and how friend search matches, and then
 * which action a profile offers in each friendship state. Friendships, remarks and requests are
 * all set up through API posts before signing in. profile builds the profile activity straight
 * from an intent with the user's uid and waits until the name has loaded.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.content.Intent;
import android.widget.ListView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.FriendListAdapter;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.SocialFriendsFragment;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Friend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

public class FriendRulesTest extends AppTestBase {

    @Test
    public void closeFriendsComeFirstRemarksGiveTheLetterOtherNamesGoLastAndSearchNeedsAllInitials() {
        Users.User me = account("阿菜", "secret1"), zhang = account("张三", "secret1"), bob = account("bob", "secret1"),
                digits = account("123", "secret1"), ann = account("Ann", "secret1"), anna = account("安娜", "secret1");
        for (Users.User f : new Users.User[]{zhang, bob, digits, ann, anna}) befriend(f, me);
        // A remark replaces the friend's shown name, and its first letter decides the friend's
        // group.
        post(me, "Friend/updateOtherName", "fuid", zhang.uid, "other_name", "阿三");
        // A close friend is listed before the lettered groups, under the star.
        post(me, "Friend/addClose", "fuid", bob.uid, "is_close", 1);
        Activity_Main main = signIn(me, "secret1");
        SocialFriendsFragment tab = FriendsTest.friendsTab(main);
        ListView list = (ListView) tab.getView().findViewById(R.id.public_allcity_list);
        // The new-friends and group rows come first, followed by the five friends.
        waitFor("the friends", () -> list.getCount() == 2 + 5);
        FriendListAdapter rows = (FriendListAdapter) list.getAdapter();
        StringBuilder grouped = new StringBuilder();
        // Starting at 2 skips the two fixed rows; each entry joins the friend's group letter and
        // shown name.
        for (int i = 2; i < rows.getCount(); i++) grouped.append(rows.getFriendAt(i).getAlphaSort()).append(rows.getFriendAt(i).getDisplayName()).append(' ');
        // Expected order: the close friend, then the A group holding the remark name and both A
        // names, and the name made of digits last under '#'.
        assertEquals("☆bob A阿三 AAnn A安娜 #123 ", grouped.toString());

        click(main, R.id.menu_tv_message);
        tab.getView().findViewById(R.id.lin_search_social_friend).performClick();
        Activity_Search_Friend search = next(Activity_Search_Friend.class);
        ListView found = (ListView) search.findViewById(R.id.lv_search_friend);
        // Each pair is a query and its expected number of hits; a friend's original name finds
        // nothing once a remark is set, and the last empty search is expected to show the toast
        // checked below.
        String[][] cases = {{"as", "1"}, {"阿三", "1"}, {"ann", "1"}, {"an", "1"}, {"a", "0"}, {"张三", "0"}};
        for (String[] c : cases) {
            type(search, R.id.et_search_bar_et, c[0]);
            // The query is the assertion message, so a failure names the case.
            assertEquals(c[0], Integer.parseInt(c[1]), found.getCount());
        }
        assertTrue(ShadowToast.showedToast("暂无好友"));
    }

    @Test
    public void aProfileOffersWhatTheFriendStateAllows() {
        Users.User me = account("阿菜", "secret1"), stranger = account("路人", "secret1"), asker = account("小白", "secret1"),
                former = account("小黑", "secret1");
        // The request comes from the other user, so the user sees a pending request to accept.
        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        befriend(former, me);
        // The former friend changes the friend status with the user; the profile check below
        // expects adding again, as for a stranger.
        post(former, "Friend/changeFriendMsg", "fuid", me.uid, "status", 5);
        signIn(me, "secret1");

        Activity_Friend_Detail_Info none = profile(stranger);
        assertEquals("添加TA为好友", NewFriendsTest.button(none));
        click(none, R.id.btn_send_message);
        // Once the request is sent the button waits, yet a freshly opened profile of the same
        // stranger offers adding again.
        waitFor("my request", () -> "等待对方验证".equals(NewFriendsTest.button(none)));
        assertEquals("添加TA为好友", NewFriendsTest.button(profile(stranger)));
        assertEquals("添加TA为好友", NewFriendsTest.button(profile(former)));
        Activity_Friend_Detail_Info self = profile(me);
        // The action button is disabled on one's own profile.
        assertFalse(self.findViewById(R.id.btn_send_message).isEnabled());

        Activity_Friend_Detail_Info asked = profile(asker);
        assertEquals("同意对方请求", NewFriendsTest.button(asked));
        // The close-friend toggle stays disabled until the two are friends.
        assertFalse(asked.findViewById(R.id.togglebutton_set_miyou).isEnabled());
        click(asked, R.id.btn_send_message);
        waitFor("friends with 小白", () -> "发消息".equals(NewFriendsTest.button(asked)));
        assertEquals("发消息", NewFriendsTest.button(profile(asker)));
    }

    /** The profile that a tap on the user's face opens, once it has loaded. */
    static Activity_Friend_Detail_Info profile(Users.User user) {
        // setup takes the activity through create, start and resume, so its loading starts at
        // once.
        Activity_Friend_Detail_Info p = Robolectric.buildActivity(Activity_Friend_Detail_Info.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_Friend_Detail_Info.class).putExtra("uid", user.uid)).setup().get();
        waitFor(user.nickname + "'s profile", () -> user.nickname.equals(text(p, R.id.tv_user_name)));
        return p;
    }
}

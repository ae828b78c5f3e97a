/*
 * Tests recent sessions, one-to-one and group chats, and the unread dot of the message tab,
 * against a message server reached over a local socket. Phone signs another account in as a second
 * client, sends messages and collects the lines that arrive, on a background thread. Each test
 * starts imService before signing in and opens the Phone after, then reads session rows as text
 * through texts and acts on them through menu.
 */
package com.fenvovio.keyikeyi.ui.social;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.tt.ui.fragment.RecentContactsFragment;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Group;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Group;
import com.fenvovio.keyikeyi.ui.MessageFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SocialApi;
import standin.Users;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {

    @Test
    public void recentSessionsWithUnreadCountsAChatAndAGroupChatPinnedShieldedAndRemoved() throws Exception {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1");
        befriend(friend, me);
        // The group has both users as members, so messages to it reach both.
        int group = SocialApi.addGroup("登山队", me.uid, friend.uid);
        imService();
        Activity_Main main = signIn(me, "secret1");
        click(main, R.id.menu_tv_message);
        View message = tab(main);
        ListView sessions = (ListView) message.findViewById(R.id.tt_recent_list);
        Phone phone = new Phone(friend);
        phone.send("1_" + me.uid, "在吗");
        phone.send("1_" + me.uid, "明天见");
        waitFor("小白's session", () -> shown(sessions).contains("明天见"));
        // The short sleep makes the group message later than the friend's, so that the group's
        // session lists first.
        Thread.sleep(5);
        phone.send("2_" + group, "集合");
        waitFor("the group's session", () -> sessions.getCount() == 2);
        // Each session shows its name, its unread count and its last message, with the times
        // removed; here 1 unread in the group and 2 from the friend.
        assertEquals("登山队\n1\n集合\n小白\n2\n明天见\n", texts(sessions));
        View dot = message.findViewById(R.id.iv_unread_indicator_left);
        waitFor("the tab's dot", () -> dot.getVisibility() == View.VISIBLE);

        // Position 1 is the friend's session; pinning it moves it to the top.
        menu(sessions, 1, "置顶聊天");
        waitFor("小白 pinned", () -> texts(sessions).startsWith("小白"));
        // The group is now at position 1; shielding it turns its unread count gray.
        menu(sessions, 1, "消息免打扰");
        waitFor("the group shielded", () -> ((TextView) sessions.getChildAt(1).findViewById(R.id.tt_recent_unread)).getCurrentTextColor() == android.graphics.Color.GRAY);

        // Position 0 is the pinned friend's session.
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        ChatActivity chat = next(ChatActivity.class);
        ListView messages = (ListView) chat.findViewById(R.id.tt_chat_list);
        waitFor("the chat's history", () -> messages.getCount() == 2);
        assertEquals("小白", text(chat, R.id.textview_title_content));
        type(chat, R.id.tt_chat_input, "在");
        click(chat, R.id.tt_chat_send);
        // Phone keeps raw JSON lines, so the sent text is matched as its content field.
        waitFor("my answer to reach 小白", () -> phone.received.stream().anyMatch(l -> l.contains("\"content\":\"在\"")));
        // Opening the chat clears the friend's unread count of 2.
        waitFor("the chat read", () -> !shown(sessions).contains("\n2\n"));

        // Deleting the group's session at position 1 leaves only the friend's.
        menu(sessions, 1, "删除会话");
        waitFor("the group's session removed", () -> sessions.getCount() == 1);
    }

    @Test
    public void groupsAreListedSearchedAndOpenTheirChat() throws Exception {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1");
        int group = SocialApi.addGroup("登山队", me.uid, friend.uid);
        SocialApi.addGroup("读书会", me.uid);
        // The user is not a member of this group, so only two groups are listed.
        SocialApi.addGroup("别人的群", friend.uid);
        imService();
        Activity_Main main = signIn(me, "secret1");
        ((ListView) FriendsTest.friendsTab(main).getView().findViewById(R.id.public_allcity_list)).performItemClick(null, 1, 1);
        Activity_Friend_Group groups = next(Activity_Friend_Group.class);
        ListView list = (ListView) groups.findViewById(R.id.lv_friend_group);
        waitFor("my groups", () -> list.getCount() == 2);
        click(groups, R.id.rl_friend_group);
        Activity_Search_Group search = next(Activity_Search_Group.class);
        // An initials query is expected to find exactly one group.
        type(search, R.id.et_search_bar_et, "dsd");
        ListView found = (ListView) search.findViewById(R.id.lv_search_group);
        assertEquals(1, found.getCount());
        found.performItemClick(null, 0, 0);
        ChatActivity chat = next(ChatActivity.class);
        waitFor("the group's name", () -> "登山队".equals(text(chat, R.id.textview_title_content)));
        Phone phone = new Phone(friend);
        type(chat, R.id.tt_chat_input, "出发");
        click(chat, R.id.tt_chat_send);
        // The message reaches the other member tagged with the group's session key.
        waitFor("the message to reach 小白", () -> phone.received.stream().anyMatch(l -> l.contains("\"sessionKey\":\"2_" + group + "\"")));
    }

    @Test
    public void theTabsDotCountsUnreadMessagesButNotAShieldedGroupsAndCountsFriendRequests() throws Exception {
        Users.User me = account("阿菜", "secret1"), friend = account("小白", "secret1"), asker = account("小红", "secret1");
        befriend(friend, me);
        int group = SocialApi.addGroup("登山队", me.uid, friend.uid);
        imService();
        Activity_Main main = signIn(me, "secret1");
        click(main, R.id.menu_tv_message);
        View message = tab(main), dot = message.findViewById(R.id.iv_unread_indicator_left);
        ListView sessions = (ListView) message.findViewById(R.id.tt_recent_list);
        Phone phone = new Phone(friend);
        phone.send("2_" + group, "集合");
        waitFor("the group's unread message", () -> texts(sessions).equals("登山队\n1\n集合\n") && dot.getVisibility() == View.VISIBLE);
        menu(sessions, 0, "消息免打扰");
        waitFor("the group shielded", () -> ((TextView) sessions.getChildAt(0).findViewById(R.id.tt_recent_unread)).getCurrentTextColor() == android.graphics.Color.GRAY);
        phone.send("2_" + group, "出发");
        // A shielded group still counts its unread messages, here 2, but no longer lights the dot.
        waitFor("the shielded group's message, and no dot", () -> texts(sessions).equals("登山队\n2\n出发\n") && dot.getVisibility() == View.GONE);

        phone.send("1_" + me.uid, "在吗");
        // The friend's newer message puts that session on top with 1 unread and lights the dot.
        waitFor("小白's unread message", () -> texts(sessions).startsWith("小白\n1\n") && dot.getVisibility() == View.VISIBLE);
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        next(ChatActivity.class);
        // Once read, the session shows no count line and the dot goes away.
        waitFor("小白's message read", () -> texts(sessions).startsWith("小白\n在吗\n") && dot.getVisibility() == View.GONE);

        post(asker, "Friend/addFriend", "type", 1, "uid", me.uid);
        // A friend request alone is enough to light the dot.
        waitFor("the friend request's dot", () -> dot.getVisibility() == View.VISIBLE);
    }

    /** The sessions' names, unread counts and last messages, without their times. */
    static String texts(ListView sessions) {
        // Removes each line of two digits, a dash or colon, and two digits; for example "12:30\n"
        // is dropped from "name\n1\n12:30\nhi\n".
        return shown(sessions).replaceAll("\\d\\d[-:]\\d\\d\n", "");
    }

    /**
     * Returns the message tab's view only once its recent-contacts child fragment exists.
     */
    static View tab(Activity_Main main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof RecentContactsFragment) return f.getView();
            }
        }
        throw new AssertionError("no messages page");
    }

    /** Long-presses a session and picks the item of its menu. */
    static void menu(ListView sessions, int position, String item) {
        // getChildAt counts visible children, so position matches the child only while the list is
        // not scrolled.
        View row = sessions.getChildAt(position);
        // Calls the long-click listener directly rather than simulating a press.
        sessions.getOnItemLongClickListener().onItemLongClick(sessions, row, position, position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            // Menu items are compared as strings; idling runs the work the choice posts.
            if (item.equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    /** Another user's phone signed in to the message server: it sends texts and keeps what arrives. */
    static class Phone {
        /**
         * A copy-on-write list, since the reader thread adds lines while the test thread streams
         * over them.
         */
        final List<String> received = new CopyOnWriteArrayList<>();
        private final PrintWriter out;

        Phone(Users.User user) throws Exception {
            // Asks the API for the message server's port and keeps the digits after "port":.
            String port = post(user, "Im/msgServer").replaceAll(".*\"port\":(\\d+).*", "$1");
            Socket socket = new Socket("127.0.0.1", Integer.parseInt(port));
            // Auto-flush makes each println go out at once.
            out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            out.println("{\"cmd\":\"login\",\"phone\":\"" + user.phone + "\",\"password\":\"" + user.password + "\",\"client\":\"pc\"}");
            // The first line is the answer to the login, read and dropped here, so received holds
            // only later lines.
            in.readLine();
            // Collects lines until the stream ends or fails; as a daemon, the thread does not keep
            // the JVM alive.
            Thread reader = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) received.add(line);
                } catch (Exception e) {
                    // the server closed it
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(String sessionKey, String text) {
            // One JSON line per message; the session key is "1_" plus a uid for a person or "2_"
            // plus the group id for a group.
            out.println("{\"cmd\":\"msg\",\"sessionKey\":\"" + sessionKey + "\",\"content\":\"" + text + "\"}");
        }
    }
}

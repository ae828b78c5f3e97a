/*
 * Tests that tapping a push opens the screen its msgType selects, both while the main screen is
 * the top running task and from a fresh process. Each push is built from key/value extras by
 * push(...) and handed to the push agent's notification click handler by tap. next(...) then takes
 * the expected screen, and the test checks the id extras that screen was given. A tap without a
 * running app first passes through the start screen and the main screen. For types 4 and 5 the
 * main screen acts only once imSignedIn has posted the IM login event.
 */
package com.fenvovio.keyikeyi.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.fenvovio.keyikeyi.ui.SocialFragment;
import com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushMessagesTest extends AppTestBase {

    @Test
    public void eachTypeTappedOpensItsScreenInARunningApp() throws Exception {
        Activity_Main main = signIn(account("小钱", "secret1"), "secret1");
        waitFor("the account", () -> AppState.userInfo != null);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, Activity_Main.class);
        // The fake task list puts the main screen on top, so each tap sees a running app and opens
        // its screen directly rather than through the start screen.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        UMessage mission = push("msgType", "7", "tid", "32");
        // Delivering a type 7 push already shows the mission dot on the menu, before any tap.
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_iv_mission_dot).getVisibility());
        tap(mission);
        assertEquals(32, next(MissionUserListActivity.class).getIntent().getIntExtra("tid", 0));
        tap(push("msgType", "6", "qid", "31"));
        assertEquals(31, next(QMissionDetailsActivity.class).getIntent().getIntExtra("qid", 0));
        // Type 8 picks its screen by missionType: 2 opens PublishDoneEvaListActivity with the tid,
        // and 1 opens AcceptDoneListActivity.
        tap(push("msgType", "8", "tid", "33", "missionType", "2"));
        assertEquals(33, next(PublishDoneEvaListActivity.class).getIntent().getIntExtra("tid", 0));
        tap(push("msgType", "8", "tid", "33", "missionType", "1"));
        next(AcceptDoneListActivity.class);
        // Type 88 opens the chat, passing tid on as task_id along with the uid.
        tap(push("msgType", "88", "tid", "34", "uid", "10002"));
        Activity chat = next(ChatActivity.class);
        assertEquals(34, chat.getIntent().getIntExtra("task_id", 0));
        assertEquals(10002, chat.getIntent().getIntExtra("uid", 0));
        tap(push("msgType", "5"));
        next(Activity_New_Friend.class);
        tap(push("msgType", "4")); // the main screen, on top, takes the sticky event
        next(Activity_Main.class);
        assertCocoTab(main);
    }

    @Test
    public void eachTypeTappedStartsTheAppOnItsScreen() throws Exception {
        signIn(account("小孙", "secret1"), "secret1");
        assertEquals(41, afterStart(QMissionDetailsActivity.class, "msgType", "6", "qid", "41").getIntent().getIntExtra("qid", 0));
        assertEquals(42, afterStart(MissionUserListActivity.class, "msgType", "7", "tid", "42").getIntent().getIntExtra("tid", 0));
        assertEquals(43, afterStart(PublishDoneEvaListActivity.class, "msgType", "8", "tid", "43", "missionType", "2")
                .getIntent().getIntExtra("tid", 0));
        afterStart(Activity_Main.class, "msgType", "5");
        imSignedIn();
        next(Activity_New_Friend.class);
        Activity_Main main = afterStart(Activity_Main.class, "msgType", "4");
        imSignedIn();
        assertCocoTab(main);
    }

    /**
     * Activity_Main runs what a push left pending once the IM has signed in: the IM's LoginEvent, which the
     * harness's unbound IMService doesn't send.
     */
    private static void imSignedIn() {
        EventBus.getDefault().postSticky(LoginEvent.LOGIN_OK);
    }

    /** A push tapped while the app does not run: the start screen, the main screen, then the push's screen. */
    private <T extends Activity> T afterStart(Class<T> screen, String... extra) throws Exception {
        // The tap arrives with no running app, so the launch sequence is checked from its first
        // screen.
        freshProcess();
        tap(push(extra));
        next(Activity_Start.class);
        Activity_Main main = next(Activity_Main.class);
        // For Activity_Main the instance already taken above is returned, because it is the push's
        // target; any other screen is awaited next.
        return screen == Activity_Main.class ? screen.cast(main) : next(screen);
    }

    private static void tap(UMessage msg) {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
    }

    /**
     * Waits until some SocialFragment among the main screen's fragments is not hidden, which is
     * the tab a type 4 push switches to.
     */
    private static void assertCocoTab(Activity_Main main) {
        waitFor("the coco tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof SocialFragment && !f.isHidden()) return true;
            }
            return false;
        });
    }
}

/*
 * Tests the IM client's session keys, unread counts and kick-out rules against a local API and
 * message server. Before each test the server is started and cleared, two users are added, and a
 * real IMService is created through Robolectric; it is destroyed after the test. signIn drives the
 * service's login manager and waits until the login is done and the sessions have synced.
 * signInElsewhere asks the HTTP API for the message server's port and logs in over a plain socket
 * with one-line JSON commands, which gives the test a second client to send from or to collide
 * with.
 */
package com.fenvovio.keyikeyi.tt;

import android.app.Application;

import com.fenvovio.keyikeyi.AppTestBase;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMUnreadMsgManager;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URL;

import de.greenrobot.event.EventBus;
import standin.ApiServer;
import standin.Users;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The IM client's own rules against the message-server stand-in: session keys, unread counts, kick-out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMClientRulesTest {
    private IMService service;
    private Users.User a;
    private Users.User b;

    @Before
    public void setUp() {
        // Reset after start, so each test sees only the two users added next.
        ApiServer.start();
        ApiServer.reset();
        a = Users.add("13900000001", "a1b2", "甲");
        b = Users.add("13900000002", "c3d4", "乙");
        service = Robolectric.buildService(IMService.class).create().get();
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    /** A second client signed in over a plain socket, as the other side of a chat. */
    private static PrintWriter signInElsewhere(Users.User u) throws Exception {
        String reply = new BufferedReader(new InputStreamReader(
                new URL("http://" + ApiServer.host() + "/api.php?s=/Im/msgServer").openStream())).readLine();
        Socket socket = new Socket("127.0.0.1", new JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").get("port").getAsInt());
        PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
        out.println("{\"cmd\":\"login\",\"phone\":\"" + u.phone + "\",\"password\":\"" + u.password + "\"}");
        // Reading the one-line login reply blocks until the server has handled the login, so
        // messages sent afterwards come from a signed-in peer.
        new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
        // The socket is left open, so this second session stays signed in for the rest of the
        // test.
        return out;
    }

    private void signIn(Users.User u) throws Exception {
        service.getLoginManager().login(u.phone, u.password);
        // Both conditions are needed, because the following assertions read sessions and not just
        // the login state.
        AppTestBase.waitFor("the sign-in", () -> EventBus.getDefault().getStickyEvent(LoginEvent.class) == LoginEvent.LOGIN_OK
                && IMSessionManager.instance().isSessionListReady());
    }

    @Test
    public void sessionKeyIsTypeAndPeer() {
        // A session key is "<type>_<peer>", and getSessionKey takes the peer first: (42, 1) gives
        // "1_42". splitSessionKey returns {type, peer}.
        assertEquals("1_42", EntityChangeEngine.getSessionKey(42, 1));
        assertEquals("2_7", EntityChangeEngine.getSessionKey(7, 2));
        assertArrayEquals(new int[]{2, 7}, EntityChangeEngine.splitSessionKey("2_7"));
    }

    @Test
    public void unreadCountsRiseWithMessagesAndFallWhenRead() throws Exception {
        signIn(b);
        assertEquals(b.uid, IMLoginManager.instance().getLoginId());
        PrintWriter other = signInElsewhere(a);
        // The client files a's messages under a's uid as peer, while a addresses them with b's
        // uid, the recipient's side of the same chat.
        String key = EntityChangeEngine.getSessionKey(a.uid, 1);
        // Two messages should raise this session's count and the total from 0 to 2.
        other.println("{\"cmd\":\"msg\",\"sessionKey\":\"1_" + b.uid + "\",\"content\":\"一\"}");
        other.println("{\"cmd\":\"msg\",\"sessionKey\":\"1_" + b.uid + "\",\"content\":\"二\"}");
        AppTestBase.waitFor("two unread messages", () -> IMUnreadMsgManager.instance().getTotalUnreadCount() == 2);
        assertEquals(2, IMUnreadMsgManager.instance().getUnreadCount(key));
        // latestMsgData keeps the text of the newest message.
        assertEquals("二", IMSessionManager.instance().findSession(key).latestMsgData);

        // Reading the session zeroes the total at once, without waiting on the server.
        IMUnreadMsgManager.instance().readUnreadSession(key);
        assertEquals(0, IMUnreadMsgManager.instance().getTotalUnreadCount());
        // the server keeps the session read: a new sign-in syncs it with no unread
        signIn(b);
        assertEquals("二", IMSessionManager.instance().findSession(key).latestMsgData);
        assertEquals(0, IMUnreadMsgManager.instance().getTotalUnreadCount());
    }

    @Test
    public void secondSignInKicksTheFirstOut() throws Exception {
        signIn(a);
        assertFalse(IMLoginManager.instance().isKickout());
        // The same account signing in on a second connection must drop the service's connection
        // and set its kick-out flag.
        signInElsewhere(a);
        AppTestBase.waitFor("the kick-out", () -> EventBus.getDefault().getStickyEvent(SocketEvent.class) == SocketEvent.MSG_SERVER_DISCONNECTED);
        assertTrue(service.getLoginManager().isKickout());
    }
}

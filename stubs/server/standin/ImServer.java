package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM message server that the app's tt package talks to. A TCP server on 127.0.0.1
 * at a free port, one JSON object per line each way; the API stand-in's route Im/msgServer (the
 * app's UrlConstant.ACCESS_MSG_ADDRESS) names its host and port. It signs in with the phone and the
 * password MD5 of standin.Users (the IM id is the API uid), tells an earlier connection of the same
 * user and client kind that it was kicked out, relays texts to the members of a one-to-one ("1_uid")
 * or group ("2_groupId") session, and keeps each user's sessions, unread counts, history and groups.
 */
public final class ImServer {
    static final class Conn {
        final Socket socket;
        final PrintWriter out;
        int uid;
        String client;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        }
    }

    /** One user's view of a session, in the fields of the client's RecentInfo. */
    static final class Session {
        String sessionKey;
        int sessionType;
        int peerId;
        String latestMsgData = "";
        long updateTime;
        int unReadCnt;
    }

    static final class Msg {
        int fromId;
        String content;
        long time;
    }

    static final class Group {
        int id;
        String name;
        List<Integer> members = new ArrayList<>();
        Set<Integer> shielded = new HashSet<>();
    }

    private static final Gson GSON = new Gson();
    private static final List<Conn> ONLINE = new ArrayList<>();
    private static final Map<Integer, Map<String, Session>> SESSIONS = new HashMap<>();
    private static final Map<String, List<Msg>> HISTORY = new HashMap<>();
    private static final Map<Integer, Group> GROUPS = new HashMap<>();
    private static ServerSocket server;

    private ImServer() {
    }

    /** Starts the server and registers the address route; called once by Areas.registerAll(). */
    static synchronized void register() {
        try {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(ImServer::acceptAll, "im-standin");
        accept.setDaemon(true);
        accept.start();
        ApiServer.route("Im/msgServer", call -> {
            Map<String, Object> addr = new LinkedHashMap<>();
            addr.put("host", "127.0.0.1");
            addr.put("port", server.getLocalPort());
            return ApiServer.ok(addr);
        });
        ApiServer.onReset(ImServer::clear);
    }

    /** Makes or changes a group (the API's groups own its id and name) and tells its online members. */
    public static synchronized void setGroup(int id, String name, Integer... members) {
        Group g = GROUPS.computeIfAbsent(id, k -> new Group());
        g.id = id;
        g.name = name;
        g.members = new ArrayList<>(Arrays.asList(members));
        for (int uid : g.members) push(uid, groupReply("groupChanged", g, uid));
    }

    /** Sends a system notice (a friend request, say) to the user's online clients. */
    public static synchronized void inform(int uid, String text) {
        JsonObject o = cmd("inform");
        o.addProperty("text", text);
        push(uid, o);
    }

    private static synchronized void clear() {
        for (Conn c : ONLINE) close(c);
        ONLINE.clear();
        SESSIONS.clear();
        HISTORY.clear();
        GROUPS.clear();
    }

    private static void acceptAll() {
        while (true) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                Thread t = new Thread(() -> serve(c), "im-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Conn c) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(c.socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                handle(c, new JsonParser().parse(line).getAsJsonObject());
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
        gone(c);
    }

    private static synchronized void gone(Conn c) {
        if (ONLINE.remove(c) && "pc".equals(c.client)) {
            JsonObject o = cmd("pc");
            o.addProperty("online", false);
            push(c.uid, o);
        }
        close(c);
    }

    private static synchronized void handle(Conn c, JsonObject o) {
        String cmd = o.get("cmd").getAsString();
        if ("login".equals(cmd)) {
            login(c, o);
            return;
        }
        if (!ONLINE.contains(c)) return;
        int uid = c.uid;
        switch (cmd) {
            case "sync": {
                JsonObject r = cmd("sync");
                Set<Integer> uids = new LinkedHashSet<>();
                uids.add(uid);
                List<Session> sessions = new ArrayList<>(sessions(uid).values());
                for (Session s : sessions) if (s.sessionType == 1) uids.add(s.peerId);
                List<JsonObject> groups = new ArrayList<>();
                for (Group g : GROUPS.values()) {
                    if (!g.members.contains(uid)) continue;
                    groups.add(groupJson(g, uid));
                    uids.addAll(g.members);
                }
                r.add("sessions", GSON.toJsonTree(sessions));
                r.add("groups", GSON.toJsonTree(groups));
                r.add("users", users(uids));
                send(c, r);
                break;
            }
            case "users": {
                JsonObject r = cmd("users");
                r.add("users", users(Arrays.asList(GSON.fromJson(o.get("uids"), Integer[].class))));
                send(c, r);
                break;
            }
            case "group": {
                Group g = GROUPS.get(o.get("id").getAsInt());
                if (g != null && g.members.contains(uid)) send(c, groupReply("group", g, uid));
                break;
            }
            case "shield": {
                int id = o.get("id").getAsInt();
                int status = o.get("status").getAsInt();
                Group g = GROUPS.get(id);
                boolean member = g != null && g.members.contains(uid);
                if (member && status == 1) g.shielded.add(uid);
                if (member && status == 0) g.shielded.remove(uid);
                JsonObject r = cmd("shield");
                r.addProperty("id", id);
                r.addProperty("status", status);
                r.addProperty("code", member ? 0 : 1);
                send(c, r);
                break;
            }
            case "remove":
                sessions(uid).remove(o.get("sessionKey").getAsString());
                break;
            case "read": {
                Session s = sessions(uid).get(o.get("sessionKey").getAsString());
                if (s != null) s.unReadCnt = 0;
                break;
            }
            case "history": {
                String key = o.get("sessionKey").getAsString();
                JsonObject r = cmd("history");
                r.addProperty("sessionKey", key);
                List<Msg> msgs = HISTORY.get(conversation(uid, key));
                r.add("msgs", GSON.toJsonTree(msgs == null ? new ArrayList<Msg>() : msgs));
                send(c, r);
                break;
            }
            case "msg":
                relay(uid, o.get("sessionKey").getAsString(), o.get("content").getAsString());
                break;
            case "kickPc": {
                boolean found = false;
                for (Conn other : new ArrayList<>(ONLINE)) {
                    if (other.uid != uid || !"pc".equals(other.client)) continue;
                    send(other, cmd("kickout"));
                    ONLINE.remove(other);
                    close(other);
                    found = true;
                }
                JsonObject r = cmd("kickPc");
                r.addProperty("code", found ? 0 : 1);
                send(c, r);
                break;
            }
            default:
                break;
        }
    }

    private static void login(Conn c, JsonObject o) {
        Users.User u = Users.byPhone(o.get("phone").getAsString());
        JsonObject r = cmd("login");
        if (u == null || u.password == null || !u.password.equals(o.get("password").getAsString())) {
            r.addProperty("code", 1);
            send(c, r);
            return;
        }
        c.uid = u.uid;
        c.client = o.has("client") ? o.get("client").getAsString() : "android";
        boolean pcOnline = false;
        for (Conn old : new ArrayList<>(ONLINE)) {
            if (old.uid != u.uid) continue;
            if (old.client.equals(c.client)) {
                send(old, cmd("kickout"));
                ONLINE.remove(old);
                close(old);
            } else if ("pc".equals(c.client)) {
                JsonObject pc = cmd("pc");
                pc.addProperty("online", true);
                send(old, pc);
            } else {
                pcOnline = true;
            }
        }
        ONLINE.add(c);
        r.addProperty("code", 0);
        r.addProperty("uid", u.uid);
        send(c, r);
        if (pcOnline) {
            JsonObject pc = cmd("pc");
            pc.addProperty("online", true);
            send(c, pc);
        }
    }

    /** Stores the text in the conversation and in each member's session, and pushes it to them. */
    private static void relay(int from, String key, String content) {
        int[] tp = split(key);
        List<Integer> to = new ArrayList<>();
        if (tp[0] == 1 && Users.byUid(tp[1]) != null) {
            to.add(from);
            if (tp[1] != from) to.add(tp[1]);
        } else if (tp[0] == 2 && GROUPS.containsKey(tp[1]) && GROUPS.get(tp[1]).members.contains(from)) {
            to.addAll(GROUPS.get(tp[1]).members);
        } else {
            return;
        }
        Msg m = new Msg();
        m.fromId = from;
        m.content = content;
        m.time = System.currentTimeMillis();
        HISTORY.computeIfAbsent(conversation(from, key), k -> new ArrayList<>()).add(m);
        for (int uid : to) {
            String theirKey = tp[0] == 1 ? "1_" + (uid == from ? tp[1] : from) : key;
            Session s = sessions(uid).computeIfAbsent(theirKey, k -> {
                Session n = new Session();
                n.sessionKey = k;
                n.sessionType = tp[0];
                n.peerId = split(k)[1];
                return n;
            });
            s.latestMsgData = content;
            s.updateTime = m.time;
            if (uid != from) s.unReadCnt++;
            JsonObject p = GSON.toJsonTree(m).getAsJsonObject();
            p.addProperty("cmd", "msg");
            p.addProperty("sessionKey", theirKey);
            push(uid, p);
        }
    }

    private static String conversation(int uid, String key) {
        int[] tp = split(key);
        return tp[0] == 1 ? "1_" + Math.min(uid, tp[1]) + "_" + Math.max(uid, tp[1]) : key;
    }

    private static int[] split(String key) {
        String[] parts = key.split("_");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static Map<String, Session> sessions(int uid) {
        return SESSIONS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    private static JsonObject groupJson(Group g, int forUid) {
        JsonObject j = new JsonObject();
        j.addProperty("peerId", g.id);
        j.addProperty("mainName", g.name);
        j.add("memberIds", GSON.toJsonTree(g.members));
        j.addProperty("shield", g.shielded.contains(forUid) ? 1 : 0);
        return j;
    }

    private static JsonObject groupReply(String cmd, Group g, int forUid) {
        JsonObject r = cmd(cmd);
        r.add("group", groupJson(g, forUid));
        r.add("users", users(g.members));
        return r;
    }

    private static JsonArray users(Iterable<Integer> uids) {
        JsonArray a = new JsonArray();
        for (int uid : uids) {
            Users.User u = Users.byUid(uid);
            if (u == null) continue;
            JsonObject j = new JsonObject();
            j.addProperty("peerId", u.uid);
            j.addProperty("mainName", u.nickname);
            j.addProperty("avatar", u.face);
            a.add(j);
        }
        return a;
    }

    private static JsonObject cmd(String cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", cmd);
        return o;
    }

    private static void push(int uid, JsonObject o) {
        for (Conn c : ONLINE) if (c.uid == uid) send(c, o);
    }

    private static void send(Conn c, JsonObject o) {
        c.out.println(o);
    }

    private static void close(Conn c) {
        try {
            c.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}

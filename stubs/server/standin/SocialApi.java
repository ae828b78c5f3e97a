package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.ApiServer.map;
import static standin.ApiServer.now;

/**
 * Stand-in for the API's social routes: the coco feed and its replies and notices (Sn/*), friends,
 * friend requests, remarks, close friends, friends' roles and groups (Friend/*), and the friend
 * and money notices of Center/getSystemMsgInfo. A feed shows one's own cocos and one's friends'; two users are
 * friends while the latest request between them is agreed (status 1; 3 pending, 5 deleted). Groups
 * are made by addGroup (the server's side; the app makes none) and told to the IM stand-in.
 */
public final class SocialApi {
    static final class Coco {
        int snid, uid, type, taskId;
        String content, time;
        List<String> pics = new ArrayList<>();
    }

    static final class Reply {
        int id, snid, uid, toUid;
        String text, time;
        long seconds;
    }

    /** A friend request from one user to another; its status is the pair's friend state. */
    static final class Request {
        int id, from, to, status = 3;
        String text;
        boolean read;
    }

    private static final List<Coco> COCOS = new ArrayList<>();
    private static final List<Reply> REPLIES = new ArrayList<>();
    private static final List<Request> REQUESTS = new ArrayList<>();
    /** "uid_friendUid": {remark, "1" for a close friend}, as that user set them. */
    private static final Map<String, String[]> SIDES = new ConcurrentHashMap<>();
    private static final Map<Integer, List<Integer>> GROUPS = new LinkedHashMap<>();
    private static final Map<Integer, String> GROUP_NAMES = new ConcurrentHashMap<>();
    private static int nextId = 1;

    private SocialApi() {
    }

    static void register() {
        ApiServer.userRoute("Sn/getSnList", (c, u) -> feed(c, u, null));
        ApiServer.userRoute("Sn/getUserSn", (c, u) -> feed(c, u, c.getInt("get_uid", 0)));
        ApiServer.userRoute("Sn/repotSn", SocialApi::publish);
        ApiServer.userRoute("Sn/getOneSn", (c, u) -> {
            Coco s = coco(c.getInt("snid", 0));
            return s == null ? ApiServer.fail(3401, "该动态已删除") : ApiServer.ok(cocoJson(s, u));
        });
        ApiServer.userRoute("Sn/reply", SocialApi::reply);
        ApiServer.userRoute("Sn/delReply", SocialApi::deleteReply);
        ApiServer.userRoute("Sn/getSnMsg", (c, u) -> ApiServer.ok(notices(u, true)));
        ApiServer.userRoute("Sn/aboutMe", (c, u) -> ApiServer.ok(map("sn", notices(u, false))));
        ApiServer.userRoute("Friend/friendList", SocialApi::friends);
        ApiServer.userRoute("Friend/getFriendApplyList", SocialApi::requests);
        ApiServer.userRoute("Friend/addFriend", SocialApi::addFriend);
        ApiServer.userRoute("Friend/changeFriendMsg", SocialApi::changeFriend);
        ApiServer.userRoute("Friend/getFInfo", SocialApi::friendInfo);
        ApiServer.userRoute("Friend/addClose", (c, u) -> setSide(c, u, 1, c.getInt("is_close", 0) == 1 ? "1" : "0"));
        ApiServer.userRoute("Friend/updateOtherName", (c, u) -> setSide(c, u, 0, c.get("other_name", "")));
        ApiServer.userRoute("Friend/addFriendByBook", SocialApi::byPhones);
        ApiServer.userRoute("Friend/getFRoleList", SocialApi::roles);
        ApiServer.userRoute("Friend/getGroupList", SocialApi::groups);
        ApiServer.userRoute("Center/getSystemMsgInfo", SocialApi::systemNotices);
        ApiServer.userRoute("Task/getTaskListForShareToUser", SocialApi::tasksToShare);
        ApiServer.onReset(SocialApi::clear);
    }

    /** Makes a group of these members (the server's side of groups) and tells the IM stand-in; returns its id. */
    public static synchronized int addGroup(String name, Integer... members) {
        int id = nextId++;
        GROUPS.put(id, new ArrayList<>(java.util.Arrays.asList(members)));
        GROUP_NAMES.put(id, name);
        ImServer.setGroup(id, name, members);
        return id;
    }

    private static synchronized void clear() {
        COCOS.clear();
        REPLIES.clear();
        REQUESTS.clear();
        SIDES.clear();
        GROUPS.clear();
        GROUP_NAMES.clear();
    }

    // ---- cocos and replies

    /** A page (page, page_num) of the feed, newest first: one user's cocos, or one's own and one's friends'. */
    private static synchronized Map<String, Object> feed(ApiServer.Call c, Users.User u, Integer of) {
        List<Object> page = new ArrayList<>();
        int size = Math.max(1, c.getInt("page_num", 10)), skip = (Math.max(1, c.getInt("page", 1)) - 1) * size;
        for (int i = COCOS.size() - 1; i >= 0 && page.size() < size; i--) {
            Coco s = COCOS.get(i);
            if ((of == null ? s.uid == u.uid || state(u.uid, s.uid) == 1 : s.uid == of) && skip-- <= 0) page.add(cocoJson(s, u));
        }
        Map<String, Object> msg = map("face", u.face, "num", notices(u, true).size(), "nick_name", u.nickname, "now_uid", u.uid);
        return ApiServer.ok(map("msg", msg, "sn", page));
    }

    /**
     * A coco: text and pictures from PublishCoCoActivity (multipart pic1..; types 1 and 2, or 4, a link, when it links
     * one of one's tasks), or a task shared with or without text (type 3).
     */
    private static synchronized Map<String, Object> publish(ApiServer.Call c, Users.User u) {
        String text = c.get("post_content", "");
        if (text.trim().isEmpty() && c.files.isEmpty() && c.getInt("task_id", 0) == 0) return ApiServer.fail(3402, "内容不能为空");
        Coco s = new Coco();
        s.snid = nextId++;
        s.uid = u.uid;
        s.taskId = c.getInt("task_id", 0);
        s.type = s.taskId > 0 && c.getInt("type", 1) < 3 ? 4 : c.getInt("type", 1);
        s.content = text;
        s.time = now();
        for (Map.Entry<String, byte[]> f : c.files.entrySet()) {
            s.pics.add(ApiServer.download("/sn/" + s.snid + "_" + s.pics.size() + ".jpg", f.getValue()));
        }
        COCOS.add(s);
        return ApiServer.reply(200, "发布成功", map("snid", s.snid));
    }

    /** A reply to a coco (uid 0) or to the reply of user uid; answers its reply_id. */
    private static synchronized Map<String, Object> reply(ApiServer.Call c, Users.User u) {
        Coco s = coco(c.getInt("snid", 0));
        if (s == null) return ApiServer.fail(3401, "该动态已删除");
        if (c.get("reply_message", "").trim().isEmpty()) return ApiServer.fail(3403, "请输入回复内容");
        Reply r = new Reply();
        r.id = nextId++;
        r.snid = s.snid;
        r.uid = u.uid;
        r.toUid = Users.byUid(c.getInt("uid", 0)) == null ? 0 : c.getInt("uid", 0);
        r.text = c.get("reply_message");
        r.time = now();
        r.seconds = System.currentTimeMillis() / 1000;
        REPLIES.add(r);
        return ApiServer.reply(200, "评论成功", map("reply_id", r.id));
    }

    /** The reply's author and the coco's author may delete a reply. */
    private static synchronized Map<String, Object> deleteReply(ApiServer.Call c, Users.User u) {
        for (Reply r : REPLIES) {
            if (r.id != c.getInt("reply_id", 0)) continue;
            Coco s = coco(r.snid);
            if (r.uid != u.uid && (s == null || s.uid != u.uid)) return ApiServer.fail(3404, "无权删除该评论");
            REPLIES.remove(r);
            return ApiServer.reply(200, "删除成功", null);
        }
        return ApiServer.fail(3405, "该评论已删除");
    }

    private static Coco coco(int snid) {
        for (Coco s : COCOS) if (s.snid == snid) return s;
        return null;
    }

    /** Social_Coco_Message, and CommentsDetailEntity (the same fields, and the replies' nicknames). */
    private static Map<String, Object> cocoJson(Coco s, Users.User viewer) {
        Users.User a = Users.byUid(s.uid);
        List<Object> replies = new ArrayList<>();
        for (Reply r : REPLIES) {
            if (r.snid != s.snid) continue;
            Users.User from = Users.byUid(r.uid), to = Users.byUid(r.toUid);
            replies.add(map("snid", r.snid, "reply_id", r.id, "reply_message", r.text, "uid", r.uid, "reply_uid", r.toUid,
                    "create_time", r.time, "face", from.face, "u_name", from.nickname, "u_nickname", from.nickname,
                    "re_name", to == null ? "" : to.nickname, "re_nickname", to == null ? "" : to.nickname));
        }
        Map<String, Object> json = map("snid", s.snid, "sn_uid", s.uid, "now_uid", viewer.uid, "post_type", s.type, "post_content", s.content,
                "sn_name", a.nickname, "face", a.face, "create_time", s.time, "task_id", s.taskId, "pic", s.pics,
                "reply", replies, "reply_num", replies.size(), "focus_num", 0, "share_num", 0, "real_cer", 0, "charity_cer", 0);
        json.putAll(task(s));
        return json;
    }

    /** The coco's task as its rows show it (title, text, price, deposit); none when it links no task of the store. */
    private static Map<String, Object> task(Coco s) {
        MissionApi.Mission m = MissionApi.MISSIONS.get(s.taskId);
        return m == null ? map() : map("task_title", m.title, "task_describe", m.describe, "task_price", m.price, "owner_deposit", m.ownerDeposit);
    }

    /** A page (page, page_num) of one's released missions whose title holds key_word, newest first, to link or share; 3509 past the end. */
    private static Map<String, Object> tasksToShare(ApiServer.Call c, Users.User u) {
        List<MissionApi.Mission> mine = new ArrayList<>();
        for (MissionApi.Mission m : MissionApi.MISSIONS.values()) {
            if (m.uid == u.uid && m.status != MissionApi.Mission.UNRELEASED && m.title.contains(c.get("key_word", ""))) mine.add(m);
        }
        mine.sort((x, y) -> Long.compare(y.released, x.released));
        return ApiServer.page(mine, c, page -> {
            List<Object> rows = new ArrayList<>();
            for (MissionApi.Mission m : page) {
                rows.add(map("task_id", m.id, "uid", m.uid, "task_status", m.status, "task_title", m.title, "task_describe", m.describe,
                        "task_price", String.valueOf(m.price), "tag", m.type, "pic", m.pics.isEmpty() ? "" : m.pics.get(0)));
            }
            return rows;
        });
    }

    /**
     * Others' replies on one's cocos and to one's replies, newest first: as the comment notices
     * (RelativeCommentsEntity) or as "related to me" (RelativeMeEntity).
     */
    private static synchronized List<Object> notices(Users.User u, boolean asComments) {
        List<Object> out = new ArrayList<>();
        for (int i = REPLIES.size() - 1; i >= 0; i--) {
            Reply r = REPLIES.get(i);
            Coco s = coco(r.snid);
            if (r.uid == u.uid || s == null || (s.uid != u.uid && r.toUid != u.uid)) continue;
            Users.User from = Users.byUid(r.uid);
            boolean picture = !s.pics.isEmpty() && s.content.isEmpty();
            Map<String, Object> n = asComments ? map("snid", s.snid, "uid", r.uid, "face", from.face, "show_name", from.nickname, "msg", r.text,
                    "create_time", String.valueOf(r.seconds), "show_type", picture ? 1 : 2, "show_right", picture ? s.pics.get(0) : s.content)
                    : map("reply_id", r.id, "reply_message", r.text, "snid", s.snid, "uid", r.uid, "reply_uid", r.toUid,
                    "create_time", r.time, "post_content", s.content, "post_type", s.type, "face", from.face,
                    "nickname", from.nickname, "task_id", s.taskId);
            if (!asComments) n.putAll(task(s));
            out.add(n);
        }
        return out;
    }

    // ---- friends

    /** The latest request between two users, either way, or null. */
    private static synchronized Request last(int a, int b) {
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            Request q = REQUESTS.get(i);
            if (q.from == a && q.to == b || q.from == b && q.to == a) return q;
        }
        return null;
    }

    /** The friend state of two users: -1 none, 1 friends, 3 request pending, 5 deleted. */
    static int state(int a, int b) {
        Request q = last(a, b);
        return q == null ? -1 : q.status;
    }

    private static String[] side(int uid, int friend) {
        return SIDES.computeIfAbsent(uid + "_" + friend, k -> new String[]{"", "0"});
    }

    /** FriendSimpleEntity of each friend, in the order the accounts were made; 3104 when there are none. */
    private static synchronized Map<String, Object> friends(ApiServer.Call c, Users.User u) {
        List<Object> out = new ArrayList<>();
        List<Users.User> all = Users.all();
        all.sort((x, y) -> Integer.compare(x.uid, y.uid));
        for (Users.User f : all) {
            if (f.uid == u.uid || state(u.uid, f.uid) != 1) continue;
            String[] side = side(u.uid, f.uid);
            out.add(map("uid", f.uid, "name", f.realName, "nickname", f.nickname, "other_name", side[0], "face", f.face,
                    "is_close", Integer.parseInt(side[1]), "phone", f.phone, "area", f.area));
        }
        return out.isEmpty() ? ApiServer.fail(3104, "暂无好友") : ApiServer.ok(out);
    }

    /** Friend_Add_Info of the requests one sent and received, newest first (name, face, phone: the other's); 3121 when none. */
    private static synchronized Map<String, Object> requests(ApiServer.Call c, Users.User u) {
        List<Object> out = new ArrayList<>();
        for (int i = REQUESTS.size() - 1; i >= 0; i--) {
            Request q = REQUESTS.get(i);
            if (q.from != u.uid && q.to != u.uid) continue;
            Users.User other = Users.byUid(q.from == u.uid ? q.to : q.from);
            if (q.to == u.uid) q.read = true;
            out.add(map("message_id", q.id, "sender_id", q.from, "relation_id", other.uid, "name", other.nickname,
                    "loginname", other.phone, "face", other.face, "message_content", q.text, "status", q.status));
        }
        return out.isEmpty() ? ApiServer.fail(3121, "暂无好友申请") : ApiServer.ok(out);
    }

    /** A request to the user of uid (type 1) or of phone (type 2); the IM stand-in tells them. */
    private static synchronized Map<String, Object> addFriend(ApiServer.Call c, Users.User u) {
        Users.User to = c.getInt("type", 1) == 1 ? Users.byUid(c.getInt("uid", 0)) : Users.byPhone(c.get("phone"));
        if (to == null) return ApiServer.fail(3201, "该用户不存在");
        if (to.uid == u.uid) return ApiServer.fail(3106, "不能添加自己为好友");
        if (state(u.uid, to.uid) == 1) return ApiServer.fail(3107, "对方已是您的好友");
        Request q = new Request();
        q.id = nextId++;
        q.from = u.uid;
        q.to = to.uid;
        q.text = "我是" + u.nickname + "(" + u.phone + ")";
        REQUESTS.add(q);
        ImServer.inform(to.uid, q.text);
        return ApiServer.reply(200, "好友申请已发送", null);
    }

    /** status 1: agree to fuid's pending request (message_id, or the latest); status 5: delete the friend fuid. */
    private static synchronized Map<String, Object> changeFriend(ApiServer.Call c, Users.User u) {
        int fuid = c.getInt("fuid", 0);
        Request q = last(u.uid, fuid);
        if (c.getInt("status", 0) == 5) {
            if (q == null || q.status != 1) return ApiServer.fail(3108, "对方不是您的好友");
            q.status = 5;
            SIDES.remove(u.uid + "_" + fuid);
            SIDES.remove(fuid + "_" + u.uid);
            return ApiServer.reply(200, "删除成功", null);
        }
        if (q == null || q.from != fuid || q.status != 3 || c.getInt("message_id", q.id) != q.id) {
            return ApiServer.fail(3109, "该好友申请已失效");
        }
        q.status = 1;
        return ApiServer.reply(200, "已同意", null);
    }

    /** Friend_Introduce_Info of uid as u sees it; uid is the requester while a request is pending. */
    private static synchronized Map<String, Object> friendInfo(ApiServer.Call c, Users.User u) {
        Users.User f = Users.byUid(c.getInt("uid", 0));
        if (f == null) return ApiServer.fail(3201, "该用户不存在");
        Request q = last(u.uid, f.uid);
        String[] side = side(u.uid, f.uid);
        return ApiServer.ok(map("fuid", f.uid, "uid", q != null && q.status == 3 ? q.from : f.uid, "now_uid", u.uid,
                "status", state(u.uid, f.uid), "message_id", q == null ? 0 : q.id, "nickname", f.nickname, "name", f.realName,
                "other_name", side[0], "is_close", Integer.parseInt(side[1]), "phone", f.phone, "face", f.face, "area", f.area,
                "address", f.address, "job", f.job, "email", f.email, "education", f.education, "level_name", f.level,
                "certified", f.realName.isEmpty() ? "" : "1", "role", roleList(f)));
    }

    /** Sets one's remark (0) or close-friend mark (1) for a friend. */
    private static synchronized Map<String, Object> setSide(ApiServer.Call c, Users.User u, int field, String value) {
        int fuid = c.getInt("fuid", 0);
        if (state(u.uid, fuid) != 1) return ApiServer.fail(3108, "对方不是您的好友");
        side(u.uid, fuid)[field] = value;
        return ApiServer.reply(200, "设置成功", null);
    }

    /** ContactFriendEntity of each account among the phones (comma-separated), with its friend state (0 none). */
    private static synchronized Map<String, Object> byPhones(ApiServer.Call c, Users.User u) {
        List<Object> out = new ArrayList<>();
        for (String phone : c.get("phone", "").split(",")) {
            Users.User f = Users.byPhone(phone.trim());
            if (f == null || f.uid == u.uid) continue;
            out.add(map("uid", f.uid, "loginname", f.phone, "nickname", f.nickname, "face", f.face, "status", Math.max(0, state(u.uid, f.uid))));
        }
        return ApiServer.ok(out);
    }

    /** A user's roles: the account's default role, with no tasks of its own here. */
    private static List<Object> roleList(Users.User f) {
        List<Object> out = new ArrayList<>();
        out.add(map("role_id", f.roleIdDefault.isEmpty() ? 0 : Integer.parseInt(f.roleIdDefault), "role_nickname", f.nickname,
                "role_face", f.face, "score", String.valueOf(f.level), "queue", new ArrayList<>()));
        return out;
    }

    private static Map<String, Object> roles(ApiServer.Call c, Users.User u) {
        Users.User f = Users.byUid(c.getInt("fuid", 0));
        return f == null ? ApiServer.fail(3201, "该用户不存在") : ApiServer.ok(roleList(f));
    }

    /** GroupSimpleEntity of the groups one is in. */
    private static synchronized Map<String, Object> groups(ApiServer.Call c, Users.User u) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> g : GROUPS.entrySet()) {
            if (g.getValue().contains(u.uid)) {
                out.add(map("id", g.getKey(), "group_name", GROUP_NAMES.get(g.getKey()), "member_count", g.getValue().size(), "face", ""));
            }
        }
        return ApiServer.ok(out);
    }

    /** The system notices: the latest friend request to one (read_status 1 until the request list is read) and the latest money notice (WalletApi's fund records). */
    private static synchronized Map<String, Object> systemNotices(ApiServer.Call c, Users.User u) {
        Object friend = null;
        for (int i = REQUESTS.size() - 1; i >= 0 && friend == null; i--) {
            Request q = REQUESTS.get(i);
            if (q.to == u.uid) friend = map("message_content", q.text, "read_status", q.read ? 0 : 1);
        }
        return ApiServer.ok(map("finance", WalletApi.latestNotice(u), "friend", friend));
    }
}

/*
 * Serves the profile routes from process memory: register attaches each handler to ApiServer, and
 * roles, certifications, feedback and invitation records live in static collections that the
 * onReset hook empties. A certification submission is checked only for a name, a number and
 * non-empty uploaded files, whose bytes are not kept, and it stays under review until review is
 * called from outside the routes. The invited method adds the invitation reward to the inviter's
 * income and available balance, and countFriendInvited and lowerList rebuild their figures from
 * the recorded sign-ups on each call.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.ApiServer.map;

/**
 * Stand-in for the API's profile routes: Center/updateUserInfo and updateFace (APIUserInfo's
 * fields; APIRequestResultWithUpdateFace), the roles Center/roleList, addRole and updateRole
 * (APIRole; a user holds at most level + 3 roles, the first one is the default role), the industry
 * list System/getTrade (trades.json: APIIndustry), the certifications Certified/getCertifiedList,
 * personal, business and charity (Approve_Info; the pictures come as multipart files), System/feedback
 * and the invitations Friend/countFriendInvited (InviteCount) and lowerList (Invite).
 */
public final class ProfileApi {
    /** Certification states as status_num and status: none, submitted, certified, refused. */
    private static final String[] STATES = {"未认证", "审核中", "已认证", "认证失败"};
    private static final Map<Integer, List<Map<String, Object>>> ROLES = new ConcurrentHashMap<>();
    /** uid to its certifications by kind (idcard, enterprise, charity). */
    private static final Map<Integer, Map<String, Map<String, Object>>> CERTIFIED = new ConcurrentHashMap<>();
    /** Feedback as received: "uid: content". */
    public static final List<String> FEEDBACK = new ArrayList<>();
    /** Sign-ups through an invitation: {inviter uid, invitee uid, date, reward}. */
    private static final List<Object[]> INVITED = new ArrayList<>();
    private static final double INVITE_REWARD = 2;
    private static int nextRoleId = 1;

    private ProfileApi() {
    }

    static void register() {
        ApiServer.userRoute("Center/updateUserInfo", ProfileApi::updateUserInfo);
        ApiServer.userRoute("Center/updateFace", (call, u) -> {
            String face = call.get("face", null);
            if (face == null) return ApiServer.fail(3301, "请上传头像");
            u.face = face;
            return ApiServer.reply(200, "头像更新成功", map("face", face));
        });
        ApiServer.route("System/getTrade", call -> ApiServer.ok(ApiServer.data("trades.json")));
        ApiServer.userRoute("Center/roleList", (call, u) -> ApiServer.ok(roles(u)));
        ApiServer.userRoute("Center/addRole", (call, u) ->
                addRole(u, call.getInt("roleinfo_id", 0), call.get("role_nickname", ""), call.get("role_address", "")));
        ApiServer.userRoute("Center/updateRole", ProfileApi::updateRole);
        ApiServer.userRoute("Certified/getCertifiedList", (call, u) -> ApiServer.ok(certified(u)));
        ApiServer.userRoute("Certified/personal", (call, u) -> certify(call, u, "idcard", "id_number", "id_front", "id_back"));
        ApiServer.userRoute("Certified/business", (call, u) -> certify(call, u, "enterprise", "id_number", "id_front", "id_back", "enterprise_scan"));
        ApiServer.userRoute("Certified/charity", (call, u) -> certify(call, u, "charity", "charity_code", "charity_scan"));
        ApiServer.userRoute("System/feedback", (call, u) -> {
            if (call.get("content", "").trim().isEmpty()) return ApiServer.fail(3302, "请填写反馈内容");
            synchronized (FEEDBACK) {
                FEEDBACK.add(u.uid + ": " + call.get("content"));
            }
            return ApiServer.reply(200, "感谢您的反馈", null);
        });
        ApiServer.userRoute("Friend/countFriendInvited", ProfileApi::countInvited);
        ApiServer.userRoute("Friend/lowerList", (call, u) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] i : invitedBy(u)) list.add(invitee(i));
            return ApiServer.ok(list);
        });
        ApiServer.onReset(() -> {
            ROLES.clear();
            CERTIFIED.clear();
            FEEDBACK.clear();
            INVITED.clear();
        });
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The fields that the app sends; a field it leaves out stays as it was. */
    private static Map<String, Object> updateUserInfo(ApiServer.Call call, Users.User u) {
        String nickname = call.get("nickname", u.nickname).trim();
        if (nickname.isEmpty()) return ApiServer.fail(3303, "昵称不能为空");
        u.nickname = nickname;
        u.area = call.get("area", u.area);
        u.address = call.get("address", u.address);
        u.education = call.get("education", u.education);
        u.birthday = call.get("birthday", u.birthday);
        u.job = call.get("job", u.job);
        return ApiServer.reply(200, "修改成功", null);
    }

    public static synchronized List<Map<String, Object>> roles(Users.User u) {
        return ROLES.computeIfAbsent(u.uid, k -> new ArrayList<>());
    }

    /** The industry and occupation of trades.json that roleinfo_id names, or null. */
    private static String[] occupation(int roleinfoId) {
        for (JsonElement career : ApiServer.data("trades.json").getAsJsonArray()) {
            for (JsonElement o : career.getAsJsonObject().getAsJsonArray("occupation")) {
                JsonObject occupation = o.getAsJsonObject();
                if (occupation.get("roleinfo_id").getAsInt() == roleinfoId) {
                    return new String[]{career.getAsJsonObject().get("career_name").getAsString(),
                            occupation.get("occupation_name").getAsString(), occupation.get("role_face").getAsString()};
                }
            }
        }
        return null;
    }

    /** Adds a role of the occupation that roleinfoId names (trades.json), as Center/addRole does. */
    public static synchronized Map<String, Object> addRole(Users.User u, int roleinfoId, String nickname, String address) {
        String[] occupation = occupation(roleinfoId);
        List<Map<String, Object>> roles = roles(u);
        if (occupation == null) return ApiServer.fail(3111, "请先选择行业");
        if (roles.size() >= u.level + 3) return ApiServer.fail(3112, "角色数量已达上限");
        int id = nextRoleId++;
        roles.add(map("uid", u.uid, "role_id", id, "role_address", address, "role_nickname", nickname, "oname", occupation[1],
                "create_time", today(), "cname", occupation[0], "picurl", occupation[2], "picurl_s", occupation[2], "finsh", 0,
                "good", 0, "bad", 0, "ing", 0, "medium", 0, "unfinish", 0));
        if (u.roleIdDefault.isEmpty()) u.roleIdDefault = String.valueOf(id);
        return ApiServer.reply(200, "添加成功", null);
    }

    private static synchronized Map<String, Object> updateRole(ApiServer.Call call, Users.User u) {
        for (Map<String, Object> role : roles(u)) {
            if (role.get("role_id").equals(call.getInt("role_id", 0))) {
                role.put("role_nickname", call.get("role_nickname", (String) role.get("role_nickname")));
                role.put("role_address", call.get("role_address", (String) role.get("role_address")));
                return ApiServer.reply(200, "修改成功", null);
            }
        }
        return ApiServer.fail(3113, "角色不存在");
    }

    private static synchronized Map<String, Map<String, Object>> certified(Users.User u) {
        Map<String, Map<String, Object>> all = CERTIFIED.computeIfAbsent(u.uid, k -> new LinkedHashMap<>());
        for (String kind : new String[]{"idcard", "enterprise", "charity"}) {
            all.computeIfAbsent(kind, k -> map("name", "", k.equals("charity") ? "charity_code" : "id_number", "",
                    "status", STATES[0], "status_num", "0"));
        }
        return all;
    }

    /** A submission: the name, its number and every picture named; it waits for review. */
    private static Map<String, Object> certify(ApiServer.Call call, Users.User u, String kind, String number, String... pictures) {
        Map<String, Object> c = certified(u).get(kind);
        if ("1".equals(c.get("status_num")) || "2".equals(c.get("status_num"))) return ApiServer.fail(3121, "请勿重复提交认证");
        String name = call.get("truename", "").trim(), code = call.get(number, "").trim();
        if (name.isEmpty() || code.isEmpty()) return ApiServer.fail(3122, "请填写完整的认证信息");
        for (String picture : pictures) {
            byte[] file = call.files.get(picture);
            if (file == null || file.length == 0) return ApiServer.fail(3123, "请上传认证图片");
        }
        c.put("name", name);
        c.put(number, code);
        c.put("status", STATES[1]);
        c.put("status_num", "1");
        return ApiServer.reply(200, "提交成功，请等待审核", null);
    }

    /**
     * The operators' review of a submitted certification (kind idcard, enterprise or charity): a
     * certified ID card gives the account its real name.
     */
    public static void review(Users.User u, String kind, boolean passed) {
        Map<String, Object> c = certified(u).get(kind);
        c.put("status", STATES[passed ? 2 : 3]);
        c.put("status_num", passed ? "2" : "3");
        if (passed && kind.equals("idcard")) u.realName = (String) c.get("name");
    }

    /**
     * A sign-up through the invitation link that the inviter shared (the invitation page's side):
     * the inviter earns the reward.
     */
    public static synchronized void invited(Users.User inviter, Users.User invitee) {
        INVITED.add(new Object[]{inviter.uid, invitee.uid, today(), INVITE_REWARD});
        inviter.income += INVITE_REWARD;
        inviter.available += INVITE_REWARD;
    }

    private static synchronized List<Object[]> invitedBy(Users.User u) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] i : INVITED) if (i[0].equals(u.uid)) list.add(i);
        return list;
    }

    private static Map<String, Object> invitee(Object[] i) {
        Users.User invitee = Users.byUid((Integer) i[1]);
        return map("create_time", i[2], "face", invitee.face, "nickname", invitee.nickname, "price", money((Double) i[3]));
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    private static Map<String, Object> countInvited(ApiServer.Call call, Users.User u) {
        double total = 0, today = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] i : invitedBy(u)) {
            total += (Double) i[3];
            if (today().equals(i[2])) today += (Double) i[3];
            list.add(invitee(i));
        }
        return ApiServer.ok(map("income_today", money(today), "price", money(total), "count", String.valueOf(list.size()), "list", list));
    }
}

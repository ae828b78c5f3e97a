package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the API's account security routes: the third-party bindings (Set/getThirdList:
 * APIThirdState, 1 bound and 2 not, third_type 1 Weibo, 2 WeChat, 3 QQ; Set/addThird,
 * unbundThird), the phone (Set/bindPhone for an account without one, Set/updatePhone), the login
 * password (Set/resetLoginPass) and the email (Center/updateEmail, which leaves it unverified).
 */
public final class SecurityApi {
    private static final String[] TYPES = {"1", "2", "3"};

    private SecurityApi() {
    }

    static void register() {
        ApiServer.userRoute("Set/getThirdList", (c, u) -> {
            Map<String, Object> d = new LinkedHashMap<>();
            String[] names = {"sina", "wx", "qq"};
            for (int i = 0; i < 3; i++) d.put(names[i], bound(u, TYPES[i]) != null ? 1 : 2);
            return ApiServer.ok(d);
        });
        ApiServer.userRoute("Set/addThird", (c, u) -> {
            String type = c.get("third_type", ""), oauth = c.get("oauth", "");
            Users.User owner = Users.byOauth(oauth, type);
            if (oauth.isEmpty()) return ApiServer.fail(3501, "授权失败");
            if (owner != null && owner != u) return ApiServer.fail(3502, "该第三方账号已绑定其他账号");
            if (bound(u, type) != null) return ApiServer.fail(3503, "已绑定该平台账号");
            u.thirds.put(type, oauth);
            return ApiServer.reply(200, "绑定成功", null);
        });
        ApiServer.userRoute("Set/unbundThird", (c, u) -> {
            String type = c.get("third_type", "");
            int others = 0;
            for (String t : TYPES) if (!t.equals(type) && bound(u, t) != null) others++;
            if (bound(u, type) == null) return ApiServer.fail(3504, "尚未绑定该平台账号");
            if (u.phone == null && others == 0) return ApiServer.fail(3505, "至少保留一种登录方式");
            if (type.equals(u.thirdType)) u.oauth = null;
            u.thirds.remove(type);
            return ApiServer.reply(200, "解绑成功", null);
        });
        ApiServer.userRoute("Set/bindPhone", (c, u) -> {
            Map<String, Object> refused = u.phone != null ? ApiServer.fail(3506, "已绑定手机号") : newPhone(c, u);
            if (refused == null && !c.get("password", "").isEmpty()) u.password = c.get("password");
            return refused != null ? refused : ApiServer.reply(200, "手机号绑定成功", null);
        });
        ApiServer.userRoute("Set/updatePhone", (c, u) -> {
            Map<String, Object> refused = newPhone(c, u);
            return refused != null ? refused : ApiServer.reply(200, "手机号修改成功", null);
        });
        ApiServer.userRoute("Set/resetLoginPass", (c, u) -> {
            if (u.phone == null || !u.phone.equals(c.get("phone"))) return ApiServer.fail(3507, "手机号与账号不符");
            u.password = c.get("password");
            return ApiServer.reply(200, "密码修改成功", null);
        });
        ApiServer.userRoute("Center/updateEmail", (c, u) -> {
            String email = c.get("email", "");
            for (Users.User other : Users.all()) {
                if (other != u && email.equalsIgnoreCase(other.email)) return ApiServer.fail(3508, "该邮箱已被使用");
            }
            u.email = email;
            u.emailStatus = 0;
            return ApiServer.reply(200, "验证邮件已发送", null);
        });
    }

    /** The oauth bound for the third_type: the one the account was made with, or one bound since. */
    private static String bound(Users.User u, String type) {
        return u.oauth != null && type.equals(u.thirdType) ? u.oauth : u.thirds.get(type);
    }

    /** Gives the user the phone of the request; null, or the refusal. */
    private static Map<String, Object> newPhone(ApiServer.Call c, Users.User u) {
        String phone = c.get("phone", "");
        if (!phone.matches("1\\d{10}")) return ApiServer.fail(3511, "手机号格式不正确");
        if (Users.byPhone(phone) != null) return ApiServer.fail(3512, "该手机号已被使用");
        u.phone = phone;
        return null;
    }
}

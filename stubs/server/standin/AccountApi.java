package standin;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the API's account routes as the start, sign-in and registration call them:
 * Member/login (APIRequestResultWithAPILoginReturn), Member/insert_third (the app's registration,
 * by phone or by a third-party sign-in; APIMsg and APIRequestResultWithAPILoginReturn),
 * Information/sendCode and checkCode (APISendMsg, APIMsg), Center/userAccount (APIUserInfo) and
 * Center/center (APIUserCenterInfo). It sends no SMS: the last code for each phone is in CODES.
 */
public final class AccountApi {
    /** The last code sent to each phone, for a run to read as a user reads the phone. */
    public static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** session_id of each code sent: {phone, type, code}. */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountApi() {
    }

    static void register() {
        ApiServer.route("Member/login", AccountApi::login);
        ApiServer.route("Member/insert_third", AccountApi::insertThird);
        ApiServer.route("Information/sendCode", AccountApi::sendCode);
        ApiServer.route("Information/checkCode", AccountApi::checkCode);
        ApiServer.userRoute("Center/userAccount", (call, u) -> ApiServer.ok(userInfo(u)));
        ApiServer.userRoute("Center/center", (call, u) -> ApiServer.ok(centerInfo(u)));
        ApiServer.onReset(() -> {
            CODES.clear();
            SESSIONS.clear();
        });
    }

    /** login_type 1: username (the phone) and password MD5; 2: oauth of third_type, 3204 if no account has it. */
    private static Map<String, Object> login(ApiServer.Call call) {
        Users.User u;
        if (call.getInt("login_type", 1) == 2) {
            u = Users.byOauth(call.get("oauth"), call.get("third_type"));
            if (u == null) return ApiServer.fail(3204, "该第三方账号尚未绑定手机号");
        } else {
            u = Users.byPhone(call.get("username"));
            if (u == null) return ApiServer.fail(3201, "该账号不存在");
            if (!passwordIs(u, call.get("password"))) return ApiServer.fail(3203, "密码错误");
        }
        return ApiServer.ok(signIn(u));
    }

    /**
     * Makes an account: by phone and password (third_type 0), or for a third-party sign-in (oauth),
     * with a phone or without one. A phone that has an account takes the oauth when the password is
     * that account's. Answers as a sign-in.
     */
    private static Map<String, Object> insertThird(ApiServer.Call call) {
        String phone = call.get("phone", null), oauth = call.get("oauth", null), password = call.get("password", null);
        if (oauth == null && (phone == null || password == null)) return ApiServer.fail(3205, "请填写手机号和密码");
        if (oauth != null && Users.byOauth(oauth, call.get("third_type")) != null) return ApiServer.fail(3206, "该第三方账号已注册");
        Users.User u = Users.byPhone(phone);
        if (u != null && (oauth == null || !passwordIs(u, password))) {
            return ApiServer.fail(3207, "该手机号已注册");
        }
        if (u == null) {
            u = Users.add(phone, password, call.get("nickname", phone == null ? "" : phone));
            u.face = call.get("face", "");
            u.birthday = call.get("birthday", "");
        }
        if (oauth != null) {
            u.oauth = oauth;
            u.thirdType = call.get("third_type");
        }
        return ApiServer.reply(200, "注册成功", signIn(u));
    }

    /** Whether md5 is the user's password MD5 (the app writes it in lower case). */
    public static boolean passwordIs(Users.User u, String md5) {
        return u.password != null && u.password.equalsIgnoreCase(md5);
    }

    private static Map<String, Object> sendCode(ApiServer.Call call) {
        String phone = call.get("phone", "");
        if (!phone.matches("1\\d{10}")) return ApiServer.fail(3101, "手机号格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String session = ApiServer.newId();
        CODES.put(phone, code);
        SESSIONS.put(session, new String[]{phone, call.get("type", ""), code});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("session_id", session);
        return ApiServer.reply(200, "验证码已发送", data);
    }

    /** The code of the session_id that sendCode gave, for the same type; a later code for the phone replaces it. */
    private static Map<String, Object> checkCode(ApiServer.Call call) {
        String[] s = SESSIONS.get(call.get("session_id", ""));
        if (s == null || !s[1].equals(call.get("type", "")) || !s[2].equals(CODES.get(s[0])) || !s[2].equals(call.get("code"))) {
            return ApiServer.fail(3102, "验证码错误");
        }
        return ApiServer.reply(200, "验证成功", null);
    }

    /** A new token for the user (the previous one stops working), as APILoginReutrn reads it. */
    public static Map<String, Object> signIn(Users.User u) {
        Users.signIn(u);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("face", u.face);
        m.put("uid", String.valueOf(u.uid));
        m.put("loginname", u.phone == null ? "" : u.phone);
        m.put("token", u.token);
        return m;
    }

    /** APIUserInfo. */
    public static Map<String, Object> userInfo(Users.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", u.realName);
        m.put("sex", u.sex);
        m.put("nickname", u.nickname);
        m.put("phone", u.phone == null ? "" : u.phone);
        m.put("email", u.email);
        m.put("area", u.area);
        m.put("address", u.address);
        m.put("education", u.education);
        m.put("qr_code", "");
        m.put("birthday", u.birthday);
        m.put("job", u.job);
        m.put("task_release", u.taskRelease);
        m.put("task_finish", u.taskFinish);
        m.put("task_receive", u.taskReceive);
        m.put("email_status", u.emailStatus);
        return m;
    }

    /** APIUserCenterInfo. */
    public static Map<String, Object> centerInfo(Users.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("loginname", u.phone == null ? "" : u.phone);
        m.put("name", u.realName);
        m.put("income", u.income);
        m.put("output", u.output);
        m.put("available", u.available);
        m.put("exp", u.exp);
        m.put("level_name", u.level);
        m.put("role_id_default", u.roleIdDefault);
        m.put("face", u.face);
        m.put("payment", u.payPassword == null ? 0 : 1);
        return m;
    }
}

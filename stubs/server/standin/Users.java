package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API stand-in's accounts, shared by its areas and by the IM stand-in: the IM signs in with the
 * phone and the password MD5 that the API knows, and the IM id is the API uid.
 */
public final class Users {
    /** One account; areas keep their own state about it in their own classes, keyed by uid. */
    public static final class User {
        public final int uid;
        public String phone;
        /** The MD5 of the password, as the app sends it. */
        public String password;
        public String token;
        public String nickname;
        public String face = "";
        public String sex = "1";
        /** Third-party sign-in id (oauth) and its type, for accounts made that way. */
        public String oauth;
        public String thirdType;
        /** Profile, as Center/userAccount answers it; realName is the certified name (blank until then). */
        public String realName = "", email = "", area = "", address = "", education = "", birthday = "", job = "";
        public int emailStatus;
        /** Money in yuan, as Center/center answers it; the wallet's areas move it. */
        public double available, income, output;
        /** The pay password MD5, null until one is set. */
        public String payPassword;
        /** The certified ID number, blank until then. */
        public String idCard = "";
        /** Third-party accounts bound in the security centre: third_type to oauth. */
        public final Map<String, String> thirds = new ConcurrentHashMap<>();
        public double exp;
        public int level;
        /** The default role's id, which the roles area sets. */
        public String roleIdDefault = "";
        /** Missions released, finished and received, which the mission areas count here. */
        public int taskRelease, taskFinish, taskReceive;

        User(int uid) {
            this.uid = uid;
        }
    }

    private static final Map<Integer, User> BY_UID = new ConcurrentHashMap<>();
    private static int nextUid = 10001;

    private Users() {
    }

    public static synchronized User add(String phone, String passwordMd5, String nickname) {
        User u = new User(nextUid++);
        u.phone = phone;
        u.password = passwordMd5;
        u.nickname = nickname;
        BY_UID.put(u.uid, u);
        return u;
    }

    /** Gives the user a new token; the old one stops working (a sign-in elsewhere). */
    public static synchronized String signIn(User u) {
        u.token = ApiServer.newId();
        return u.token;
    }

    public static User byUid(int uid) {
        return BY_UID.get(uid);
    }

    public static User byPhone(String phone) {
        if (phone == null) return null;
        for (User u : BY_UID.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    /** The account that a third-party sign-in (oauth of that type) made or was bound to. */
    public static User byOauth(String oauth, String thirdType) {
        if (oauth == null || oauth.isEmpty()) return null;
        for (User u : BY_UID.values()) {
            if (oauth.equals(u.oauth) && String.valueOf(thirdType).equals(u.thirdType) || oauth.equals(u.thirds.get(String.valueOf(thirdType)))) return u;
        }
        return null;
    }

    public static User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : BY_UID.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public static List<User> all() {
        return new ArrayList<>(BY_UID.values());
    }

    static synchronized void clear() {
        BY_UID.clear();
    }
}

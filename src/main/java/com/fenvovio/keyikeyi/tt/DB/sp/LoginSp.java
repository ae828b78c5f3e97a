/*
 * Stores one saved account (login name, password string and id) in a private preferences file, for
 * IMLoginManager to reuse on the next start or reconnect. init must precede the other calls.
 */
package com.fenvovio.keyikeyi.tt.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次登录 IM 成功的账号 (手机号、密码 MD5、uid), 供下次自动登录
 */
public class LoginSp {
    private static final LoginSp inst = new LoginSp();
    private SharedPreferences sp;

    public static LoginSp instance() {
        return inst;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("tt_login", Context.MODE_PRIVATE);
    }

    public void setLoginInfo(String loginName, String pwd, int loginId) {
        // All three values go in one edit, so a saved identity does not mix fields from two
        // logins.
        sp.edit().putString("login_name", loginName).putString("pwd", pwd).putInt("login_id", loginId).apply();
    }

    public void clear() {
        // Called on logout; afterwards getLoginIdentity returns null.
        sp.edit().clear().apply();
    }

    /** 没有保存的账号时为 null */
    public SpLoginIdentity getLoginIdentity() {
        String name = sp.getString("login_name", null);
        if (name == null) {
            return null;
        }
        // Presence is judged by the name alone; a missing password or id falls back to "" or 0.
        return new SpLoginIdentity(name, sp.getString("pwd", ""), sp.getInt("login_id", 0));
    }

    public static class SpLoginIdentity {
        private final String loginName;
        private final String pwd;
        private final int loginId;

        public SpLoginIdentity(String loginName, String pwd, int loginId) {
            this.loginName = loginName;
            this.pwd = pwd;
            this.loginId = loginId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getPwd() {
            return pwd;
        }

        public int getLoginId() {
            return loginId;
        }
    }
}

/*
 * Drives IM login over IMSocketManager. login or relogin records the credentials, picks the
 * address-lookup URL (saved LOGINSERVER or UrlConstant's default) and connects with a login packet
 * as the first line. The "login" reply either reports AUTH or INNER failure, or saves the account,
 * wipes cached contacts, groups and sessions, and requests a sync. A "kickout" packet sets the
 * flag that IMReconnectManager reads to skip reconnecting. LOGIN_OUT closes the socket and forgets
 * the saved account.
 */
package com.fenvovio.keyikeyi.tt.imservice.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fenvovio.keyikeyi.tt.DB.sp.LoginSp;
import com.fenvovio.keyikeyi.tt.DB.sp.SystemConfigSp;
import com.fenvovio.keyikeyi.tt.config.UrlConstant;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.utils.Logger;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

/**
 * IM 登录: 用手机号和密码 MD5 登录消息服务器 (IM id 即 app 的 uid), 成功后保存账号并同步数据;
 * 同一账号在别处登录时本连接被踢 (isKickout). 收到 app 的 LoginEvent.LOGIN_OUT 时退出.
 * 登录与连接事件以 sticky 方式发出, 晚注册的界面也能拿到当前状态.
 */
public class IMLoginManager {
    private static final IMLoginManager inst = new IMLoginManager();
    private final Logger logger = Logger.getLogger(IMLoginManager.class);
    private int loginId;
    private String loginName;
    private String loginPwd;
    /** 本次登录是否用的是保存的账号 */
    private boolean localLogin;
    private boolean kickout;
    /**
     * Set by a successful login reply and cleared on logout or restart; IMReconnectManager only
     * reconnects while it is true.
     */
    private boolean everLogined;

    public static IMLoginManager instance() {
        return inst;
    }

    /**
     * Must run before any login: it initialises LoginSp, loads the saved id so getLoginId works
     * before connecting, and clears cached data.
     */
    public void onStartIMManager(Context context) {
        LoginSp.instance().init(context);
        LoginSp.SpLoginIdentity identity = LoginSp.instance().getLoginIdentity();
        loginId = identity == null ? 0 : identity.getLoginId();
        kickout = false;
        everLogined = false;
        clearData();
        // The guard keeps repeated starts from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** 用保存的账号登录 */
    public void login(LoginSp.SpLoginIdentity identity) {
        loginId = identity.getLoginId();
        EventBus.getDefault().postSticky(LoginEvent.LOCAL_LOGIN_SUCCESS);
        connect(identity.getLoginName(), identity.getPwd(), true);
    }

    public void login(String phone, String pwdMd5) {
        EventBus.getDefault().postSticky(LoginEvent.LOGINING);
        connect(phone, pwdMd5, false);
    }

    /** 用上次的账号重新登录 (被踢后再登录会踢掉另一端) */
    public void relogin() {
        // loginName is null after logout or before any login in this process; in that case the
        // saved account is used and treated as a local login.
        if (loginName == null) {
            LoginSp.SpLoginIdentity identity = LoginSp.instance().getLoginIdentity();
            if (identity == null) {
                logger.w("login#relogin without any account");
                return;
            }
            loginName = identity.getLoginName();
            loginPwd = identity.getPwd();
            localLogin = true;
        }
        EventBus.getDefault().postSticky(LoginEvent.LOGINING);
        connect(loginName, loginPwd, localLogin);
    }

    private void connect(String name, String pwd, boolean local) {
        loginName = name;
        loginPwd = pwd;
        localLogin = local;
        // Cleared so a kick on an earlier connection does not block reconnects on this one.
        kickout = false;
        String address = SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER);
        JsonObject req = IMSocketManager.packet("login");
        req.addProperty("phone", name);
        req.addProperty("password", pwd);
        req.addProperty("client", "android");
        IMSocketManager.instance().connect(TextUtils.isEmpty(address) ? UrlConstant.ACCESS_MSG_ADDRESS : address, req);
    }

    /** 请求服务器踢掉本账号在 PC 上的登录, 结果为 KICK_PC_SUCCESS 或 KICK_PC_FAILED */
    public void reqKickPCClient() {
        IMSocketManager.instance().send(IMSocketManager.packet("kickPc"));
    }

    void onPacket(String cmd, JsonObject o) {
        if ("login".equals(cmd)) {
            int code = o.get("code").getAsInt();
            // Any non-zero code closes the socket; 1 means bad credentials, and any other code,
            // for example 3, gives LOGIN_INNER_FAILED.
            if (code != 0) {
                IMSocketManager.instance().close();
                EventBus.getDefault().postSticky(code == 1 ? LoginEvent.LOGIN_AUTH_FAILED : LoginEvent.LOGIN_INNER_FAILED);
                return;
            }
            loginId = o.get("uid").getAsInt();
            everLogined = true;
            // Saved only after the server accepts, so a failed login keeps the previously saved
            // account.
            LoginSp.instance().setLoginInfo(loginName, loginPwd, loginId);
            // 旧数据 (也许是别的账号的) 作废, 以同步到的为准
            clearData();
            // Drops a sticky failure or disconnect from earlier attempts, so late subscribers
            // don't see a stale socket error after this success.
            EventBus.getDefault().removeStickyEvent(SocketEvent.class);
            EventBus.getDefault().postSticky(localLogin ? LoginEvent.LOCAL_LOGIN_MSG_SERVICE : LoginEvent.LOGIN_OK);
            // Sent after the reset above; its reply refills contacts, groups and sessions in
            // IMSocketManager's dispatch order.
            IMSocketManager.instance().send(IMSocketManager.packet("sync"));
        } else if ("kickout".equals(cmd)) {
            logger.w("login#kicked out");
            // Set before closing and posting, so IMReconnectManager sees the kick when it handles
            // the disconnect and does not reconnect.
            kickout = true;
            IMSocketManager.instance().close();
            EventBus.getDefault().postSticky(SocketEvent.MSG_SERVER_DISCONNECTED);
        } else if ("pc".equals(cmd)) {
            EventBus.getDefault().post(o.get("online").getAsBoolean() ? LoginEvent.PC_ONLINE : LoginEvent.PC_OFFLINE);
        } else if ("kickPc".equals(cmd)) {
            EventBus.getDefault().post(o.get("code").getAsInt() == 0 ? LoginEvent.KICK_PC_SUCCESS : LoginEvent.KICK_PC_FAILED);
        }
    }

    public void onEventMainThread(LoginEvent event) {
        // This subscriber also receives its own LoginEvent posts; only LOGIN_OUT is acted on.
        if (event != LoginEvent.LOGIN_OUT) {
            return;
        }
        logger.i("login#logout");
        IMSocketManager.instance().close();
        LoginSp.instance().clear();
        loginId = 0;
        loginName = null;
        loginPwd = null;
        kickout = false;
        everLogined = false;
        clearData();
    }

    private void clearData() {
        IMContactManager.instance().reset();
        IMGroupManager.instance().reset();
        IMSessionManager.instance().reset();
    }

    public boolean isKickout() {
        return kickout;
    }

    /** 本进程里登录成功过, 且没有退出 */
    public boolean isEverLogined() {
        return everLogined;
    }

    /** 登录的 IM id, 即 app 的 uid; 未登录过为 0 */
    public int getLoginId() {
        return loginId;
    }
}

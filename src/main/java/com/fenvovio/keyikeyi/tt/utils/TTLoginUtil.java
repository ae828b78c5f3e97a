/*
 * Drives an instant-messaging login from an Activity by binding to IMService and reacting to its
 * login and socket events. initial must run first: it stores the Activity, seeds a default login
 * server address, registers for EventBus events and connects to the service. Once the service is
 * connected, a stored login identity is replayed after a short delay; otherwise credentials given
 * to attemptLogin before the connection are retried. login reads the current user's phone number
 * and a saved password from DataManager. Failures before the first success are shown as toasts,
 * and unregist disconnects and unregisters.
 */
package com.fenvovio.keyikeyi.tt.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.greendao.UserInfo;
import com.fenvovio.keyikeyi.tt.DB.sp.LoginSp;
import com.fenvovio.keyikeyi.tt.DB.sp.SystemConfigSp;
import com.fenvovio.keyikeyi.tt.config.UrlConstant;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.imservice.support.IMServiceConnector;
import com.fenvovio.keyikeyi.utils.DataManager;

import de.greenrobot.event.EventBus;

public class TTLoginUtil {
    private Logger logger = Logger.getLogger(TTLoginUtil.class);
    private Handler uiHandler = new Handler();
    private static TTLoginUtil inst = null;
    private IMServiceConnector imServiceConnector;

    /**
     * Set true by LOGIN_OK or LOCAL_LOGIN_SUCCESS and never cleared in this class, so after the
     * first success login() does nothing and later failure events show no toast.
     */
    private boolean loginSuccess = false;
    /** 服务协处理 */
    private IMService imService;

    /**
     * Credentials kept only when attemptLogin runs before the service is connected; onLoginSuccess
     * clears them so they are not retried.
     */
    private String userName = null;
    private String pwd = null;
    private DataManager dataController;
    private Activity mContext;

    /**
     * Runs the login 500 ms later on the UI handler and checks the service and its login manager
     * again when it runs, so if either is missing then the attempt ends with only a log line.
     */
    private void handleGotLoginIdentity(final LoginSp.SpLoginIdentity identity) {
        logger.i("login#handleGotLoginIdentity");
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.d("login#start auto login");
                if (imService == null || imService.getLoginManager() == null) {
                    logger.d("login#登陆失败---------------");
                    return;
                }
                imService.getLoginManager().login(identity);
            }
        }, 500);
    }

    private void onLoginFailure(LoginEvent event) {
        logger.e("login#onLoginError -> errorCode:%s", event.name());
        // IMUIHelper maps the event to a string resource id, which is resolved against the
        // Activity given to initial.
        String errorTip = mContext.getString(IMUIHelper.getLoginErrorTip(event));
        logger.d("login#errorTip:%s", errorTip);
        Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
    }

    private void onLoginSuccess() {
        logger.i("login#onLoginSuccess");
        loginSuccess = true;
        userName = null;
        pwd = null;
    }

    private void onSocketFailure(SocketEvent event) {
        logger.e("login#onLoginError -> errorCode:%s,", event.name());
        String errorTip = mContext.getString(IMUIHelper.getSocketErrorTip(event));
        logger.d("login#errorTip:%s", errorTip);
        Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks both fields and shows a toast for each empty one, so an empty name and an empty
     * password give two toasts. With a connected service, the trimmed values go to the login
     * manager. Without one, the untrimmed values are stored and then trimmed when
     * onIMServiceConnected calls this method again.
     */
    public void attemptLogin(String userName, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_pwd_required).toString(),
                    Toast.LENGTH_SHORT).show();
        }
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_name_required).toString(),
                    Toast.LENGTH_SHORT).show();
        }
        // Missing credentials: the error has been shown, do not try to log in
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(userName)) {
            return;
        }

        if (imService != null) {
            String name = userName.trim();
            String password = pwd.trim();
            imService.getLoginManager().login(name, password);

        } else {
            this.userName = userName;
            this.pwd = pwd;
        }
    }

    public TTLoginUtil getInstance() {
        if (inst == null) {
            synchronized (TTLoginUtil.class) {
                inst = new TTLoginUtil();
            }
        }
        return inst;
    }

    public void initial(Activity context) {
        mContext = context;
        dataController = DataManager.getInstance(context);
        imServiceConnector = new IMServiceConnector() {
            @Override
            public void onIMServiceConnected() {

                logger.d("login#onIMServiceConnected");
                imService = imServiceConnector.getIMService();
                try {
                    if (imService != null) {
                        LoginSp.SpLoginIdentity identity = null;
                        IMLoginManager imLoginManager = imService.getLoginManager();
                        LoginSp loginSp = imService.getLoginSp();
                        if (imLoginManager != null && loginSp != null) {
                            identity = loginSp.getLoginIdentity();
                            // A stored identity takes priority, and pending credentials are used
                            // only when there is none.
                            if (identity == null) {
                                // No stored identity: retry a login that was requested before the service connected
                                if (!loginSuccess && userName != null && pwd != null) {
                                    attemptLogin(userName, pwd);

                                }
                            } else
                                handleGotLoginIdentity(identity);
                        }
                    }
                } catch (Exception e) {
                    logger.w("loadIdentity failed");
                }
            }

            @Override
            public void onServiceDisconnected() {
            }
        };

        SystemConfigSp.instance().init(context);
        // The default server address is written only when none is configured, so an address
        // already saved in preferences is kept.
        if (TextUtils.isEmpty(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))) {
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, UrlConstant.ACCESS_MSG_ADDRESS);
        }

        // Registering before connecting means that events raised once the service binds reach the
        // handlers below.
        EventBus.getDefault().register(this);
        imServiceConnector.connect(context);
    }

    public void login() {
        if (!loginSuccess) {
            UserInfo user = dataController.getUserInfo(dataController.getCurrentUid());
            String userName = user.getPhone();
            // The password is looked up with the uid as a string key. If no password is saved, no
            // attempt is made.
            String pwd = dataController.getString(user.getUid() + "");
            if (pwd != null) {
                attemptLogin(userName, pwd);
            }
        }
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread, so the toasts and
     * the loginSuccess update here run on the UI thread.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGIN_OK:
                onLoginSuccess();
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                // Once a login has succeeded, a later auth or inner failure is not reported to the
                // user.
                if (!loginSuccess)
                    onLoginFailure(event);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(SocketEvent event) {

        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                if (!loginSuccess)
                    onSocketFailure(event);
                break;
            default:
                break;

        }
    }

    public void unregist() {
        // Disconnecting needs the connector and the Activity from initial, so it is skipped if
        // initial never ran. The EventBus unregister runs in either case.
        if (imServiceConnector != null && mContext != null) {
            imServiceConnector.disconnect(mContext);
        }
        EventBus.getDefault().unregister(this);
    }
}

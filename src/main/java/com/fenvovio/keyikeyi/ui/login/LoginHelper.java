/*
 * Runs sign-in for phone and third-party accounts, and the teardown when a session ends. login,
 * addThirdParty and synthesizeLogin each build a Volley request, add it to the shared application
 * queue and handle the reply in an anonymous ResponseCallback. A status of 200 leads into
 * onLoginSuccess, or straight into afterLogin. afterLogin binds the push alias, reports the
 * sign-in, restores cached user-center data and starts a retried user-info fetch. The static
 * showKickedOutDialog and logout need no instance and reach the screen through ActivityStack's
 * current activity.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CustomSlidePanelLayout;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APILoginInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APILoginReutrn;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAPILoginReturn;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserInfo;
import com.fenvovio.keyikeyi.obj.event.LoginOutEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMyMissionEvent;
import com.fenvovio.keyikeyi.push.PushAliasManager;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.CacheUtils;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Holds one activity and, for phone login, the username and password given to the three-argument
 * constructor. login reads these fields rather than parameters, so with the one-argument
 * constructor both stay null.
 */
public class LoginHelper {

    /**
     * 记录 由于KEY被顶下线对话框是否正在展示，保证曝光一次即可。
     */
    private static boolean kickedDialogShowing = false;
    /**
     * Used for dialogs, toasts and cached reads, and finished once a login in onLoginSuccess
     * completes.
     */
    private Activity activity;
    private String username;
    /**
     * Kept in plain form and hashed with MD5 both before it is sent and before it is stored.
     */
    private String password;
    private RequestQueue requestQueue;
    private DataManager preferences;
    /**
     * Replaced on each login or addThirdParty call. dismissProgressDialog closes it only while it
     * is showing, so a second dismissal on the same path is harmless.
     */
    private ProgressDialog progressDialog;

    public LoginHelper(Activity activity) {
        init(activity);
    }

    public LoginHelper(Activity activity, String username, String password) {
        init(activity);
        this.username = username;
        this.password = password;
    }

    //登陆成功之后记住账号和当前账号
    private void onLoginSuccess(APILoginReutrn data, String password, String oauth, int thirdType) {
        // The steps run in a fixed order. Account data and the token are stored and handed to
        // NetRequestUtils before afterLogin starts requests that use them. Only after that is the
        // main screen opened and this activity finished.
        EventBus.getDefault().post(new NotifyMyMissionEvent());
        AppState.isSlideDisabled = false;
        preferences.saveLoginInfo(data);// 使用apilogininfo作为当前用户
        preferences.setString("token", data.getToken());
        // A null password stays null rather than being hashed, so for a login without one both the
        // uid key and currentPw hold null.
        String passwordMd5 = password == null ? null : Md5Utils.md5(password);
        preferences.setString(data.getUid(), passwordMd5);// the IM sign-in reads it as the password MD5
        preferences.setString("uid", data.getUid());
        preferences.setString("phoneNumber", data.getLoginname());
        preferences.setString("oauth", oauth);
        preferences.setInt("thirdType", thirdType);
        // 记录当前登陆的用户uid 密码 (密码只存MD5, 自动登录原样发送)
        PreferenceUtils.getInstance(activity).putString("currentPw", passwordMd5);
        PreferenceUtils.getInstance(activity).putString("currentUid", data.getUid());
        NetRequestUtils.setToken(data.getToken());
        afterLogin(data.getLoginname(), oauth, thirdType);
        CustomSlidePanelLayout.setFullScreen(true);
        // The main screen is started before finish() so that a screen remains on the stack once
        // the login activity closes.
        Activity_Main.launchFromWeb(activity, false, 0);
        activity.finish();
    }

    public static void showKickedOutDialog() {
        // Nothing is shown while AppState.hasLocation is set. The static flag then stops a second
        // dialog from stacking up when several kick notices arrive before the first is closed.
        if (AppState.hasLocation) {
            return;
        }
        if (kickedDialogShowing) return;
        kickedDialogShowing = true;
        AttentionDialog attentionDialog = new AttentionDialog(ActivityStack.getInstance().getCurrentActivity(), "提示", "您的账号已在其他设备上登录", "重新登录", "取消");
        // The sign-out path is tied to the dialog being dismissed, not to a particular button. It
        // clears the flag first so a later kick can show the dialog again, then logs out, clears
        // the stored user, opens LoginActivity and closes other activities except LoginActivity
        // and Activity_Main.
        attentionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                kickedDialogShowing = false;
                logout();
                DataManager.getInstance(ActivityStack.getInstance().getCurrentActivity()).clearCurrentUser();
                LoginActivity.start(ActivityStack.getInstance().getCurrentActivity());
                ActivityStack.getInstance().finishActivitiesExcept(LoginActivity.class, Activity_Main.class);
            }
        });

        attentionDialog.show();
    }

    public static void logout() {
        // Stored credentials are not cleared here. showKickedOutDialog follows this call with
        // clearCurrentUser.
        AppState.isSlideDisabled = true;
        if (AppState.userCenterInfo != null) {
            AppState.userCenterInfo.setFace("");
        }
        PushAliasManager.bindNewAlias();
        EventBus.getDefault().post(new NotifyLogoEvent());
        EventBus.getDefault().post(new LoginOutEvent());
        // Posted sticky, so subscribers that register after logout still receive LOGIN_OUT.
        EventBus.getDefault().postSticky(LoginEvent.LOGIN_OUT);
    }


    private void init(Activity activity) {
        this.activity = activity;
        preferences = DataManager.getInstance(this.activity);
        AppContext application = (AppContext) this.activity.getApplication();
        // The queue comes from a static AppContext accessor, so requests from every LoginHelper
        // instance go through the same queue.
        this.requestQueue = AppContext.getRequestQueue();
    }


    //统计方法
    private void reportProfileSignIn(String username, String oauth, int thirdType) {
        // A blank oauth means a phone login and is reported under the login name alone. Otherwise
        // thirdType 1 to 4 picks the provider label, and any other value reports nothing.
        if (StringUtils.isBlank(oauth)) {
            AppLogger.info("userlogin", "oauth empty, signin loginName=" + username);
            MobclickAgent.onProfileSignIn(username);
        } else {
            switch (thirdType) {
                case 1:
                    MobclickAgent.onProfileSignIn("sinaWb", username);
                    break;
                case 2:
                    MobclickAgent.onProfileSignIn("weixin", username);
                    break;
                case 3:
                    AppLogger.info("userlogin", "THIRD_QQ");
                    MobclickAgent.onProfileSignIn("qq", username);
                    break;
                case 4:
                    MobclickAgent.onProfileSignIn("douban", username);
                    break;
            }
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 登陆成功后，加载缓存中的用户中心信息。
     */
    private void loadUserCenterInfo() {
        // A missing cache or a parse failure returns without touching AppState.userCenterInfo, so
        // any earlier value remains.
        String json = CacheUtils.readCache(activity, APIRequestResultWithUserCenterInfo.class);
        if (json != null) {
            APIRequestResultWithUserCenterInfo requestResult = null;
            try {
                requestResult = (APIRequestResultWithUserCenterInfo) APIRequestResultWithUserCenterInfo.parse(json);
            } catch (Exception e) {
                ErrorUtils.handleException(e);
            }
            if (requestResult == null) {
                return;
            }
            AppState.userCenterInfo = requestResult.getData();
        }
    }


    /**
     * @param loginType  1表示手机登录，2表示第三方登陆
     */
    public void login(final int loginType, final int thridType, final String oAuth, final String extraC,
                      final String extraD) {
        AppLogger.info("userlogin", "登录界面使用的登录方法");
        // Both callback branches close the progress dialog opened just before the request is sent,
        // then report the result.
        ResponseCallback responseCallback = new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                String message = ErrorUtils.getErrorMessage(error);
                ToastUtils.show(activity, message);
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("userlogin", "response=" + response.toString());
                APIRequestResultBase requestResult = null;
                try {
                    // A parse exception is swallowed and treated like a null result, which leads
                    // to the generic failure toast.
                    requestResult = APIRequestResultWithAPILoginReturn.parse(response.toString());
                } catch (Exception ignored) {
                }
                dismissProgressDialog();
                if (requestResult == null) {
                    ToastUtils.show(activity, "数据获取失败");
                    return;
                }

                // Status 200 completes the login with the password field from the constructor.
                // 3204 means the third-party account has no phone number bound yet. Any other
                // status goes to ActivityStack's shared error handling.
                if (requestResult.getStatus() == 200) {
                    onLoginSuccess(((APIRequestResultWithAPILoginReturn) requestResult).getData(), password, oAuth, thridType);
                } else if (requestResult.getStatus() == 3204) {
                    AttentionDialog dialog = new AttentionDialog(activity, "提示", "您是第一次使用第三方账户登录，请先绑定手机号", "前往", "拒绝");
                    dialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
                        @Override
                        public void onConfirm() {
                            // Confirming opens registration with the oauth, third type and both
                            // extra values, so the binding keeps the third-party identity.
                            RegistActivity.startWithThirdParty(activity, RegistActivity.FromWhere.THRID, oAuth, thridType, extraC, extraD);
                        }

                        @Override
                        public void onCancel() {

                            // Refusing still continues, to RegInfoActivity, passing two empty
                            // strings together with the same third-party values.
                            RegInfoActivity.start(activity, RegistActivity.FromWhere.THRID, "", "", oAuth, thridType, extraC, extraD);
                        }
                    });
                    dialog.show();
                } else {
                    ActivityStack.getInstance().handleErrorCode(activity, requestResult.getStatus(), requestResult.getMsg());
                }
            }
        };
        progressDialog = DialogUtils.showProgressDialog(activity, "身份验证中···");
        APILoginInfo loginInfo = new APILoginInfo();
        loginInfo.setLogin_type(loginType);
        loginInfo.setThird_type(thridType);
        loginInfo.setUsername(username);
        // The server receives an MD5 of the password. onLoginSuccess stores the same MD5 as
        // currentPw, and synthesizeLogin later sends it unchanged.
        loginInfo.setPassword(password == null ? null : Md5Utils.md5(password));
        loginInfo.setOauth(oAuth);
        StringRequest stringRequest = NetRequestUtils.login(loginInfo, responseCallback);
        requestQueue.add(stringRequest);
    }

    /**
     * @param times 尝试刷新的次数
     */
    public void fetchUserInfo(final int times, final SimpleCallback resultCallbacl) {
        // times counts total attempts, and only transport errors retry, each time with one fewer.
        // So fetchUserInfo(10, null) makes at most 10 requests, while times 1 gives next 0 and no
        // retry.
        final int next = times - 1;
        StringRequest stringRequest = NetRequestUtils.requestUserAccount(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (next > 0) {
                    fetchUserInfo(next, resultCallbacl);
                }
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultWithUserInfo requestResult = null;
                try {
                    requestResult = (APIRequestResultWithUserInfo) APIRequestResultWithUserInfo.parse(response.toString());
                } catch (Exception e) {
                    ErrorUtils.handleException(e);
                }
                // A parse failure or a non-200 status ends the chain with no retry and no
                // callback.
                if (requestResult == null) {
                    return;
                }
                if (requestResult.getStatus() == 200) {
                    // The raw response is cached before the data is checked. The callback fires
                    // only when status is 200 and data is non-null.
                    CacheUtils.writeCache(activity, APIRequestResultWithUserInfo.class, response.toString());
                    APIUserInfo data = requestResult.getData();
                    if (data != null) {
                        AppState.userInfo = data;
                        if (resultCallbacl != null) {
                            resultCallbacl.onDone();
                        }
                    }
                }
            }

        });
        requestQueue.add(stringRequest);
    }

    public void addThirdParty(final RegisterInfo registerInfo) {
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                ToastUtils.show(activity, "数据获取失败");

            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("userlogin", "response=" + response.toString());
                APIRequestResultBase requestResult = null;
                try {
                    // A parse failure closes the progress dialog here and then falls into the null
                    // check below.
                    requestResult = APIRequestResultWithAPILoginReturn.parse(response.toString());
                } catch (Exception ignored) {
                    dismissProgressDialog();
                }
                if (requestResult == null) {
                    ToastUtils.show(activity, "数据获取失败");
                    return;
                }
                // Unlike login, every parsed reply shows the server message as a toast. A non-200
                // status then does nothing further.
                ToastUtils.show(activity, requestResult.getMsg());
                dismissProgressDialog();

                if (requestResult.getStatus() == 200) {
                    APILoginReutrn data = ((APIRequestResultWithAPILoginReturn) requestResult).getData();
                    // With no password in registerInfo, the login name is passed in its place, so
                    // onLoginSuccess stores the MD5 of the login name as the password.
                    if (registerInfo.password == null) {
                        onLoginSuccess(data, data.getLoginname(), registerInfo.oauth, registerInfo.thirdType);
                    } else {
                        onLoginSuccess(data, registerInfo.password, registerInfo.oauth, registerInfo.thirdType);
                    }
                }
            }

        };
        progressDialog = DialogUtils.showProgressDialog(activity, "第三方添加中···");
        Request request = NetRequestUtils.buildRegisterRequest(registerInfo, responseCallback);
        requestQueue.add(request);
    }

    /**
     * 登陆后的一段操作
     */
    public void afterLogin(String username, String oauth, int thirdType) {
        // Third-party accounts bind the push alias to the oauth value, and phone accounts bind it
        // to the login name.
        if (StringUtils.isBlank(oauth)) {
            PushAliasManager.bindAlias(username, activity);
        } else {
            PushAliasManager.bindAlias(oauth, activity);
        }
        reportProfileSignIn(username, oauth, thirdType);
        // Cached user-center data is loaded synchronously. User info is cleared and refetched over
        // the network with up to 10 attempts and no callback.
        loadUserCenterInfo();
        AppState.userInfo = null;// an earlier account's, until this one's arrives
        fetchUserInfo(10, null);
    }

    /**
     * 手动合成登录
     */
    public void synthesizeLogin(final String username, final String oauth, final int thirdType, final LoginCallback
            callback) {
        APILoginInfo loginInfo = new APILoginInfo();
        // login_type follows the rule documented on login: 1 for a phone login when oauth is
        // blank, 2 for third-party.
        if (StringUtils.isBlank(oauth)) {
            loginInfo.setLogin_type(1);
        } else {
            loginInfo.setLogin_type(2);
        }

        loginInfo.setThird_type(thirdType);
        loginInfo.setUsername(username);
        // currentPw already holds an MD5, so it is sent without hashing again, matching what login
        // sends.
        loginInfo.setPassword(PreferenceUtils.getInstance(activity).getString("currentPw"));
        loginInfo.setOauth(oauth);
        AppLogger.info("userlogin", "手动合成登录参数username=" + username + ", thirdType=" + thirdType);
        StringRequest stringRequest = NetRequestUtils.login(loginInfo, new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every use of callback is null-checked, so passing null runs the login in the
                // background and discards the outcome.
                if (callback != null) {
                    callback.onFailure(ErrorUtils.getErrorMessage(error));
                }
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("userlogin", "请求登录返回的数据response=" + response);
                APIRequestResultBase requestResult = null;
                try {
                    requestResult = APIRequestResultWithAPILoginReturn.parse(response.toString());
                } catch (Exception ignored) {
                }
                if (requestResult == null) {
                    if (callback != null) {
                        callback.onFailure("数据获取失败");
                    }
                    return;
                }
                if (requestResult.getStatus() == 200) {
                    // 当前登录的用户信息
                    APILoginReutrn loginData = ((APIRequestResultWithAPILoginReturn) requestResult).getData();
                    // Only the login info and the request token are refreshed here. The "token"
                    // preference is not rewritten, no screen is opened and no activity is
                    // finished, so the caller decides what follows through the callback.
                    preferences.saveLoginInfo(loginData);
                    AppLogger.error("userlogin", "自动登录后返回的token:");
                    NetRequestUtils.setToken(loginData.getToken());
                    afterLogin(username, oauth, thirdType);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(requestResult.getMsg());
                    }
                }
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Reports the outcome of synthesizeLogin. onFailure receives a network error message, the
     * generic failure text when parsing fails, or the server's msg for a non-200 status.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * 当前仅仅用来请求用户中心信息且解析成功后进行的回调
     */
    public interface SimpleCallback {
        void onDone();
    }


}

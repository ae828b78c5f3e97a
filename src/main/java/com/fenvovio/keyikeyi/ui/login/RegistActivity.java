/*
 * Verifies a phone number by SMS code and then routes on by the caller's FromWhere. Sending a code
 * stores the server session id and the phone number, then runs a 60-step countdown on the send
 * button. A code can also arrive through an EventBus SmsEvent. On Next, verifyCode checks the
 * inputs and asks the server to verify the code; status 200 calls goNext. LOGIN and THRID continue
 * to RegInfoActivity with the stored phone and the password, while BIND_PHONE sends the phone and
 * password, then fetches and caches the user profile and finishes. onDestroy unregisters from
 * EventBus and stops the countdown thread.
 */
package com.fenvovio.keyikeyi.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APISendMsg;
import com.fenvovio.keyikeyi.obj.event.SmsEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.CacheUtils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class RegistActivity extends BaseTitleActivity implements View.OnClickListener {
    private ImageView backView;
    private EditText phoneEdit;//输入手机号
    private EditText codeEdit;
    private EditText pwEdit;//输入密码
    private TextView nextButton;
    private TextView sendCodeButton;
    private TextView loginButton;

    private ProgressDialog progressDialog;
    private RequestQueue requestQueue;

    /**
     * Set in initData from the intent, falling back to LOGIN when there are no extras; goNext
     * switches on it.
     */
    private FromWhere fromWhere;

    /**
     * Assigned only when an SMS send returns status 200. verifyCode sends it along with the code,
     * so it is still null if Next is pressed before any code was sent.
     */
    private String sessionId;//注册短信验证码编号
    /**
     * Captured when the SMS send succeeds, and it is this value, not the field's current text,
     * that goNext passes forward.
     */
    private String phone;//手机号

    private String oauth;//第三方唯一标识
    private String nickname;//第三方用户昵称
    private String logoUrl;//第三方头像
    private int thirdType;//第三方的类型

    /**
     * goNext treats LOGIN and THRID alike by opening RegInfoActivity, which then separates them,
     * while BIND_PHONE stays here and binds.
     */
    public enum FromWhere {
        LOGIN, THRID, BIND_PHONE
    }

    /**
     * Any exception during the cast or the parse is swallowed and turned into null; bindPhone
     * treats null as a JSON error.
     */
    private APIRequestResultWithUserCenterInfo parseUserInfo(Object response) {
        try {
            APIRequestResultWithUserCenterInfo info = (APIRequestResultWithUserCenterInfo) APIRequestResultWithUserCenterInfo.parse(response.toString());
            return info;
        } catch (Exception e) {
            // 解析失败时返回 null
        }
        return null;
    }

    public static void start(Activity activity, FromWhere fromWhere) {
        Intent intent = new Intent(activity, RegistActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * Uses the same extra keys that initData reads. Phone and password are not passed, because
     * they are entered on this screen.
     */
    public static void startWithThirdParty(Activity activity, FromWhere fromWhere, String oauth, int thirdType, String nickname, String logoUrl) {
        Intent intent = new Intent(activity, RegistActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("oauth", oauth);
        intent.putExtra("name", nickname);
        intent.putExtra("logoUrl", logoUrl);
        intent.putExtra("thirdType", thirdType);
        activity.startActivity(intent);
    }


    /**
     * All three conditions must hold: a StringUtils.matchesRegexB match, a non-empty string and a
     * length of exactly 11 characters. A string that the regex accepts but that has 12 characters
     * still fails.
     */
    private boolean isValidPhone(String phone) {
        if (StringUtils.matchesRegexB(phone) && !TextUtils.isEmpty(phone) && phone.length() == 11) {
            return true;
        } else {
            return false;
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.reg_iv_return);

        phoneEdit = (EditText) findViewById(R.id.reg_et_phone);
        codeEdit = (EditText) findViewById(R.id.reg_et_msg);
        pwEdit = (EditText) findViewById(R.id.reg_et_pw);

        nextButton = (TextView) findViewById(R.id.reg_tv_next);

        loginButton = (TextView) findViewById(R.id.reg_tv_login);
        sendCodeButton = (TextView) findViewById(R.id.reg_tv_msg);
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        int screenWidth = ScreenUtils.getScreenWidth((Context) this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        getLogger().info("screenWidth:" + screenWidth);
        getLogger().info("screenHeight:" + screenHeight);
        //高分辨率布局适配
        if (screenHeight > 2300 && screenWidth > 1340) {
            ImageView logoView = (ImageView) findViewById(R.id.reg_iv_kylogo);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) logoView.getLayoutParams();
            linearLayoutParams.topMargin = ScreenUtils.dpToPx(this, 70);
            logoView.setLayoutParams(linearLayoutParams);

            RelativeLayout rl = (RelativeLayout) findViewById(R.id.reg_rl_bg);
            LinearLayout.LayoutParams linearLayoutParams2 = (LinearLayout.LayoutParams) rl.getLayoutParams();
            linearLayoutParams2.topMargin = ScreenUtils.dpToPx(this, 30);
            rl.setLayoutParams(linearLayoutParams2);
        }
    }

    private void initData() {
        // Needed for onEventMainThread to receive SmsEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // With no extras the route defaults to LOGIN, and the third-party fields default to ""
        // rather than null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromWhere = (FromWhere) getIntent().getExtras().get("fromWhere");
            thirdType = getIntent().getExtras().getInt("thirdType", 0);
            oauth = getIntent().getExtras().getString("oauth", "");
            nickname = getIntent().getExtras().getString("name", "");
            logoUrl = getIntent().getExtras().getString("logoUrl", "");
        } else {
            fromWhere = FromWhere.LOGIN;
        }

        AppContext application = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
        // Only BIND_PHONE changes the UI: it hides the login link and relabels the Next button.
        switch (fromWhere) {
            case BIND_PHONE:
                loginButton.setVisibility(View.GONE);
                nextButton.setText("完成绑定");
                break;
        }
    }

    /**
     * Reached only from sendCodeCallback after the server accepts the code. The password is
     * captured in a final local for the bind callback.
     */
    private void goNext() {
        final String password = pwEdit.getText().toString();
        switch (fromWhere) {
            case LOGIN:
            case THRID:
                // Passes the phone stored at SMS time together with the password field's current
                // text.
                RegInfoActivity.start(mContext, fromWhere, phone, pwEdit.getText().toString(), oauth, thirdType, nickname, logoUrl);
                break;
            case BIND_PHONE:
                //发起绑定手机请求
                progressDialog = DialogUtils.showProgressDialog(mContext, "绑定中···");
                // Sends the phone and password. On status 200 it continues to bindPhone and leaves
                // the progress dialog open, so bindPhone's callback closes it.
                requestQueue.add(NetRequestUtils.resetPayPassword(phone, password, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissProgress();
                        ToastUtils.show(RegistActivity.this, "绑定失败");
                    }

                    @Override
                    public void onResponse(Object response) {
                        APIMsg msg = APIMsg.parse(response.toString());
                        if (msg == null) {
                            dismissProgress();
                            ToastUtils.show(RegistActivity.this, R.string.json_error);
                            return;
                        }
                        ToastUtils.show(RegistActivity.this, msg.getMsg());
                        if (msg.getStatus() == 200) {
                            bindPhone();
                        } else {
                            dismissProgress();
                        }
                    }
                }));
                break;
        }
    }


    /**
     * 绑定手机成功后获取用户信息
     */
    private void bindPhone() {
        // On status 200 the raw JSON is cached, AppState.userCenterInfo is updated and the
        // activity finishes. Other statuses go to ActivityStack.handleErrorCode.
        StringRequest stringRequest = NetRequestUtils.requestUserProfile(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils.show(RegistActivity.this, "绑定失败");
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();

                APIRequestResultWithUserCenterInfo userCenterInfo = parseUserInfo(response);
                if (userCenterInfo == null) {
                    ToastUtils.show(RegistActivity.this, R.string.json_error);
                    return;
                }

                if (userCenterInfo.getStatus() == 200) {
                    // Stores the raw response string under the class it parses into, so a later
                    // read can rebuild the same object.
                    CacheUtils.writeCache(mContext, APIRequestResultWithUserCenterInfo.class, response.toString());
                    AppState.userCenterInfo = userCenterInfo.getData();
                    finish();
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, userCenterInfo.getStatus(), userCenterInfo.getMsg());
                }
            }
        });
        // The profile request is added to the queue only when NetRequestUtils holds a non-blank
        // token.
        if (!StringUtils.isBlank(NetRequestUtils.getToken())) {
            requestQueue.add(stringRequest);
        }
    }

    /**
     * 验证手机号和验证码
     */
    private void verifyCode() {

        // The phone pattern and the password are checked first. isValidPhone and the trimmed code
        // are then checked together, and a request goes out only when all of them pass.
        if (!StringUtils.matchesRegexB(phoneEdit.getText().toString())) {
            ToastUtils.show(mContext, "请输入正确的手机号");
        } else if (StringUtils.isBlank(pwEdit.getText().toString())) {
            ToastUtils.show(mContext, "请输入密码");
        } else {
            String code = codeEdit.getText().toString().trim();
            if (!isValidPhone(phoneEdit.getText().toString()) || TextUtils.isEmpty(code)) {
                ToastUtils.show(this, "手机号或验证码格式不对");
                return;
            } else {
                progressDialog = DialogUtils.showProgressDialog(mContext, "验证码校验中···");
                // Sends the code with the sessionId from the SMS step and the same "1" argument
                // used in requestSmsCode; the reply goes to sendCodeCallback.
                StringRequest request = NetRequestUtils.verifySmsCode(code, sessionId, "1", sendCodeCallback);
                requestQueue.add(request);
            }
        }
    }

    /**
     * Despite its name, this handles the code-verification reply. It closes the dialog before
     * goNext, because goNext may open its own dialog for binding.
     */
    private ResponseCallback sendCodeCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            ToastUtils.show(RegistActivity.this, R.string.get_data_error);
        }

        @Override
        public void onResponse(Object response) {
            APIMsg apiMsg = APIMsg.parse(response.toString());
            if (apiMsg == null) {
                dismissProgress();
                ToastUtils.show(RegistActivity.this, R.string.json_error);
            } else {
                ToastUtils.show(RegistActivity.this, apiMsg.getMsg());
                dismissProgress();
                if (apiMsg.getStatus() == 200) {
                    goNext();
                }
            }
        }
    };


    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Volatile because the worker thread reads it while the main thread decrements it in
     * countdownHandler.
     */
    private volatile int countdown = 60;
    /**
     * The worker loop runs only while this field still points to it, so replacing or clearing the
     * field ends the old loop.
     */
    private volatile Thread countdownThread;
    /**
     * Created during activity construction on the main thread, so the Handler binds to that Looper
     * and handleMessage may update sendCodeButton.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the current value and then decrements it. The first message shows 60; the 61st
            // shows 0 and leaves -1, which the next check replaces at once with the plain label
            // and a re-enabled button.
            sendCodeButton.setText("重新发送(" + countdown--+")");
            if (countdown == -1) {
                sendCodeButton.setText("重新发送");
                sendCodeButton.setEnabled(true);
            }
        }
    };

    /**
     * The button stays disabled until the handler sees -1. The counter is decremented on the main
     * thread and read by the worker thread; each start sets it back to 60.
     */
    public void startCountdown() {
        sendCodeButton.setEnabled(false);
        countdown = 60;
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads countdown on the worker thread. The loop stops when the handler has driven
                // it to -1, or when startCountdown or onDestroy has replaced the thread reference.
                while (countdownThread == Thread.currentThread() && countdown != -1) {
                    countdownHandler.sendEmptyMessage(0);
                    try {
                        // An interrupt from onDestroy cuts the sleep short. The exception is
                        // swallowed, and the loop condition then sees the cleared reference and
                        // exits.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        countdownThread.start();
    }

    /**
     * Handles the reply to requestSmsCode sent from onClick.
     */
    private ResponseCallback smsSendCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            ToastUtils.show(RegistActivity.this, "短信获取失败");
        }

        @Override
        public void onResponse(Object response) {
            APISendMsg result = APISendMsg.parse(response.toString());
            progressDialog.dismiss();
            if (result == null) {
                ToastUtils.show(RegistActivity.this, R.string.json_error);
                return;
            }
            ToastUtils.show(RegistActivity.this, result.getMsg());
            // On success the countdown starts and the session id and phone are stored. The phone
            // is read from the field when the reply arrives, not when the request was sent.
            if (result.getStatus() == 200) {
                startCountdown();
                sessionId = result.getData().getSession_id();
                phone = phoneEdit.getText().toString();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_tv_msg:
                // This local shadows the phone field, which is assigned only in smsSendCallback on
                // success.
                String phone = phoneEdit.getText().toString();
                if (!isValidPhone(phone)) {
                    ToastUtils.show(this, "手机号不对");
                    return;
                }
                progressDialog = DialogUtils.showProgressDialog(mContext, "短信发送中···");
                // The dialog opened above is closed by smsSendCallback on both success and error.
                StringRequest sendCodeRequest = NetRequestUtils.requestSmsCode(phone, "1", smsSendCallback);
                requestQueue.add(sendCodeRequest);
                break;
            case R.id.reg_tv_next:
                verifyCode();
                break;
            case R.id.reg_iv_return:
                finish();
                break;
            case R.id.reg_tv_login:
                // Opens the login screen without finishing this activity.
                LoginActivity.start(this);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. initData runs after initViews
        // because it changes loginButton and nextButton.
        setContentView(R.layout.activity_reg_new);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The field is cleared first so the worker's identity check fails. The interrupt then
        // wakes its sleep, and removing queued messages keeps the handler from touching the button
        // after destroy.
        Thread worker = countdownThread;
        countdownThread = null;
        if (worker != null) {
            worker.interrupt();
        }
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * EventBus delivers SmsEvent to this method on the main thread, because of the
     * onEventMainThread naming, so it can write straight into codeEdit.
     */
    public void onEventMainThread(SmsEvent event) {
        codeEdit.setText(event.getMsg());
    }
}

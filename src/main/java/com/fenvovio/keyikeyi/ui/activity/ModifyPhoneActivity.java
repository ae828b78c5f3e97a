/*
 * Walks the user through replacing the bound phone number in four stages tracked by step: send a
 * code to the current login number, verify it, send a code to a new number the user types, then
 * verify that code and submit the number. The send and next buttons both go through onClick to
 * handlers that branch on step. Each successful send stores the server session id that the next
 * verification passes back. Each request shows the shared progressDialog and every path of its
 * callback dismisses it. A background thread and countdownHandler lock the send button while
 * counting down from 60, and SmsEvent posts fill the code field while the activity is registered
 * on the EventBus.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APISendMsg;
import com.fenvovio.keyikeyi.obj.event.SmsEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

/**
 * 修改手机号
 */
public class ModifyPhoneActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Stage of the flow, from 0 to 3. It only advances inside successful response callbacks, so a
     * failed request leaves the user on the same stage to retry.
     */
    private int step;
    /**
     * Seconds left on the resend button. The countdown thread stops when this reaches -1, and each
     * start sets it back to 60.
     */
    private volatile int countdownSeconds = 60;
    /**
     * Identifies the one live countdown thread. Replacing it in startCountdown, or nulling it in
     * onDestroy, makes any older thread leave its loop at its next check, and makes
     * countdownHandler drop messages that older thread already posted.
     */
    private volatile Thread countdownThread;
    private TextView sendCodeButton;
    private TextView nextButton;
    private EditText verifyCodeInput;
    /**
     * Session id from the last successful send. verifySmsCode passes it back. If reading it from
     * the response throws, the previous value stays.
     */
    private String sessionId;
    /**
     * The new number, read from phoneInput on every sendPhoneCode call. This happens before
     * validation, so submitNewPhone sends whatever was typed at the last send click.
     */
    private String phoneNumber;
    private RequestQueue requestQueue;
    private EditText phoneInput;
    private TextView phoneLabel1;
    private TextView phoneLabel2;
    private TextView phoneLabel3;
    private LinearLayout phoneLayout;
    private LinearLayout verifyLayout;
    /**
     * Holds only the most recently shown dialog. dismissProgress can close only that one, so a
     * newer request replaces the handle to an older dialog.
     */
    private ProgressDialog progressDialog;
    private View divider;

    /**
     * Starts the screen with no extras. All needed state comes from AppState and the EventBus.
     */
    public static void start3(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyPhoneActivity.class));
    }

    private void initViews() {
        setCommonTitleBackListener();

        phoneLabel1 = (TextView) findViewById(R.id.phone_tv_label1);
        phoneLabel2 = (TextView) findViewById(R.id.phone_tv_label2);
        phoneLabel3 = (TextView) findViewById(R.id.phone_tv_label3);
        sendCodeButton = (TextView) findViewById(R.id.phone_tv_ver);
        nextButton = (TextView) findViewById(R.id.phone_tv_next);
        verifyCodeInput = (EditText) findViewById(R.id.phone_et_ver);
        phoneInput = (EditText) findViewById(R.id.phone_et_phone);
        phoneLayout = (LinearLayout) findViewById(R.id.phone_ll_phone);
        verifyLayout = (LinearLayout) findViewById(R.id.phone_ll_ver);
        divider = findViewById(R.id.phone_divider);

        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initData() {
        // Paired with unregister in onDestroy. Without it, onEventMainThread never receives
        // SmsEvent.
        EventBus.getDefault().register(this);
        AppContext application = (AppContext) getApplication();
        this.requestQueue = AppContext.getRequestQueue();

        showBindHint();
    }

    // 显示绑定手机的提示
    private void showBindHint() {
        // Confirming keeps the screen and fills in the hint. Cancelling closes the activity before
        // any code is sent.
        ViewUtils.showLoginNameOrBindPhone(null, this, new ViewUtils.DialogCallback() {
            @Override
            public void onConfirm() {
                String loginname = AppState.userCenterInfo.getLoginname();

                if (StringUtils.matchesRegexB(loginname)) {

                    try {
                        // For an 11-character login name, this keeps the first three and last two
                        // characters around six asterisks. A shorter name makes substring throw,
                        // and the catch then shows the name unmasked.
                        String currentPhone = loginname.substring(0, 3) + "******" + loginname.substring(9, 11);
                        phoneLabel3.setText("点击发送短信按钮，将会发送一条有验证码的短信至手机" + currentPhone);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(phoneLabel3.getText().toString());
                        // The fixed prefix is 25 characters long, so the masked number occupies
                        // indexes 25 to 36 (3 + 6 + 2 = 11 characters). Changing the prefix text
                        // means recalculating both offsets.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sffc600)), 25, 36, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                        phoneLabel3.setText(spannableStringBuilder);
                    } catch (Exception e) {
                        phoneLabel3.setText("点击发送短信按钮，将会发送一条有验证码的短信至手机" + loginname);
                    }
                }
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
    }

    private void onSendClick() {
        // At stage 1 the send button resends to the bound number. At every other stage it sends to
        // the number typed in phoneInput.
        if (step == 1) {
            // 发送获取验证手机验证码
            sendOldPhoneCode();
        } else {
            // 发送短信验证码
            sendPhoneCode();
        }
    }

    /**
     * Steps 0 and 2 send a code, step 1 checks the bound phone's code, and step 3 checks the new
     * number's code and then submits the number.
     */
    private void onNextClick() {
        switch (step) {
            case 0:
                // 发送获取验证手机验证码
                sendOldPhoneCode();
                break;
            case 1:
                // 验证验证码
                verifySmsCode();
                break;
            case 2:
                // 发送短信验证码
                sendPhoneCode();
                break;
            case 3:
                // 验证新手机的验证码，通过后提交新手机号
                verifySmsCode();
                break;
        }
    }

    // 提交新手机号
    private void submitNewPhone() {
        // A status of 200 stores the new number locally under "phoneNumber" and closes the screen.
        // Any other status shows the server message and leaves the user at stage 3.
        progressDialog = DialogUtils.showProgressDialog(mContext, "手机号修改中···");

        StringRequest request = NetRequestUtils.requestPhoneBind(phoneNumber, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils.show(mContext, "修改手机号失败");
            }

            @Override
            public void onResponse(Object response) {
                APIMsg apiMsg = APIMsg.parse(response.toString());
                if (apiMsg == null) {
                    dismissProgress();
                    ToastUtils.show(mContext, R.string.json_error);
                    return;
                }
                ToastUtils.show(mContext, apiMsg.getMsg());
                dismissProgress();
                if (apiMsg.getStatus() == 200) {
                    DataManager.getInstance(mContext).setString("phoneNumber", phoneNumber);
                    ModifyPhoneActivity.this.finish();
                }
            }
        });
        requestQueue.add(request);
    }

    // 发送短信验证码
    private void sendPhoneCode() {
        phoneNumber = phoneInput.getText().toString();
        // An invalid number only shows a toast. No dialog is shown and no request is made.
        if (!StringUtils.matchesRegexB(phoneNumber)) {
            ToastUtils.show(mContext, "请输入正确的手机号");
        } else {
            progressDialog = DialogUtils.showProgressDialog(mContext, "短信发送中···");
            // Type code "6" is used for the new number. verifySmsCode sends the same code at stage
            // 3, so the two calls must stay in step.
            StringRequest request = NetRequestUtils.requestSmsCode(phoneNumber, "6", new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.show(mContext, "短信获取失败");
                    dismissProgress();
                }

                @Override
                public void onResponse(Object response) {
                    APISendMsg apiMsg = APISendMsg.parse(response.toString());
                    if (apiMsg == null) {
                        dismissProgress();
                        ToastUtils.show(mContext, R.string.json_error);
                        return;
                    }
                    ToastUtils.show(mContext, apiMsg.getMsg());
                    dismissProgress();

                    if (apiMsg.getStatus() == 200) {
                        // Only the first send at stage 2 advances to the verify layout. A resend
                        // at stage 3 just refreshes sessionId and restarts the countdown.
                        if (step == 2) {
                            verifyCodeInput.setText("");
                            phoneLayout.setVisibility(View.GONE);
                            verifyLayout.setVisibility(View.VISIBLE);
                            nextButton.setText("确定");
                            showSafePhoneHint();
                            step++;
                        }
                        try {
                            sessionId = apiMsg.getData().getSession_id();
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "数据获取失败");
                        }
                        // The countdown restarts at 60 even when reading the session id failed,
                        // because the server already reported success.
                        ModifyPhoneActivity.this.startCountdown();
                    }
                }
            });
            requestQueue.add(request);
        }
    }

    // 验证验证码
    private void verifySmsCode() {
        String SmsCode = this.verifyCodeInput.getText().toString().trim();

        // Blank input shows a toast and sends nothing. The non-blank value is sent after trimming.
        if (!StringUtils.isBlank(verifyCodeInput.getText().toString())) {
            progressDialog = DialogUtils.showProgressDialog(mContext, "验证码校验中···");
            // Uses "6" at stage 3 and "3" otherwise, matching the code type used when the code was
            // sent to that number.
            StringRequest requestUpdatePhone = NetRequestUtils.verifySmsCode(SmsCode, sessionId, step == 3 ? "6" : "3", new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.show(mContext, "数据获取失败");
                    dismissProgress();
                }

                @Override
                public void onResponse(Object response) {
                    APIMsg apiMsg = APIMsg.parse(response.toString());
                    if (apiMsg == null) {
                        dismissProgress();
                        ToastUtils.show(mContext, R.string.json_error);
                        return;
                    }
                    ToastUtils.show(mContext, apiMsg.getMsg());
                    dismissProgress();

                    if (apiMsg.getStatus() == 200) {
                        // Passing stage 1 switches the view to the new-number form. Passing stage
                        // 3 is the only path that reaches submitNewPhone.
                        if (step == 1) {
                            step++;
                            phoneLabel1.setText("修改安全手机");
                            phoneLabel2.setText("请输入安全手机号码");
                            phoneLabel3.setText("点击发送短信按钮，将会发送一条有验证码的短信至您的手机");

                            verifyLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.VISIBLE);
                            nextButton.setText("发送短信");

                            divider.setVisibility(View.VISIBLE);
                            phoneInput.setVisibility(View.VISIBLE);
                            // If the bound-number countdown is still running, the button is still
                            // disabled. Setting the count to 1 ends it quickly: the next tick
                            // shows (1) and the one after shows (0) and re-enables the button,
                            // about two seconds in all.
                            if (!sendCodeButton.isEnabled()) {
                                countdownSeconds = 1;//no need 60s countdown
                            }
                        } else if (step == 3) {
                            submitNewPhone();
                        }
                    }
                }
            });
            ModifyPhoneActivity.this.requestQueue.add(requestUpdatePhone);
        } else {
            ToastUtils.show(ModifyPhoneActivity.this, "请输入正确的验证码");
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void sendOldPhoneCode() {

        // Without userCenterInfo nothing happens: no toast and no dialog.
        if (AppState.userCenterInfo != null) {
            String loginName = AppState.userCenterInfo.getLoginname();
            if (!StringUtils.matchesRegexB(loginName)) {
                ToastUtils.show(mContext, "请先绑定一个手机号");
                return;
            }

            progressDialog = DialogUtils.showProgressDialog(mContext, "短信发送中···");

            // Type code "3" is used for the bound login number, matching the verification call at
            // stage 1.
            StringRequest request = NetRequestUtils.requestSmsCode(loginName, "3", new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.show(mContext, "短信获取失败");
                    dismissProgress();
                }

                @Override
                public void onResponse(Object response) {
                    APISendMsg apiMsg = APISendMsg.parse(response.toString());
                    if (apiMsg == null) {
                        dismissProgress();
                        ToastUtils.show(mContext, R.string.json_error);
                        return;
                    }
                    ToastUtils.show(mContext, apiMsg.getMsg());
                    dismissProgress();
                    if (apiMsg.getStatus() == 200) {
                        // Only the first send at stage 0 advances. A resend at stage 1 refreshes
                        // sessionId and the countdown without touching the layout.
                        if (step == 0) {
                            phoneLayout.setVisibility(View.GONE);
                            verifyLayout.setVisibility(View.VISIBLE);
                            nextButton.setText("确定");
                            showSafePhoneHint();
                            step++;
                        }
                        try {
                            sessionId = apiMsg.getData().getSession_id();
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "数据获取失败");
                        }
                        ModifyPhoneActivity.this.startCountdown();
                    }
                }
            });
            requestQueue.add(request);
        }
    }

    // 用于显示验证手机号
    private void showSafePhoneHint() {
        String safePhone;
        if (AppState.userCenterInfo != null) {
            String loginname = AppState.userCenterInfo.getLoginname();

            try {
                // Same masking as showBindHint. Here the prefix is 7 characters, so the span
                // covers indexes 7 to 18. If loginname is shorter than 11 characters, the catch
                // shows it unmasked.
                safePhone = loginname.substring(0, 3) + "******" + loginname.substring(9, 11);
                phoneLabel2.setText("请使用安全手机" + safePhone + "获取验证码短信");
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(phoneLabel2.getText().toString());
                spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sffc600)), 7, 18, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                phoneLabel2.setText(spannableStringBuilder);
            } catch (Exception e) {
                phoneLabel2.setText("请使用安全手机" + loginname + "获取验证码短信");
            }
        }
    }

    public void startCountdown() {
        // Disabling the button first keeps a second send from starting while the countdown runs.
        // Only countdownHandler enables it again.
        sendCodeButton.setEnabled(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread posts itself once a second, so the handler can tell its messages from
                // those of a replaced thread. The loop ends when the count reaches -1 or the
                // thread is no longer the current one.
                while (countdownSeconds != -1 && countdownThread == Thread.currentThread()) {
                    countdownHandler.obtainMessage(0, Thread.currentThread()).sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        // Both fields are set before start, so the new thread sees itself as current on its first
        // check. Any earlier thread stops on its next pass.
        countdownSeconds = 60;
        countdownThread = thread;
        thread.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main thread and
     * can touch the views.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages from a stale thread and any tick that arrives after the count has
            // finished.
            if (msg.obj != countdownThread || countdownSeconds == -1) {
                return;
            }
            // Shows the value and then decrements it. Starting from 60, the label reads (60) down
            // to (0) over 61 ticks, and the count then reaches -1.
            sendCodeButton.setText("重新发送" + "(" + countdownSeconds-- + ")");
            // Reaching -1 also stops the thread at its next loop check, since it reads the same
            // volatile field.
            if (countdownSeconds == -1) {
                sendCodeButton.setText("重新发送");
                sendCodeButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_tv_ver:
                onSendClick();
                break;
            case R.id.phone_tv_next:
                onNextClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone2);
        // Views must be found before initData, because the dialog callback writes to phoneLabel3.
        this.initViews();
        this.initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling the thread field ends the countdown loop, and removing queued messages keeps
        // ticks from updating a destroyed view.
        countdownThread = null;
        countdownHandler.removeCallbacksAndMessages(null);
        dismissProgress();
    }

    /**
     * EventBus calls this on the main thread, so the code field can be set directly.
     */
    public void onEventMainThread(SmsEvent event) {
        this.verifyCodeInput.setText(event.getMsg());
    }
}

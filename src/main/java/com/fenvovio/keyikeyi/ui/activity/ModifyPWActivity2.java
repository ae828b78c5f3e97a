/*
 * Runs a three-step password change or reset flow: enter the phone number, enter the SMS code,
 * then enter the new password. The `step` counter (0, 1, 2) decides what the next button does, and
 * it advances only when the server answers with status 200. Each advance also slides the current
 * card off screen. The session id returned by the SMS request is sent back with the code check.
 * After a successful reset, the MD5 of the new password is stored, every activity is finished and
 * the login screen opens. A worker thread and `countdownHandler` share `countdownSeconds` to drive
 * the resend label.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APISendMsg;
import com.fenvovio.keyikeyi.obj.event.SmsEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

public class ModifyPWActivity2 extends BaseTitleActivity implements View.OnClickListener {

    /**
     * The enum is Serializable, so it travels as an extra under "fromWhere", and initData reads it
     * back under the same key.
     */
    public static void launch(Activity activity, FromWhere fromWhere) {
        Intent intent = new Intent(activity, ModifyPWActivity2.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
    }

    private RequestQueue requestQueue;
    private DataManager credentialStore;
    private ProgressDialog progressDialog;
    /**
     * Taken from the last successful SMS response and sent with the code check. It stays null
     * until an SMS request has succeeded.
     */
    private String sessionId;
    /**
     * Captured from the phone field each time an SMS code is requested. The step-2 hint and the
     * reset request both use this value, not the live field text.
     */
    private String phone;
    /**
     * Kept in a field so resultListener can hash the exact password that was submitted once the
     * server answers.
     */
    private String newPassword;
    /**
     * 0 is the phone step, 1 the SMS code step and 2 the new password step. animateToNextStep
     * reads it before it is incremented.
     */
    private int step;
    /**
     * Volatile because the worker thread resets it to 60 while the main thread decrements it in
     * the handler and sets it to -1 in onDestroy. A value of -1 ends the countdown loop.
     */
    private volatile int countdownSeconds = 60;

    private EditText phoneEdit;
    private EditText verCodeEdit;
    private EditText newPwEdit;
    private EditText confirmPwEdit;

    private TextView nextButton;
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView labelText;
    private TextView verCodeText;
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    private View dividerStep1;
    private View dividerStep2;
    private View dividerStep3;
    /**
     * Screen width minus 50dp, used to size the offsets of the stacked step cards.
     */
    private int contentWidth;

    /**
     * Default used when the launching intent carries no extras.
     */
    private FromWhere fromWhere = FromWhere.MODIFY_PW;

    private void initViews() {
        setCommonTitleBackListener();
        nextButton = (TextView) findViewById(R.id.pw_tv_next);
        step1Text = (TextView) findViewById(R.id.pw_tv_step1);
        step2Text = (TextView) findViewById(R.id.pw_tv_step2);
        step3Text = (TextView) findViewById(R.id.pw_tv_step3);
        labelText = (TextView) findViewById(R.id.pw_tv_label);
        verCodeText = (TextView) findViewById(R.id.pw_tv_ver);
        step1Layout = (LinearLayout) findViewById(R.id.pw_ll_step1);
        step2Layout = (LinearLayout) findViewById(R.id.pw_ll_step2);
        step3Layout = (LinearLayout) findViewById(R.id.pw_ll_step3);
        dividerStep1 = findViewById(R.id.pw_divider_step1);
        dividerStep2 = findViewById(R.id.pw_divider_step2);
        dividerStep3 = findViewById(R.id.pw_divider_step3);
        phoneEdit = (EditText) findViewById(R.id.pw_et_phone);
        verCodeEdit = (EditText) findViewById(R.id.pw_et_ver);
        newPwEdit = (EditText) findViewById(R.id.pw_et_pw);
        confirmPwEdit = (EditText) findViewById(R.id.pw_et_pw2);
        nextButton.setOnClickListener(this);
        verCodeText.setOnClickListener(this);
        step1Layout.setOnClickListener(this);
        step2Layout.setOnClickListener(this);

        // Needs the step layouts found above, because it starts animations on them.
        startStepAnimations();
    }

    /**
     * Zero-duration animations with fillAfter leave steps 2 and 3 drawn as narrower cards stacked
     * behind step 1. With the default pivot at the left edge, a 0.8 scale plus a shift of 0.1 ×
     * contentWidth centres the card. For example, with contentWidth 930 the step-2 card is 744 px
     * wide with 93 px on each side, and step 3 is 651 px wide with 139.5 px on each side, shifted
     * 40 px down.
     */
    private void startStepAnimations() {
        contentWidth = ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 50);

        AnimationSet step2AnimationSet = new AnimationSet(true);
        ScaleAnimation step2ScaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1f, 1f);
        TranslateAnimation step2TranslateAnimation = new TranslateAnimation(0, contentWidth * 0.1f, 0, 30);
        step2AnimationSet.addAnimation(step2ScaleAnimation);
        step2AnimationSet.addAnimation(step2TranslateAnimation);
        step2AnimationSet.setDuration(0);
        step2AnimationSet.setFillAfter(true);
        step2Layout.startAnimation(step2AnimationSet);

        AnimationSet step3AnimationSet = new AnimationSet(true);
        ScaleAnimation step3ScaleAnimation = new ScaleAnimation(1.0f, 0.7f, 1f, 1f);
        TranslateAnimation step3TranslateAnimation = new TranslateAnimation(0, contentWidth * 0.15f, 0, 40);
        step3AnimationSet.addAnimation(step3ScaleAnimation);
        step3AnimationSet.addAnimation(step3TranslateAnimation);
        step3AnimationSet.setDuration(0);
        step3AnimationSet.setFillAfter(true);
        step3Layout.startAnimation(step3AnimationSet);
    }

    private void initData() {
        // Subscribes to SmsEvent so onEventMainThread can fill in the code. onDestroy removes the
        // subscription.
        EventBus.getDefault().register(this);
        credentialStore = DataManager.getInstance(mContext);
        AppContext app = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();

        if (getIntent() != null && getIntent().getExtras() != null) {
            fromWhere = (FromWhere) getIntent().getExtras().get("fromWhere");
        }
        // MODIFY_PW fills the phone field from the signed-in account and locks it, while FORGET
        // lets the user type a number.
        switch (fromWhere) {
            case MODIFY_PW:
                requestPhoneFocus();
                phoneEdit.setFocusable(false);
                break;
            case FORGET:
                phoneEdit.setFocusable(true);
                break;
        }
    }

    /**
     * Fills the phone field from the account rather than focusing it. When AppState.userInfo is
     * not loaded yet, it fetches the user info first and fills the field in the callback.
     */
    private void requestPhoneFocus() {
        if (AppState.userInfo == null) {
            new LoginHelper(this).fetchUserInfo(10, new LoginHelper.SimpleCallback() {
                @Override
                public void onDone() {
                    ViewUtils.showLoginNameOrBindPhone(phoneEdit, mContext, null);
                }
            });
        } else {
            ViewUtils.showLoginNameOrBindPhone(phoneEdit, this, null);
        }
    }

    /**
     * Dispatches on the current step, so one button serves all three screens.
     */
    private void onNextClick() {
        switch (step) {
            case 0:
                // Blocks repeat taps while the SMS request is in flight. Every branch of
                // requestVerifyCode turns the button back on.
                nextButton.setClickable(false);
                requestVerifyCode();
                break;
            case 1:
                verifyCode();
                break;
            case 2:
                submitNewPassword();
                break;
        }
    }

    private void submitNewPassword() {
        // Nothing is sent unless both password fields pass the checks, and the dialog is shown
        // only after that.
        if (isPasswordInputValid()) {
            progressDialog = DialogUtils.showProgressDialog(mContext, "密码修改中···");
            newPassword = newPwEdit.getText().toString();
            // The outcome is handled by resultListener, which saves the new password and sends the
            // user back to login.
            StringRequest stringRequest = NetRequestUtils.requestPasswordReset(phone, newPassword, resultListener);
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Sends the trimmed code together with the session id from the SMS request. A blank code is
     * rejected locally with a toast.
     */
    private void verifyCode() {
        String verCode = verCodeEdit.getText().toString().trim();

        if (!StringUtils.isBlank(verCode)) {
            progressDialog = DialogUtils.showProgressDialog(mContext, "验证码校验中···");
            StringRequest stringRequest = NetRequestUtils.verifySmsCode(verCode, sessionId, "2"
                    , new ResponseCallback() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            ModifyPWActivity2.this.dismissProgress();
                            ToastUtils.show(mContext, "验证码校验失败");
                        }

                        @Override
                        public void onResponse(Object o) {
                            APIMsg msg = APIMsg.parse(o.toString());
                            if (msg == null) {
                                ModifyPWActivity2.this.dismissProgress();
                                ToastUtils.show(mContext, R.string.json_error);
                                return;
                            }
                            ToastUtils.show(mContext, msg.getMsg());
                            ModifyPWActivity2.this.dismissProgress();
                            // animateToNextStep runs before ++step because it picks which layout
                            // to slide out from the current step value.
                            if (msg.getStatus() == 200) {
                                animateToNextStep();
                                ++step;
                            }
                        }
                    });
            requestQueue.add(stringRequest);
        } else {
            ToastUtils.show(this, "验证码不能为空");
        }
    }

    /**
     * Reached both from the next button in step 0 and from the resend label. The step check below
     * stops a resend during step 1 from advancing the flow again.
     */
    private void requestVerifyCode() {
        // Re-read on every call, so a resend uses whatever number is in the field now.
        phone = phoneEdit.getText().toString();

        if (!isPhoneValid()) {
            ToastUtils.show(this, "不是正确的手机号");
            nextButton.setClickable(true);
        } else {
            progressDialog = DialogUtils.showProgressDialog(mContext, "获取数据中···");
            StringRequest stringRequest = NetRequestUtils.requestSmsCode(phone, "2", new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ModifyPWActivity2.this.nextButton.setClickable(true);
                    ModifyPWActivity2.this.dismissProgress();
                    ToastUtils.show(mContext, "短信获取失败");
                }

                @Override
                public void onResponse(Object o) {
                    APISendMsg msg = APISendMsg.parse(o.toString());
                    if (msg == null) {
                        ModifyPWActivity2.this.dismissProgress();
                        ToastUtils.show(mContext, R.string.json_error);
                        ModifyPWActivity2.this.nextButton.setClickable(true);
                        return;
                    }
                    ToastUtils.show(mContext, msg.getMsg());
                    ModifyPWActivity2.this.dismissProgress();
                    if (msg.getStatus() == 200) {
                        // Restarts the resend countdown after every successful send, including
                        // resends.
                        startCountdown();
                        if (step == 0) {
                            animateToNextStep();
                            ++step;
                        }
                        // Overwritten by each successful send, so the code check always uses the
                        // most recent session.
                        sessionId = msg.getData().getSession_id();
                    }
                    // Re-enabled whether or not the status was 200, so the user can retry after a
                    // server-side refusal.
                    ModifyPWActivity2.this.nextButton.setClickable(true);
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Greys all three step labels and hides all dividers, so the caller can highlight exactly one
     * step.
     */
    private void resetStepStyles() {
        step1Text.setTextColor(getResources().getColor(R.color.s999999));
        step2Text.setTextColor(getResources().getColor(R.color.s999999));
        step3Text.setTextColor(getResources().getColor(R.color.s999999));

        dividerStep1.setVisibility(View.GONE);
        dividerStep2.setVisibility(View.GONE);
        dividerStep3.setVisibility(View.GONE);
    }

    /**
     * Slides the current card right by one screen width over 500 ms. Step 0 leads to the step-2
     * hint and step 1 leads to the step-3 hint, and other values do nothing.
     */
    private void animateToNextStep() {
        if (step == 0) {
            step1Layout.setVisibility(View.GONE);
            TranslateAnimation animation = new TranslateAnimation(
                    0, ScreenUtils.getScreenWidth(this), 0, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showStep2Hint();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(500);
            step1Layout.startAnimation(animation);
        } else if (step == 1) {
            step2Layout.setVisibility(View.GONE);

            TranslateAnimation animation = new TranslateAnimation(
                    0, ScreenUtils.getScreenWidth(this), 0, 0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showStep3Hint();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animation.setDuration(500);
            step2Layout.startAnimation(animation);
        }
    }

    /**
     * Runs when the step-1 slide ends. clearAnimation drops the fillAfter transform from
     * startStepAnimations, so the step-2 card returns to full width.
     */
    private void showStep2Hint() {
        resetStepStyles();
        step2Text.setTextColor(getResources().getColor(R.color.sffc600));

        dividerStep2.setVisibility(View.VISIBLE);
        step2Layout.clearAnimation();
        try {
            // Masks the middle digits. For example, "13812345678" becomes "138******78" (11
            // characters), and the prefix label is 7 characters, so the span 7..18 colours exactly
            // the masked number. A number shorter than 11 characters makes substring throw, and
            // the catch below then shows the raw number.
            String mobile = phone.substring(0, 3)
                    + "******" + phone.substring(9, 11);
            labelText.setText("请使用安全手机" + mobile + "获取验证码短信");
            // highlight the masked phone number
            SpannableStringBuilder builder = new SpannableStringBuilder(labelText.getText().toString());
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sffc600)), 7, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labelText.setText(builder);
        } catch (Exception e) {
            labelText.setText("请使用安全手机" + phone + "获取验证码短信");
        }
    }

    /**
     * Runs when the step-2 slide ends, and does the same for step 3.
     */
    private void showStep3Hint() {
        labelText.setText("请重设您的账号密码");
        resetStepStyles();
        step3Text.setTextColor(getResources().getColor(R.color.sffc600));

        dividerStep3.setVisibility(View.VISIBLE);
        step3Layout.clearAnimation();
    }

    /**
     * Checks for null and for isShowing, so any callback and onDestroy can call it even when no
     * dialog was ever shown.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isPhoneValid() {
        return StringUtils.matchesRegexB(phone);
    }

    /**
     * Checks in order: the password is not empty, both fields match, and the new password's MD5
     * differs from the "currentPw" preference. resultListener writes that preference after a
     * successful change.
     */
    private boolean isPasswordInputValid() {
        if (TextUtils.isEmpty(newPwEdit.getText().toString())) {
            ToastUtils.show(this, "请输入新密码");
            return false;
        } else if (!newPwEdit.getText().toString().equals(confirmPwEdit.getText().toString())) {
            ToastUtils.show(this, "两次密码不同");
            return false;
        } else if (Md5Utils.md5(newPwEdit.getText().toString()).equals(PreferenceUtils.getInstance(this).getString("currentPw"))) {
            ToastUtils.show(this, "新旧密码不能相同");
            return false;
        }
        return true;
    }

    /**
     * Tells the screen whether the number comes from the signed-in account (MODIFY_PW) or is typed
     * in (FORGET).
     */
    public enum FromWhere {

        MODIFY_PW, FORGET
    }

    /**
     * Handles the reset response. On status 200 it stores the new password's MD5 under "currentPw"
     * and in DataManager, then finishes every activity in the stack and opens login, so the user
     * signs in again.
     */
    private ResponseCallback resultListener = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            ModifyPWActivity2.this.dismissProgress();
            ToastUtils.show(mContext, R.string.get_data_error);
        }

        @Override
        public void onResponse(Object o) {

            APIMsg msg = APIMsg.parse(o.toString());
            if (msg == null) {
                ModifyPWActivity2.this.dismissProgress();
                ToastUtils.show(mContext, R.string.json_error);
                return;
            }
            ToastUtils.show(mContext, msg.getMsg());
            ModifyPWActivity2.this.dismissProgress();
            if (msg.getStatus() == 200) {
                String newPasswordMd5 = Md5Utils.md5(newPassword);
                PreferenceUtils.getInstance(mContext).putString("currentPw", newPasswordMd5);
                // The key is the IM login id converted to a string by concatenation.
                credentialStore.setString("" + IMLoginManager.instance().getLoginId(), newPasswordMd5);
                ActivityStack.getInstance().finishAll();
                LoginActivity.start(mContext);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw2);
        // initViews must run first, because initData writes to phoneEdit.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgress();
        // Setting -1 makes the countdown thread leave its loop at its next check. Removing the
        // queued messages stops pending ticks from reaching the label after destruction.
        countdownSeconds = -1;
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * EventBus delivers SmsEvent on the main thread, and its message text becomes the code field's
     * content.
     */
    public void onEventMainThread(SmsEvent event) {
        verCodeEdit.setText(event.getMsg());
    }

    /**
     * Disables the resend label and starts a thread that posts one tick per second until
     * countdownSeconds drops below 0. The thread then restores 60 for the next run. The decrement
     * itself happens only in the handler on the main thread.
     */
    public void startCountdown() {
        verCodeText.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdownSeconds > -1) {
                    countdownHandler.sendEmptyMessage(0);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                countdownSeconds = 60;
            }
        }).start();
    }

    /**
     * Created during field initialisation, so it binds to the main thread's looper and may touch
     * views. For example, starting from 60, the first tick shows "(60)" and leaves 59, and the
     * tick that shows "(0)" leaves -1, which resets the text and re-enables the label.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            verCodeText.setText("重新发送(" + countdownSeconds-- + ")");
            if (countdownSeconds == -1) {
                verCodeText.setText("重新发送");
                verCodeText.setEnabled(true);
            }
        }
    };

    /**
     * The next button acts according to the current step, while the resend label always requests a
     * fresh SMS code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pw_tv_next:
                onNextClick();
                break;
            case R.id.pw_tv_ver:
                requestVerifyCode();
                break;
        }
    }

    /**
     * Refills the phone field from the account on return to this screen, in case the user info
     * changed in the meantime.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (fromWhere == FromWhere.MODIFY_PW) {
            requestPhoneFocus();
        }
    }
}

/*
 * Second step of changing the account email: it takes a new address, checks it locally, and asks
 * the server to send a verification mail to it. A progress dialog covers the request, and the
 * callback closes it before reading the reply. The first successful send switches the screen from
 * step-one to step-two styling and turns the button into a resend button. Every successful send,
 * first or later, shows the verification hint dialog. sendCount is the only record of whether that
 * switch has happened.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.dialog.EmailVerifyHintDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

/**
 * Change Email Step 2
 */
public class ModifyEmail2Activity extends BaseTitleActivity implements View.OnClickListener {

    private TextView okView, step1View, step2View, labelView, hintView;

    private EditText emailInput;

    private View divider1View, divider2View;

    private EmailVerifyHintDialog verifyDialog;

    /**
     * Kept so that dismissProgress can close it from either callback or from onDestroy.
     */
    private ProgressDialog pd;

    /**
     * Counts successful sends. Only the value 0 triggers the one-time switch to step-two styling,
     * and the count stays above 0 for the life of the activity.
     */
    private int sendCount;

    private void initViews() {
        setCommonTitleBackListener();

        okView = (TextView) findViewById(R.id.email_tv_ok);
        step1View = (TextView) findViewById(R.id.email_tv_step1);
        step2View = (TextView) findViewById(R.id.email_tv_step2);
        labelView = (TextView) findViewById(R.id.email_tv_label);
        hintView = (TextView) findViewById(R.id.email_tv_label2);
        emailInput = (EditText) findViewById(R.id.email_et_email);
        divider1View = findViewById(R.id.email_divider_step1);
        divider2View = findViewById(R.id.email_divider_step2);

        okView.setOnClickListener(this);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyEmail2Activity.class));
    }

    /**
     * Safe to call before any request and after the dialog has already closed, so both callbacks
     * and onDestroy call it without checks.
     */
    private void dismissProgress() {
        if (pd != null) {
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    private void sendVerifyEmail() {
        // An address rejected by StringUtils.matchesRegexA only shows a toast; no progress dialog
        // opens and no request is sent.
        if (StringUtils.matchesRegexA(emailInput.getText().toString())) {
            pd = DialogUtils.showProgressDialog(mContext, "邮件发送中···");
            StringRequest stringRequest = NetRequestUtils.requestEmailCode(emailInput.getText().toString(),
                    new ResponseCallback() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.show(mContext, "邮件发送失败");
                            dismissProgress();
                        }

                        @Override
                        public void onResponse(Object response) {
                            // Dismissed before parsing, so the progress dialog closes whatever the
                            // reply contains.
                            dismissProgress();
                            APIMsg result = APIMsg.parse(response.toString());
                            if (result == null) {
                                ToastUtils.show(mContext, "获取数据失败");
                            } else {
                                if (result.getStatus() == 200) {
                                    if (sendCount == 0) {
                                        divider1View.setVisibility(View.GONE);
                                        divider2View.setVisibility(View.VISIBLE);
                                        step1View.setTextColor(getResources().getColor(R.color.s999999));
                                        step2View.setTextColor(getResources().getColor(R.color.s333333));
                                        labelView.setText("验证邮箱");
                                        hintView.setText("该邮箱还未验证，请登录你的邮箱查收邮件并验证");
                                        hintView.setTextColor(getResources().getColor(R.color.sfa5939));
                                        okView.setText("重新发送验证邮件");
                                    }
                                    // The hint dialog is built once, with the address typed at the
                                    // first successful send, and reused after that. The isShowing
                                    // check stops a repeat send from showing it twice.
                                    if (verifyDialog == null) {
                                        verifyDialog = new EmailVerifyHintDialog(mContext, emailInput.getText().toString());
                                    }
                                    if (!verifyDialog.isShowing()) verifyDialog.show();
                                    sendCount++;

                                } else {
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            }
                        }
                    });
            AppContext.getRequestQueue().add(stringRequest);
        } else {
            ToastUtils.show(mContext, "请输入正确的邮箱地址");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_tv_ok:
                sendVerifyEmail();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email2);
        initViews();
    }

    /**
     * Dismisses both dialogs so neither stays attached to the window of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyDialog != null) verifyDialog.dismiss();
        dismissProgress();
    }
}

/*
 * Security settings screen with entries for changing the login password, pay password, phone
 * number and email. The first three open other screens, and pay-password routing depends on the
 * cached user-center info. The email entry makes sure user info is loaded, asks for confirmation,
 * then sends an email-code request through the shared Volley queue. A progress dialog stays up
 * until emailResponseListener reports the outcome. Requests carry the class name as their tag, so
 * onDestroy can cancel them along with any open dialogs.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.activity.ModifyPWActivity2;
import com.fenvovio.keyikeyi.ui.activity.ModifyPhoneActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.ui.pay.ModifyPayActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class Activity_SecurityManage extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Serves as the request tag and as the key for cancelAll in onDestroy, so every tagged request
     * from this screen can be cancelled at once.
     */
    private static final String logTag = Activity_SecurityManage.class.getSimpleName();
    private LinearLayout loginPasswordLayout, payPasswordLayout, phoneLayout, emailLayout;
    private ProgressDialog progressDialog;

    private StringRequest emailRequest;
    private StringRequest pendingRequest;
    private RequestQueue requestQueue;
    private AttentionDialog emailConfirmDialog;
    /**
     * Filled from AppState.userInfo just before the confirmation dialog, and read when the user
     * confirms.
     */
    public String email;

    private void initRequestQueue() {
        AppContext application = (AppContext) getApplication();
        // The queue is shared app-wide through a static getter. onCreate calls this before any
        // click can send a request.
        requestQueue = AppContext.getRequestQueue();
    }

    private void initTitleBar() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.imagebutton_left_back:
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }
        };

        ((TextView) findViewById(R.id.textview_title_content)).setText("安全管理");
        ImageView leftTitleBarImageView = (ImageView) findViewById(R.id.imagebutton_left_back);
        ImageView rightTitleBarImageView1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        ImageView rightTitleBarImageView2 = (ImageView) findViewById(R.id.imagebutton_right_2);

        leftTitleBarImageView.setVisibility(View.VISIBLE);
        rightTitleBarImageView1.setVisibility(View.GONE);
        rightTitleBarImageView2.setVisibility(View.GONE);
        leftTitleBarImageView.setOnClickListener(listener);
    }

    private void initViews() {
        loginPasswordLayout = (LinearLayout) findViewById(R.id.linear_change_login_password);
        loginPasswordLayout.setOnClickListener(this);
        payPasswordLayout = (LinearLayout) findViewById(R.id.linear_change_pay_password);
        payPasswordLayout.setOnClickListener(this);
        phoneLayout = (LinearLayout) findViewById(R.id.linear_change_user_phone);
        phoneLayout.setOnClickListener(this);
        emailLayout = (LinearLayout) findViewById(R.id.linear_change_user_email);
        emailLayout.setOnClickListener(this);
    }

    private void checkEmailAndConfirm() {
        if (AppState.userInfo == null) {
            // User info is not cached yet, so fetch it first and continue in the callback. That
            // way email is read only after AppState.userInfo is filled.
            new LoginHelper(this).fetchUserInfo(10, new LoginHelper.SimpleCallback() {
                @Override
                public void onDone() {
                    email = AppState.userInfo.getEmail();
                    showEmailConfirmDialog();
                }
            });
        } else {
            email = AppState.userInfo.getEmail();
            showEmailConfirmDialog();
        }
    }

    private void showEmailConfirmDialog() {
        emailConfirmDialog = new AttentionDialog(Activity_SecurityManage.this, "修改邮箱", "确定要修改邮箱吗?", "确定", "算了");
        emailConfirmDialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
            @Override
            public void onConfirm() {
                // Either branch of emailResponseListener dismisses this dialog. The tag lets
                // onDestroy cancel the request if the screen closes first.
                progressDialog = DialogUtils.showProgressDialog(mContext, "邮件发送中···");
                emailRequest = NetRequestUtils.requestEmailCode(email, emailResponseListener);
                emailRequest.setTag(logTag);
                requestQueue.add(emailRequest);
            }

            @Override
            public void onCancel() {
            }
        });
        emailConfirmDialog.show();
    }


    private ResponseCallback emailResponseListener = new ResponseCallback() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // The check covers a dialog already dismissed or never created.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.show(Activity_SecurityManage.this, "邮件发送失败");

        }

        @Override
        public void onResponse(Object object) {
            // A body APIMsg cannot parse (null result) shows the generic JSON error string;
            // otherwise the server's message is shown, whatever it says.
            APIMsg apiMsg = APIMsg.parse(object.toString());
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.show(Activity_SecurityManage.this, apiMsg == null ? getString(R.string.json_error) : apiMsg.getMsg());
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_change_login_password:
                ModifyPWActivity2.launch(this, ModifyPWActivity2.FromWhere.MODIFY_PW);
                break;
            case R.id.linear_change_pay_password:
                // A payment flag of 1 opens the modify screen. Any other value, or missing
                // user-center info, opens the set-password screen instead.
                if (AppState.userCenterInfo != null && AppState.userCenterInfo.getPayment() == 1) {
                    ModifyPayActivity.start(this);
                } else {
                    SetPwActivity.start(this);
                }
                break;
            case R.id.linear_change_user_phone:
                ModifyPhoneActivity.start3(mContext);
                break;
            case R.id.linear_change_user_email:
                checkEmailAndConfirm();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_manage);
        initTitleBar();
        initViews();
        initRequestQueue();
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed so they don't outlive the activity window. Requests with this tag
        // are cancelled so their callbacks don't run after the screen is gone.
        super.onDestroy();
        if (emailConfirmDialog != null) {
            emailConfirmDialog.dismiss();
        }
        if (emailRequest != null || pendingRequest != null) {
            requestQueue.cancelAll(logTag);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

/*
 * Sets a new payment password after SMS verification. It reads the session id passed to start,
 * requires a new password of exactly 6 characters that matches the confirmation, and sends it with
 * that session on the shared Volley queue. The screen closes only on status 200. A network error
 * or any other status only shows a toast and leaves the form open.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class ResetPayActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText newPwInput;
    private EditText confirmPwInput;

    private TextView nextView;

    private ProgressDialog progressDialog;

    private String newPassword;

    private RequestQueue requestQueue;

    // 启动时传入的session
    private String sessionId;
 
    /**
     * Uses an empty session id only when the intent has no extras. Extras without the key give
     * null from getString.
     */
    private void initData() {
        AppContext application = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
        if (getIntent() != null && getIntent().getExtras() != null) {
            sessionId = getIntent().getExtras().getString("sessionId");
        } else {
            sessionId = "";
        }
    }

    /**
     * The session goes under "sessionId", the key initData reads back.
     */
    public static void start(Activity activity, String session) {
        Intent intent = new Intent(activity, ResetPayActivity.class);
        intent.putExtra("sessionId", session);
        activity.startActivity(intent);
    }

    private void initViews(){
        setCommonTitleBackListener();
        nextView = (TextView)findViewById(R.id.pw_tv_next);
        newPwInput = (EditText)findViewById(R.id.pw_et_pw1);
        confirmPwInput = (EditText)findViewById(R.id.pw_et_pw2);
        nextView.setOnClickListener(this);
    }

    /**
     * Toasts only the first failing rule. Length must be exactly 6, so both "12345" and "1234567"
     * fail here, before the confirmation is compared.
     */
    private boolean validateInput(){
        if(TextUtils.isEmpty(newPwInput.getText().toString())){
            ToastUtils.show(this, "请输入新密码");
        } else if(newPwInput.getText().toString().length() != 6){
            ToastUtils.show(this, "密码长度必须是6位");
        } else if(!newPwInput.getText().toString().equals(confirmPwInput.getText().toString())){
            ToastUtils.show(this, "两次密码不同");
        } else {
            return true;
        }

        return false;
    }

    private void dismissProgress(){
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pw_tv_next:
                if(validateInput()){
                    newPassword = newPwInput.getText().toString();
                    progressDialog = DialogUtils.showProgressDialog(mContext, "重置支付密码中···");
                    // Mode 2 sends a null old password and the verified session, unlike the mode 1
                    // call in RememberPwActivity.
                    StringRequest request = NetRequestUtils.modifyPassword(2, null, newPassword, sessionId, new ResponseCallback() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgress();
                            ToastUtils.show(mContext, "数据发送失败");
                        }

                        @Override
                        public void onResponse(Object response) {
                            // APIMsg.parse reports an unreadable body by returning null, which is
                            // handled before any field is read.
                            APIMsg msg = APIMsg.parse(response.toString());
                            if (msg == null) {
                                dismissProgress();
                                ToastUtils.show(mContext, R.string.json_error);
                                return;
                            }
                            ToastUtils.show(mContext, msg.getMsg());
                            dismissProgress();
                            // Success here only finishes the screen. It does not update AppState
                            // or call the error-code handler as the other password screens do.
                            if(msg.getStatus() == 200){
                                finish();
                            }
                        }
                    });
                    requestQueue.add(request);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpay2);
        initViews();
        // initViews and initData both finish before any click, so sessionId and requestQueue are
        // set when the request is built.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}

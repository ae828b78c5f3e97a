/*
 * Changes an existing password. The user enters the old password, a new one and a confirmation;
 * tapping next checks them locally and then sends one change request on the app-wide Volley queue.
 * A progress dialog covers the request and is closed by either callback and again in onDestroy. On
 * status 200 the shared user state is marked as having a payment password and the screen finishes;
 * other statuses go to the app's common error-code handler.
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
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskIDArray;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

public class RememberPwActivity extends BaseTitleActivity implements View.OnClickListener {

    // 输入旧密码
    private EditText oldPwInput;
    // 输入新密码
    private EditText newPwInput;
    // 输入确认密码
    private EditText confirmPwInput;

    // 下一步
    private TextView nextView;

    private ProgressDialog progressDialog;

    private String newPassword;

    private RequestQueue requestQueue;
 
    /**
     * Takes the RequestQueue held statically by AppContext, so this screen shares one queue with
     * the other pay screens.
     */
    private void initRequestQueue() {
        AppContext application = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RememberPwActivity.class);
        activity.startActivity(intent);
    }

    private void initViews(){
        setCommonTitleBackListener();
        nextView = (TextView)findViewById(R.id.pw_tv_next);
        oldPwInput = (EditText)findViewById(R.id.pw_et_old);
        newPwInput = (EditText)findViewById(R.id.pw_et_pw1);
        confirmPwInput = (EditText)findViewById(R.id.pw_et_pw2);
        nextView.setOnClickListener(this);
    }


    /**
     * Nothing is sent unless validateInput passes. The dialog is kept in a field so both callbacks
     * and onDestroy close the same instance.
     */
    private void submit(){
        if(validateInput()){
            newPassword = newPwInput.getText().toString();
            progressDialog = DialogUtils.showProgressDialog(mContext, "修改中···");
            // Mode 1 sends the old password with a null session. ResetPayActivity calls the same
            // method with mode 2, a null old password and a session from SMS verification.
            requestQueue.add(NetRequestUtils.modifyPassword(1, oldPwInput.getText().toString(), newPassword, null, new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    ToastUtils.show(mContext, "数据获取失败");
                }

                @Override
                public void onResponse(Object response) {
                    dismissProgress();
                    APIRequestResultBase result = null;
                    try {
                        // A parse exception is reported as a fetch failure and returns early, so
                        // result is not null below.
                        result = APIRequestResultWithTaskIDArray.parse(response.toString());
                    } catch (Exception e) {
                        ToastUtils.show(mContext, "数据获取失败");
                        return;
                    }
                    // The server message is toasted for every parsed reply, before the status
                    // decides what happens next.
                    ToastUtils.show(mContext, result.getMsg());
                    if (result.getStatus() == 200) {
                        //修改为已设置密码
                        AppState.userCenterInfo.setPayment(1);
                        mContext.finish();
                    } else {
                        // Non-200 statuses are passed with their message to ActivityStack's shared
                        // handler instead of being handled here.
                        ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                    }
                }
            }));
        }
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure: old not empty, new not
     * empty, new at least 6 characters, confirmation equal, new different from old. Example: new
     * "abcde" stops at the length rule; new "123456" matching both confirmation and old stops at
     * the last rule.
     */
    private boolean validateInput(){
        if(TextUtils.isEmpty(oldPwInput.getText().toString())){
            ToastUtils.show(this, "请输入原密码");
        } else if(TextUtils.isEmpty(newPwInput.getText().toString())){
            ToastUtils.show(this, "请输入新密码");
        } else if(newPwInput.getText().toString().length() < 6 ){
            ToastUtils.show(this, "密码长度不能小于6位");
        } else if(!newPwInput.getText().toString().equals(confirmPwInput.getText().toString())){
            ToastUtils.show(this, "两次密码不同");
        } else if(newPwInput.getText().toString().equals(oldPwInput.getText().toString())){
            ToastUtils.show(this, "新旧密码不能相同");
        } else {
            return true;
        }

        return false;
    }

    /**
     * Allows a dialog that was never created or is already closed, since both callbacks and
     * onDestroy call it.
     */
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
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_pw);
        initViews();
        initRequestQueue();
    }

    /**
     * Closes a dialog still showing if the screen goes away before the reply. A later callback
     * then finds it not showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }
}

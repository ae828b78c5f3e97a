/*
 * Sets a payment password for the first time. The new password must be exactly 6 characters and
 * match the confirmation; it is then sent alone through NetRequestUtils.changePayPassword on the
 * shared Volley queue. On status 200 the shared user state is marked as having a payment password
 * and the screen finishes. Other statuses go to ActivityStack's error-code handler. A progress
 * dialog spans the request and is closed by either callback and by onDestroy.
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

/**
 * 设置（不是修改）支付密码
 */
public class SetPwActivity extends BaseTitleActivity implements View.OnClickListener {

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
     * Reuses the static queue from AppContext, as the other pay screens do.
     */
    private void initRequestQueue() {
        AppContext application = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SetPwActivity.class);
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
     * newPassword is read from the field only after validation passes, so the value sent has
     * passed every rule.
     */
    private void submit(){
        if(validateInput()){
            newPassword = newPwInput.getText().toString();
            progressDialog = DialogUtils.showProgressDialog(mContext, "设置中···");
            requestQueue.add(NetRequestUtils.changePayPassword(newPassword, new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissProgress();
                    ToastUtils.show(mContext, "数据获取失败");
                }

                @Override
                public void onResponse(Object response) {
                    dismissProgress();
                    APIRequestResultBase result = null;
                    // A parse exception is swallowed and leaves result null. The next check then
                    // gives the same failure toast as a network error.
                    try {
                        result = APIRequestResultWithTaskIDArray.parse(response.toString());
                    } catch (Exception e) {
                    }
                    if (result == null) {
                        ToastUtils.show(mContext, "数据获取失败");
                        return;
                    }
                    // The server message is shown for any parsed reply before the status picks
                    // between finishing and the shared error handler.
                    ToastUtils.show(mContext, result.getMsg());
                    if (result.getStatus() == 200) {
                        //修改为已设置密码
                        AppState.userCenterInfo.setPayment(1);
                        mContext.finish();
                    } else {
                        ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                    }
                }
            }));
        }
    }

    /**
     * Toasts only the first failing rule. For example, "12345" fails on length even when the
     * confirmation matches.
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

    /**
     * Handles a missing or already closed dialog, because the callbacks and onDestroy may both
     * reach it.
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
        setContentView(R.layout.activity_set_pw);
        initViews();
        initRequestQueue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog left showing when the screen is destroyed while a request is pending.
        dismissProgress();
    }
}

/*
 * Asks the server to recover the user's phone number from the email they bound, after checking the
 * address format locally. Submitting shows a progress dialog, sends the email through
 * NetRequestUtils.bindEmail and tags the request so onDestroy can cancel it. The reply closes the
 * screen on status 200 and otherwise stays open showing the server message. A hint line shows the
 * service phone from resources for users without a bound email.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class Activity_ForgetPhone extends BaseTitleActivity implements OnClickListener {

    /**
     * Tag set on each recovery request so that onDestroy can cancel all of them at once.
     */
    private static final String TAG = Activity_ForgetPhone.class.getSimpleName();

    private TextView titleText;
    private ImageView backButton;
    private ImageView rightButton;
    private TextView phoneText;
    private EditText emailEdit;
    private Button okButton;
    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    // request
    private StringRequest resetRequest;

    /**
     * Dismisses the progress dialog in every branch. Network errors and unparsable replies get a
     * fixed toast. Parsed replies show their own message and finish only on status 200.
     */
    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.show(Activity_ForgetPhone.this, "找回手机号失败");

        }

        @Override
        public void onResponse(Object response) {
            APIMsg msg = APIMsg.parse(response.toString());
            if (msg == null) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(mContext, "数据异常");
            } else {
                ToastUtils.show(Activity_ForgetPhone.this, msg.getMsg());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.getStatus() == 200) {
                    finish();
                }
            }

        }
    };
    /**
     * Must run after bindViews, since it writes to phoneText. It also takes the shared request
     * queue that onClick uses.
     */
    private void initData() {
        phoneText.setText("没有绑定邮箱?请联系客服:"+getString(R.string.service_phone));
        AppContext app = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
    }
    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        titleText = (TextView) findViewById(R.id.textview_title_content);
        okButton = (Button) findViewById(R.id.forget_bt_ok);
        phoneText = (TextView) findViewById(R.id.forget_tv_phone);
        emailEdit = (EditText) findViewById(R.id.forget_et_email);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        titleText.setText("找回手机号");
    }

    
    /**
     * Passes the raw, untrimmed text to StringUtils.matchesRegexA. A rejection shows a toast and
     * returns false, so no request is sent.
     */
    private boolean validateEmail(){
        boolean result = true;
        if (!StringUtils.matchesRegexA(emailEdit.getText().toString())) {
            result = false;
            ToastUtils.show(this, "请输入正确的绑定邮箱");
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_left_back:
            finish();
            break;
        case R.id.forget_bt_ok:
            // The same untrimmed text that passed validation is sent. Each tap builds a new dialog
            // and request, and the fields keep only the latest.
            if (validateEmail()) {
                progressDialog = DialogUtils.showProgressDialog(mContext, "找回手机号中···");
                resetRequest = NetRequestUtils.bindEmail(emailEdit.getText().toString(), responseListener);
                resetRequest.setTag(TAG);
                requestQueue.add(resetRequest);
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_phone);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only once a request has been sent. All requests with this tag are then
        // cancelled, so no reply is delivered after the screen is gone.
        if (resetRequest != null) {
            requestQueue.cancelAll(TAG);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

}

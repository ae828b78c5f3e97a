/*
 * Collects free-text feedback and posts it to the server, showing a progress dialog while the
 * request runs. The submit button sends only non-blank text. The reply closes the screen on status
 * 200; on any other status the screen stays open showing the server's message. Requests carry the
 * class-name tag, so onDestroy can cancel any still pending and dismiss the dialog.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class Activity_Feedback extends BaseTitleActivity implements OnClickListener {

    /**
     * Tag set on each feedback request so that onDestroy can cancel all of them at once.
     */
    private static final String TAG = Activity_Feedback.class.getSimpleName();

    private TextView titleText;
    private ImageView backButton;
    private ImageView rightButton;
    private Button okButton;
    private EditText contentEdit;
    private ProgressDialog progressDialog;

    private RequestQueue requestQueue;

    // request
    private StringRequest feedbackRequest;

    /**
     * Every outcome dismisses the progress dialog if it is showing. A network error or an
     * unparsable reply shows a fixed toast. A parsed reply shows its own message, and only status
     * 200 finishes the activity.
     */
    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.show(Activity_Feedback.this, "用户反馈提交失败");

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
                ToastUtils.show(Activity_Feedback.this, msg.getMsg());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (msg.getStatus() == 200) {
                    finish();
                }
            }

        }
    };
    private void initService() {
        AppContext app = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
    }

    /**
     * Starts without requesting a result, so the caller gets nothing back.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, Activity_Feedback.class);
        activity.startActivity(intent);
    }

    /**
     * Each call creates a new dialog and a new request. The field keeps only the latest request,
     * and cancellation in onDestroy goes by tag rather than through this field.
     */
    private void submitFeedback(String feedback) {
        progressDialog = DialogUtils.showProgressDialog(mContext, "反馈发送中···");
        feedbackRequest = NetRequestUtils.submitFeedback(feedback, responseListener);
        feedbackRequest.setTag(TAG);
        requestQueue.add(feedbackRequest);
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        titleText = (TextView) findViewById(R.id.textview_title_content);
        okButton = (Button) findViewById(R.id.feedback_bt_ok);
        contentEdit = (EditText) findViewById(R.id.feedback_et_content);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        titleText.setText("意见反馈");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imagebutton_left_back:
            finish();
            break;
        case R.id.feedback_bt_ok:
            String feedback = contentEdit.getText().toString();
            // Blank text, as judged by StringUtils.isBlank, never reaches the server. Accepted
            // text is sent untrimmed.
            if(!StringUtils.isBlank(feedback)){
                submitFeedback(feedback);
            }else{
                ToastUtils.show(this, "您的反馈内容是空的!");
            }
            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        bindViews();
        // Must run before any submit, since submitFeedback adds to requestQueue.
        initService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // feedbackRequest is non-null only after a submit, so the queue is touched only if
        // something was sent.
        if (feedbackRequest != null) {
            requestQueue.cancelAll(TAG);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}

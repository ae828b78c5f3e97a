/*
 * Shows the signed-in user's identity verification: real name, ID number and review status.
 * loadApproveInfo fills the labels from the cache at once, then asks the server, caches a non-null
 * answer and shows it. Outside the error path, showInfo is the only writer of the three labels.
 * initViews has to run before loadApproveInfo, since both paths write to the views it looks up.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Approve_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithApprove;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

/**
 * 认证-个人信息: 真实姓名、身份证号和审核状态。先显示缓存的 Approve_Info, 再向服务器取最新的并缓存:
 * 刚提交的个人认证(PersonalAddActivity)不能显示旧状态。
 */
public class PersonalInfoActivity extends BaseTitleActivity {

    private TextView nameText;
    private TextView idText;
    /**
     * Holds the review status text from the server; it is cleared when the request fails.
     */
    private TextView waitingText;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        activity.startActivity(intent);
    }

    private void loadApproveInfo() {
        // The cache is shown before the request is sent, so a slow or failed request still leaves
        // the last known details on screen; with no cache, showInfo gets null and the labels keep
        // their layout text.
        showInfo(DataManager.getInstance(mContext).getCachedObject(Approve_Info.TAG, Approve_Info.class));
        StringRequest request = NetRequestUtils.requestTokenInfo(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                APIRequestResultBase requestResult;
                try {
                    // A response that cannot be parsed ends the callback silently, leaving
                    // whatever the cache showed.
                    requestResult = APIRequestResultWithApprove.parse(response.toString());
                } catch (Exception e) {
                    return;
                }
                if (requestResult.getStatus() == 200) {
                    Approve_Info approveInfo = ((APIRequestResultWithApprove) requestResult).getData();
                    // Only a non-null result is cached, so a 200 with no data keeps the previous
                    // cache, and showInfo then leaves the labels unchanged.
                    if (approveInfo != null) {
                        DataManager.getInstance(mContext).saveCache(Approve_Info.TAG, approveInfo);
                    }
                    showInfo(approveInfo);
                } else {
                    // Any other status goes to ActivityStack's shared handling with the server's
                    // message, and the labels keep the cached values.
                    ActivityStack.getInstance().handleErrorCode(mContext, requestResult.getStatus(), requestResult.getMsg());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the status label is cleared; the name and ID from the
                // cache stay on screen.
                waitingText.setText("");
                Toast.makeText(mContext, "获取认证信息失败", Toast.LENGTH_SHORT).show();
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    /**
     * A null argument leaves the labels unchanged.
     */
    private void showInfo(Approve_Info approve) {
        if (approve != null) {
            nameText.setText(approve.getIdcard().getName());
            idText.setText(approve.getIdcard().getId_number());
            waitingText.setText(approve.getIdcard().getStatus());
        }
    }

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("个人认证");
        setCommonTitleRightIvListener(null);
        nameText = (TextView) findViewById(R.id.textview_real_name);
        idText = (TextView) findViewById(R.id.textview_id_number);
        waitingText = (TextView) findViewById(R.id.textview_review_waiting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_personal_info);
        // initViews comes first because loadApproveInfo at once calls showInfo with the cached
        // data, and showInfo writes to the TextViews looked up in initViews.
        initViews();
        loadApproveInfo();
    }
}

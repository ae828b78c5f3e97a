/*
 * Shows the company verification details: name, ID number and status. loadApproveInfo first looks
 * for an Approve_Info in the DataManager cache under Approve_Info.TAG and shows it straight away
 * if found. Otherwise it queues NetRequestUtils.requestTokenInfo on the app's request queue. On a
 * 200 reply the callback caches the returned data when it is non-null and shows it, and any other
 * status goes to ActivityStack.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.obj.Approve_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithApprove;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

public class CompanyInfoActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView nameText;
    private TextView idText;
    private TextView waitingPersonText;
    private TextView corporateText;
    private Approve_Info approveInfo;
    /**
     * The callback is kept in a field, so the activity holds a reference to it for as long as the
     * activity lives.
     */
    private ResponseCallback responseListener;
    
    /**
     * The callback is built before the cache check, but it is used only when nothing is cached.
     * Once data has been cached, this method never contacts the network again.
     */
    private void loadApproveInfo(){
        responseListener = new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                APIRequestResultBase requestResult = null;
                // A reply that fails to parse is dropped silently, and the screen keeps its layout
                // defaults.
                try {
                    requestResult = APIRequestResultWithApprove.parse(response.toString());
                } catch (Exception ex) {
                    return;
                }
                if (requestResult.getStatus() == 200) {
                    // parse returns the base type, so the result is cast back to reach the approve
                    // data. A null result is not cached but is still passed to showInfo, which
                    // ignores it.
                    approveInfo = ((APIRequestResultWithApprove) requestResult).getData();
                    if(approveInfo!=null){
                        DataManager.getInstance(mContext).saveCache(Approve_Info.TAG, approveInfo);
                    }
                    showInfo(approveInfo);
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, requestResult.getStatus(), requestResult.getMsg());
                }
            }

            // Network errors are ignored, and the screen stays as laid out.
            @Override
            public void onErrorResponse(VolleyError error) {
                
            }
        };
        approveInfo = DataManager.getInstance(mContext).getCachedObject(Approve_Info.TAG, Approve_Info.class);
        if (approveInfo == null) {
            StringRequest request = NetRequestUtils.requestTokenInfo(responseListener);
            AppContext.getRequestQueue().add(request);
        } else {
            showInfo(approveInfo);
        }
    }
    
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CompanyInfoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Does nothing for a null argument. Otherwise it fills the four text views from the enterprise
     * object, and both status views receive getStatus().
     */
    private void showInfo(Approve_Info approve){
        if (approve!=null){
            nameText.setText(approve.getEnterprise().getName());
            idText.setText(approve.getEnterprise().getId_number());
            waitingPersonText.setText(approve.getEnterprise().getStatus());
            corporateText.setText(approve.getEnterprise().getStatus());
        }
    }
    
    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("企业认证");
        setCommonTitleRightIvListener(null);
        nameText = (TextView) findViewById(R.id.textview_real_name);
        idText = (TextView) findViewById(R.id.textview_id_number);
        waitingPersonText = (TextView) findViewById(R.id.textview_review_waiting_person);
        corporateText = (TextView) findViewById(R.id.textview_review_waiting_corporate);
    }

    @Override
    public void onClick(View v) {
     
    }

    /**
     * initViews must run before loadApproveInfo, because a cache hit calls showInfo at once and
     * needs the text views bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_company_info);
        initViews();
        loadApproveInfo();
    }
}

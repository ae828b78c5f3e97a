/*
 * Shows three verification rows (id card, enterprise, charity) and sends each row tap to an info
 * screen or an application screen. onCreate binds the views, then requests the token info through
 * Volley. A 200 reply fills approveInfo and updateStatusViews redraws the icons and labels; other
 * statuses go to ActivityStack's error handler. The request runs again in onRestart, so coming
 * back from a sub-screen shows fresh states. Before the first reply arrives, onClick shows a toast
 * instead of navigating. start and onDestroy both clear the static SelectionCache.
 */
package com.fenvovio.keyikeyi.ui.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.Approve_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithApprove;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

public class ApproveActivity extends BaseTitleActivity implements View.OnClickListener {

    //控件
    private ImageView personalIcon;
    private ImageView companyIcon;
    private ImageView charityIcon;
    private TextView personalStatus;
    private TextView companyStatus;
    private TextView charityStatus;
    private LinearLayout personalLayout;
    private LinearLayout companyLayout;
    private LinearLayout charityLayout;

    //请求队列
    private RequestQueue mRequestQueue;

    //认证信息
    private Approve_Info approveInfo;

    /**
     * Clears any paths left in the static SelectionCache and caps selection at one image before
     * launching this screen.
     */
    public static void start(Activity context) {
        SelectionCache.clearSelectedPaths();
        SelectionCache.maxSelectCount = 1;
        Intent intent = new Intent(context, ApproveActivity.class);
        context.startActivity(intent);
    }


    private void initViews() {
        personalIcon = (ImageView) findViewById(R.id.approve_iv_personal);
        companyIcon = (ImageView) findViewById(R.id.approve_iv_company);
        charityIcon = (ImageView) findViewById(R.id.approve_iv_charity);

        personalStatus = (TextView) findViewById(R.id.approve_tv_personal);
        companyStatus = (TextView) findViewById(R.id.approve_tv_company);
        charityStatus = (TextView) findViewById(R.id.approve_tv_charity);

        personalLayout = (LinearLayout) findViewById(R.id.approve_ll_personal);
        companyLayout = (LinearLayout) findViewById(R.id.approve_ll_company);
        charityLayout = (LinearLayout) findViewById(R.id.approve_ll_charity);

        personalLayout.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        charityLayout.setOnClickListener(this);
        setCommonTitleBackListener();
        setCommonTitleText("认证");
        setCommonTitleRightIvListener(null);
    }

    /**
     * approveInfo stays null until the first successful reply, and onClick checks for that.
     */
    private void initData() {
        AppContext app = (AppContext) this.getApplication();
        mRequestQueue = AppContext.getRequestQueue();
        loadApproveInfo();
    }

    /**
     * Must run only after approveInfo is set, and it expects the id card, enterprise and charity
     * parts to be non-null. A status_num of "2" shows the approve_true icon and any other value
     * shows approve_false. The server's status text is shown in both cases.
     */
    private void updateStatusViews(){
        //判断认证状态-个人
        if(approveInfo.getIdcard().getStatus_num().equals("2")) {
            personalStatus.setText(approveInfo.getIdcard().getStatus());
            personalIcon.setImageResource(R.drawable.approve_true);
        } else {
            personalStatus.setText(approveInfo.getIdcard().getStatus());
            personalIcon.setImageResource(R.drawable.approve_false);
        }
        //判断认证状态-公司
        if(approveInfo.getEnterprise().getStatus_num().equals("2"))
        {
            companyStatus.setText(approveInfo.getEnterprise().getStatus());
            companyIcon.setImageResource(R.drawable.approve_true);
        }
        else
        {
            companyStatus.setText(approveInfo.getEnterprise().getStatus());
            companyIcon.setImageResource(R.drawable.approve_false);
        }
        //判断认证状态-慈善
        if(approveInfo.getCharity().getStatus_num().equals("2"))
        {
            charityStatus.setText(approveInfo.getCharity().getStatus());
            charityIcon.setImageResource(R.drawable.approve_true);
        }
        else
        {
            charityStatus.setText(approveInfo.getCharity().getStatus());
            charityIcon.setImageResource(R.drawable.approve_false);
        }

        // A status text that comes back empty from the server is replaced by a fallback label, so
        // no row is left blank.
        if (personalStatus.getText().toString().isEmpty()) {
            personalStatus.setText("未认证");
        }
        if (companyStatus.getText().toString().isEmpty()) {
            companyStatus.setText("未认证");
        }
        if (charityStatus.getText().toString().isEmpty()) {
            charityStatus.setText("未认证");
        }

        // Labels and icons are made visible here once their data is bound. No other code in this
        // class changes their visibility.
        personalStatus.setVisibility(View.VISIBLE);
        companyStatus.setVisibility(View.VISIBLE);
        charityStatus.setVisibility(View.VISIBLE);
        personalIcon.setVisibility(View.VISIBLE);
        companyIcon.setVisibility(View.VISIBLE);
        charityIcon.setVisibility(View.VISIBLE);

    }

    //页面重新显示时，重新加载
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads so that a state changed on a sub-screen is shown when the user returns.
        loadApproveInfo();
    }

    /**
     * Volley errors are ignored, and a reply that fails to parse is dropped without notice. Either
     * way the previous approveInfo and views stay in place.
     */
    public void loadApproveInfo () {
        StringRequest stringReq = NetRequestUtils.requestTokenInfo(new ResponseCallback(){
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultWithApprove.parse(response.toString());
                } catch (Exception e1) {
                    return;
                }
                if (result.getStatus() == 200) {
                    approveInfo = ((APIRequestResultWithApprove) result).getData();
                    updateStatusViews();
                } else {
                    ActivityStack.getInstance().handleErrorCode(ApproveActivity.this,result.getStatus(),result.getMsg());
                }
            }
        });
        mRequestQueue.add(stringReq);
    }


    @Override
    public void onClick(View arg0) {
        // Taps before the first successful reply only show a toast, because every branch below
        // reads approveInfo.
        if(approveInfo == null) {
            ToastUtils.show(this,"数据获取中");
            return;
        }
        switch (arg0.getId()) {
            case R.id.approve_ll_personal:
                String strPersonal = approveInfo.getIdcard().getStatus_num();

                // A status_num of "2" or "1" opens the info screen; any other value opens the add
                // form. The same rule applies to all three rows.
                if (strPersonal.equals("2") || strPersonal.equals("1")) {
                    PersonalInfoActivity.start(this);
                } else {
                    PersonalAddActivity.start(this);
                }
                break;
            case R.id.approve_ll_company:
                String strCompany = approveInfo.getEnterprise().getStatus_num();
                if (strCompany.equals("2") || strCompany.equals("1")) {
                    CompanyInfoActivity.start(this);
                } else {
                    CompanyAddActivity.start(this);
                }
                break;
            case R.id.approve_ll_charity:
                String strCharity = approveInfo.getCharity().getStatus_num();
                if (strCharity.equals("2") || strCharity.equals("1")) {
                    CharityInfoActivity.start(this);
                } else {
                    CharityAddActivity.start(this);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static selection so that picked paths do not carry over to the next screen
        // that uses SelectionCache.
        SelectionCache.clearSelectedPaths();
        super.onDestroy();
    }


}

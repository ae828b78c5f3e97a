/*
 * Shows a charity's name, code and status taken from Approve_Info. A copy cached by DataManager is
 * shown when one exists. The token info is requested from the server only when the cache is empty,
 * and a 200 reply is saved to the cache before it is shown. The screen reuses the personal-info
 * layout and relabels its two label views for the charity fields.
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
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Approve_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithApprove;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;

/**
 * 认证-慈善信息
 */
public class CharityInfoActivity extends BaseTitleActivity implements View.OnClickListener {

	// 界面
	private TextView nameText, idText, waitingText;
	private TextView nameLabel, idLabel;

	// 数据
	private ResponseCallback requestListener;

	//认证信息
	private Approve_Info approveInfo;

	/**
	 * The listener is built on every call but used only when no cached Approve_Info exists, so
	 * this screen never refreshes a cached copy from the server.
	 */
	private void loadApproveInfo(){
		this.requestListener = new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(Object response) {
                APIRequestResultBase resultApproveInfo = null;
                try {
                    resultApproveInfo = APIRequestResultWithApprove.parse(response.toString());
                } catch (Exception e1) {
                    return;
                }
                if(resultApproveInfo.getStatus() == 200) {
                    approveInfo = ((APIRequestResultWithApprove) resultApproveInfo).getData();
                    // Only a non-null result is cached; showInfo ignores null on its own.
                    if (null != approveInfo) {
                        // 缓存到本地
                        DataManager.getInstance(mContext).saveCache(Approve_Info.TAG, approveInfo);
                    }
                    showInfo(approveInfo);
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext,resultApproveInfo.getStatus(),resultApproveInfo.getMsg());
                }
			}
		};
		approveInfo = DataManager.getInstance(mContext).getCachedObject(Approve_Info.TAG, Approve_Info.class);
		if (null == approveInfo) {
			// 无缓存时请求服务器获取认证信息
            StringRequest stringRequest = NetRequestUtils.requestTokenInfo(requestListener);
            AppContext.getRequestQueue().add(stringRequest);
		} else {
			showInfo(approveInfo);
		}
	}


	public static void start(Activity context) {
		Intent intent = new Intent(context, CharityInfoActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Does nothing for null; otherwise it expects getCharity() to be non-null.
	 */
	private void showInfo(Approve_Info info) {
		if (null != info) {
			nameText.setText(info.getCharity().getName());
			idText.setText(info.getCharity().getCharity_code());
			waitingText.setText(info.getCharity().getStatus());
		}
	}

	private void initViews() {
		setCommonTitleBackListener();
		setCommonTitleText("慈善认证");
		setCommonTitleRightIvListener(null);
		nameText = (TextView) findViewById(R.id.textview_real_name);
		idText = (TextView) findViewById(R.id.textview_id_number);
		waitingText = (TextView) findViewById(R.id.textview_review_waiting);
		
		// The layout's label texts are overwritten here with the charity field names.
		nameLabel = (TextView) findViewById(R.id.textview_approve_realname);
		idLabel = (TextView) findViewById(R.id.textview_approve_id_number);
		nameLabel.setText("机构名称：");
		idLabel.setText("机构号：");
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approve_personal_info);
		initViews();
		// Views must be bound before loadApproveInfo, because a cache hit calls showInfo
		// immediately.
		loadApproveInfo();
	}

}

/*
 * Identity check by ID-card number for resetting a forgotten pay password. It shows the real name
 * with its first character masked, or a prompt to verify identity first when the name is empty. On
 * Next, an 18-character number is sent as identity-verification type "1", and a status 200 reply
 * opens ResetPayActivity with the session id from the server. The "else" link leads to
 * ValidationActivity instead.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APISessionMsg;
import com.fenvovio.keyikeyi.ui.approve.PersonalAddActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class IDValidationActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView nameView;
	private TextView elseView;
	private TextView nextView;
	private EditText idEdit;
	private RequestQueue requestQueue;
	private ProgressDialog progressDialog;

	private void initViews() {
		setCommonTitleBackListener();
		nameView = (TextView) findViewById(R.id.id_tv_name);
		elseView = (TextView) findViewById(R.id.id_tv_else);
		nextView = (TextView) findViewById(R.id.id_tv_next);
		idEdit = (EditText) findViewById(R.id.id_et_id);
		elseView.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, IDValidationActivity.class);
		activity.startActivity(intent);
	}

	private void initData() {
		AppContext context = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		if (AppState.userCenterInfo != null
				&& AppState.userCenterInfo.getName() != null) {
			// Masks the first character: a one-character name shows "*", and "ABC" shows "*BC". An
			// empty name shows a prompt instead.
			if (AppState.userCenterInfo.getName().length() == 1) {
				nameView.setText("*");
			} else if (AppState.userCenterInfo.getName().length() == 0) {
				nameView.setText("绑定银行卡前请先实名认证");
				// The name view gets a click listener only in this empty-name case. That makes it
				// a link to PersonalAddActivity, and it is the only way onClick's id_tv_name
				// branch runs.
				nameView.setOnClickListener(this);
			} else {
				nameView.setText("*"
						+ AppState.userCenterInfo.getName().substring(1));
			}
		}
	}


	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	private ResponseCallback responseListener = new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			ToastUtils.show(IDValidationActivity.this, "数据发送失败");
		}

		@Override
		public void onResponse(Object response) {
			APISessionMsg msg = APISessionMsg.parse(response.toString());
			if (msg == null) {
				dismissProgress();
				ToastUtils.show(IDValidationActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(IDValidationActivity.this, msg.getMsg());
			dismissProgress();
			// Only status 200 goes on. The session id from the reply is what ResetPayActivity
			// needs to authorise the reset.
			if (msg.getStatus() == 200) {
				ResetPayActivity.start(IDValidationActivity.this, msg.getData()
						.getSession_id());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.id_tv_name:
			PersonalAddActivity.start(this);
			break;
		case R.id.id_tv_else:
			ValidationActivity.start(IDValidationActivity.this);
			break;
		case R.id.id_tv_next:
			// Only the length is checked: exactly 18 characters of any kind are sent.
			if (idEdit.getText().toString().length() == 18) {
				progressDialog = DialogUtils.showProgressDialog(mContext, "验证中···");
				StringRequest stringRequest = NetRequestUtils
						.requestVerifyIdentity("1", idEdit.getText().toString(),
								responseListener);
				requestQueue.add(stringRequest);
			} else {
				ToastUtils.show(mContext, "请输入正确的身份证号");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_id_validation2);
		initViews();
		// initData runs after initViews, because it writes into nameView and may attach a listener
		// to it.
		initData();
	}
}

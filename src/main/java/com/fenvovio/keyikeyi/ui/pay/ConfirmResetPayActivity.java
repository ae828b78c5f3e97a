/*
 * Second step of setting a new pay password. The first entry arrives as the "pw" extra, and the
 * user types it again in a six-cell password grid. Next turns active when six characters are
 * entered. When both entries match, the new password and the "sessionId" extra go to
 * modifyPassword. Each reply is toasted, and a status 200 reply then switches on the static
 * fromWhere value.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.gridpasswordview.GridPasswordView;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class ConfirmResetPayActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private GridPasswordView passwordView;
	private ImageView backView;
	private TextView nextView;
	private RequestQueue requestQueue;
	/**
	 * Filled from the "pw" extra in initData. It stays null when there are no extras, and then no
	 * entry can match.
	 */
	private String originalPassword;
	/**
	 * Updated on every change in the grid, and null until the user types.
	 */
	private String confirmPassword;
	/**
	 * Static, so every instance shares it, and code outside this class sets it. The switch in
	 * onResponse needs it to be non-null when a status 200 reply arrives.
	 */
	public static FromWhere fromWhere;
	private ProgressDialog progressDialog;

	private void initData() {
		AppContext context = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		if (getIntent() != null && getIntent().getExtras() != null) {
			originalPassword = getIntent().getExtras().getString("pw");
		}
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iv_return);
		nextView = (TextView) findViewById(R.id.confirm_tv_next);
		passwordView = (GridPasswordView) findViewById(R.id.gpv_passwordType);
		backView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		passwordView
				.setOnPasswordChangedListener(new GridPasswordView.PasswordChangeListener() {
					@Override
					public void onPasswordChanged(String psw) {
						confirmPassword = psw;
					}

					@Override
					public void onPasswordLengthChanged(String psw) {
						// Only a full six-character entry makes Next clickable and styles it as
						// active. Until the first length change, Next is still clickable, because
						// setOnClickListener makes it so, and onClick's null check covers that
						// case.
						if (psw.length() == 6) {
							nextView.setTextColor(getResources().getColor(R.color.white));
							nextView.setBackgroundResource(R.drawable.pay_next_true);
							nextView.setClickable(true);
						} else {
							nextView.setTextColor(getResources().getColor(R.color.sefefef));
							nextView.setBackgroundResource(R.drawable.pay_next_false);
							nextView.setClickable(false);
						}

					}
				});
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
			ToastUtils.show(ConfirmResetPayActivity.this, "数据发送失败");
		}

		@Override
		public void onResponse(Object response) {
			APIMsg msg = APIMsg.parse(response.toString());
			if (msg == null) {
				dismissProgress();
				ToastUtils.show(ConfirmResetPayActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(ConfirmResetPayActivity.this, msg.getMsg());
			dismissProgress();
			if (msg.getStatus() == 200) {
				switch (fromWhere) {
				default:
					break;
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.confirm_tv_next:
			// The null check comes first, so an empty grid shows the mismatch toast instead of
			// failing. A null originalPassword also counts as a mismatch.
			if (confirmPassword != null && confirmPassword.equals(originalPassword)) {
				progressDialog = DialogUtils.showProgressDialog(mContext, "重置支付密码中···");
				StringRequest stringRequest = NetRequestUtils
						.modifyPassword(2, null, confirmPassword,
								getIntent().getExtras().getString("sessionId"), responseListener);
				requestQueue.add(stringRequest);
			} else {
				ToastUtils.show(this, "两次输入密码不一致");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpay_confirm);
		initViews();
		initData();
	}

	public enum FromWhere {
		WITHDRAW, BUY_MISSION, PUBLISH_MISSION
	}

}

/*
 * Bank card check in the pay-password flow. It shows the user's name and takes a card number. On
 * Next, it checks the number with StringUtils.isIdCardLength and sends an identity-verification
 * request with type "2". A status 200 reply opens BankCardInfoActivity with the number that was
 * sent and the session id from the server. Views are set up before initData, because initData
 * writes into nameView.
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
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class BankCardValidationActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView nameView;
	private TextView nextView;
	private EditText cardEdit;
	private RequestQueue requestQueue;
	private ProgressDialog progressDialog;
	/**
	 * Set only when a request is sent, and read back in onResponse. The next screen therefore gets
	 * the number that was verified, even if the field was edited meanwhile.
	 */
	private String cardNumber;

	private void initData() {
		AppContext context = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		// The name is shown only when the user info has already been loaded; otherwise the view
		// keeps its layout text.
		if (AppState.userCenterInfo != null) {
			nameView.setText(AppState.userCenterInfo.getName());
		}
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, BankCardValidationActivity.class);
		activity.startActivity(intent);
	}

	private void initViews() {
		setCommonTitleBackListener();
		nameView = (TextView) findViewById(R.id.bank_tv_name);
		nextView = (TextView) findViewById(R.id.bank_tv_next);
		cardEdit = (EditText) findViewById(R.id.bank_et_card);
		nextView.setOnClickListener(this);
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
			ToastUtils.show(BankCardValidationActivity.this, "数据发送失败");
		}

		@Override
		public void onResponse(Object response) {
			getLogger().info("response received");
			APISessionMsg sessionMsg = APISessionMsg.parse(response.toString());
			// A null parse result is treated as malformed JSON. The dialog closes and a generic
			// error is shown.
			if (sessionMsg == null) {
				dismissProgress();
				ToastUtils.show(BankCardValidationActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(BankCardValidationActivity.this, sessionMsg.getMsg());
			dismissProgress();
			if (sessionMsg.getStatus() == 200) {
				// Reading the session id from the reply is guarded. Any exception shows a toast
				// instead of starting the next screen.
				try {
					BankCardInfoActivity.start(BankCardValidationActivity.this,
							cardNumber, sessionMsg.getData().getSession_id());
				} catch (Exception e) {
					ToastUtils.show(mContext, "数据获取失败");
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
		case R.id.bank_tv_next:
			// A request goes out only when StringUtils.isIdCardLength accepts the text. Otherwise
			// nothing is sent.
			if (StringUtils.isIdCardLength(cardEdit.getText().toString())) {
				cardNumber = cardEdit.getText().toString();
				progressDialog = DialogUtils.showProgressDialog(mContext, "验证中···");
				StringRequest stringRequest = NetRequestUtils
						.requestVerifyIdentity("2", cardNumber,
								responseListener);
				requestQueue.add(stringRequest);
			} else {
				ToastUtils.show(mContext, "请输入正确的银行卡号");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_validation2);
		initViews();
		initData();
	}

}

/*
 * Sends an SMS code when the screen opens, starts a resend countdown, then verifies the typed code
 * with the session id from the send reply. After verification it either opens ResetPayActivity
 * with the session it was started with, or binds the card passed in the extras and opens the card
 * list. FromWhere decides the SMS type and the follow-up. A code delivered by EventBus as an
 * SmsEvent is written into the input. The listener is registered in initData and unregistered in
 * onDestroy.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APISendMsg;
import com.fenvovio.keyikeyi.obj.event.SmsEvent;
import com.fenvovio.keyikeyi.ui.bankcard.BankCardListActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

public class VerCodeActivity extends BaseTitleActivity implements View.OnClickListener {

	private String phone;
	private TextView hintLabel;
	private TextView resendView;
	private EditText codeInput;
	private TextView nextView;

	/**
	 * Set only by a successful send reply. The verify request reads it, so it stays null until a
	 * send succeeds.
	 */
	private String sessionId;

	private RequestQueue requestQueue;

	// 5为添加银行卡，4为重置支付密码
	private String codeType;
	/**
	 * Chooses both the SMS type sent in sendCode and the action taken after verification succeeds.
	 */
	private FromWhere fromWhere;
	// 从上一页传进来的session，只有重置支付密码的情况下需要
	private String session;

	/**
	 * 重置支付密码时使用
	 */
	public static void start6(Activity activity, String phone, FromWhere fromWhere2, String session) {
		Intent intent = new Intent(activity, VerCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("session", session);
		intent.putExtra("fromWhere", fromWhere2);
		activity.startActivity(intent);
	}

	/**
	 * 添加银行卡时使用
	 */
	public static void start5(Activity activity, String phone, FromWhere fromWhere2, String bankid, String card) {
		Intent intent = new Intent(activity, VerCodeActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("fromWhere", fromWhere2);
		intent.putExtra("bankid", bankid);
		intent.putExtra("card", card);
		activity.startActivity(intent);
	}

	private void initViews() {
		setCommonTitleBackListener();
		hintLabel = (TextView) findViewById(R.id.pw_tv_label);
		resendView = (TextView) findViewById(R.id.pw_tv_ver);
		nextView = (TextView) findViewById(R.id.pw_tv_next);
		codeInput = (EditText) findViewById(R.id.pw_et_ver);

		resendView.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	/**
	 * Runs after initViews, because it writes hintLabel and sendCode needs the views and queue
	 * ready.
	 */
	private void initData() {
		EventBus.getDefault().register(this);
		AppContext application = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		if (getIntent() != null && getIntent().getExtras() != null) {
			phone = getIntent().getExtras().getString("phone");
			session = getIntent().getExtras().getString("session");
			// The enum travels as a Serializable extra and is cast back here.
			fromWhere = (FromWhere) getIntent().getExtras().get("fromWhere");
		} else {
			phone = "";
			fromWhere = FromWhere.RESET_PAY_PWD;
		}
		try {
			// Keeps the first 3 and the characters at index 9 and 10. An 11-digit "12345678901"
			// becomes "123******01". A shorter or null phone throws, and the catch shows it
			// unmasked.
			String displayPhone = phone.substring(0, 3) + "******" + phone.substring(9, 11);
			hintLabel.setText("请使用安全手机" + displayPhone + "获取验证码短信");
			SpannableStringBuilder style = new SpannableStringBuilder(hintLabel.getText().toString());
			// 将手机号部分设为高亮色，7到18是文字要变色的位置
			style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.sffc600)), 7, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			hintLabel.setText(style);
		} catch (Exception e) {
			hintLabel.setText("请使用安全手机" + phone + "获取验证码短信");
		}
		// The first code is requested as soon as the screen opens, with no tap needed.
		sendCode();
	}

	private void sendCode() {
		progressDialog = DialogUtils.showProgressDialog(mContext, "短信发送中···");
		// codeType is kept in a field because the verify request must send the same type as the
		// last send.
		switch (fromWhere) {
			case RESET_PAY_PWD:
				// 修改支付密码
				codeType = "4";
				break;
			case ADD_BANK_CARD:
				codeType = "5";
				break;
		}

		StringRequest request = NetRequestUtils.requestSmsCode(phone, codeType, sendListener);
		requestQueue.add(request);
	}

	private ProgressDialog progressDialog;

	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The thread ticks once a second, and the handler shows 60 down to 0 and re-enables resend
	 * when the count reaches -1. Each start restores 60 for the new send.
	 */
	private volatile int countdown = 60;
	private volatile int countdownRun;

	public void startCountdown() {
		resendView.setEnabled(false);
		// Each start takes a new run number. A ticker thread from an earlier start sees the
		// mismatch and stops, so only one thread posts ticks.
		final int run = ++countdownRun;
		countdown = 60;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread only posts messages and never changes countdown. The handler
				// decrements it, and the loop ends once the handler has brought it to -1.
				while (countdown != -1 && run == countdownRun) {
					countdownHandler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Handles the verify reply. Only status 200 moves on, by the branch FromWhere selects; other
	 * statuses just toast.
	 */
	private ResponseCallback verifyListener = new ResponseCallback() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			ToastUtils.show(VerCodeActivity.this, "验证码校验失败");
		}

		@Override
		public void onResponse(Object response) {
			getLogger().debug("response:" + response);
			APIMsg msg = APIMsg.parse(response.toString());
			if (msg == null) {
				dismissProgress();
				ToastUtils.show(VerCodeActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(VerCodeActivity.this, msg.getMsg());
			dismissProgress();
			if (msg.getStatus() == 200) {
				switch (fromWhere) {
					case RESET_PAY_PWD:
						ResetPayActivity.start(VerCodeActivity.this, session);
						break;
					case ADD_BANK_CARD:
						if (getIntent() != null && getIntent().getExtras() != null) {
							progressDialog = DialogUtils.showProgressDialog(mContext, "银行卡绑定中···");
							// Binds the card with the bankid and card extras from start5. The
							// reply goes to bindCardListener, which opens the card list on
							// success.
							StringRequest request = NetRequestUtils.addBankAccount("", getIntent().getExtras().getString("bankid"), getIntent().getExtras().getString("card"), bindCardListener);
							requestQueue.add(request);
						}
						break;
				}
			}
		}
	};

	private ResponseCallback sendListener = new ResponseCallback() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			ToastUtils.show(VerCodeActivity.this, "短信获取失败");
		}

		@Override
		public void onResponse(Object response) {
			APISendMsg msg = APISendMsg.parse(response.toString());
			if (msg == null) {
				dismissProgress();
				ToastUtils.show(VerCodeActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(VerCodeActivity.this, msg.getMsg());
			dismissProgress();
			if (msg.getStatus() == 200) {
				startCountdown();
				// The countdown starts only after a successful send, and the session id for
				// verification is stored at the same time.
				sessionId = msg.getData().getSession_id();
			}
		}
	};

	private ResponseCallback bindCardListener = new ResponseCallback() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			ToastUtils.show(VerCodeActivity.this, "数据发送失败");
		}

		@Override
		public void onResponse(Object response) {
			APISendMsg msg = APISendMsg.parse(response.toString());
			if (msg == null) {
				dismissProgress();
				ToastUtils.show(VerCodeActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(VerCodeActivity.this, msg.getMsg());
			dismissProgress();
			if (msg.getStatus() == 200) {
				BankCardListActivity.start(VerCodeActivity.this);
			}
		}
	};

	/**
	 * Created on the main thread as an activity field, so handleMessage runs there and may update
	 * views.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Shows the value, then decrements it. The first tick shows 60 and the 61st shows 0,
			// leaving -1, which restores the plain text and enables resend.
			resendView.setText("重新发送(" + countdown-- + ")");
			if (countdown == -1) {
				resendView.setText("重新发送");
				resendView.setEnabled(true);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			case R.id.pw_tv_ver:
				sendCode();
				break;
			case R.id.pw_tv_next:
				// Requires exactly 6 characters before sending; anything else only toasts.
				if (codeInput.getText().toString().length() == 6) {
					String vercode = codeInput.getText().toString().trim();

					progressDialog = DialogUtils.showProgressDialog(mContext, "验证码校验中···");
					StringRequest request = NetRequestUtils.verifySmsCode(vercode, sessionId, codeType, verifyListener);
					requestQueue.add(request);
				} else {
					ToastUtils.show(mContext, "请输入正确的验证码");
				}
				break;
		}
	}

	public static enum FromWhere{
		RESET_PAY_PWD, ADD_BANK_CARD;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vercode2);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in initData, so this destroyed screen no longer gets
		// SmsEvents.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each SmsEvent, filling the input with the event's
	 * message.
	 */
	public void onEventMainThread(SmsEvent event) {
		codeInput.setText(event.getMsg());
	}
}

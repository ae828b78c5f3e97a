/*
 * Bank card detail screen in the pay-password reset flow. It reads the card number and a session
 * id from its intent and shows a login/bind-phone dialog, whose confirm branch writes an SMS hint
 * with the masked login name. It also requests the card's account details and shows the bank name,
 * card type and card tail. The two agreement links open web pages. Next passes the session on to
 * the SMS verification screen. initViews must run before loadCard, because loadCard's dialog and
 * network callbacks write to the views.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.VailBankCard;
import com.fenvovio.keyikeyi.ui.Activity_WebView;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.BankUtils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class BankCardInfoActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private ImageView logoView;
	private TextView infoText;
	private TextView agreement1View;
	private TextView agreement2View;
	private TextView nextView;
	private TextView phoneText;
	private RequestQueue requestQueue;
	private String card;
	private String session;
	private ProgressDialog progressDialog;

	private void initViews() {
		setCommonTitleBackListener();
		logoView = (ImageView) findViewById(R.id.info_iv_logo);
		infoText = (TextView) findViewById(R.id.info_tv_info);
		agreement1View = (TextView) findViewById(R.id.info_tv_argee1);
		agreement2View = (TextView) findViewById(R.id.info_tv_argee2);
		nextView = (TextView) findViewById(R.id.info_tv_next);
		phoneText = (TextView) findViewById(R.id.info_tv_phone);
		agreement1View.setOnClickListener(this);
		agreement2View.setOnClickListener(this);
		nextView.setOnClickListener(this);
	}

	/**
	 * The extras keys "card" and "session" must match the keys loadCard reads.
	 */
	public static void start(Activity activity, String card, String session) {
		Intent intent = new Intent(activity, BankCardInfoActivity.class);
		intent.putExtra("card", card);
		intent.putExtra("session", session);
		activity.startActivity(intent);
	}

	/**
	 * When the intent carries no extras, both values become empty strings. The request is still
	 * sent, and its result arrives in responseListener.
	 */
	private void loadCard() {
		AppContext context = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		if (getIntent() != null && getIntent().getExtras() != null) {
			card = getIntent().getExtras().getString("card");
			session = getIntent().getExtras().getString("session");
		}else{
			card = "";
			session = "";
		}
		showPhoneHint();
		// The dialog is kept in a field so that whichever callback fires can close it through
		// dismissProgress.
		progressDialog = DialogUtils.showProgressDialog(mContext, "数据获取中···");
		StringRequest stringRequest = NetRequestUtils
				.requestBankAccountDetail(card, responseListener);
		requestQueue.add(stringRequest);
	}

	private void showPhoneHint() {
		// On confirm, the hint text is filled in. On cancel, the whole screen finishes, so
		// declining the dialog leaves the flow.
		ViewUtils.showLoginNameOrBindPhone(null, BankCardInfoActivity.this,
				new ViewUtils.DialogCallback() {

					@Override
					public void onConfirm() {
						String phone = AppState.userCenterInfo.getLoginname();
						try {
							// Keeps characters 0–2 and 9–10 and replaces characters 3–8 with six
							// stars. For example, "13812345678" becomes "138******78". If anything
							// here throws, such as a name shorter than 11 characters, the catch
							// shows the unmasked name.
							String maskedPhone = phone.substring(0, 3)
									+ "******" + phone.substring(9, 11);
							phoneText
									.setText("点击发送短信按钮，将会发送一条有验证码的短信至手机"
											+ maskedPhone);
							SpannableStringBuilder ssb = new SpannableStringBuilder(
									phoneText.getText().toString());
							// The fixed prefix is 25 characters and the masked name is 11, so span
							// 25–36 colours exactly the masked number.
							ssb.setSpan(
									new ForegroundColorSpan(getResources()
											.getColor(R.color.sffc600)), 25, 36,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							phoneText.setText(ssb);
						} catch (Exception e) {
							phoneText
									.setText("点击发送短信按钮，将会发送一条有验证码的短信至手机"
											+ phone);
						}
					}

					@Override
					public void onCancel() {
						finish();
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
			ToastUtils.show(BankCardInfoActivity.this, "获取数据失败");
		}

		@Override
		public void onResponse(Object response) {
			// The server message is toasted on every parsed response, success or not. The card
			// text is set only on status 200.
			VailBankCard vailBankCard = VailBankCard.parse(response.toString());
			ToastUtils.show(BankCardInfoActivity.this, vailBankCard.getMsg());
			dismissProgress();
			if (vailBankCard.getStatus() == 200) {
				infoText.setText(BankUtils.getBankName(vailBankCard.getData().getBank_name(), BankCardInfoActivity.this) + vailBankCard.getData().getBank_type()
						+ card.substring(15));
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_tv_argee1:
			Activity_WebView.start(BankCardInfoActivity.this,
					"http://m.mission-app.example/index.php/Sys/expressContract.html", "快捷签约协议");
			break;
		case R.id.info_tv_argee2:
			Activity_WebView.start(BankCardInfoActivity.this,
					"http://m.mission-app.example/index.php/Sys/protocol.html", "服务协议");
			break;
		case R.id.info_tv_next:
			// Only whether a session exists is logged, never its value.
			getLogger().debug("session:" + (session == null || session.isEmpty() ? "none" : "****"));
			VerCodeActivity.start6(this, AppState.userCenterInfo.getLoginname(), VerCodeActivity.FromWhere.RESET_PAY_PWD, session);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard_info2);
		initViews();
		loadCard();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this screen shows the phone dialog again, and cancelling it then also
		// finishes the screen.
		showPhoneHint();
	}
}

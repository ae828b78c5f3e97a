/*
 * Lets the user type or pick a recharge amount, choose one of two payment channels and start
 * payment. Tapping a preset writes its number into the amount field, and the field's watcher
 * highlights whichever preset matches the typed text. Confirming checks the amount, shows a
 * progress dialog and sends an order request whose listener depends on payType. A successful
 * answer hands the order to AlipayHelper or WeiXinPayHelper. The WeChat result comes back later as
 * a WeixinPayResult on EventBus, and a second request then confirms the order using the trade
 * number saved earlier.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.AlipayOrder;
import com.fenvovio.keyikeyi.obj.PayOrder;
import com.fenvovio.keyikeyi.obj.WeiXinPay;
import com.fenvovio.keyikeyi.obj.event.WeixinPayResult;
import com.fenvovio.keyikeyi.pay.AlipayHelper;
import com.fenvovio.keyikeyi.pay.wechat.WeiXinPayHelper;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DecimalInputFilter;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

/**
 * 充值页面
 * 
 */
public class RechargeActivity extends BaseTitleActivity implements View.OnClickListener {
	private EditText moneyEdit;
	private TextView okText;
	private TextView text50;
	private TextView text100;
	private TextView text200;
	private TextView text500;
	private RelativeLayout alipayLayout;
	private RelativeLayout weixinLayout;
	private CheckBox alipayCheck;
	private CheckBox weixinCheck;
	// 购买方式 默认为支付宝
	private RechargeType payType = RechargeType.ZFB;
	private RequestQueue requestQueue;
	/**
	 * Trade number from the last successful order answer; after a WeChat success, the confirm
	 * request sends it back.
	 */
	private String outTradeNo;
	private String price;
	private ProgressDialog progressDialog;

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		activity.startActivity(intent);
	}

	private void initData() {
		// Registered here and unregistered in onDestroy, so WeixinPayResult events reach
		// onEventMainThread only while the activity exists.
		EventBus.getDefault().register(this);
		AppContext application = (AppContext) this.getApplication();
		requestQueue = AppContext.getRequestQueue();
	}

	private void initViews() {
		okText = (TextView) findViewById(R.id.recharge_tv_ok);
		text50 = (TextView) findViewById(R.id.recharge_tv_50);
		text100 = (TextView) findViewById(R.id.recharge_tv_100);
		text200 = (TextView) findViewById(R.id.recharge_tv_200);
		text500 = (TextView) findViewById(R.id.recharge_tv_500);
		moneyEdit = (EditText) findViewById(R.id.recharge_et_money);
		alipayLayout = (RelativeLayout) findViewById(R.id.recharge_rl_alipay);
		weixinLayout = (RelativeLayout) findViewById(R.id.recharge_rl_weixin);
		alipayCheck = (CheckBox) findViewById(R.id.recharge_cb_alipay);
		weixinCheck = (CheckBox) findViewById(R.id.recharge_cb_weixin);

		alipayLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		okText.setOnClickListener(this);
		text50.setOnClickListener(this);
		text100.setOnClickListener(this);
		text200.setOnClickListener(this);
		text500.setOnClickListener(this);

		moneyEdit.setFilters(new InputFilter[] { new DecimalInputFilter() });
		moneyEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Matching uses the exact text. '50', '50.0' and '50.00' all highlight the 50
				// button without rewriting the field, while '50.5' or '050' fall to default and
				// clear every highlight.
				switch (s.toString()) {
				case "50":
				case "50.0":
				case "50.00":
					selectAmount(text50, false);
					break;
				case "100":
				case "100.0":
				case "100.00":
					selectAmount(text100, false);
					break;
				case "200":
				case "200.0":
				case "200.00":
					selectAmount(text200, false);
					break;
				case "500":
				case "500.0":
				case "500.00":
					selectAmount(text500, false);
					break;
				default:
					resetAmountButtons();
					break;
				}
			}
		});
		setCommonTitleBackListener();
		setCommonTitleText("充值");
		setCommonTitleRightIvListener(null);
	}

	/**
	 * With changeText true, the label minus its last character is written into the amount field.
	 * That change runs the watcher, which calls this method again with false, so it cannot loop.
	 * If the label is empty, substring throws and the field is left unchanged.
	 */
	private void selectAmount(TextView textView, boolean changeText) {
		resetAmountButtons();
		textView.setBackgroundResource(R.drawable.recharge_money_true);
		textView.setTextColor(getResources().getColor(R.color.s1a1a1a));
		if (changeText) {
			try {
				moneyEdit.setText(textView.getText().toString().substring(0, textView.getText().toString().length() - 1));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 将金额按钮都设为默认样式
	 */
	private void resetAmountButtons() {
		text50.setBackgroundResource(R.drawable.recharge_money_false);
		text100.setBackgroundResource(R.drawable.recharge_money_false);
		text200.setBackgroundResource(R.drawable.recharge_money_false);
		text500.setBackgroundResource(R.drawable.recharge_money_false);
		text50.setTextColor(getResources().getColor(R.color.s999999));
		text100.setTextColor(getResources().getColor(R.color.s999999));
		text200.setTextColor(getResources().getColor(R.color.s999999));
		text500.setTextColor(getResources().getColor(R.color.s999999));
	}

	// 检查输入的金额是否合理
	private boolean checkAmount() {

		String moneyStr = moneyEdit.getText().toString();
		if (StringUtils.isBlank(moneyStr)) {
			ToastUtils.show(this, "请输入充值金额");
			return false;
		}
		try {
			// Both bounds are inclusive: 1 and 20000 pass, 0.99 fails the first check and 20000.01
			// fails the second.
			if (Double.valueOf(moneyStr) < 1) {
				ToastUtils.show(this, "不能小于1块钱");
				return false;
			}
			if (Double.valueOf(moneyStr) > 20000) {
				ToastUtils.show(this, "不能大于两万块钱");
				return false;
			}
		} catch (Exception e) {

		}
		return true;
	}

	// 提交充值请求
	private void submitRecharge() {
		// The dialog is dismissed only by an error callback, a non-200 WeChat order answer, an
		// Alipay failure or onRestart. The success paths leave it showing.
		progressDialog = DialogUtils.showProgressDialog(mContext, "获取订单信息中···");
		PayOrder order = new PayOrder();
		// The confirm request sent after a WeChat success also uses type 3, so both requests carry
		// the same order type.
		order.setType(3);
		price = moneyEdit.getText().toString();
		order.setPrice(price);
		StringRequest stringRequest = null;
		// The enum has only ZFB and WX, so one branch always sets the request before it is queued.
		switch (payType) {
		case ZFB:
			stringRequest = NetRequestUtils.createPriceOrder(order, alipayListener);
			break;
		case WX:
			stringRequest = NetRequestUtils.createRewardOrder(order, weixinListener);
			break;
		}

		requestQueue.add(stringRequest);
	}

	/**
	 * Checks isShowing, so each path that may end the dialog can call this when the dialog is
	 * already dismissed or was never shown.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	// 微信回调
	private ResponseCallback weixinListener = new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissProgress();
			ToastUtils.show(RechargeActivity.this, R.string.get_data_error);
		}

		@Override
		public void onResponse(Object arg0) {
			WeiXinPay weiXinPay = WeiXinPay.parse(arg0.toString());
			if (weiXinPay == null) {
				dismissProgress();
				ToastUtils.show(RechargeActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(RechargeActivity.this, weiXinPay.getMsg());
			if (weiXinPay.getStatus() == 200) {
				// Saved before WeChat is launched, so the later WeixinPayResult handler can name
				// this order.
				outTradeNo = weiXinPay.getData().getOut_trade_no();
				WeiXinPayHelper wexin = new WeiXinPayHelper(RechargeActivity.this, weiXinPay);
				wexin.pay();
			} else {
				dismissProgress();
			}
		}
	};

	// 支付宝回调
	private ResponseCallback alipayListener = new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissProgress();
			ToastUtils.show(RechargeActivity.this, R.string.get_data_error);
		}

		@Override
		public void onResponse(Object arg0) {
			AlipayOrder pay = AlipayOrder.parse(arg0.toString());
			if (pay == null) {
				dismissProgress();
				ToastUtils.show(RechargeActivity.this, R.string.json_error);
				return;
			}
			ToastUtils.show(RechargeActivity.this, pay.getMsg());
			if (pay.getStatus() == 200) {
				// Stored here too, although the Alipay result arrives through the PayCallback
				// below and not through EventBus.
				outTradeNo = pay.getData().getOut_trade_no();

				AlipayHelper alipay = new AlipayHelper(RechargeActivity.this, pay.getData().getRsa(), new AlipayHelper.PayCallback() {
					@Override
					public void onPaySuccess() {
						// On success only the amount field is cleared; the progress dialog is left
						// for onRestart or onDestroy to close.
						moneyEdit.getText().clear();
					}

					@Override
					public void onPayFailure() {
						dismissProgress();
					}
				});
				alipay.pay2();
			}
		}
	};

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.recharge_tv_50:
			selectAmount(text50, true);
			break;
		case R.id.recharge_tv_100:
			selectAmount(text100, true);
			break;
		case R.id.recharge_tv_200:
			selectAmount(text200, true);
			break;
		case R.id.recharge_tv_500:
			selectAmount(text500, true);
			break;
		case R.id.recharge_rl_alipay:
			if (payType != RechargeType.ZFB) {
				payType = RechargeType.ZFB;
				alipayCheck.setChecked(true);
				weixinCheck.setChecked(false);
			}
			break;
		case R.id.recharge_rl_weixin:
			if (payType != RechargeType.WX) {
				payType = RechargeType.WX;
				alipayCheck.setChecked(false);
				weixinCheck.setChecked(true);
			}
			break;
		case R.id.recharge_tv_ok:
			if (checkAmount()) {
				submitRecharge();
			}
			break;
		case R.id.imagebutton_left_back:
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are set up before initData registers with EventBus, so an event handler never
		// meets unassigned views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(WeixinPayResult event) {
		// Only 0, -1 and -2 are handled; any other result code does nothing.
		switch (event.getResult()) {
		case 0:// 成功
			PayOrder order = new PayOrder();
			order.setType(3);
			order.setOut_trade_no(outTradeNo);
			// Confirms the paid order with the server using the outTradeNo saved by
			// weixinListener. The amount field is cleared only when that answer's status is 200.
			StringRequest payOrderRequest = NetRequestUtils.createPayOrder(order, new ResponseCallback() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					dismissProgress();
					ToastUtils.show(RechargeActivity.this, "数据获取失败");
				}

				@Override
				public void onResponse(Object arg0) {
					APIMsg msg = APIMsg.parse(arg0.toString());
					if (msg == null) {
						ToastUtils.show(RechargeActivity.this, R.string.json_error);
						return;
					}
					ToastUtils.show(RechargeActivity.this, msg.getMsg());
					if (msg.getStatus() == 200) {
						moneyEdit.getText().clear();
					}
				}
			});
			requestQueue.add(payOrderRequest);
			break;
		case -1:// 支付失败
			ToastUtils.show(this, "支付失败");
			break;
		case -2:// 取消支付
			ToastUtils.show(this, "取消支付");
			break;
		}
	}

	public enum RechargeType {
		ZFB, WX
	}

	@Override
	protected void onRestart() {
		// Runs when the activity becomes visible again after being stopped, such as after the
		// payment screen closes. It closes any progress dialog the success paths left showing.
		super.onRestart();
		dismissProgress();
	}
}

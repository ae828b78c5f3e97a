/*
 * Entry menu for changing the pay password. It shows the login name with its middle masked.
 * Choosing the "old password" row opens RememberPwActivity, and the "forgot" row opens
 * IDValidationActivity for identity checking.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

public class ModifyPayActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private TextView phoneText;
	private RelativeLayout oldPayLayout;
	private RelativeLayout forgetPayLayout;

	private void init() {
		showPhone();
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, ModifyPayActivity.class);
		activity.startActivity(intent);
	}

	private void showPhone() {
		if (AppState.userCenterInfo != null) {
			String phone = AppState.userCenterInfo.getLoginname();
			if (phone != null) {
				// Keeps the first three characters and everything from index 7 on. For example,
				// "13812345678" becomes "138****5678". Names of seven characters or fewer are
				// shown whole.
				if (phone.length() > 7) {
					phoneText.setText("你正在为" + phone.substring(0, 3) + "****"
							+ phone.substring(7) + "重置支付密码");
				} else {
					phoneText.setText("你正在为" + phone + "重置支付密码");
				}

			}
		}
	}

	private void initViews() {
		setCommonTitleBackListener();
		phoneText = (TextView) findViewById(R.id.pay_tv_phone);
		oldPayLayout = (RelativeLayout) findViewById(R.id.pay_rl_old);
		forgetPayLayout = (RelativeLayout) findViewById(R.id.pay_rl_forget);
		oldPayLayout.setOnClickListener(this);
		forgetPayLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.pay_rl_old:
			RememberPwActivity.start(this);
			break;
		case R.id.pay_rl_forget:
			IDValidationActivity.start(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pay2);
		initViews();
		// init must run after initViews, because showPhone writes into phoneText.
		init();
	}
}

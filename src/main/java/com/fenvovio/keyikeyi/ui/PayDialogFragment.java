/*
 * Shows a transparent dialog in which the user picks one of three payment methods, then confirms
 * or cancels. The rows and the radio buttons both leave exactly one button checked. Submit turns
 * the checked button into a code of 1, 2 or 3, passes it to the PayCallback and dismisses. Cancel
 * calls onCancel and dismisses. The title shows the available balance from AppState, and a cached
 * user record is loaded from DataManager each time the view is built.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserCenterInfo;
import com.fenvovio.keyikeyi.utils.DataManager;

public class PayDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Optional; when it is null, submit and cancel still dismiss the dialog but report nothing.
	 */
	private PayCallback callback;
	private View rootView;
	private RadioButton balanceRadio;
	private RadioButton weixinRadio;
	private RadioButton alipayRadio;
	private RelativeLayout balanceLayout;
	private RelativeLayout weixinLayout;
	private RelativeLayout alipayLayout;
	private DataManager dataStore;
	private Button cancelButton;
	private Button submitButton;
	private TextView titleText;
	private APIUserCenterInfo userInfo;
	/**
	 * Filled in the constructor from AppContext, so loadUserInfo does not depend on the activity
	 * the fragment is attached to.
	 */
	private Context context;

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	public interface PayCallback {
		void onSubmit(int type);

		void onCancel();
	}

	public PayDialogFragment() {
		if (context == null)
			context = AppContext.getContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FragmentDialog的样式修改成透明
		setStyle(DialogFragment.STYLE_NORMAL, R.style.Transparent);
	}

	private void loadUserInfo() {
		dataStore = DataManager.getInstance(context);
		userInfo = dataStore.getCachedObject(APIUserCenterInfo.TAG, APIUserCenterInfo.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across calls. When it is reused, it is first removed from its
		// old parent, because a view can have only one parent and adding it again would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.dialog_keyikeyi_pay, container, false);
		} else if (rootView.getParent() instanceof ViewGroup) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		initViews();
		loadUserInfo();
		return rootView;
	}

	private void initViews() {
		balanceRadio = (RadioButton) rootView.findViewById(R.id.radiobutton_pay_by_balance);
		weixinRadio = (RadioButton) rootView.findViewById(R.id.radiobutton_pay_by_weixin);
		alipayRadio = (RadioButton) rootView.findViewById(R.id.radiobutton_pay_by_alipay);
		balanceLayout = (RelativeLayout) rootView.findViewById(R.id.pay_rl_balance);
		weixinLayout = (RelativeLayout) rootView.findViewById(R.id.pay_rl_weixin);
		alipayLayout = (RelativeLayout) rootView.findViewById(R.id.pay_rl_alipay);
		cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
		submitButton = (Button) rootView.findViewById(R.id.button_submit);
		titleText = (TextView) rootView.findViewById(R.id.pay_tv_title);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		balanceRadio.setOnClickListener(radioClickListener);
		weixinRadio.setOnClickListener(radioClickListener);
		alipayRadio.setOnClickListener(radioClickListener);
		// The balance comes from the shared AppState, not from userInfo, because onCreateView
		// loads userInfo only after this method returns.
		titleText.setText("支付 余额:" + AppState.userCenterInfo.getAvailable());
	}

	// 重置所有radiobutton
	private void clearRadioChecks() {
		balanceRadio.setChecked(false);
		weixinRadio.setChecked(false);
		alipayRadio.setChecked(false);
	}

	View.OnClickListener radioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectRadio((RadioButton) v);
		}
	};

	// 只选中被点击的radiobutton
	private void selectRadio(RadioButton view) {
		balanceRadio.setChecked(false);
		weixinRadio.setChecked(false);
		alipayRadio.setChecked(false);
		view.setChecked(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_submit:
			// Starts at 1, so code 1 is sent when no button is checked. For example, with only
			// weixinRadio checked, the chain skips the first branch and yields 2.
			int type = 1;
			if (balanceRadio.isChecked()) {
				type = 1;
			} else {
				if (weixinRadio.isChecked()) {
					type = 2;
				} else {
					if (alipayRadio.isChecked()) {
						type = 3;
					}
				}
			}

			if (callback != null)
				callback.onSubmit(type);
			dismiss();

			break;
		case R.id.button_cancel:
			if (callback != null)
				callback.onCancel();
			dismiss();
			break;
		// A tap on a whole row goes through the same clear-then-check step as the radio listener
		// and selects that row's button.
		case R.id.pay_rl_balance:
			clearRadioChecks();
			balanceRadio.setChecked(true);
			break;
		case R.id.pay_rl_weixin:
			clearRadioChecks();
			weixinRadio.setChecked(true);
			break;
		case R.id.pay_rl_alipay:
			clearRadioChecks();
			alipayRadio.setChecked(true);
			break;
		}
	}

}

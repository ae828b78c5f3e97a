/*
 * Asks the user to retype their account email and shows a masked form of the stored one from
 * AppState.userInfo as a hint. OK calls VerifyEmailListener.onVerified and closes only when the
 * input matches the stored address; otherwise it shows an error toast and stays open.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;

public class VerifyEmailDialog extends Dialog implements View.OnClickListener {

	private VerifyEmailListener listener;

	private TextView currentEmailView;
	private TextView okView;
	private TextView cancelView;
	private EditText emailInput;

	public VerifyEmailDialog(Context context, VerifyEmailListener listener) {
		super(context, R.style.Transparent);
		this.listener = listener;
	}

	private void showCurrentEmail() {
		// Without user info, the field keeps the layout's own text.
		if (AppState.userInfo != null) {
			currentEmailView.setText(StringUtils.maskEmail(AppState.userInfo.getEmail()));
		}
	}

	private void initViews() {

		currentEmailView = (TextView) findViewById(R.id.email_tv_email);
		okView = (TextView) findViewById(R.id.email_tv_ok);
		cancelView = (TextView) findViewById(R.id.email_tv_cancel);
		emailInput = (EditText) findViewById(R.id.email_et_email);

		okView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_tv_ok:
			if (AppState.userInfo != null) {
				if (emailInput.getText().toString().equals(AppState.userInfo.getEmail())) {
					if (listener != null) {
						listener.onVerified();
					}
					dismiss();
				} else {
					ToastUtils.show(getContext(), "验证邮箱错误");
				}
			}
			break;
		case R.id.email_tv_cancel:
			dismiss();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ver_email);
		initViews();
		showCurrentEmail();
	}

	public interface VerifyEmailListener {
		public void onVerified();
	}

}

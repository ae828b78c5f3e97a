/*
 * Shows a one-button notice that puts the given email address in front of a fixed sentence and
 * closes when OK is tapped. The text is set in onCreate, after initViews has found the views.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class EmailVerifyHintDialog extends Dialog implements View.OnClickListener {

	private TextView contentView;
	private TextView okView;
	private String email;

	public EmailVerifyHintDialog(Context context, String email){
		super(context, R.style.Transparent);
		this.email = email;
	}

	private void showMessage(){
		// A null email prints as the text null in front of the sentence.
		contentView.setText(email + "，请登录你的邮箱查收并通过邮件验证。");
	}

	private void initViews() {

		contentView = (TextView) findViewById(R.id.email_tv_content);
		okView = (TextView) findViewById(R.id.email_tv_ok);

		okView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.email_tv_ok:
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_send_email);
		initViews();
		showMessage();
	}

}

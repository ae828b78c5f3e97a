/*
 * Shows an upload dialog with an optional message and an UploadProgressBar. Touches outside the
 * dialog do not close it, and callers push progress through setProgress.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.view.UploadProgressBar;

public class UploadProgressDialog extends Dialog {

	private UploadProgressBar progressBar;
	private TextView messageView;
	private String message;

	public UploadProgressDialog(Context context, String message) {
		super(context, R.style.Transparent);
		this.message = message;
	}

	private void initViews() {
		setCanceledOnTouchOutside(false);
		progressBar = (UploadProgressBar) findViewById(R.id.pb);
		messageView = (TextView) findViewById(R.id.content);
		if (message != null)
			messageView.setText(message);
	}

	/**
	 * Values above 100 are clamped; for example, 130 becomes 100, which also swaps in the success
	 * text. Call this only after onCreate, because progressBar is null before then.
	 */
	public void setProgress(int i) {
		if (i > 100) {
			i = 100;
		}

		progressBar.setProgress(i);
		if (i == 100) {
			messageView.setText("上传成功!");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		initViews();
	}

}

package com.fenvovio.keyikeyi.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before a reply is deleted; the listener hears only the confirming button.
 */
public class ConfirmDialog extends AlertDialog {

	public interface OnConfirmListener {
		void onConfirm();
	}

	public ConfirmDialog(Context context, OnConfirmListener listener) {
		this(context, "确定删除这条回复吗？", "删除", listener);
	}

	/** With no listener the dialog only informs and has no cancel button. */
	protected ConfirmDialog(Context context, CharSequence message, CharSequence okText, final OnConfirmListener listener) {
		super(context);
		setMessage(message);
		setButton(BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		if (listener != null) {
			setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
		}
	}
}

package com.fenvovio.keyikeyi.ui.dialog;

import android.content.Context;

/**
 * Asks before a complaint about an accepted mission is filed.
 */
public class ComplaintDialog extends ConfirmDialog {

	public interface ComplaintDialogListener extends OnConfirmListener {
	}

	public ComplaintDialog(Context context, ComplaintDialogListener listener) {
		super(context, "确定要发起申诉吗？申诉后将由客服介入处理。", "申诉", listener);
		setTitle("申诉");
	}
}

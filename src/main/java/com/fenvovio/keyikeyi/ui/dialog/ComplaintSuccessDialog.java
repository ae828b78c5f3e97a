package com.fenvovio.keyikeyi.ui.dialog;

import android.content.Context;

/**
 * Tells that a complaint was filed.
 */
public class ComplaintSuccessDialog extends ConfirmDialog {

	public ComplaintSuccessDialog(Context context) {
		super(context, "申诉已提交，客服会尽快处理，请耐心等待。", "知道了", null);
		setTitle("申诉成功");
	}
}

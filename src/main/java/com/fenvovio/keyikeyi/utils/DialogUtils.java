/*
 * Builds dialogs from layout resources and wires their buttons: a waiting dialog, a confirm
 * dialog, a text-entry dialog and a delete dialog, plus a system progress dialog. The four
 * builders return the dialog without showing it, so callers must call show(). In the confirm, edit
 * and delete builders, a null cancel listener is replaced by one that only dismisses. A listener
 * passed in by the caller replaces that default and must dismiss the dialog itself. The OK button
 * dismisses first and then calls the caller's callback, if one was given.
 */
package com.fenvovio.keyikeyi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class DialogUtils {

	public static Dialog createWaitingDialog(Activity context, CharSequence msg,  
			DialogInterface.OnCancelListener listener) {  
		final Dialog dialog = new Dialog(context, R.style.style_dialog_confirm);  
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.dialog_waiting, null);
		TextView tip = (TextView) view.findViewById(R.id.tv_tip_dialog_waiting);
		// An empty or null message keeps the layout's own tip text.
		if(!TextUtils.isEmpty(msg)){
			tip.setText(msg);  
		}
		dialog.setContentView(view); 
		// Tapping outside cancels the dialog, which calls the cancel listener when one is set.
		dialog.setCanceledOnTouchOutside(true);
		if(listener!=null){
			dialog.setOnCancelListener(listener);
		}
		return dialog;  
	}

	public static Dialog createConfirmDialog(Activity context, CharSequence msg, 
			final android.view.View.OnClickListener onCancel, final android.view.View.OnClickListener onOk) {  
		final Dialog dialog = new Dialog(context, R.style.style_dialog_confirm);  
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.dialog_confirm, null);
		dialog.setContentView(view);
		TextView tip = (TextView) view.findViewById(R.id.tv_tip_dialog_confirm);
		// Unlike the waiting dialog, the message is set here even when it is null or empty.
		tip.setText(msg);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_confirm);
		TextView ok = (TextView) view.findViewById(R.id.tv_ok_dialog_confirm);
		if (onCancel == null) {
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancel.setOnClickListener(onCancel);
		}
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		return dialog;  
	}  
	public static Dialog createEditDialog(Activity context, CharSequence title, 
			final android.view.View.OnClickListener onCancel,final SubmitListener submitListener) {  
		final Dialog dialog = new Dialog(context, R.style.style_dialog_confirm);  
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.dialog_create_group, null);
		dialog.setContentView(view);
		
		view.findFocus();
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title_dialog_edit);
		tv_title.setText(title);
		final EditText et = (EditText) view.findViewById(R.id.et_dialog_edit);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_edit);
		final TextView ok = (TextView) view.findViewById(R.id.tv_ok_dialog_edit);
		// OK starts disabled. The watcher enables it only while the trimmed text is non-empty, so
		// "   " keeps it disabled, while onSubmit still receives the untrimmed text.
		ok.setEnabled(false);
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String txt = s.toString().trim();
				if(TextUtils.isEmpty(txt)){
					ok.setEnabled(false);
				}else{
					ok.setEnabled(true);
				}
			}
		});
		if (onCancel == null) {
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancel.setOnClickListener(onCancel);
		}
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (submitListener != null) {
					submitListener.onSubmit(et.getText().toString());
				}
			}
		});
		// Asks for the soft keyboard to be shown whenever the dialog window gets input focus.
		KeyboardUtils.setWindowSoftInputMode(dialog.getWindow(), et);
		return dialog;  
	}  
	/**
	 * Receives the entered text after the edit dialog has already been dismissed.
	 */
	public static interface SubmitListener{
		void onSubmit(String content);
	}
	public static Dialog createDeleteDialog(final Context context, CharSequence title, CharSequence content, 
			final android.view.View.OnClickListener onOk,final android.view.View.OnClickListener onCancel) {  
		final Dialog dialog = new Dialog(context, R.style.style_dialog_delete_reply);  
		LayoutInflater inflater = LayoutInflater.from(context);  
		View view = inflater.inflate(R.layout.dialog_delete_coco, null);
		dialog.setContentView(view);
		
		// Centers the window, sizes its width to its content and dims the screen behind it to 0.6.
		// The changed attributes are written back with setAttributes so they take effect.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.dimAmount=0.6f;
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		
		
		
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title_dialog_delete_coco);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content_dialog_delete_coco);
		
		// A null title or content is shown as empty text.
		tv_title.setText(title==null ? "" : title);
		tv_content.setText(content==null ? "" : content);
		
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_delete_coco);
		TextView ok = (TextView) view.findViewById(R.id.tv_ok_dialog_delete_coco);
		if (onCancel == null) {
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			cancel.setOnClickListener(onCancel);
		}
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (onOk != null) {
					onOk.onClick(v);
				}
			}
		});
		return dialog;  
	}  
	/**
	 * 函数描述:显示进度条对话框
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String text) {
		try {
			// The dialog is indeterminate and cancelable. Any exception while showing it returns
			// null instead, so callers must handle a null result.
			return ProgressDialog.show(context, null, text, true, true);
		} catch (Exception e) {
			return null;
		}
	}
}

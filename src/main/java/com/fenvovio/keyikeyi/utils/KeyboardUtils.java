/*
 * Uses InputMethodManager and window soft-input modes to show, hide or toggle the on-screen
 * keyboard for an activity, a dialog window or a text field.
 */
package com.fenvovio.keyikeyi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
	public static void setSoftInputModeResize(Activity activity, EditText editText){
		// Sets the always-visible state together with the resize mode.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * 隐藏/显示键盘
	 */
	public static void toggleSoftInput(Context context){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Acts only when the manager reports an active input method; otherwise nothing happens.
        if (imm.isActive()) {
        	//隐藏软键盘
        	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}
	public static void hideSoftInput(Context context,View view){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The view's window token picks the window whose keyboard is hidden, so the view must be
		// attached to a window.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public static void setWindowSoftInputMode(Window window,EditText editText) {
		window.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public static void showSoftInput2(final EditText edittext) {
		// The field is made focusable, including in touch mode, and given focus before the
		// keyboard is requested, since showSoftInput targets the focused view.
		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		InputMethodManager imm = (InputMethodManager) edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edittext, 0);
	}
}

/*
 * Static helpers for common view chores: inflating an empty-state layout with an optional tip,
 * moving an EditText cursor, coloring hint text, toggling text-button looks, and gating an action
 * on the user's login name passing StringUtils.matchesRegexB. That gate either confirms at once or
 * shows a dialog leading to RegistActivity in BIND_PHONE mode, reporting the user's choice through
 * DialogCallback.
 */
package com.fenvovio.keyikeyi.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.login.RegistActivity;

public class ViewUtils {

    public static View createNoDataView(Context context, String tip) {
        View view = View.inflate(context, R.layout.layout_no_data_common, null);
        // An empty or null tip keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(tip)) {
            ((TextView) view.findViewById(R.id.tv_tip_no_data_common)).setText(tip);
        }
        return view;
    }

    /**
     * 将光标移动到EditText的最后面
     */
    public static void moveCursorToEnd(EditText content) {
        // The selection index equals the text length, e.g. 5 for "hello", which places the cursor
        // after the last character.
        content.setSelection(content.getText().toString().length());
    }

    public static void setHintWithColor(EditText et, String hints, int resId, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(hints);
        ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(resId));
        // The span covers the whole hint, from 0 to its length, and is turned into an immutable
        // SpannedString before being set.
        ssb.setSpan(fcs, 0, hints.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString s = new SpannedString(ssb);
        et.setHint(s);
    }


    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showLoginNameOrBindPhone(TextView tv, final Activity activity, final DialogCallback callback) {
        // With no user center info loaded nothing happens and the callback is never invoked.
        if (AppState.userCenterInfo != null) {
            // A login name passing matchesRegexB is shown in the TextView and onConfirm fires
            // without any dialog.
            if (StringUtils.matchesRegexB(AppState.userCenterInfo.getLoginname())) {
                if (tv != null) {
                    tv.setText(AppState.userCenterInfo.getLoginname());
                }
                if (callback != null) {
                    callback.onConfirm();
                }
            } else {
                DataManager dataManager = DataManager.getInstance(activity);
                // The stored oauth value and thirdType are handed to RegistActivity together with
                // the BIND_PHONE mode.
                final String oauth = dataManager.getString("oauth");
                final int thirdType = dataManager.getInt("thirdType");
                final AttentionDialog attentionDialog = new AttentionDialog(activity, "提示", "您没有手机号,请先绑定手机号", "前往", "拒绝");
                attentionDialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
                    @Override
                    public void onConfirm() {
                        // The callback's onConfirm runs right after the activity is started, not
                        // after binding finishes.
                        RegistActivity.startWithThirdParty(activity, RegistActivity.FromWhere.BIND_PHONE, oauth, thirdType, null, null);
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
                // Touching outside cannot dismiss the dialog, so the user has to pick one of the
                // two buttons.
                attentionDialog.setCanceledOnTouchOutside(false);
                attentionDialog.show();
            }
        }
    }
    public static void setButtonState(boolean b, TextView textView, Context context) {
        // Clickability and style change together: enabled uses the s1a1a1a color on chat_tv_true,
        // disabled uses white text on chat_tv_false.
        textView.setClickable(b);
        if (b) {
            textView.setTextColor(context.getResources().getColor(R.color.s1a1a1a));
            textView.setBackgroundResource(R.drawable.chat_tv_true);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setBackgroundResource(R.drawable.chat_tv_false);
        }
    }
    public static void setTextButtonState(boolean click, String content, TextView textView, Context context) {
        // A null content leaves the current text and only updates clickability.
        if (content != null) {
            textView.setText(content);
        }
        textView.setClickable(click);
    }
}

/*
 * Shared amount logic for the withdrawal screens, all driven by the available balance in
 * AppState.userCenterInfo. watchAmount keeps the balance label, the fill-all button and the OK
 * button in step with each edit. showBalance and fillMaxAmount pre-fill the field with the full
 * balance, and validateAmount checks the text when OK is pressed. The watcher and fillMaxAmount
 * read userCenterInfo without a null check, so it must be loaded first; only showBalance skips its
 * work when it is null.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;

public class WithdrawHelper {

    public static void watchAmount(final Context mContext, final EditText amountEdit, final TextView balanceText, final TextView okButton, final TextView allButton) {
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or unparseable field (a null amount) shows the balance and disables OK.
                Float amount = parseAmount(s.toString());
                // Example: with 100 available, typing 150 turns the label into a red over-balance
                // warning, hides the fill-all button and disables OK.
                if (amount != null && amount > AppState.userCenterInfo.getAvailable()) {
                    balanceText.setText("输入金额超出余额");
                    balanceText.setTextColor(mContext.getResources()
                            .getColor(R.color.sff0000));
                    allButton.setVisibility(View.GONE);
                    // 提现限制
                    setButtonEnabled(false, okButton);
                } else {
                    balanceText.setText("当前剩余"
                            + AppState.userCenterInfo.getAvailable() + "元");
                    balanceText.setTextColor(mContext.getResources()
                            .getColor(R.color.s949494));
                    allButton.setVisibility(View.VISIBLE);
                    // OK is enabled for any parseable amount up to the balance, including 0 or
                    // negatives; validateAmount rejects those when OK is pressed.
                    setButtonEnabled(amount != null, okButton);
                }
            }
        });
    }

    /**
     * 显示可提现的金额
     */
    public static void showBalance(Context context, TextView balanceText, EditText amountEdit) {
        // 当前剩余
        if (AppState.userCenterInfo != null) {
            // Because the field is filled here, screens that call this open with the full balance
            // already entered.
            fillMaxAmount(amountEdit);
            try {
                SpannableString text = new SpannableString("当前剩余" + AppState.userCenterInfo.getAvailable() + "元");
                // The span starts at 4, the length of the 当前剩余 prefix, and covers just the number.
                // For 12.5 it spans 4 to 8, stopping before the trailing 元.
                text.setSpan(new TextAppearanceSpan(context,
                                R.style.withdraw_tv_balance), 4,
                        (AppState.userCenterInfo.getAvailable() + "").length() + 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                balanceText.setText(text, TextView.BufferType.SPANNABLE);
            } catch (Exception e) {
                // If styling fails, the same text is shown unstyled.
                balanceText.setText("当前剩余" + AppState.userCenterInfo.getAvailable() + "元");
            }
        }
    }

    /**
     * 输入最大可提现金额
     */
    public static void fillMaxAmount(EditText amountEdit) {
        amountEdit.setText(""
                + AppState.userCenterInfo.getAvailable());
        // Keeps the cursor after the inserted number.
        ViewUtils.moveCursorToEnd(amountEdit);
    }

    public static void setButtonEnabled(boolean enabled, TextView okButton) {
        // A button set unclickable ignores taps, so the activity's OK handler is not reached while
        // it is disabled.
        okButton.setClickable(enabled);
        if (enabled) {
            okButton.setBackgroundResource(R.drawable.yellow_bt_3dp);
        } else {
            okButton.setBackgroundResource(R.drawable.withdraw_ok_false);
        }
    }

    /**
     * 校验金额
     */
    public static boolean validateAmount(Context mContext, EditText amountEdit) {
        // Checks run in order and only the first failure is shown: blank, unparseable, negative,
        // zero, then below 1, so 0.5 gets the below-1 message. The balance limit is not checked
        // here; the watcher covers it.
        if (StringUtils.isBlank(amountEdit.getText().toString())) {
            ToastUtils.show(mContext, "请输入提现金额");
        } else if (parseAmount(amountEdit.getText().toString()) == null) {
            ToastUtils.show(mContext, "请输入正确的提现金额");
        } else if (Float.valueOf(amountEdit.getText().toString()) < 0) {
            ToastUtils.show(mContext, "提现金额不能为负数");
        } else if (Float.valueOf(amountEdit.getText().toString()) == 0) {
            ToastUtils.show(mContext, "提现金额不能为0");
        } else if (Float.valueOf(amountEdit.getText().toString()) < 1) {
            ToastUtils.show(mContext, "提现金额不能小于1块钱");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns null for any text that Float.valueOf rejects, including an empty string.
     */
    private static Float parseAmount(String text) {
        try {
            return Float.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

}

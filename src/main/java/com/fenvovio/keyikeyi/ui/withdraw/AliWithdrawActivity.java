/*
 * Screen for withdrawing the balance to an account the user types in. It builds an amount field
 * limited by DecimalInputFilter, hands the field, balance label and buttons to WithdrawHelper,
 * then pre-fills the full balance. initViews must run before refreshBalance, since the helper
 * writes into the views found there.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DecimalInputFilter;

public class AliWithdrawActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText amountEdit;

    private EditText accountEdit;

    private EditText nameEdit;

    private TextView balanceText;

    private TextView okButton;

    private TextView allButton;

    private void initViews() {
        setCommonTitleBackListener();
        allButton = (TextView) findViewById(R.id.withdraw_tv_all);
        balanceText = (TextView) findViewById(R.id.withdraw_tv_balance);
        okButton = (TextView) findViewById(R.id.withdraw_tv_ok);
        amountEdit = (EditText) findViewById(R.id.withdraw_et_money);
        accountEdit = (EditText) findViewById(R.id.withdraw_et_ali);
        nameEdit = (EditText) findViewById(R.id.withdraw_et_name);
        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        allButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Attached before refreshBalance runs, so the pre-filled amount passes through the watcher
        // and sets the OK button state right away.
        WithdrawHelper.watchAmount(mContext, amountEdit, balanceText, okButton, allButton);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AliWithdrawActivity.class);
        activity.startActivity(intent);
    }

    private void refreshBalance() {
        WithdrawHelper.showBalance(mContext, balanceText, amountEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_tv_all:
                // Replaces whatever was typed with the full available balance; the watcher then
                // re-evaluates the labels and the OK button.
                WithdrawHelper.fillMaxAmount(amountEdit);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_withdraw);
        initViews();
        refreshBalance();
    }
}

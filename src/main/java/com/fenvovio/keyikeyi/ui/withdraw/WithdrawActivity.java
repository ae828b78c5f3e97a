/*
 * Withdraws part of the balance to one of the user's bank cards. It receives the card list, shows
 * the selected card and the balance, and lets SwitchBankCardActivity change the card through
 * request code 1. Pressing OK validates the amount, then either offers to set a payment password
 * or opens a password dialog. Completing the password sends the withdrawal, and a 200 reply
 * triggers a profile reload that updates AppState.userCenterInfo before the screen closes.
 * progressDialog and passwordDialog are fields that the callbacks dismiss.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.Withdraw;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.PayPasswordDialogFragment;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;
import com.fenvovio.keyikeyi.utils.BankUtils;
import com.fenvovio.keyikeyi.utils.DecimalInputFilter;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public class WithdrawActivity extends BaseTitleActivity implements
        View.OnClickListener {

    private RelativeLayout switchRow;
    private ImageView bankLogo;
    private TextView bankNameText;
    private TextView bankCardText;
    private TextView balanceText;
    private TextView okButton;
    private TextView allButton;

    private EditText amountEdit;

    private RequestQueue requestQueue;
    private ArrayList<APIBankCardList.BankCard> bankCards;
    /**
     * Index into bankCards; it starts at 0, so the first card is shown until the user switches.
     */
    private int selectedIndex;

    private PayPasswordDialogFragment passwordDialog;
    /**
     * Reused for the withdrawal and then the profile reload; dismissProgress closes whichever one
     * is current.
     */
    private ProgressDialog progressDialog;
    private StringRequest pendingRequest;

    /**
     * Runs once the full password is entered; the card and amount are read at that moment, not
     * when OK was pressed.
     */
    private PayPasswordDialogFragment.PasswordInputListener passwordListener = new PayPasswordDialogFragment.PasswordInputListener() {
        @Override
        public void onPasswordComplete(String password) {
            progressDialog = DialogUtils.showProgressDialog(mContext, "提现中···");
            Withdraw withdraw = new Withdraw();
            withdraw.setBank_id(bankCards.get(selectedIndex).getBid());
            // The price goes out as the raw field text that validateAmount accepted.
            withdraw.setPrice(amountEdit.getText().toString());
            withdraw.setPassword(password);
            pendingRequest = NetRequestUtils.requestWithdraw(withdraw, withdrawCallback);
            requestQueue.add(pendingRequest);
        }
    };
    /**
     * Both outcomes close the progress and password dialogs.
     */
    private ResponseCallback withdrawCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dismissProgress();
            passwordDialog.dismiss();
            ToastUtils.show(WithdrawActivity.this, "获取数据失败");
        }

        @Override
        public void onResponse(Object response) {
            APIMsg result = APIMsg.parse(response.toString());
            // The server message is shown whether or not the withdrawal succeeded.
            ToastUtils.show(WithdrawActivity.this, result.getMsg());
            dismissProgress();
            passwordDialog.dismiss();
            // Only a 200 reply reloads the profile, so the stored available balance reflects the
            // withdrawal before the screen closes.
            if (result.getStatus() == 200) {
                progressDialog = DialogUtils.showProgressDialog(mContext, "更新数据中···");
                StringRequest request = NetRequestUtils.requestUserProfile(refreshCallback);
                requestQueue.add(request);
            }
        }
    };
    private AttentionDialog.DialogButtonListener confirmListener = new AttentionDialog.DialogButtonListener() {
        @Override
        public void onConfirm() {
            SetPwActivity.start(mContext);
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Finishes the activity only after the new profile is stored; a parse failure or a non-200
     * status leaves the screen open with no message.
     */
    private ResponseCallback refreshCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dismissProgress();
            ToastUtils.show(WithdrawActivity.this, "获取数据失败");
        }

        @Override
        public void onResponse(Object response) {
            dismissProgress();
            APIRequestResultWithUserCenterInfo infoResult = null;
            try {
                infoResult = (APIRequestResultWithUserCenterInfo) APIRequestResultWithUserCenterInfo.parse(response.toString());
            } catch (Exception ignored) { }
            if (infoResult != null && infoResult.getStatus() == 200) {
                // AppState.userCenterInfo is the shared profile that WithdrawHelper reads for the
                // balance and that onClick reads for the payment check.
                AppState.userCenterInfo = infoResult.getData();
                finish();
            }
        }
    };

    private void initViews() {
        setCommonTitleBackListener();
        bankLogo = (ImageView) findViewById(R.id.withdraw_iv_logo);
        bankNameText = (TextView) findViewById(R.id.withdraw_tv_bank);
        bankCardText = (TextView) findViewById(R.id.withdraw_tv_card);
        allButton = (TextView) findViewById(R.id.withdraw_tv_all);
        balanceText = (TextView) findViewById(R.id.withdraw_tv_balance);
        okButton = (TextView) findViewById(R.id.withdraw_tv_ok);
        amountEdit = (EditText) findViewById(R.id.withdraw_et_money);
        switchRow = (RelativeLayout) findViewById(R.id.withdraw_rl_switch);

        amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        switchRow.setOnClickListener(this);
        allButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public static void start(Activity activity, ArrayList<APIBankCardList.BankCard> bankCards) {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putParcelableArrayListExtra("cards", bankCards);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initViews();
        setupData();
    }

    private void setupData() {
        AppContext context = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();

        // Same key that start writes.
        bankCards = getIntent().getParcelableArrayListExtra("cards");
        showSelectedCard();
        // showBalance pre-fills the amount before watchAmount attaches its watcher, so this first
        // fill does not pass through the watcher; only later edits update the OK button.
        WithdrawHelper.showBalance(mContext, balanceText, amountEdit);
        WithdrawHelper.watchAmount(mContext, amountEdit, balanceText, okButton, allButton);
    }

    private void showSelectedCard() {
        try {
            // Any failure here, such as an empty list or an account shorter than four characters,
            // is caught and leaves the previous card details on screen.
            APIBankCardList.BankCard card = bankCards.get(selectedIndex);
            bankNameText.setText(BankUtils.getBankName(card.getBank_name(), this));
            // Shows the last four digits plus the card type; an account ending 5678 shows 尾号5678
            // followed by the type.
            bankCardText.setText("尾号" + card.getBank_account().substring(card.getBank_account().length() - 4) + card.getBank_type());
            bankLogo.setImageResource(BankUtils.getWithdrawLogoRes(card.getBank_name()));
        } catch (Exception ignored) { }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a result intent; otherwise the returned
        // position replaces the selection.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    selectedIndex = data.getExtras().getInt("position");
                    showSelectedCard();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_left_back:
                finish();
                break;
            case R.id.withdraw_rl_switch:
                // Passes the current index so the picker opens with this card highlighted.
                SwitchBankCardActivity.start(this, bankCards, selectedIndex);
                break;
            case R.id.withdraw_tv_all:
                WithdrawHelper.fillMaxAmount(amountEdit);
                break;
            case R.id.withdraw_tv_ok:
                if (WithdrawHelper.validateAmount(mContext, amountEdit)) {
                    // A payment value other than 1 is treated as no payment password. The dialog's
                    // confirm button opens SetPwActivity and its cancel button does nothing.
                    if (AppState.userCenterInfo.getPayment() != 1) {
                        AttentionDialog dialog = new AttentionDialog(this, "提示", "您尚未设置支付密码，无法使用余额，是否前往设置？", "立即前往", "以后再说");
                        dialog.setButtonListener(confirmListener);
                        dialog.show();
                    } else {
                        // A new dialog is made on each press; passwordDialog keeps the latest one
                        // so the withdrawal callbacks can dismiss it.
                        passwordDialog = new PayPasswordDialogFragment();
                        passwordDialog.setPasswordListener(passwordListener);
                        passwordDialog.show(getSupportFragmentManager(), null);
                    }
                }
                break;
        }
    }
}

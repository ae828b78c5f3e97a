/*
 * Menu of withdrawal methods. The bank row first fetches the user's cards. With none on file it
 * offers to open AddBankCardActivity; otherwise it opens WithdrawActivity with the list. The ali
 * row opens AliWithdrawActivity directly. progressDialog is set when the fetch starts and
 * dismissed by whichever callback answers.
 */
package com.fenvovio.keyikeyi.ui.withdraw;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.bankcard.AddBankCardActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class SwitchWithdrawActivity extends BaseTitleActivity implements
        View.OnClickListener {

    private RelativeLayout bankRow;
    private RelativeLayout weixinRow;
    private RelativeLayout aliRow;

    /**
     * Shown when the card request starts and dismissed by whichever callback fires.
     */
    private ProgressDialog progressDialog;

    private void initViews() {
        setCommonTitleBackListener();
        bankRow = (RelativeLayout) findViewById(R.id.withdraw_rl_bank);
        weixinRow = (RelativeLayout) findViewById(R.id.withdraw_rl_weixin);
        aliRow = (RelativeLayout) findViewById(R.id.withdraw_rl_ali);
        bankRow.setOnClickListener(this);
        weixinRow.setOnClickListener(this);
        aliRow.setOnClickListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SwitchWithdrawActivity.class);
        activity.startActivity(intent);
    }

    private void initData() {

    }

    private void requestBankCards() {
        progressDialog = DialogUtils.showProgressDialog(mContext, "获取银行卡列表中···");
        // The account-status response is parsed as a bank card list.
        StringRequest request = NetRequestUtils.requestAccountStatus(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Checking isShowing avoids dismissing a dialog that is already gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                APIBankCardList bankCards = APIBankCardList.parse(response.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // parse gives null when the body can't be read, which shows the JSON error toast.
                if (bankCards == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else {
                    // Any status other than 200 shows the server's own message.
                    if (bankCards.getStatus() == 200) {
                        // A missing or empty list blocks withdrawal until a card is added;
                        // cancelling the dialog does nothing.
                        if (bankCards.getData() == null || bankCards.getData().size() == 0) {
                            AttentionDialog dialog = new AttentionDialog(mContext,
                                    "使用提现功能需添加一张支持提现功能的储蓄卡", "添加储蓄卡", "取消", false);
                            dialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
                                @Override
                                public void onConfirm() {
                                    AddBankCardActivity.start(mContext);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            dialog.show();
                        } else {
                            // The fetched cards go straight to WithdrawActivity, which starts on
                            // the first one.
                            WithdrawActivity.start(mContext, bankCards.getData());
                        }
                    } else {
                        ToastUtils.show(mContext, bankCards.getMsg());
                    }
                }
            }
        });
        // Nothing is sent until the request joins the app-wide queue.
        AppContext.getRequestQueue().add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.withdraw_rl_bank:
                requestBankCards();
                break;
            case R.id.withdraw_rl_ali:
                AliWithdrawActivity.start(mContext);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_withdraw_card);
        initViews();
        initData();
    }
}

/*
 * Asks the server which bank and card type a typed card number belongs to, then opens
 * InputCarInfodActivity with that card. Tapping next strips spaces from the entry and, if anything
 * is left, calls queryBank. queryBank shows a progress dialog and queues the request, and both
 * response paths close the dialog through dismissProgress before doing anything else. Only a 200
 * status moves on; other statuses show the server's message, and a reply that will not parse shows
 * a parse-error toast.
 */
package com.fenvovio.keyikeyi.ui.bankcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.VailBankCard;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.google.gson.Gson;

/**
 * Description:添加银行卡: 输入卡号, 由服务器查出所属银行和卡类型, 再到填写银行卡信息(InputCarInfodActivity)
 */
public class AddBankCardActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText cardEdit;
    /**
     * Holds the dialog shown by the latest queryBank, so dismissProgress can close it from the
     * callback.
     */
    private ProgressDialog progressDialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AddBankCardActivity.class);
        activity.startActivity(intent);
    }

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("添加银行卡");
        setCommonTitleRightIvListener(null);
        cardEdit = (EditText) findViewById(R.id.add_et_card);
        findViewById(R.id.add_tv_next).setOnClickListener(this);
    }

    /**
     * cardNumber is final because the callback later sets it on the card built from the reply.
     */
    private void queryBank(final String cardNumber) {
        progressDialog = DialogUtils.showProgressDialog(mContext, "数据获取中···");
        StringRequest request = NetRequestUtils.requestBankAccountDetail(cardNumber, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();
                VailBankCard result = VailBankCard.parse(response.toString());
                if (result == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else if (result.getStatus() == 200) {
                    // 银行代码和卡类型来自服务器, 卡号是用户输入的
                    Gson gson = new Gson();
                    // Converts the reply's data, of whatever type getData returns, through a JSON
                    // tree into the BankCard type that InputCarInfodActivity takes.
                    APIBankCardList.BankCard card = gson.fromJson(gson.toJsonTree(result.getData()), APIBankCardList.BankCard.class);
                    card.setBank_account(cardNumber);
                    InputCarInfodActivity.start(AddBankCardActivity.this, card);
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                }
            }
        });
        // The request runs asynchronously, so the callbacks above fire later, after this method
        // has returned.
        AppContext.getRequestQueue().add(request);
    }

    private void dismissProgress() {
        // Guarded so that a dialog never created, or already closed, is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_tv_next:
                // Spaces are removed, so "1234 5678" is sent as "12345678"; an entry of only
                // spaces becomes blank and is refused.
                String cardNumber = cardEdit.getText().toString().replace(" ", "");
                if (StringUtils.isBlank(cardNumber)) {
                    ToastUtils.show(mContext, "请输入银行卡号");
                } else {
                    queryBank(cardNumber);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initViews();
    }
}

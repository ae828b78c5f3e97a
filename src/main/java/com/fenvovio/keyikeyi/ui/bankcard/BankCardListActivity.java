/*
 * Shows the user's bank cards and reloads them from the server each time the screen resumes, so
 * returning from AddBankCardActivity shows a newly added card. A swipe-delete on a row calls
 * onDelete, which asks for the pay password and passes it, with the card's bid, to deleteCard.
 * Loads and deletes both change the shared cards list in place and then notify the adapter, which
 * draws from that same list. A load that returns a status other than 200 is handed to
 * ActivityStack.handleErrorCode, while a failed delete only shows the server's message.
 */
package com.fenvovio.keyikeyi.ui.bankcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.BankCardAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.BankCardList;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankCardList;
import com.fenvovio.keyikeyi.ui.PayPasswordDialogFragment;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.witcherview.OnTaskDeleteListener;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡: 列表每次回到本页时重新获取; 左滑删除, 删除前输入支付密码; 标题栏右侧进入添加银行卡。
 */
public class BankCardListActivity extends BaseTitleActivity implements OnTaskDeleteListener {

    private ListView cardListView;
    /**
     * Given to the adapter in initViews and never replaced, so it must be changed in place (clear,
     * addAll, remove) and followed by notifyDataSetChanged.
     */
    private final List<BankCardList.BankCard> cards = new ArrayList<>();
    private BankCardAdapter adapter;
    private PayPasswordDialogFragment passwordDialog;
    private ProgressDialog progressDialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BankCardListActivity.class);
        activity.startActivity(intent);
    }

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("我的银行卡");
        setCommonTitleRightTextListener("添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddBankCardActivity.start(BankCardListActivity.this);
            }
        });
        cardListView = (ListView) findViewById(R.id.bank_lv_cards);
        // When the list is empty, including after a 200 reply with no data, the list view hides
        // and this empty view shows instead.
        cardListView.setEmptyView(findViewById(R.id.bank_tv_empty));
        adapter = new BankCardAdapter(this, cards);
        // The adapter reports swipe deletes back through onDelete, with the row's position.
        adapter.setItemListener(this);
        cardListView.setAdapter(adapter);
    }

    private void loadCards() {
        StringRequest request = NetRequestUtils.requestAccountStatus(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                APIBankCardList result = APIBankCardList.parse(response.toString());
                if (result == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else if (result.getStatus() == 200) {
                    // Cleared before adding so a reload replaces the rows rather than appending; a
                    // null data list leaves the list empty.
                    cards.clear();
                    if (result.getData() != null) {
                        cards.addAll(result.getData());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Non-200 statuses go to the shared error handler with the server's message,
                    // rather than to a plain toast.
                    ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                }
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    @Override
    public void onDelete(int position) {
        // The card is looked up now and captured, so the later removal works on this card object
        // rather than on a position that a reload may have shifted.
        final BankCardList.BankCard card = cards.get(position);
        passwordDialog = new PayPasswordDialogFragment();
        passwordDialog.setPasswordListener(new PayPasswordDialogFragment.PasswordInputListener() {
            @Override
            public void onPasswordComplete(String pwd) {
                deleteCard(card, pwd);
            }
        });
        // A new password dialog is created for each delete; the field keeps the latest one so
        // dismissDialogs can close it.
        passwordDialog.show(getSupportFragmentManager(), null);
    }

    private void deleteCard(final BankCardList.BankCard card, String pwd) {
        progressDialog = DialogUtils.showProgressDialog(mContext, "删除中···");
        // The password from the dialog is sent with the card's bid, and the dialog stays open
        // until a reply or an error arrives.
        StringRequest request = NetRequestUtils.requestBankWithdraw(card.getBid(), pwd, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialogs();
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                dismissDialogs();
                APIMsg msg = APIMsg.parse(response.toString());
                if (msg == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                    return;
                }
                // The server's message is shown whether or not the delete succeeded.
                ToastUtils.show(mContext, msg.getMsg());
                if (msg.getStatus() == 200) {
                    // List.remove(Object) matches by equals, so the row goes away without
                    // reloading the whole list.
                    cards.remove(card);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    private void dismissDialogs() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        passwordDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card_list);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the first load happens
        // after the views and adapter exist.
        loadCards();
    }
}

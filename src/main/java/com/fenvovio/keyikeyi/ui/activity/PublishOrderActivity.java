/*
 * Shows a task fetched by the id in the launching Intent and lets the user pay for it to publish
 * it. onCreate binds the views, then loadOrder fetches the task into the shared mission field and
 * bindOrderInfo fills the screen; until that response arrives mission is null and the confirm
 * button does nothing. Confirming either submits a zero-price payment at once or opens a pay
 * dialog whose callback picks balance-with-password, WeChat Pay or Alipay. Every successful path
 * ends in navigateToOrderDetail. The WeChat result comes back later as an EventBus event, so the
 * trade number from the WeChat order response is kept in outTradeNo for the confirming request.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.AlipayOrder;
import com.fenvovio.keyikeyi.obj.PayOrder;
import com.fenvovio.keyikeyi.obj.PublishMission;
import com.fenvovio.keyikeyi.obj.WeiXinPay;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithPublishMission;
import com.fenvovio.keyikeyi.obj.event.NotifyMainListEvent;
import com.fenvovio.keyikeyi.obj.event.WeixinPayResult;
import com.fenvovio.keyikeyi.pay.AlipayHelper;
import com.fenvovio.keyikeyi.pay.wechat.WeiXinPayHelper;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.PayDialogFragment;
import com.fenvovio.keyikeyi.ui.PayPasswordDialogFragment;
import com.fenvovio.keyikeyi.ui.PublishMissionActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class PublishOrderActivity extends BaseTitleActivity implements View.OnClickListener {
    private TextView typeIcon, titleView, detailsView, numView, moneyView, poundageView, marginView;
    private TextView startView, endView, addressView, phoneView, payView, okView;
    private TextView marginLabelView, getAmountView, getMarginAmountView, fastView;
    private RelativeLayout fastLayout, poundageLayout;
    private LinearLayout payLayout, getLayout;
    private LinearLayout infoLayout;
    private RequestQueue requestQueue;
    /**
     * Read from the "id" extra in loadOrder and handed to OKActivity once payment succeeds.
     */
    private int orderId;
    /**
     * Null until the task request returns status 200; onClick checks it before any payment starts.
     */
    private PublishMission mission;
    private View fastDivider, poundageDivider, initLayout;
    /**
     * Set only when a WeChat order is created with status 200, and sent back to the server when
     * the WeChat success event arrives.
     */
    private String outTradeNo;
    /**
     * One slot shared by every request; showing a new dialog replaces the reference, and
     * dismissProgress closes only the one stored last.
     */
    private ProgressDialog progressDialog;

    /**
     * Handles the method chosen in PayDialogFragment: type 1 pays from the balance with a
     * password, 2 creates a WeChat order and 3 creates an Alipay order, each going through its own
     * callback below.
     */
    PayDialogFragment.PayCallback payCallback = new PayDialogFragment.PayCallback() {
        @Override
        public void onSubmit(int payType) {
            switch (payType){
                case 1:
                    // A getPayment() value other than 1 leads to the prompt to set a payment
                    // password instead of the password dialog.
                    if (AppState.userCenterInfo.getPayment() != 1) {
                        AttentionDialog dialog = new AttentionDialog(getActivity(), "提示", "您尚未设置支付密码，无法使用余额，是否前往设置？", "立即前往", "以后再说");
                        dialog.setButtonListener(dialogListener);
                        dialog.show();
                    } else {
                        // The balance must cover the full price; for example, available 50 against
                        // a price of 80 shows the toast and opens no dialog.
                        if (AppState.userCenterInfo.getAvailable() < mission.getPrice()) {
                            ToastUtils.show(getActivity(), "余额不足");
                        } else {
                            PayPasswordDialogFragment dialogFragment = new PayPasswordDialogFragment();
                            dialogFragment.setPasswordListener(passwordListener);
                            dialogFragment.show(getSupportFragmentManager(), null);
                        }
                    }
                    break;
                case 2:
                    // Dismissed in weixinOrderCallback on both success and error.
                    progressDialog = DialogUtils.showProgressDialog(getActivity(), "获取订单信息中···");
                    PayOrder weixinOrder = new PayOrder();
                    // The task id is sent as a string, built by concatenating it onto "".
                    weixinOrder.setType(1);
                    weixinOrder.setTask_id("" + mission.getTask_id());
                    StringRequest weixinRequest = NetRequestUtils.createRewardOrder(weixinOrder, weixinOrderCallback);
                    requestQueue.add(weixinRequest);
                    break;
                case 3:
                    // Dismissed in alipayOrderCallback on every outcome, including a reply that
                    // fails to parse.
                    progressDialog = DialogUtils.showProgressDialog(getActivity(), "获取订单信息中···");
                    PayOrder alipayOrder = new PayOrder();
                    alipayOrder.setType(1);
                    alipayOrder.setTask_id("" + mission.getTask_id());
                    StringRequest stringRequest = NetRequestUtils.createPriceOrder(alipayOrder, alipayOrderCallback);
                    requestQueue.add(stringRequest);
                    break;
            }
        }

        @Override
        public void onCancel() {
            // Backing out of the pay dialog sends the user to the main screen rather than back to
            // this page.
            Activity_Main.launchFromWeb(getActivity(), false, 0);
        }
    };

    /**
     * The server message is shown whatever the status; only status 200 stores the trade number and
     * hands the order to the WeChat helper. The final result reaches onEventMainThread.
     */
    private ResponseCallback weixinOrderCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            ToastUtils.show(getActivity(), R.string.get_data_error);
        }

        @Override
        public void onResponse(Object response) {
            WeiXinPay pay = WeiXinPay.parse(response.toString());
            ToastUtils.show(getActivity(), pay.getMsg());
            dismissProgress();
            if (pay.getStatus() == 200) {
                outTradeNo = pay.getData().getOut_trade_no();
                new WeiXinPayHelper(getActivity(), pay).pay();
            }
        }
    };

    private ResponseCallback alipayOrderCallback = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            ToastUtils.show(getActivity(), R.string.get_data_error);
        }

        @Override
        public void onResponse(Object response) {
            // A null result means the reply could not be parsed, which ends in the JSON error
            // toast.
            AlipayOrder alipayOrder = AlipayOrder.parse(response.toString());
            if (alipayOrder == null) {
                dismissProgress();
                ToastUtils.show(getActivity(), R.string.json_error);
                return;
            }
            ToastUtils.show(getActivity(), alipayOrder.getMsg());
            dismissProgress();
            if (alipayOrder.getStatus() == 200) {
                // The signed order string from the reply goes to the Alipay helper. Success
                // navigates at once with no further server call, unlike the WeChat path, and
                // failure leaves the user on this page.
                new AlipayHelper(getActivity(), alipayOrder.getData().getRsa(), new AlipayHelper.PayCallback() {
                    @Override
                    public void onPaySuccess() {
                        navigateToOrderDetail();
                    }

                    @Override
                    public void onPayFailure() {
                    }
                }).pay2();
            }
        }
    };

    /**
     * Runs once the password dialog reports a complete entry, which then submits the balance
     * payment.
     */
    PayPasswordDialogFragment.PasswordInputListener passwordListener = new PayPasswordDialogFragment.PasswordInputListener() {
        @Override
        public void onPasswordComplete(String password) {
            payWithPassword(password);
        }
    };

    /**
     * Confirm opens the password setup screen; cancel only closes the prompt.
     */
    private AttentionDialog.DialogButtonListener dialogListener = new AttentionDialog.DialogButtonListener() {
        @Override
        public void onConfirm() {
            SetPwActivity.start(PublishOrderActivity.this);
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Must run before loadOrder, because the load callbacks use initLayout and the other views
     * bound here.
     */
    private void initViews(){
        setCommonTitleBackListener();
        setCommonTitleText("确认发布");
        setCommonTitleRightIvListener(null);
        typeIcon = (TextView) findViewById(R.id.mission_iv_type);
        titleView = (TextView) findViewById(R.id.mission_tv_title);
        detailsView = (TextView) findViewById(R.id.accept_tv_details);
        numView = (TextView) findViewById(R.id.accept_tv_num);
        moneyView = (TextView) findViewById(R.id.accept_tv_money);
        poundageView = (TextView) findViewById(R.id.accept_tv_poundage);
        marginView = (TextView) findViewById(R.id.accept_tv_margin);
        startView = (TextView) findViewById(R.id.accept_tv_start);
        endView = (TextView) findViewById(R.id.accept_tv_end);
        addressView = (TextView) findViewById(R.id.accept_tv_address);
        phoneView = (TextView) findViewById(R.id.accept_tv_phone);
        payView = (TextView) findViewById(R.id.accept_tv_pay);
        okView = (TextView) findViewById(R.id.accept_tv_ok);
        marginLabelView = (TextView) findViewById(R.id.accept_tv_margin_label);
        getAmountView = (TextView) findViewById(R.id.accept_tv_get);
        getMarginAmountView = (TextView) findViewById(R.id.accept_tv_get_margin);
        fastView = (TextView) findViewById(R.id.accept_tv_fast);
        fastLayout = (RelativeLayout) findViewById(R.id.publish_rl_fast);
        poundageLayout = (RelativeLayout) findViewById(R.id.accept_rl_poundage);
        fastDivider = findViewById(R.id.publish_divider_fast);
        poundageDivider = findViewById(R.id.publish_divider_poundage);
        initLayout = findViewById(R.id.init_rl);
        getLayout = (LinearLayout) findViewById(R.id.accept_ll_get);
        payLayout = (LinearLayout) findViewById(R.id.accept_ll_pay);
        infoLayout = (LinearLayout) findViewById(R.id.publish_ll_info);
        okView.setOnClickListener(this);
    }

    /**
     * The extra key "id" must match the key loadOrder reads.
     */
    public static void start(Activity activity, int orderId) {
        Intent intent = new Intent(activity, PublishOrderActivity.class);
        intent.putExtra("id", orderId);
        activity.startActivity(intent);
    }

    /**
     * Pays with pay type 1 for the mission's price. onClick also calls it with an empty password
     * when the price is 0. A parse exception is swallowed, so result stays null and the JSON error
     * toast is shown. Status 200 navigates away, and other statuses go to the shared error
     * handler.
     */
    private void payWithPassword(String password) {
        progressDialog = DialogUtils.showProgressDialog(getActivity(), "提交中···");
        StringRequest request = NetRequestUtils.requestPayment(mission.getTask_id(), null, 1, mission.getPrice(), password, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils.show(getActivity(), R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultBase.parse(response.toString());
                } catch (Exception e) {
                }
                if (result == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else {
                    if (result.getStatus() == 200) {
                        navigateToOrderDetail();
                        ToastUtils.show(getActivity(), result.getMsg());
                    } else {
                        ActivityStack.getInstance().handleErrorCode(getActivity(), result.getStatus(), result.getMsg());
                    }
                }
            }
        });
        requestQueue.add(request);
    }

    private void loadOrder() {
        // The queue is assigned here, so every pay request depends on loadOrder having run first.
        requestQueue = AppContext.getRequestQueue();
        // Expects the Intent to carry extras, as start() provides.
        orderId = getIntent().getExtras().getInt("id");
        StringRequest orderRequest = NetRequestUtils.requestTaskInfo(orderId, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(PublishOrderActivity.this, R.string.get_data_error);
                // The loading overlay is hidden on both failure and response, so the page never
                // stays blocked.
                initLayout.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Object response) {
                initLayout.setVisibility(View.GONE);
                APIRequestResultWithPublishMission result = null;
                try {
                    result = (APIRequestResultWithPublishMission) APIRequestResultWithPublishMission.parse(response.toString());
                } catch (Exception e) {
                }
                if (result == null) {
                    ToastUtils.show(PublishOrderActivity.this, R.string.json_error);
                } else if (result.getStatus() == 200) {
                    mission = result.getData();
                    bindOrderInfo();
                } else {
                    ActivityStack.getInstance().handleErrorCode(PublishOrderActivity.this, result.getStatus(), result.getMsg());
                }
            }
        });
        requestQueue.add(orderRequest);
    }

    /**
     * Types 1 and 3 show the paying layout with the buyer deposit and the price to pay, and hide
     * the fee row. Types 2 and 4 show the earning layout with the owner deposit, income, price and
     * system fee. Types 3 and 4 also set the notice text in R.id.tv. Any other type leaves those
     * views as inflated but still fills the shared fields below.
     */
    private void bindOrderInfo() {
        switch (mission.getTask_type()) {
            case 1:
                marginLabelView.setText("对方需缴纳保证金");
                getLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                poundageLayout.setVisibility(View.GONE);
                poundageDivider.setVisibility(View.GONE);
                marginView.setText("" + mission.getBuyer_deposit());
                payView.setText("￥" + mission.getPrice());
                infoLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                marginLabelView.setText("我缴纳的保证金");
                getLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                marginView.setText("" + mission.getOwner_deposit());
                getAmountView.setText("￥" + mission.getIncome());
                getMarginAmountView.setText("￥" + mission.getPrice());
                poundageView.setText(mission.getSystem_price());
                infoLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                marginLabelView.setText("对方需缴纳保证金");
                getLayout.setVisibility(View.GONE);
                payLayout.setVisibility(View.VISIBLE);
                poundageLayout.setVisibility(View.GONE);
                poundageDivider.setVisibility(View.GONE);
                marginView.setText("" + mission.getBuyer_deposit());
                payView.setText("￥" + mission.getPrice());
                ((TextView)findViewById(R.id.tv)).setText("公益项目免收手续费。交易金额不累积商业信用。");
                break;
            case 4:
                marginLabelView.setText("我缴纳的保证金");
                getLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                marginView.setText("" + mission.getOwner_deposit());
                getAmountView.setText("￥" + mission.getIncome());
                getMarginAmountView.setText("￥" + mission.getPrice());
                poundageView.setText(mission.getSystem_price());
                ((TextView)findViewById(R.id.tv)).setText("公益项目免收手续费。交易金额不累积商业信用。");
                break;
        }
        numView.setText("" + mission.getTask_qty());
        moneyView.setText("" + mission.getTask_price());
        startView.setText(mission.getTask_start());
        endView.setText(mission.getTask_end());
        addressView.setText(mission.getTask_address());
        phoneView.setText(mission.getPhone());
        titleView.setText(mission.getTask_title());
        detailsView.setText(mission.getTask_describe());
        MissionViewUtils.applyMissionType(mission.getTask_type(), typeIcon, this);
        // An urgent_status of 1 hides the urgent row and divider; any other value shows them with
        // the urgent price.
        if (mission.getUrgent_status() == 1) {
            fastLayout.setVisibility(View.GONE);
            fastDivider.setVisibility(View.GONE);
        } else {
            fastLayout.setVisibility(View.VISIBLE);
            fastDivider.setVisibility(View.VISIBLE);
            fastView.setText(mission.getUrgent_price());
        }
    }

    /**
     * Does nothing when no dialog was shown or it has already been closed, so every callback can
     * call it without checking.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 通知主列表刷新，关闭发布页面并打开 OKActivity
     */
    private void navigateToOrderDetail() {
        // Posted before finishing so the main list refreshes. The publish form screens are then
        // closed, leaving only OKActivity for this task.
        EventBus.getDefault().post(new NotifyMainListEvent());
        ActivityStack.getInstance().finishActivitiesOf(PublishMissionActivity.class);
        OKActivity.start(mContext, orderId);
        finish();
    }

    /**
     * Lets the anonymous callbacks refer to this activity without writing
     * PublishOrderActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accept_tv_ok:
                if (mission == null) {
                    break;
                }
                // A price of 0 skips the pay dialog and posts the payment with an empty password.
                if (mission.getPrice() == 0) {
                    payWithPassword("");
                } else {
                    PayDialogFragment dialog = new PayDialogFragment();
                    dialog.setCallback(payCallback);
                    dialog.show(getSupportFragmentManager(), null);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_order);
        initViews();
        loadOrder();
        // Registered so WeChat results reach onEventMainThread; onDestroy unregisters so no event
        // is delivered to a destroyed screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(WeixinPayResult event) {
        // 微信支付结果：-2 取消，0 成功，-1 失败
        switch (event.getResult()) {
            case -2:
                ToastUtils.show(getActivity(), "取消支付");
                break;
            // Success is confirmed with the server using the stored trade number, and navigation
            // happens only if that call returns status 200.
            case 0:
                PayOrder order = new PayOrder();
                order.setType(1);
                order.setOut_trade_no(outTradeNo);
                order.setTask_id("" + mission.getTask_id());
                StringRequest request = NetRequestUtils.createPayOrder(order, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(getActivity(), R.string.get_data_error);
                    }

                    @Override
                    public void onResponse(Object response) {
                        APIMsg msg = APIMsg.parse(response.toString());
                        if (msg == null) {
                            ToastUtils.show(getActivity(), R.string.json_error);
                            return;
                        }
                        ToastUtils.show(getActivity(), msg.getMsg());
                        if (msg.getStatus() == 200) {
                            navigateToOrderDetail();
                        }
                    }
                });
                requestQueue.add(request);
                break;
            case -1:
                ToastUtils.show(getActivity(), "支付失败");
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user pay for a task by wallet balance, WeChat Pay or Alipay, then closes the task
 * screens and opens the accepted-task list. Tapping a method row records payType (0 balance, 1
 * WeChat, 2 Alipay), and the confirm button routes on it. Balance goes through a password dialog
 * to submitPay. The other two first ask the server for an order and hand it to the matching pay
 * helper. Alipay reports success through its callback, while WeChat reports through an EventBus
 * event, so the registration in initData must come first and onDestroy undoes it. Every successful
 * path ends in onPaySuccess.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.AlipayOrder;
import com.fenvovio.keyikeyi.obj.PayOrder;
import com.fenvovio.keyikeyi.obj.WeiXinPay;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAcceptMissionInfo;
import com.fenvovio.keyikeyi.obj.event.WeixinPayResult;
import com.fenvovio.keyikeyi.pay.AlipayHelper;
import com.fenvovio.keyikeyi.pay.wechat.WeiXinPayHelper;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.PayPasswordDialogFragment;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.pay.SetPwActivity;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class PayMissionActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView tvMoney, tvBalance, tvOk;
    private RelativeLayout rlAlipay, rlWeixin, rlBalance;
    private CheckBox cbAlipay, cbWeixin, cbBalance;
    /**
     * Selected method: 0 balance, 1 WeChat, 2 Alipay. The field starts at 0, so balance is the
     * method used until another row is tapped.
     */
    private int payType;
    private int taskId;
    /**
     * Amount shown and charged. Float.MIN_VALUE from the caller means loadTaskPrice must fetch it,
     * and onPayClick refuses to pay while it is negative.
     */
    private float money;
    /**
     * Trade number of the WeChat order, kept so the EventBus result handler can confirm that same
     * order with the server.
     */
    private String outTradeNo;

    /**
     * Holds only the most recently shown dialog; each request replaces it, and dismissProgress
     * closes that one.
     */
    private ProgressDialog progressDialog;

    private void initViews() {
        setCommonTitleBackListener();
        tvMoney = (TextView) findViewById(R.id.pay_tv_money);
        tvBalance = (TextView) findViewById(R.id.pay_tv_balance);
        tvOk = (TextView) findViewById(R.id.pay_tv_ok);

        rlAlipay = (RelativeLayout) findViewById(R.id.recharge_rl_alipay);
        rlWeixin = (RelativeLayout) findViewById(R.id.recharge_rl_weixin);
        rlBalance = (RelativeLayout) findViewById(R.id.recharge_rl_balance);
        cbAlipay = (CheckBox) findViewById(R.id.recharge_cb_alipay);
        cbWeixin = (CheckBox) findViewById(R.id.recharge_cb_weixin);
        cbBalance = (CheckBox) findViewById(R.id.recharge_cb_balance);

        rlAlipay.setOnClickListener(this);
        rlWeixin.setOnClickListener(this);
        rlBalance.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    /**
     * Returns early when the type is unchanged, so tapping the selected row again leaves the boxes
     * as they are. Otherwise all boxes are cleared before the chosen one is ticked, which keeps at
     * most one checked.
     */
    private void selectPayType(int payType) {
        if (this.payType != payType) {
            this.payType = payType;
            clearPayChecks();
            switch (payType) {
                case 0:
                    cbBalance.setChecked(true);
                    break;
                case 1:
                    cbWeixin.setChecked(true);
                    break;
                case 2:
                    cbAlipay.setChecked(true);
                    break;
            }
        }
    }

    /**
     * The task id goes under the same key that initData reads it back with. A price of
     * Float.MIN_VALUE makes the screen load the price itself.
     */
    public static void start(Activity context, float price, int kid) {
        Intent intent = new Intent(context, PayMissionActivity.class);
        intent.putExtra("price", price);
        intent.putExtra("", kid);
        context.startActivity(intent);
    }

    /**************************** 微信支付 start**************************************/
    private ResponseCallback weixinOrderListener = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            ToastUtils.show(mContext, R.string.get_data_error);
        }

        @Override
        public void onResponse(Object responseObject) {
            // A null result means the body could not be parsed. When parsing succeeds the server
            // message is shown, but only status 200 launches the WeChat client.
            WeiXinPay answer = WeiXinPay.parse(responseObject.toString());
            if (answer == null) {
                dismissProgress();
                ToastUtils.show(mContext, R.string.json_error);
                return;
            }
            ToastUtils.show(mContext, answer.getMsg());
            dismissProgress();
            if (answer.getStatus() == 200) {
                // Stored before pay() so the later WeixinPayResult event confirms this trade.
                outTradeNo = answer.getData().getOut_trade_no();
                WeiXinPayHelper pay = new WeiXinPayHelper(mContext, answer);
                pay.pay();
            }
        }
    };
    /**************************** 微信支付 end**************************************/


    /**************************** 支付宝支付 start**************************************/
    private ResponseCallback alipayOrderListener = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {
            dismissProgress();
            ToastUtils.show(mContext, R.string.get_data_error);
        }

        @Override
        public void onResponse(Object responseObject) {
            AlipayOrder answer = AlipayOrder.parse(responseObject.toString());
            if (answer == null) {
                dismissProgress();
                ToastUtils.show(mContext, R.string.json_error);
                return;
            }
            ToastUtils.show(mContext, answer.getMsg());
            dismissProgress();
            if (answer.getStatus() == 200) {
                // The signed order string from the server is handed to the helper. Only success is
                // acted on; a failed payment leaves the user on this screen.
                new AlipayHelper(mContext, answer.getData().getRsa(), new AlipayHelper.PayCallback() {
                    @Override
                    public void onPaySuccess() {
                        PayMissionActivity.this.onPaySuccess();
                    }

                    @Override
                    public void onPayFailure() {
                    }
                }).pay2();
            }
        }
    };
    /**************************** 支付宝支付 end**************************************/

    PayPasswordDialogFragment.PasswordInputListener passwordInputListener = new PayPasswordDialogFragment.PasswordInputListener() {
        @Override
        public void onPasswordComplete(String password) {
            // Balance payment sends the entered password with payKind 1.
            submitPay(password, 1);
        }
    };

    private AttentionDialog.DialogButtonListener payPasswordListener = new AttentionDialog.DialogButtonListener() {
        @Override
        public void onConfirm() {
            // Confirming the missing-password prompt opens the password setup screen; this screen
            // stays open so the user can come back and pay.
            SetPwActivity.start(mContext);
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 提交付款请求
     */
    private void submitPay(String payPw, int payKind) {
        progressDialog = DialogUtils.showProgressDialog(mContext, "提交中···");
        // Parse exceptions are swallowed below, so both a throw and a null result end in the same
        // json_error toast. A non-200 status goes to ActivityStack.handleErrorCode along with the
        // server message.
        StringRequest request = NetRequestUtils.requestQueuePayment(taskId, null, payKind, money, payPw, new ResponseCallback() {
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
                        ToastUtils.show(mContext, result.getMsg());
                        onPaySuccess();
                    } else {
                        ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog and shows no toast.
                dismissProgress();
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    private void initData() {
        // Registered before any payment can start, so a WeChat result event can reach
        // onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            taskId = getIntent().getExtras().getInt("");
            money = getIntent().getExtras().getFloat("price");
            // The sentinel decides between asking the server and showing the passed price. For
            // example, start(..., Float.MIN_VALUE, 42) loads the price of task 42, while
            // start(..., 9.9f, 42) shows 9.9 at once.
            if (money == Float.MIN_VALUE) {
                loadTaskPrice();
            } else {
                showPrice();
            }
        }

        // The balance comes from cached user info. If that info is absent, the balance text stays
        // as laid out and payWithBalance does nothing.
        if (AppState.userCenterInfo != null) {
            tvBalance.setText(AppState.userCenterInfo.getAvailable() + "");
        }
    }

    private void loadTaskPrice() {
        progressDialog = DialogUtils.showProgressDialog(mContext, "");
        StringRequest request = NetRequestUtils.requestQueueSummary(taskId, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object responseObject) {
                dismissProgress();
                APIRequestResultWithAcceptMissionInfo data = APIRequestResultWithAcceptMissionInfo.parse(responseObject.toString());
                if (data == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else {
                    if (data.getStatus() == 200) {
                        // Replaces the sentinel so that onPayClick and the balance check use the
                        // real price.
                        money = data.getData().getPrice();
                        showPrice();
                    } else {
                        ToastUtils.show(mContext, data.getMsg());
                    }
                }
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    private void showPrice() {
        tvMoney.setText(money + "");
    }

    private void onPayClick() {
        // A negative amount is treated as still loading, so no payment or order is started.
        if (money < 0) {
            ToastUtils.show(mContext, "获取任务信息中");
        } else {
            switch (payType) {
                case 0:
                    payWithBalance();
                    break;
                case 1:
                    requestWeixinOrder();
                    break;
                case 2:
                    requestAlipayOrder();
                    break;
            }
        }
    }

    private void requestAlipayOrder() {
        progressDialog = DialogUtils.showProgressDialog(mContext, "");
        // Both online methods build the same order (type 2, queue id = task id as text). They
        // differ only in the endpoint and the response listener.
        PayOrder reward = new PayOrder();
        reward.setType(2);
        reward.setQueue_id(taskId + "");
        StringRequest request = NetRequestUtils.createPriceOrder(reward, alipayOrderListener);
        AppContext.getRequestQueue().add(request);
    }

    private void requestWeixinOrder() {
        progressDialog = DialogUtils.showProgressDialog(mContext, "");
        PayOrder reward = new PayOrder();
        reward.setType(2);
        reward.setQueue_id(taskId + "");
        StringRequest request = NetRequestUtils.createRewardOrder(reward, weixinOrderListener);
        AppContext.getRequestQueue().add(request);
    }

    private void dismissProgress() {
        // The isShowing check lets any callback call this, even after the dialog was already
        // dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void payWithBalance() {
        // Needs cached user info; without it the tap does nothing. A getPayment() other than 1
        // means no pay password is set yet, so the user is offered the setup screen instead.
        if (AppState.userCenterInfo != null) {
            if (AppState.userCenterInfo.getPayment() != 1) {
                AttentionDialog dialog = new AttentionDialog(mContext, "", "您尚未设置支付密码，无法使用余额，是否前往设置？", "", "");
                dialog.setButtonListener(payPasswordListener);
                dialog.show();
            } else {
                // Example: money 12.5 with available 10 shows a toast and stops. With available 20
                // the password dialog opens, and finishing it calls submitPay.
                if (AppState.userCenterInfo.getAvailable() < money) {
                    ToastUtils.show(mContext, "");
                } else {
                    PayPasswordDialogFragment dialogFragment = new PayPasswordDialogFragment();
                    dialogFragment.setPasswordListener(passwordInputListener);
                    dialogFragment.show(getSupportFragmentManager(), null);
                }
            }
        }
    }

    private void onPaySuccess() {
        // Closes the detail and order screens that led here so back navigation cannot return to a
        // paid task, then opens the accepted list and ends this screen.
        ActivityStack.getInstance().finishActivitiesOf(QMissionDetailsActivity.class,AcceptMissionOrderActivity.class);
        AcceptListActivity.start(mContext);
        finish();
    }

    private void clearPayChecks() {
        cbAlipay.setChecked(false);
        cbWeixin.setChecked(false);
        cbBalance.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to its payType code; the confirm button acts on whichever was chosen last.
        switch (v.getId()) {
            case R.id.recharge_rl_alipay:
                selectPayType(2);
                break;

            case R.id.recharge_rl_weixin:
                selectPayType(1);
                break;

            case R.id.recharge_rl_balance:
                selectPayType(0);
                break;

            case R.id.pay_tv_ok:
                onPayClick();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_mission_activity);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so the bus stops delivering to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**************************** 处理微信支付回调 start**************************************/
    public void onEventMainThread(WeixinPayResult result) {
        // Result 0 is success reported by the WeChat client. It is confirmed by a createPayOrder
        // call carrying outTradeNo and the task id, and only a 200 reply completes the payment.
        // Results -2 and -1 only show a message, and other codes are ignored.
        switch (result.getResult()) {
            case 0:
                PayOrder order = new PayOrder();
                order.setType(2);
                order.setOut_trade_no(outTradeNo);
                order.setQueue_id(taskId + "");
                StringRequest request = NetRequestUtils.createPayOrder(order, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(mContext, R.string.get_data_error);
                    }

                    @Override
                    public void onResponse(Object responseObject) {
                        APIMsg answer = APIMsg.parse(responseObject.toString());
                        if (answer == null) {
                            ToastUtils.show(mContext, R.string.json_error);
                        } else {
                            ToastUtils.show(mContext, answer.getMsg());
                            if (answer.getStatus() == 200) {
                                onPaySuccess();
                            }
                        }
                    }
                });
                AppContext.getRequestQueue().add(request);
                break;
            case -2:
                ToastUtils.show(mContext, "");
                break;
            case -1:
                ToastUtils.show(mContext, "");
                break;
            default:
                break;
        }
    }
    /**************************** 处理微信支付回调 end**************************************/
}

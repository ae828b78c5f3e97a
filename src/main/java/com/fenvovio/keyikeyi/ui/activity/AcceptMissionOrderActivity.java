/*
 * Shows a mission passed in the launching intent, lets the user choose a quantity, and submits an
 * acceptance order. initViews reads the mission, fills the views and sets labels by task type,
 * then updateAmounts derives the deposit, poundage and totals from the mission and the quantity
 * shown in numView. The plus and minus buttons change that quantity and recompute the amounts, and
 * the confirm button calls submitOrder, which sends the amount shown in moneyView. A successful
 * reply either opens payment, or, when the returned price is zero, calls requestAcceptOrder at
 * once; that call's success opens the queue details and closes this screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.AcceptMissionRequestInfo;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAcceptMissionInfo;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.math.BigDecimal;

public class AcceptMissionOrderActivity extends BaseTitleActivity implements View.OnClickListener {

    private ImageView picView, addButton, minusButton;
    private TextView titleView, priceView, numView, moneyView, poundageView, marginView,
            startView, endView, addressView, phoneView, payView, okView, receiveView, marginLabelView,
            receiveMarginView, moneyLabelView;
    private EditText talkEdit;
    private LinearLayout payLayout, receiveLayout;
    private RelativeLayout poundageLayout;

    /**
     * Null when the intent carries no "mission" extra; initViews and updateAmounts then leave the
     * views as the layout defines them.
     */
    private MissionDetails_BaseInfo missionInfo;
    private ImageLoader2 imageLoader;

    private RequestQueue requestQueue;
    /**
     * Set from the acceptMission reply and read by openQueueDetails after requestAcceptOrder
     * succeeds, so it is assigned before that second request is sent.
     */
    private int queueId;
    private ProgressDialog progressDialog;

    /**
     * Rounds up to two decimals by going through a float's decimal string, shifting two places,
     * taking the ceiling and dividing by 100; for example 0.2468 becomes 24.68, then 25, then
     * 0.25. A value that already has two decimals, such as 0.2, comes back unchanged.
     */
    private double ceilToCents(double d) {
        return Math.ceil(new BigDecimal(Float.valueOf(d + "") + "").movePointRight(2).doubleValue()) / 100;
    }

    /**
     * Multiplies by the quantity currently shown in numView, so numView must already hold the
     * count the totals should reflect.
     */
    private double calcTotal(float price) {
        return calcAmount(price, getCount());
    }

    /**
     * Multiplies the exact binary values of both floats, then rounds the product up to cents; a
     * price of 5 and a count of 3 give 15.0.
     */
    private double calcAmount(float price, float count) {
        BigDecimal priceBigDecimal = new BigDecimal(price);
        BigDecimal countBigDecimal = new BigDecimal(count);
        String totalString = priceBigDecimal.multiply(countBigDecimal).toString();
        return ceilToCents(Double.valueOf(totalString).doubleValue());
    }

    private void initViews() {
        setCommonTitleBackListener();
        setCommonTitleText("接受任务");
        setCommonTitleRightIvListener(null);
        picView = (ImageView) findViewById(R.id.mission_iv_pic);
        addButton = (ImageView) findViewById(R.id.accept_iv_add);
        minusButton = (ImageView) findViewById(R.id.accept_iv_jian);
        titleView = (TextView) findViewById(R.id.mission_tv_title);
        priceView = (TextView) findViewById(R.id.mission_tv_price);
        numView = (TextView) findViewById(R.id.accept_tv_num);
        moneyView = (TextView) findViewById(R.id.mission_tv_money);
        poundageView = (TextView) findViewById(R.id.accept_tv_poundage);
        marginView = (TextView) findViewById(R.id.accept_tv_margin);
        startView = (TextView) findViewById(R.id.accept_tv_start);
        endView = (TextView) findViewById(R.id.accept_tv_end);
        addressView = (TextView) findViewById(R.id.accept_tv_address);
        phoneView = (TextView) findViewById(R.id.accept_tv_phone);
        payView = (TextView) findViewById(R.id.accept_tv_pay);
        okView = (TextView) findViewById(R.id.accept_tv_ok);
        marginLabelView = (TextView) findViewById(R.id.accept_tv_margin_label);
        receiveView = (TextView) findViewById(R.id.accept_tv_get);
        receiveMarginView = (TextView) findViewById(R.id.accept_tv_get_margin);
        moneyLabelView = (TextView) findViewById(R.id.mission_tv_money_label);
        receiveLayout = (LinearLayout) findViewById(R.id.accept_ll_get);
        payLayout = (LinearLayout) findViewById(R.id.accept_ll_pay);

        talkEdit = (EditText) findViewById(R.id.mission_et_talk);
        poundageLayout = (RelativeLayout) findViewById(R.id.accept_rl_poundage);
        okView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        // The mission comes only from the "mission" serializable extra, which launch puts there.
        if (getIntent() != null && getIntent().getExtras() != null) {
            missionInfo = (MissionDetails_BaseInfo) getIntent().getExtras().getSerializable("mission");
        }
        if (missionInfo != null) {
            titleView.setText(missionInfo.getTask_title());
            priceView.setText("￥" + missionInfo.getTask_price());
            if (missionInfo.getPic() != null && missionInfo.getPic().size() > 0) {
                MissionViewUtils.loadImage(picView, imageLoader, (String) missionInfo.getPic().get(0));
            } else {
                MissionViewUtils.loadImage(picView, imageLoader, "");
            }
            startView.setText(missionInfo.getTask_start());
            endView.setText(missionInfo.getTask_end());
            addressView.setText(missionInfo.getTask_address());
            phoneView.setText(missionInfo.getPhone());
            // With one unit left, the plus button starts hidden, because the count cannot rise
            // above the remaining number.
            if (missionInfo.getRemain() == 1) {
                addButton.setVisibility(View.INVISIBLE);
            }
            // Types 2 and 4 show the pay row with the paid-amount and deposit-already-paid labels.
            // Type 3 hides the poundage row and then falls through to type 1's labels, so only
            // type 1 keeps the poundage row visible. Any other type keeps the layout's defaults.
            switch (missionInfo.getTask_type()) {
                case 2:
                case 4:
                    poundageLayout.setVisibility(View.GONE);
                    moneyLabelView.setText("实付金额");
                    marginLabelView.setText("对方已缴纳保证金");
                    receiveLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    poundageLayout.setVisibility(View.GONE);
                case 1:
                    moneyLabelView.setText("实收金额");
                    marginLabelView.setText("您需要缴纳保证金");
                    receiveLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    break;
            }
        }
        // Runs after the labels are set, so the first figures match the starting quantity in
        // numView.
        updateAmounts();
    }

    /**
     * Callers start this screen here so that the extra key matches the one initViews reads.
     */
    public static void launch(Activity context, MissionDetails_BaseInfo missionDetails_baseInfo) {
        Intent intent = new Intent(context, AcceptMissionOrderActivity.class);
        intent.putExtra("mission", missionDetails_baseInfo);
        context.startActivity(intent);
    }

    /**
     * Sends the follow-up request for a queue entry whose price came back as zero. A 200 status
     * shows the server message and opens the queue details, and any other status goes to the
     * shared error-code handler. A network error only closes the progress dialog.
     */
    private void requestAcceptOrder(String taskRemark, int taskQty, int orderId, float price) {
        progressDialog = DialogUtils.showProgressDialog(mContext, "提交中···");
        StringRequest request = NetRequestUtils.requestQueuePayment(orderId, null, taskQty, price, taskRemark, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = null;
                dismissProgress();
                // A parse failure leaves result null, and that is reported as a JSON error instead
                // of being thrown.
                try {
                    result = APIRequestResultBase.parse(response.toString());
                } catch (Exception e) {
                }
                if (result == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else if (result.getStatus() == 200) {
                    ToastUtils.show(getSelf(), result.getMsg());
                    openQueueDetails();
                } else {
                    ActivityStack.getInstance().handleErrorCode(getSelf(), result.getStatus(), result.getMsg());
                }
            }

        });
        requestQueue.add(request);
    }

    /**
     * Rounds orderPrice times the current count half-up to two decimals and returns it as text.
     * updateAmounts passes the per-unit poundage, so 0.25 with a count of 2 shows "0.5".
     */
    private String formatPoundage(float orderPrice) {
        float p = orderPrice;
        String P = new BigDecimal(p).multiply(new BigDecimal(getCount())).toString();
        BigDecimal bi = new BigDecimal(Double.parseDouble(P));
        return bi.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
    }

    /**
     * Recomputes every amount for the current quantity. Each branch writes moneyView, whose text
     * submitOrder later sends as the price. A null mission or an unlisted task type changes
     * nothing.
     */
    private void updateAmounts() {
        if (missionInfo != null) {
            switch (missionInfo.getTask_type()) {
                // Type 1 shows the buyer deposit times the count as margin and the poundage for
                // the count. The received amount is the price minus the per-unit poundage, times
                // the count, rounded up; with price 10, poundage 0.2 and count 3 it is 29.4.
                case 1:
                    double poundage = getPoundage();
                    double margin = calcAmount(missionInfo.getBuyer_deposit(), getCount());
                    marginView.setText(margin + "元");
                    receiveMarginView.setText("￥" + margin);
                    try {
                        // Because the catch is empty, a failure while formatting or logging still
                        // lets the received amount below be filled in.
                        poundageView.setText(formatPoundage((float) poundage) + "元");
                        getLogger().debug("poundage:" + poundage);
                        getLogger().debug("getNum:" + getCount());
                    } catch (Exception ignored) {
                    }
                    String get = ceilToCents((missionInfo.getTask_price() - poundage) * getCount()) + "";
                    receiveView.setText("￥" + get);
                    // moneyView copies the received text, including its leading currency sign,
                    // which submitOrder strips off.
                    moneyView.setText(receiveView.getText().toString());
                    break;
                // Types 2 and 4 compute the same way: owner deposit times count and price times
                // count, each rounded up to cents, with the price total copied into moneyView.
                case 2:
                    double deposit = calcTotal(missionInfo.getOwner_deposit());
                    marginView.setText(deposit + "元");
                    payView.setText("￥" + calcTotal(missionInfo.getTask_price()));
                    moneyView.setText(payView.getText().toString());
                    break;
                // Type 3 takes no poundage off, so the received amount is just price times count.
                case 3:
                    margin = calcAmount(missionInfo.getBuyer_deposit(), getCount());
                    marginView.setText(margin + "元");
                    receiveMarginView.setText("￥" + margin);
                    receiveView.setText("￥" + calcTotal(missionInfo.getTask_price()));
                    moneyView.setText(receiveView.getText().toString());
                    break;
                case 4:
                    deposit = calcTotal(missionInfo.getOwner_deposit());
                    marginView.setText(deposit + "元");
                    payView.setText("￥" + calcTotal(missionInfo.getTask_price()));
                    moneyView.setText(payView.getText().toString());
                    break;
            }
        }
    }

    /**
     * Two percent of the unit price, rounded up to cents: 10 gives 0.2 and 12.34 gives 0.25.
     * Returns 0 when there is no mission.
     */
    private double getPoundage() {
        return missionInfo == null ? 0 : ceilToCents(missionInfo.getTask_price() * 0.02);
    }

    /**
     * Parses numView's text, so it throws if that text is not a number; onClick only ever writes
     * whole numbers there.
     */
    private float getCount() {
        return Float.valueOf(numView.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_mission_new);
        imageLoader = GlideImageLoaders.with(this);
        // initViews needs the image loader set first, and the queue is only used by later
        // requests, so it can be fetched afterwards.
        initViews();
        initRequestQueue();
    }

    private void initRequestQueue() {
        requestQueue = AppContext.getRequestQueue();
    }

    /**
     * Builds the acceptance request from the mission id, the quantity and remark on screen, and
     * the price text in moneyView. The progress dialog shown here is closed by both the reply and
     * the error callback.
     */
    private void submitOrder() {
        progressDialog = DialogUtils.showProgressDialog(mContext, "请稍候...");
        AcceptMissionRequestInfo info = new AcceptMissionRequestInfo();
        info.setTask_id(missionInfo.getTask_id());
        info.setTask_qty(Integer.valueOf(numView.getText().toString()));
        info.setTask_remark(talkEdit.getText().toString());
        String money = moneyView.getText().toString();
        try {
            // strip the leading currency sign
            info.setPrice(money.substring(1, money.length()));
        } catch (Exception e) {
            // If cutting off the first character throws, the raw moneyView text is sent as the
            // price.
            info.setPrice(money);
        }
        StringRequest request = NetRequestUtils.acceptMission(info, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(mContext, R.string.get_data_error);
                dismissProgress();
            }

            @Override
            public void onResponse(Object response) {
                dismissProgress();
                APIRequestResultWithAcceptMissionInfo result = APIRequestResultWithAcceptMissionInfo.parse(response.toString());
                if (result == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else {
                    ToastUtils.show(mContext, result.getMsg());
                    // The server message is shown for every reply that parses, before the status
                    // is checked.
                    if (result.getStatus() == 200) {
                        queueId = result.getData().getQueue_id();
                        // A zero price skips the payment screen and accepts straight away with
                        // quantity 1 and an empty remark; any other price opens the payment screen
                        // with that price and the queue id.
                        if (result.getData().getPrice() == 0) {
                            requestAcceptOrder("", 1, result.getData().getQueue_id(), result.getData().getPrice());
                        } else {
                            PayMissionActivity.start(mContext, result.getData().getPrice(), queueId);
                        }
                    } else {
                        ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                    }
                }
            }

        });
        requestQueue.add(request);
    }

    /**
     * Checks that the dialog exists and is still showing, since both callbacks of each request
     * call this.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the details for the stored queue id and finishes, so going back does not return to the
     * order form.
     */
    private void openQueueDetails() {
        QMissionDetailsActivity.startFromActivity(this, queueId);
        finish();
    }

    private Activity getSelf() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Decrement: reaching 1 hides minus, and plus is shown again since the count has just
            // gone down. Amounts are then recomputed for the new count.
            case R.id.accept_iv_jian:
                int minus = Integer.valueOf(numView.getText().toString());
                minus--;
                if (minus == 1) {
                    addButton.setVisibility(View.VISIBLE);
                    numView.setText(minus + "");
                    minusButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    numView.setText(minus + "");
                }
                updateAmounts();
                break;
            case R.id.accept_iv_add:
                int add = Integer.valueOf(numView.getText().toString());
                add++;
                // Increment: reaching the mission's remaining count hides plus so the count cannot
                // pass it, and minus is shown again because the count is now above its starting
                // value.
                if (add == missionInfo.getRemain()) {
                    numView.setText(add + "");
                    minusButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.INVISIBLE);
                } else {
                    numView.setText(add + "");
                    minusButton.setVisibility(View.VISIBLE);
                }
                updateAmounts();
                break;
            case R.id.accept_tv_ok:
                submitOrder();
                break;
        }
    }
}

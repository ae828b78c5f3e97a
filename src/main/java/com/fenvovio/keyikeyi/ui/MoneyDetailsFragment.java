/*
 * Finance summary screen showing income, spending, blocked margin and available balance, with
 * buttons to recharge or withdraw. onCreateView binds the views and then starts loadFinanceCenter,
 * whose reply fills the four text views through showFinanceCenter. The two buttons open other
 * activities.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.FinanceCenter;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.withdraw.SwitchWithdrawActivity;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class MoneyDetailsFragment extends BaseFragment implements View.OnClickListener {

    private TextView incomeText;
    private TextView spendingText;
    private TextView marginText;
    private TextView balanceText;
    /**
     * Plain text views used as buttons; their clicks arrive through this fragment's onClick.
     */
    private TextView rechargeButton;
    private TextView withdrawButton;

    private RequestQueue requestQueue;

    /**
     * The request is built by NetRequestUtils.requestTokenList and its reply is parsed as
     * FinanceCenter. Network errors and unparsable replies are dropped silently, so the text views
     * keep their layout values.
     */
    private void loadFinanceCenter() {
        requestQueue = AppContext.getRequestQueue();
        StringRequest request = NetRequestUtils.requestTokenList(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(Object response) {
                FinanceCenter data = null;
                try {
                    data = FinanceCenter.parse(response.toString());
                } catch (Exception e) {
                    // 解析失败时data为null
                }
                // A 200 status fills the screen; any other status goes to the shared error handler
                // with the server message.
                if (null != data) {
                    if (data.getStatus() == 200) {
                        showFinanceCenter(data);
                    } else {
                        ActivityStack.getInstance().handleErrorCode(getActivity(), data.getStatus(), data.getMsg());
                    }
                }
            }
        });
        requestQueue.add(request);
    }

    /**
     * Must run before loadFinanceCenter, since the reply writes to these views.
     */
    private void bindViews(View rootView) {
        incomeText = (TextView) rootView.findViewById(R.id.money_tv_income);
        spendingText = (TextView) rootView.findViewById(R.id.money_tv_spending);
        marginText = (TextView) rootView.findViewById(R.id.money_tv_margin);
        balanceText = (TextView) rootView.findViewById(R.id.money_tv_balance);

        rechargeButton = (TextView) rootView.findViewById(R.id.money_tv_recharge);
        withdrawButton = (TextView) rootView.findViewById(R.id.money_tv_withdraw);

        rechargeButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
    }

    /**
     * The fields map in order: income to income, output to spending, blocked to margin, and
     * available to balance.
     */
    private void showFinanceCenter(FinanceCenter data) {
        incomeText.setText(data.getData().getIncome());
        spendingText.setText(data.getData().getOutput());
        marginText.setText(data.getData().getBlocked());
        balanceText.setText(data.getData().getAvailable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_tv_recharge:
                RechargeActivity.start(getActivity());
                break;
            case R.id.money_tv_withdraw:
                // The gate reads the global AppState.userCenterInfo, not the data loaded here.
                // A null object or a zero or negative balance shows
                // a toast instead.
                if (AppState.userCenterInfo != null && AppState.userCenterInfo.getAvailable() > 0) {
                    SwitchWithdrawActivity.start(getActivity());
                } else {
                    ToastUtils.show(getActivity(), "余额为0");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Each call inflates a fresh view and sends a new request, so coming back to the fragment
        // reloads the figures.
        View rootView = inflater.inflate(R.layout.fragment_money_details, container, false);
        bindViews(rootView);
        loadFinanceCenter();
        return rootView;
    }

}

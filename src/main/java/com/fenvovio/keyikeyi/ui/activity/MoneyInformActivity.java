/*
 * Loads and lists financial notices. onCreate binds an empty list to the adapter and then issues
 * one request. A status-200 response refills that same list in place and notifies the adapter.
 * Other statuses are reported as a toast or handed to ActivityStack's error handling.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.MoneyInformAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.MoneyInformEntity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 财务通知
 */
public class MoneyInformActivity extends BaseTitleActivity {

    private ListView listView;
    /**
     * The adapter holds this list instance, so it is only cleared and refilled. Assigning a new
     * list would leave the adapter showing the old one.
     */
    private List<MoneyInformEntity> moneyInforms;
    private MoneyInformAdapter adapter;
    private RequestQueue requestQueue;

    private void initTitle() {
        setCommonTitleText("财务通知");
        listView = (ListView) findViewById(R.id.lv_money_inform);
    }

    private void initAdapter() {
        requestQueue = AppContext.getRequestQueue();
        moneyInforms = new ArrayList<MoneyInformEntity>();
        adapter = new MoneyInformAdapter(mContext, moneyInforms);
        listView.setAdapter(adapter);
    }

    /**
     * 监听事件
     */
    private void initTitleListeners() {
        setCommonTitleBackListener();
        // Passing null sets no action for the right title icon.
        setCommonTitleRightIvListener(null);
    }

    /**
     * 请求财务通知列表
     */
    private void loadMoneyInform() {
        // Response handling runs in the callback. Only status 200 changes the list, so on failure
        // the list keeps its last contents.
        StringRequest request = NetRequestUtils
                .requestTokenDetail(new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(ErrorUtils.getErrorMessage(error));
                    }

                    @Override
                    public void onResponse(Object response) {
                        AppLogger.info("moneyinform", "=" + response.toString());
                        ApiResponse apiResponse = new ApiResponse(response);
                        if (apiResponse.status == 200) {// 无出错

                            // Clearing first means a repeated load replaces the entries instead of
                            // appending duplicates.
                            moneyInforms.clear();
                            moneyInforms.addAll(ContactJsonParser.parseMoneyInforms(apiResponse.data));
                            refreshList();

                        } else if (apiResponse.status == -1) {
                            // Status -1 shows the server message directly. Every other non-200
                            // status goes to the shared error-code handler.
                            MoneyInformActivity.this.showToast(apiResponse.message);// 提示其他错误
                        } else {
                            ActivityStack.getInstance().handleErrorCode(mContext, apiResponse.status, apiResponse.message); // 提示错误
                        }
                    }
                });
        requestQueue.add(request);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_inform);
        // The order matters: initTitle finds listView, initAdapter then attaches the adapter to
        // it, and the adapter exists before loadMoneyInform can fill its list.
        initTitle();
        initAdapter();
        initTitleListeners();
        loadMoneyInform();
    }
}

/*
 * Shows a server list of items related to the user in a ListView, loaded once when the screen
 * opens. initData creates the list and gives the same object to the adapter, and loadData's
 * callback later rewrites that list in place and notifies the adapter. Order in onCreate matters:
 * the views must be bound before the adapter is attached, and the queue and list must exist before
 * loadData runs.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.RelativeMeAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.RequestFactory;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.RelativeMeEntity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class RelativeToMeActivity extends BaseTitleActivity {

    private ListView listView;

    private RequestQueue requestQueue;

    private List<RelativeMeEntity> relativeMeList;

    private RelativeMeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_to_me);
        initViews();
        initData();
        initListeners();
        loadData();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_relative_to_me);
        setCommonTitleText("与我相关");
    }


    private void initData() {
        requestQueue = AppContext.getRequestQueue();
        // The adapter keeps this same list object, so the response handler must change it in place
        // rather than replace it.
        relativeMeList = new ArrayList<RelativeMeEntity>();
        adapter = new RelativeMeAdapter(mContext, relativeMeList);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightTextListener("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    private void loadData() {
        StringRequest request = RequestFactory.getPostList(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(ErrorUtils.getErrorMessage(error));
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("relatvietome", "response=" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                // Status 200 clears and refills the list, so a reload never duplicates rows.
                // Status -1 shows the server message, and any other status goes to the shared
                // error handler.
                if (apiResponse.status == 200) {
                    relativeMeList.clear();
                    relativeMeList.addAll(ContactJsonParser.parseRelativeMe(apiResponse.data));
                    refreshAdapter();
                } else if (apiResponse.status == -1) {
                    showToast(apiResponse.message);
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, apiResponse.status, apiResponse.message);
                }
            }
        });
        requestQueue.add(request);
    }

    private void refreshAdapter(){
        adapter.notifyDataSetChanged();
    }
}

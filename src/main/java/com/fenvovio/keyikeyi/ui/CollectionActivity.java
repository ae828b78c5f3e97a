/*
 * Paged list of collected missions. loadPage asks the server for one page of tasks, using status
 * argument 0 and a page size of 10. It passes the parsed reply to onMissionsLoaded, which reads
 * the WitcherListView's current action: a first load, silent reload or refresh replaces the list,
 * and load-more appends to it. pageNo holds the last page appended and goes back to 1 whenever the
 * list is replaced. Tapping a row opens the mission's details, and returning to the screen reloads
 * page 1 silently.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.MissionCollAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMyMissionTaskSimpleArray;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public class CollectionActivity extends BaseTitleActivity
        implements AdapterView.OnItemClickListener, WitcherListView.OnLoadListener {
    /**
     * The last page successfully shown, not the last one requested; onLoadMore asks for the page
     * after it.
     */
    private int pageNo = 1;
    private WitcherListView listView;
    private int pageSize = 10;
    private MissionCollAdapter adapter;
    private ArrayList<APIMyMissonTaskSimple> missions;

    private void loadPage(int page) {
        RequestQueue requestQueue = AppContext.getRequestQueue();
        StringRequest stringRequest = NetRequestUtils
                .requestTasksByStatus(page, pageSize, 0,
                        new ResponseCallback() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                listView.finishWithError();
                            }

                            @Override
                            public void onResponse(Object object) {
                                APIRequestResultBase resultBase;
                                try {
                                    resultBase = APIRequestResultWithMyMissionTaskSimpleArray
                                            .parse(object.toString());
                                } catch (Exception e) {
                                    resultBase = null;
                                    listView.finishWithError();
                                }
                                // A reply that cannot be parsed ends the current load with an
                                // error.
                                if (resultBase == null)
                                    listView.finishWithError();
                                else if (resultBase.getStatus() == 200) {
                                    ArrayList<APIMyMissonTaskSimple> data = ((APIRequestResultWithMyMissionTaskSimpleArray) resultBase)
                                            .getData();
                                    onMissionsLoaded(data);
                                } else if (resultBase.getStatus() == 3509)
                                    listView.setLoadAble(false);
                                else {
                                    listView.finishWithError();
                                    ActivityStack
                                            .getInstance()
                                            .handleErrorCode(mContext,
                                                    resultBase.getStatus(),
                                                    resultBase.getMsg());
                                }
                            }
                        });
        requestQueue.add(stringRequest);
    }

    public static void start(Activity fromActivity) {
        Intent intent = new Intent(fromActivity, CollectionActivity.class);
        fromActivity.startActivity(intent);
    }

    private void onMissionsLoaded(ArrayList<APIMyMissonTaskSimple> list) {
        // The action is whatever the list view last set; onRestart sets SILENT, which is handled
        // like the first load.
        switch (listView.getAction()) {
            case SILENT:
            case INITING:
                bindAdapter(list);
                listView.finishInit();
                break;

            case REFERSHING:
                bindAdapter(list);
                listView.finishRefresh();
                break;

            // pageNo advances only on success, so a failed load-more asks for the same page again.
            // Example: pageNo 2 requests page 3; a reply of 10 items sets pageNo 3 and leaves
            // loading on, while 4 items sets pageNo 3 and stops further loads.
            case LOADINGMORE:
                pageNo = 1 + pageNo;
                missions.addAll(list);
                adapter.notifyDataSetChanged();
                if (list.size() < pageSize)
                    listView.setLoadAble(false);
                listView.finishLoadMore();
                break;
        }
    }

    /**
     * Replaces the data with a fresh adapter and resets pageNo to 1. A short page, such as 7 items
     * against a page size of 10, disables load-more; 10 items enable it.
     */
    private void bindAdapter(ArrayList<APIMyMissonTaskSimple> list) {
        missions = list;
        adapter = new MissionCollAdapter(mContext, missions);
        listView.setAdapter(adapter);
        pageNo = 1;
        if (list.size() < pageSize)
            listView.setLoadAble(false);
        else
            listView.setLoadAble(true);
    }

    private void initViews() {
        setCommonTitleBackListener();
        listView = (WitcherListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
    }

    private void loadFirstPage() {
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one loaded. pageNo itself changes only when that reply
        // arrives.
        int pageNo1 = pageNo + 1;
        loadPage(pageNo1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collection);
        initViews();
        loadFirstPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i,
                            long l) {
        // The list position is one ahead of the index into missions, so position 1 opens
        // missions.get(0).
        MissionDetailsActivity.startOverdueMissionDetails(mContext,
                missions.get(i - 1).getTask_id());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // SILENT makes the reply rebind the whole list and call finishInit, as on the first load.
        listView.setAction(WitcherListView.Action.SILENT);
        loadPage(1);
    }
}

/*
 * Shows the current user's missions as a paged list with pull-to-refresh and load-more. loadPage
 * sends a page request on the shared Volley queue, and a status 200 response goes to handleResult.
 * Depending on the list view's current action, handleResult either replaces the list (initial,
 * silent or refresh loads) or appends to it (load more). The page counter and the loadable flag
 * are updated from how many rows came back, and tapping a row opens that mission's details.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.MyMissionAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMyMissionTaskSimpleArray;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;

import java.io.IOException;
import java.util.ArrayList;

public class OutMissionListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener,
                                                                             WitcherListView.OnLoadListener {
    private MyMissionAdapter adapter;
    private WitcherListView listView;
    private ArrayList<APIMyMissonTaskSimple> missions;
    /**
     * page is the last page shown. pageSize is both the request size and the threshold for a full
     * page.
     */
    private int page = 1, pageSize = 10;
    public static enum FromWhere {
        PUBLISH, // 已发布的任务
        ACCEPT // 已接受的任务
    };
    private FromWhere fromWhere = FromWhere.PUBLISH;

    /**
     * pageToLoad is sent as given; page itself changes only in handleResult, after a response
     * arrives.
     */
    private void loadPage(final int pageToLoad) {
        AppContext.getRequestQueue().add(NetRequestUtils.requestPage(pageToLoad, pageSize, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listView.finishWithError();
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultWithMyMissionTaskSimpleArray.parse(response.toString());
                } catch (Exception e) {
                    listView.finishWithError();
                }
                if (result == null) {
                    listView.finishWithError();
                } else if (result.getStatus() == 200) { // 返回成功
                    APIRequestResultWithMyMissionTaskSimpleArray results = (APIRequestResultWithMyMissionTaskSimpleArray) result;
                    ArrayList<APIMyMissonTaskSimple> data = results.getData();
                    handleResult(data);
                } else if (result.getStatus() == 3509) { // 无数据
                    listView.setLoadAble(false);
                } else { // 其他错误
                    listView.finishWithError();
                    ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                }
            }
        }));
    }

    /** 启动器 */
    public static void start(Activity activity, FromWhere fromWhere) {
        Intent intent = new Intent(activity, OutMissionListActivity.class);
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivity(intent);
    }

    /**
     * The list view's current action decides whether the data replaces the list or is appended to
     * it.
     */
    private void handleResult(ArrayList<APIMyMissonTaskSimple> data) {
        switch (listView.getAction()) {
            case SILENT: { // 静默加载
                setupAdapter(data);
                listView.finishInit();
                break;
            }
            case INITING: { // 初始化时加载
                setupAdapter(data);
                listView.finishInit();
                break;
            }
            case REFERSHING: { // 刷新
                setupAdapter(data);
                listView.finishRefresh();
                break;
            }
            case LOADINGMORE: { // 加载更多
                // page advances only after a successful load-more, so a failed one asks for the
                // same page again.
                page++;
                missions.addAll(data);
                adapter.notifyDataSetChanged();
                // A short page means there is no more data; with pageSize 10, a reply of 7 rows
                // turns load-more off.
                if (data.size() < pageSize) {
                    listView.setLoadAble(false);
                }
                listView.finishLoadMore();
                break;
            }
        }
    }

    /**
     * Replaces the list and adapter and resets page to 1, so the next load-more asks for page 2.
     */
    private void setupAdapter(ArrayList<APIMyMissonTaskSimple> missions) {
        this.missions = missions;
        adapter = new MyMissionAdapter(mContext, this.missions);
        listView.setAdapter(adapter);
        page = 1;
        // A full first page (10 rows at the default size) keeps load-more on, and anything shorter
        // turns it off.
        if (missions.size() < pageSize) {
            listView.setLoadAble(false);
        } else {
            listView.setLoadAble(true);
        }
    }

    private void initViews() {
        setCommonTitleBackListener();
        listView = (WitcherListView) findViewById(R.id.listview);
        listView.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override // WitcherListview相关,加载下一页
    public void onLoadMore() {
        loadPage(page + 1);
    }

    @Override // WitcherListview相关,加载第一页
    public void onRefresh() {
        loadPage(1);
    }

    private void loadFirstPage() {
        loadPage(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.out_list_activity);
        initViews();
        loadFirstPage();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The list view's positions run one ahead of the missions index, so position 1 opens
        // missions[0].
        pos--;
        MissionDetailsActivity.startOverdueMissionDetails((Context) mContext, missions.get(pos).getTask_id());
    }
}

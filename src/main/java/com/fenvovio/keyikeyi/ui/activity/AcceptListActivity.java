/*
 * Lists the tasks the user has accepted, page by page, beneath entry rows leading to the done list
 * and the taken-down list. Loading follows the same path as AcceptDoneListActivity: loadPage sends
 * a type-1 task-list request, and handleResult uses the list view's current action to replace or
 * extend missions, with pageIndex tracking the last merged page. initHeader inflates the entry
 * rows twice from one layout, once as the empty view and once as a list header, so they show
 * whether or not any tasks exist. Data loads on create, on pull-to-refresh, on load-more and on
 * restart.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.MissionAcceptAdapter;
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

/**
 * 功能：我接受的任务（未完成+已完成）
 */
public class AcceptListActivity extends BaseTitleActivity implements
		View.OnClickListener ,AdapterView.OnItemClickListener ,WitcherListView.OnLoadListener{

	// 已完成,已下架任务布局
	private RelativeLayout doneRow;
	/**
	 * Rows inside the list header; the fields ending in Header are their counterparts inside the
	 * empty view.
	 */
	private RelativeLayout outRow;
	// 已完成,已下架任务布局
	private RelativeLayout doneRowHeader;
	private RelativeLayout outRowHeader;
	// 已完成任务数,已下架任务数
	private TextView doneCountHeader;
	private TextView outCountHeader;
	private TextView doneCountView;
	private TextView outCountView;

	// 下拉刷新listview
	private WitcherListView listView;
	private MissionAcceptAdapter adapter;
	private ArrayList<APIMyMissonTaskSimple> missions;
	/**
	 * Last page merged into missions; showList resets it to 1 and only a successful load-more
	 * increments it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AcceptListActivity.class));
	}

	/**
	 * SILENT, which onRestart sets, and INITING both replace the list and finish initialization;
	 * REFERSHING replaces it and ends the refresh indicator; LOADINGMORE appends.
	 */
	private void handleResult(ArrayList<APIMyMissonTaskSimple> list) {
		switch (listView.getAction()) {
		case SILENT:
			showList(list);
			listView.finishInit();
			break;
		case INITING:
			showList(list);
			listView.finishInit();
			break;
		case LOADINGMORE:
			pageIndex++;
			missions.addAll(list);
			adapter.notifyDataSetChanged();
			// A page shorter than pageSize is taken as the last one. Example: with pageSize 10, a
			// 7-row page disables any further load-more.
			if (list.size() < pageSize) {
				listView.setLoadAble(false);
			}
			listView.finishLoadMore();
			break;
		case REFERSHING:
			showList(list);
			listView.finishRefresh();
			break;
		}
	}
	/**
	 * Builds a new adapter on every replace, so missions and adapter always refer to the latest
	 * full result.
	 */
	private void showList(ArrayList<APIMyMissonTaskSimple> list) {
		missions = list;
		adapter = new MissionAcceptAdapter(mContext, missions);
		listView.setAdapter(adapter);
		pageIndex = 1;
		if (list.size() < pageSize) {
			listView.setLoadAble(false);
		} else {
			listView.setLoadAble(true);
		}
	}
	private void initData() {
		loadPage(1);
	}

	private void initView() {
		setCommonTitleBackListener();

		listView = (WitcherListView) findViewById(R.id.listview);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);

		initHeader();
	}

	// 无数据时，设置的list布局
	private void initHeader() {
		// 1 HeadView
		View headView = View.inflate(this, R.layout.accept_list_header,
				null);
		// Both inflated copies use the same view ids, so onClick handles the empty-view rows and
		// the header rows in one switch.
		doneRowHeader = (RelativeLayout) headView.findViewById(R.id.publish_rl_done);
		outRowHeader = (RelativeLayout) headView.findViewById(R.id.publish_rl_out);
		doneCountHeader = (TextView) headView.findViewById(R.id.done_tv_num);
		outCountHeader = (TextView) headView.findViewById(R.id.out_tv_num);
		doneRowHeader.setOnClickListener(this);
		outRowHeader.setOnClickListener(this);

		// An AdapterView shows its empty view in place of the list when the adapter has no rows,
		// so the entry rows stay reachable with no accepted tasks.
		listView.setEmptyView(headView);

		// 2 Header
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		View header = getLayoutInflater().inflate(R.layout.accept_list_header,
				listView, false);
		doneRow = (RelativeLayout) header.findViewById(R.id.publish_rl_done);
		outRow = (RelativeLayout) header.findViewById(R.id.publish_rl_out);
		doneCountView = (TextView) header.findViewById(R.id.done_tv_num);
		outCountView = (TextView) header.findViewById(R.id.out_tv_num);
		doneRow.setOnClickListener(this);
		outRow.setOnClickListener(this);

		// The params are set explicitly as AbsListView.LayoutParams, the type a ListView child
		// needs, at full width and wrap-content height.
		header.setLayoutParams(params);
		// Adds the header to the inner list, which shifts item positions; onItemClick makes up for
		// this by subtracting 2.
		listView.getRefreshableView().addHeaderView(header);
	}

	/**
	 * Status handling matches AcceptDoneListActivity: 200 passes data to handleResult, 3509 only
	 * switches off load-more, and other statuses finish with an error and go to
	 * ActivityStack.handleErrorCode. Network errors and parse failures end with finishWithError.
	 */
	private void loadPage(final int page) {
		RequestQueue requestQueue = AppContext.getRequestQueue();
	   //type: 1 接受列表, 2 接受完成列表
	StringRequest request = NetRequestUtils.requestTaskListByType(page,pageSize,1, new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError error) {
			listView.finishWithError();
		}

		@Override
		public void onResponse(Object response) {
			APIRequestResultBase requestBase = null;
			try {
				requestBase = APIRequestResultWithMyMissionTaskSimpleArray.parse(response.toString());
			} catch (Exception e) {
				listView.finishWithError();
			}
			if (requestBase == null) {
				listView.finishWithError();
			}else{
				if(requestBase.getStatus() == 200){
					ArrayList<APIMyMissonTaskSimple> result = ((APIRequestResultWithMyMissionTaskSimpleArray)requestBase).getData();
					handleResult(result);
				}else if(requestBase.getStatus() == 3509){
					listView.setLoadAble(false);
				}else {
					listView.finishWithError();
					ActivityStack.getInstance().handleErrorCode(mContext, requestBase.getStatus(), requestBase.getMsg());
				}
			}
		}
	});
	requestQueue.add(request);
}
	@Override
	public void onLoadMore() {
		// Asks for the page after the last merged one; pageIndex itself moves only when that reply
		// succeeds.
		loadPage(pageIndex+1);
	}
	@Override
	public void onRefresh() {
		loadPage(1);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Goes through the Context overload of start, which adds FLAG_ACTIVITY_NEW_TASK.
		case R.id.publish_rl_done:
			AcceptDoneListActivity.start(mContext);
			break;
		case R.id.publish_rl_out:
			OutMissionListActivity.start(mContext, OutMissionListActivity.FromWhere.ACCEPT);// 接受--已下架
			break;

		default:
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_list_activity);
		initView();
		initData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts 2 from the position to skip the rows ahead of the data, including the header
		// from initHeader. Example: a click at position 2 maps to missions index 0.
		APIMyMissonTaskSimple mission = missions.get(position-2);
        QMissionDetailsActivity.startFromContext(mContext, mission.getQueue_id());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// With SILENT set, the reply replaces the list and finishes initialization without
		// touching the refresh or load-more indicators.
		listView.setAction(WitcherListView.Action.SILENT);
		loadPage(1);
	}

}

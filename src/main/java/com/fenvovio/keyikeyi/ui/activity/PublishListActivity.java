/*
 * Lists the current user's published tasks page by page, under a header of three panels that open
 * UnPublishListActivity, PublishDoneListActivity and OutMissionListActivity. loadPage requests
 * page p with 10 per page. handleResult replaces the data on first load, refresh or silent reload,
 * and appends on load-more, the only case that advances page. A 3509 status turns load-more off
 * and is passed on as an empty page, so an account with no tasks still gets an adapter. onRestart
 * reloads page 1 silently, and tapping a task row opens its user list.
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

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.MissionPublishAdapter;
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

public class PublishListActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WitcherListView.OnLoadListener {
	private TextView unNumView;
	private TextView doneNumView;
	private TextView outNumView;
	private RelativeLayout unLayout;
	private RelativeLayout doneLayout;
	private RelativeLayout outLayout;
	private TextView emptyUnNumView;
	private TextView emptyDoneNumView;
	private TextView emptyOutNumView;
	private RelativeLayout emptyUnLayout;
	private RelativeLayout emptyDoneLayout;
	private RelativeLayout emptyOutLayout;
	private WitcherListView listView;
	private ArrayList<APIMyMissonTaskSimple> tasks;
	private MissionPublishAdapter adapter;
	private int page = 1;
	private int pageSize = 10;

	private void loadPage(int p) {
		AppContext.getRequestQueue().add(NetRequestUtils.requestTaskPageByType(p, pageSize, 1, new ResponseCallback() {

			@Override
			public void onErrorResponse(VolleyError error) {
				listView.finishWithError();
			}

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase apiResult = null;
				try {
					apiResult = APIRequestResultWithMyMissionTaskSimpleArray.parse(response.toString());
				} catch (Exception e) {
					listView.finishWithError();
				}
				if (apiResult == null) {
					listView.finishWithError();
				} else {
					if (apiResult.getStatus() == 200) {
						ArrayList<APIMyMissonTaskSimple> tasks = ((APIRequestResultWithMyMissionTaskSimpleArray) apiResult).getData();
						handleResult(tasks);
					} else if (apiResult.getStatus() == 3509) {
						// nothing more to load
						listView.setLoadAble(false);
						// The empty list closes the pending load state just as a real page would;
						// for a replacing action setupAdapter receives it and keeps load-more off.
						handleResult(new ArrayList<APIMyMissonTaskSimple>());
					} else {
						listView.finishWithError();
						ActivityStack.getInstance().handleErrorCode(mContext, apiResult.getStatus(), apiResult.getMsg());
					}
				}
			}
		}));
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PublishListActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * SILENT, INITING and REFERSHING all replace the list; only REFERSHING finishes with
	 * finishRefresh.
	 */
	private void handleResult(ArrayList<APIMyMissonTaskSimple> list) {
		switch (listView.getAction()) {
			case SILENT:
				setupAdapter(list);
				listView.finishInit();
				break;
			case INITING:
				setupAdapter(list);
				listView.finishInit();
				break;
			case REFERSHING:
				setupAdapter(list);
				listView.finishRefresh();
				break;
			case LOADINGMORE:
				// Example: with page 1, onLoadMore requests page 2. A reply of 10 tasks sets page
				// to 2 and leaves load-more on; a reply of 3 tasks, or the empty 3509 list, also
				// sets page to 2 but turns load-more off.
				page++;
				// Relies on tasks and adapter from an earlier replacing load and on a non-null
				// list; the 3509 path supplies an empty list rather than null.
				tasks.addAll(list);
				adapter.notifyDataSetChanged();
				if (list.size() < pageSize) {
					listView.setLoadAble(false);
				}
				listView.finishLoadMore();
				break;
		}
	}

	private void setupAdapter(ArrayList<APIMyMissonTaskSimple> tasks) {
		this.tasks = tasks;
		adapter = new MissionPublishAdapter(mContext, this.tasks);
		listView.setAdapter(adapter);
		page = 1;
		// size is read without a null check, so callers must pass a list; fewer than 10 tasks
		// marks this as the last page.
		if (tasks.size() < pageSize) {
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
		initHeader();
	}

	private void initHeader() {
		// the same header layout serves as the empty view and as the list header
		View headerView = View.inflate(this, R.layout.layout_publish_list_header, null);
		emptyUnLayout = (RelativeLayout) headerView.findViewById(R.id.publish_rl_un);
		emptyDoneLayout = (RelativeLayout) headerView.findViewById(R.id.publish_rl_done);
		emptyOutLayout = (RelativeLayout) headerView.findViewById(R.id.publish_rl_out);
		emptyUnNumView = (TextView) headerView.findViewById(R.id.un_tv_num);
		emptyDoneNumView = (TextView) headerView.findViewById(R.id.done_tv_num);
		emptyOutNumView = (TextView) headerView.findViewById(R.id.out_tv_num);

		emptyUnLayout.setOnClickListener(this);
		emptyDoneLayout.setOnClickListener(this);
		emptyOutLayout.setOnClickListener(this);
		// This first copy is not added as a row; it is handed to the list as its empty view.
		listView.setEmptyView(headerView);

		// The second copy gets AbsListView layout params because it becomes a row of the list
		// through addHeaderView.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		View headerView2 = getLayoutInflater().inflate(R.layout.layout_publish_list_header, listView, false);
		unLayout = (RelativeLayout) headerView2.findViewById(R.id.publish_rl_un);
		doneLayout = (RelativeLayout) headerView2.findViewById(R.id.publish_rl_done);
		outLayout = (RelativeLayout) headerView2.findViewById(R.id.publish_rl_out);
		unNumView = (TextView) headerView2.findViewById(R.id.un_tv_num);
		doneNumView = (TextView) headerView2.findViewById(R.id.done_tv_num);
		outNumView = (TextView) headerView2.findViewById(R.id.out_tv_num);

		unLayout.setOnClickListener(this);
		doneLayout.setOnClickListener(this);
		outLayout.setOnClickListener(this);
		headerView2.setLayoutParams(params);
		// The header goes on the inner list returned by getRefreshableView, the one that holds the
		// task rows.
		listView.getRefreshableView().addHeaderView(headerView2);
	}

	private void loadFirstPage() {
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		loadPage(page + 1);
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onClick(View v) {
		// Both header copies use the same ids, so a panel tap is routed the same way whether it
		// came from the empty view or from the list header.
		switch (v.getId()) {
			case R.id.publish_rl_done:
				PublishDoneListActivity.start(mContext);
				break;
			case R.id.publish_rl_out:
				OutMissionListActivity.start(mContext, OutMissionListActivity.FromWhere.PUBLISH);
				break;
			case R.id.publish_rl_un:
				UnPublishListActivity.start(mContext);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_list_activity);
		initViews();
		loadFirstPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// two header rows come before the first task
		MissionUserListActivity.startFromContext(mContext, tasks.get(position - 2).getTask_id());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Setting SILENT first makes handleResult replace the list and call finishInit, so
		// returning to the screen reloads the data without taking the refresh branch.
		listView.setAction(WitcherListView.Action.SILENT);
		loadPage(1);
	}
}

/*
 * Lists the user's unpublished tasks, 10 per page, and opens the publishing screen for a tapped
 * row. onCreate and refresh load page 1, and load-more loads pageIndex + 1. loadTasks parses each
 * reply, and handleResult then either rebuilds the adapter around the new rows or appends them,
 * according to the list view's current action. EventBus delivers NotifyUnpublishListEvent, which
 * reloads the list from page 1. A successful delete started from the adapter does the same.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.MissionUnpublishAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMyMissionTaskSimpleArray;
import com.fenvovio.keyikeyi.obj.event.NotifyUnpublishListEvent;
import com.fenvovio.keyikeyi.ui.PublishMissionActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.witcherview.OnTaskDeleteListener;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

public class UnPublishListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, WitcherListView.OnLoadListener, OnTaskDeleteListener {

	private WitcherListView listView;
	private MissionUnpublishAdapter adapter;
	private ArrayList<APIMyMissonTaskSimple> taskList;

	/**
	 * Opens this screen from any activity without extras.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, UnPublishListActivity.class);
		activity.startActivity(intent);
	}

	private int pageIndex = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.unpublish_list_activity);

		initViews();
		loadFirstPage();
		// Registered after the first load is queued and unregistered in onDestroy, so events reach
		// this screen only between those two points.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** A draft saved from the publishing screen. */
	public void onEventMainThread(NotifyUnpublishListEvent event) {
		listView.reloadFromStart();
	}

	private void initViews() {
		setCommonTitleBackListener();
		listView = (WitcherListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
	}

	private void loadFirstPage() {
		loadTasks(1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions run one ahead of taskList indexes, so position 1 is the first task.
		position--;
		PublishMissionActivity.launchNew(mContext, taskList.get(position).getTask_type(), taskList.get(position).getTask_id());
	}

	@Override
	public void onLoadMore() {
		// pageIndex only advances in handleResult once a load-more reply succeeds, so a failed
		// load-more asks for the same page again.
		loadTasks(pageIndex + 1);
	}

	@Override
	public void onRefresh() {
		loadTasks(1);
	}

	private ProgressDialog progressDialog;

	@Override
	public void onDelete(int position) {
		// The dialog stays up until one of the callbacks closes it through dismissProgress.
		progressDialog = DialogUtils.showProgressDialog(mContext, "任务删除中···");
		RequestQueue requestQueue = AppContext.getRequestQueue();
		// Sends the row's task id as a string. The reply's message is shown whatever the status,
		// and a 200 status reloads the list from page 1.
		requestQueue.add(NetRequestUtils.requestTaskDetailById(taskList.get(position).getTask_id() + "", new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				ToastUtils.show(mContext, "数据发送失败");
			}

			@Override
			public void onResponse(Object obj) {
				APIMsg apiMsg = APIMsg.parse(obj.toString());
				if (null == apiMsg) {
					dismissProgress();
					ToastUtils.show(mContext, "数据异常");
					return;
				}
				ToastUtils.show(mContext, apiMsg.getMsg());
				dismissProgress();
				if (apiMsg.getStatus() == 200) {
					listView.reloadFromStart();
				}
			}
		}));
	}

	private void dismissProgress() {
		// Covers both a dialog that was never created and one that is already closed.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loadTasks(final int index) {

		RequestQueue requestQueue = AppContext.getRequestQueue();
		requestQueue.add(NetRequestUtils.requestPageList(index, pageSize, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listView.finishWithError();
			}

			@Override
			public void onResponse(Object obj) {

				// 响应数据转换
				APIRequestResultBase base = null;
				try {
					base = APIRequestResultWithMyMissionTaskSimpleArray.parse(obj.toString());
				} catch (Exception e) {
					listView.finishWithError();
				}

				// 数据检测
				if (null == base) {
					listView.finishWithError();
					return;
				}
				// Status 200 carries the rows. Status 3509 only switches load-more off and leaves
				// the rows as they are. Any other status ends the action and goes to the shared
				// error handler.
				if (base.getStatus() == 200) {
					// 正常状态，获取数据
					ArrayList<APIMyMissonTaskSimple> tasks = ((APIRequestResultWithMyMissionTaskSimpleArray) base).getData();
					// 根据不同的动作处理数据
					handleResult(tasks);

				} else if (base.getStatus() == 3509) {
					// 已经没有更多的数据
					listView.setLoadAble(false);
				} else {
					listView.finishWithError();
					ActivityStack.getInstance().handleErrorCode(mContext, base.getStatus(), base.getMsg());
				}
			}
		}));

	}

	private void handleResult(ArrayList<APIMyMissonTaskSimple> tasks) {
		// SILENT and INITING both rebuild the list and finish as an init. REFERSHING rebuilds and
		// finishes as a refresh, and LOADINGMORE appends.
		switch (listView.getAction()) {
			case SILENT:
				updateList(tasks);
				listView.finishInit();
				break;
			case INITING:
				updateList(tasks);
				listView.finishInit();
				break;
			case REFERSHING:
				updateList(tasks);
				listView.finishRefresh();
				break;
			case LOADINGMORE:
				pageIndex++;
				// Appending relies on taskList and adapter having been set by an earlier
				// updateList.
				taskList.addAll(tasks);
				adapter.notifyDataSetChanged();
				// 判断是否有下一页
				if (tasks.size() < pageSize) {
					listView.setLoadAble(false);
				}
				listView.finishLoadMore();
				break;
		}
	}

	private void updateList(ArrayList<APIMyMissonTaskSimple> tasks) {
		// Replaces the list object, builds a fresh adapter around it with this activity as the
		// delete listener, and resets pageIndex to 1. A full page keeps load-more on: 10 rows
		// leave it enabled, and 4 rows switch it off.
		taskList = tasks;
		adapter = new MissionUnpublishAdapter(mContext, taskList);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		pageIndex = 1;
		// 判断是否有下一页
		if (tasks.size() < pageSize) {
			listView.setLoadAble(false);
		} else {
			listView.setLoadAble(true);
		}
	}
}

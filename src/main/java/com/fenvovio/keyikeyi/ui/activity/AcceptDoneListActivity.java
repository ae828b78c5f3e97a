/*
 * Shows the user's accepted-and-finished tasks as a paged pull-to-refresh list. Every load goes
 * through loadPage, which sends a type-2 task-list request on the app-wide Volley queue. A
 * status-200 reply reaches handleResult, which reads the list view's current action to decide
 * whether to replace the list or append a page. pageIndex and pageSize are shared between
 * load-more requests and result handling. The activity registers with EventBus in initData and
 * unregisters in onDestroy, so a mission push event reloads page 1, as does a restart. Tapping a
 * row opens either the evaluation details or the evaluation form.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.MissionDoneAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMyMissionTaskSimpleArray;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionPushEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

public class AcceptDoneListActivity extends BaseTitleActivity implements
		AdapterView.OnItemClickListener ,WitcherListView.OnLoadListener{

	// 下拉刷新listview
	private WitcherListView listView;
	private MissionDoneAdapter adapter;
	private ArrayList<APIMyMissonTaskSimple> tasks;
	/**
	 * Number of the last page merged into tasks; showList resets it to 1 and only a successful
	 * load-more advances it.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;

	/**
	 * Plain start from another activity; the start(Context) overload adds FLAG_ACTIVITY_NEW_TASK,
	 * which Android requires when the caller is not an activity.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AcceptDoneListActivity.class));
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, AcceptDoneListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	/**
	 * The action is read when the reply arrives, so it reflects whichever path set it before the
	 * request; SILENT and INITING are handled the same way.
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
			// Advances only on success, so a failed load-more retries the same page. Example: with
			// pageIndex 1, load-more asks for page 2; 10 rows come back, pageIndex becomes 2 and
			// the next load-more asks for page 3; if that returns 4 rows, fewer than pageSize 10,
			// load-more is switched off.
			pageIndex++;
			tasks.addAll(list);
			adapter.notifyDataSetChanged();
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
	 * Replaces the whole list with a new adapter and treats the result as page 1; a full page of
	 * 10 rows leaves load-more on, while anything shorter, including an empty list, turns it off.
	 */
	private void showList(ArrayList<APIMyMissonTaskSimple> list) {
		tasks = list;
		adapter = new MissionDoneAdapter(mContext, tasks);
		listView.setAdapter(adapter);
		pageIndex = 1;
		if (list.size() < pageSize) {
			listView.setLoadAble(false);
		} else {
			listView.setLoadAble(true);
		}
	}
	private void initData() {
		//监听事件
		EventBus.getDefault().register(this);
		reload();
	}
	private void reload(){
		loadPage(1);
	}
	private void initView() {
		setCommonTitleBackListener();

		listView = (WitcherListView) findViewById(R.id.listview);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}
	/**
	 * The page number is sent as given, with pageSize 10. Status 3509 only turns off load-more;
	 * any other non-200 status ends the pending state with an error and hands the code and message
	 * to ActivityStack.handleErrorCode.
	 */
	private void loadPage(final int page) {
		RequestQueue requestQueue = AppContext.getRequestQueue();
	//type: 1 我接受的 ，2我接受完成的
	StringRequest request = NetRequestUtils.requestTaskListByType(page,pageSize,2, new ResponseCallback() {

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
		loadPage(pageIndex+1);
	}
	@Override
	public void onRefresh() {
		loadPage(1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.done_list_activity);
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消事件监听
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by greenrobot EventBus on the main thread when a NotifyMissionPushEvent is posted; it
	 * reloads page 1 under whatever action the list view currently holds.
	 */
	public void onEventMainThread(NotifyMissionPushEvent event) {
		reload();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts 1 from the clicked position before indexing tasks; AcceptListActivity, which
		// adds its own header row, subtracts 2.
		APIMyMissonTaskSimple mission = tasks.get(position-1);
		EvaluationActivity.FromWhere from_where;
		// Task status 4 selects FromWhere.DONE, and every other status selects UNDONE.
		if(mission.getTask_status() == 4)
			from_where = EvaluationActivity.FromWhere.DONE;
		else
			from_where = EvaluationActivity.FromWhere.UNDONE;
		// Both review flags equal to 1 open the evaluation details; otherwise a buyer flag of 2
		// opens the evaluation form, and any other combination does nothing.
		if(mission.getBuyer_reviews() == 1 && mission.getOwner_reviews() == 1){
			EvaDetailsActivity.start(mContext,mission.getQueue_id(),from_where);
		}else if(mission.getBuyer_reviews() == 2){
			EvaluationActivity.start(mContext, mission.getQueue_id(),
					mission.getTask_id(), mission.getTask_title(),
					mission.getTask_describe(), mission.getShow_pic(), from_where);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// SILENT makes handleResult replace the list and call finishInit, without the refresh or
		// load-more indicators.
		listView.setAction(WitcherListView.Action.SILENT);
		reload();
	}

}

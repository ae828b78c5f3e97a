/*
 * Pages through the current user's completed published tasks in a pull-to-refresh list, and opens
 * one task's evaluation list on tap. loadPage requests page p with pageSize 10. On success,
 * handleResult checks the list view's current action: first load and refresh replace the data
 * through setupAdapter, which resets page to 1, while load-more appends and advances page. Each
 * branch closes the WitcherListView's pending state with finishInit, finishRefresh, finishLoadMore
 * or finishWithError.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.DoneMissionAdapter;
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

public class PublishDoneListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener, WitcherListView.OnLoadListener {
	private WitcherListView listView;
	private DoneMissionAdapter adapter;
	private ArrayList<APIMyMissonTaskSimple> missions;
	/**
	 * Last page shown; onLoadMore asks for page + 1, and the counter advances only once that page
	 * arrives.
	 */
	private int page = 1;
	private int pageSize = 10;

	private void loadPage(int p) {
		AppContext.getRequestQueue().add(NetRequestUtils.requestTaskPageByType(p, pageSize, 2, new ResponseCallback() {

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
						ArrayList<APIMyMissonTaskSimple> missions = ((APIRequestResultWithMyMissionTaskSimpleArray) apiResult).getData();
						handleResult(missions);
					} else if (apiResult.getStatus() == 3509) {
						// nothing more to load
						listView.setLoadAble(false);
					} else {
						listView.finishWithError();
						ActivityStack.getInstance().handleErrorCode(mContext, apiResult.getStatus(), apiResult.getMsg());
					}
				}
			}
		}));
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, PublishDoneListActivity.class);
		activity.startActivity(intent);
	}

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
				// page grows even when the server returns null. Example: with page 1, load-more
				// requests page 2; a reply of 4 items sets page to 2, appends them, and since 4 <
				// 10 turns further load-more off.
				page++;
				if (list != null) {
					// If no list has been set yet, an empty one and its adapter are created so the
					// appended rows have somewhere to go.
					if (missions == null) {
						missions = new ArrayList<APIMyMissonTaskSimple>();
						adapter = new DoneMissionAdapter(mContext, missions);
						listView.setAdapter(adapter);
					}
					missions.addAll(list);
					adapter.notifyDataSetChanged();
				}
				if (list == null || list.size() < pageSize) {
					listView.setLoadAble(false);
				}
				listView.finishLoadMore();
				break;
		}
	}

	private void setupAdapter(ArrayList<APIMyMissonTaskSimple> missions) {
		this.missions = missions;
		adapter = new DoneMissionAdapter(mContext, this.missions);
		listView.setAdapter(adapter);
		page = 1;
		// A null list leaves the load-more flag as it was; a full page of 10 keeps load-more on,
		// because another page may follow.
		if (missions != null) {
			if (missions.size() < pageSize) {
				listView.setLoadAble(false);
			} else {
				listView.setLoadAble(true);
			}
		}
	}

	private void initViews() {
		setCommonTitleBackListener();
		listView = (WitcherListView) findViewById(R.id.listview);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.done_list_activity);
		initViews();
		loadFirstPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Shifts the clicked position down by one before indexing missions, so row 1 opens
		// missions[0].
		PublishDoneEvaListActivity.start(mContext, missions.get(position - 1).getTask_id());
	}
}

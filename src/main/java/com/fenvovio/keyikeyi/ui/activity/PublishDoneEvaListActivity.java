/*
 * Shows one published task's summary and the users queued on it, and lets the publisher open each
 * user's evaluation screen. The task id arrives as the "tid" extra. loadData fetches the task by
 * that id and stores the parsed result in missionData, then bindData fills the header views and
 * the list adapter from it. loadData runs again on onRestart and whenever a NotifyMissionPushEvent
 * or NotifyMissionUserListEvent is posted, and each reload rebuilds the adapter from the new data.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.list.EvaluationAdapter;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMissionUserList;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionUserListEvent;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

public class PublishDoneEvaListActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView titleView;
	private TextView detailsView;
	private TextView numView;
	private ImageView picView;
	private ListView listView;
	private EvaluationAdapter adapter;
	private APIMissionUserList missionData;
	private ImageLoader2 imageLoader;

	private void initViews() {
		setCommonTitleBackListener();
		listView = (ListView) findViewById(R.id.listview);
		titleView = (TextView) findViewById(R.id.mission_tv_title);
		numView = (TextView) findViewById(R.id.mission_tv_num);
		detailsView = (TextView) findViewById(R.id.mission_tv_details);
		picView = (ImageView) findViewById(R.id.mission_iv_pic);
		detailsView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * Writes the id into the shared AppState.lastUpdateTime field before launching, as
	 * startNewTask also does.
	 */
	public static void start(Activity context, int id) {
		AppState.lastUpdateTime = id;
		Intent intent = new Intent(context, PublishDoneEvaListActivity.class);
		intent.putExtra("tid", id);
		context.startActivity(intent);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so the screen can be started from a Context that is not an
	 * Activity.
	 */
	public static void startNewTask(Context context, int id) {
		AppState.lastUpdateTime = id;
		Intent intent = new Intent(context, PublishDoneEvaListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tid", id);
		context.startActivity(intent);
	}

	private void initData() {
		// Registration here is undone in onDestroy; between the two, each posted notify event
		// triggers a full reload through loadData.
		EventBus.getDefault().register(this);
		imageLoader = GlideImageLoaders.with(this);
		loadData();
	}

	private void loadData() {
		// Without extras no request is made and the views keep their layout defaults; if extras
		// exist but lack "tid", getInt yields 0 and that id is requested.
		if (getIntent() != null && getIntent().getExtras() != null) {
			int tid = getIntent().getExtras().getInt("tid");
			AppContext.getRequestQueue().add(NetRequestUtils.requestTaskByType(tid, 2, new ResponseCallback() {

				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtils.show(mContext, R.string.get_data_error);
				}

				@Override
				public void onResponse(Object response) {
					APIMissionUserList data = APIMissionUserList.parse(response.toString());
					if (data == null) {
						ToastUtils.show(mContext, R.string.json_error);

					} else {
						// Only status 200 replaces missionData; any other status shows the server
						// message and leaves the previous data on screen.
						if (data.getStatus() == 200) {
							missionData = data;
							bindData();
						} else {
							ToastUtils.show(mContext, data.getMsg());
						}
					}
				}
			}));
		}
	}

	private void bindData() {
		MissionViewUtils.loadImage(picView, imageLoader, missionData.getData().getShow_pic());
		titleView.setText(missionData.getData().getTask_title());
		numView.setText("剩余数量: " + missionData.getData().getRemain_qty());
		// A new adapter is built on every successful load, so a reload replaces the whole queue
		// list rather than merging into it.
		adapter = new EvaluationAdapter(mContext, missionData.getData().getQueue());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mission_tv_details:
				// missionData stays null until the first successful response, so a tap before then
				// does nothing.
				if (missionData != null) {
					MissionDetailsActivity.startMissionDetailsHideFooter(mContext, missionData.getData().getTask_id());
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_eva_activity);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(NotifyMissionPushEvent event) {
		loadData();
	}

	public void onEventMainThread(NotifyMissionUserListEvent event) {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EvaluationActivity.FromWhere where = null;
		// Rows exist only after bindData has set missionData and the adapter, and position indexes
		// the same queue list the adapter was built from.
		APIMissionUserList.User user = missionData.getData().getQueue().get(position);
		// Task status 4 maps to DONE and every other value to UNDONE; that choice is passed to
		// whichever screen opens.
		if (user.getTask_status() == 4) {
			where = EvaluationActivity.FromWhere.DONE;
		} else {
			where = EvaluationActivity.FromWhere.UNDONE;
		}

		// Reviews status 1 opens the evaluation form with the task's title, description and
		// picture. Status 2 opens the details only when other_reviews_status is also 2, and any
		// other combination leaves the tap without effect.
		if (user.getReviews_status() == 1) {
			EvaluationActivity.start(mContext, user.getQueue_id(), missionData.getData().getTask_id(), missionData.getData().getTask_title(),
					missionData.getData().getTask_describe(), missionData.getData().getShow_pic(), where);
		} else if (user.getReviews_status() == 2 && user.getOther_reviews_status() == 2) {
			EvaDetailsActivity.start(mContext, user.getQueue_id(), where);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from a screen opened here refetches the task and rebuilds the list.
		loadData();
	}
}

/*
 * Shows one task and the users queued on it, fetched by the task id passed in the launch intent,
 * and lets the user open the task details, open a queue entry, or give up the task. loadData sends
 * the request, and its callback stores the parsed reply in missionData before showData fills the
 * header and the list. Every later action reads missionData, so those actions depend on at least
 * one successful load. The data is reloaded on onRestart and on two EventBus events; the
 * subscription is registered in initData and removed in onDestroy. Giving up goes through a
 * confirm dialog and then a second request; on success it posts NotifyMyMissionEvent and closes
 * the screen.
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
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.list.UserListAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMissionUserList;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionUserListEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMyMissionEvent;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Mission user list
 */
public class MissionUserListActivity extends BaseTitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView, numView, detailsView, deleteView;

    private ImageView picView;

    private ListView listView;

    private APIMissionUserList missionData;

    private UserListAdapter adapter;

    private ImageLoader2 imageLoader;

    /**
     * Runs only after the user confirms the give-up dialog opened from onClick, so missionData is
     * already set. It sends a request for the current task id, with 0 as the first argument, and
     * hands the reply to responseListener.
     */
    private AttentionDialog.DialogButtonListener confirmListener = new AttentionDialog.DialogButtonListener() {
        @Override
        public void onConfirm() {
            StringRequest stringRequest = NetRequestUtils.requestQueueOrTask(
                    0,
                    missionData.getData().getTask_id(),
                    responseListener);
            AppContext.getRequestQueue().add(stringRequest);
        }

        @Override
        public void onCancel() {
        }
    };

    private ResponseCallback responseListener = new ResponseCallback() {
        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(Object response) {
            // A parse exception is swallowed and leaves result null, so a malformed reply gets the
            // same json_error toast as a null parse.
            APIRequestResultBase result = null;
            try {
                result = APIRequestResultBase.parse(response.toString());
            } catch (Exception e) {
            }
            if (result == null) {
                ToastUtils.show(mContext, R.string.json_error);
            } else {
                // The server message is shown on success and on failure alike. On status 200 other
                // screens are told to refresh and this one closes; any other status goes to
                // ActivityStack for shared error handling.
                ToastUtils.show(mContext, result.getMsg());
                if (result.getStatus() == 200) {
                    // notify update my mission list
                    EventBus.getDefault().post(new NotifyMyMissionEvent());
                    finish();
                } else {
                    // handle error
                    ActivityStack.getInstance().handleErrorCode(mContext, result.getStatus(), result.getMsg());
                }
            }
        }
    };

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. This activity
     * handles the clicks on both text buttons and on list items itself.
     */
    private void initViews() {
        setCommonTitleBackListener();
        listView = (ListView) findViewById(R.id.listview);
        titleView = (TextView) findViewById(R.id.mission_tv_title);
        numView = (TextView) findViewById(R.id.mission_tv_num);
        detailsView = (TextView) findViewById(R.id.mission_tv_details);
        deleteView = (TextView) findViewById(R.id.mission_tv_delete);
        picView = (ImageView) findViewById(R.id.mission_iv_pic);

        detailsView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Both launchers store the task id in AppState.lastUpdateTime and pass it as the tid extra
     * that loadData reads. startFromContext adds FLAG_ACTIVITY_NEW_TASK because a context that is
     * not an Activity cannot start an activity without it.
     */
    public static void startFromActivity(Activity activity, int tid) {
        AppState.lastUpdateTime = tid;
        Intent i = new Intent(activity, MissionUserListActivity.class);
        i.putExtra("tid", tid);
        activity.startActivity(i);
    }

    public static void startFromContext(Context context, int tid) {
        AppState.lastUpdateTime = tid;
        Intent i = new Intent(context, MissionUserListActivity.class);
        i.putExtra("tid", tid);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    private void initData() {
        EventBus.getDefault().register(this);
        imageLoader = GlideImageLoaders.with(this);

        loadData();
    }

    /**
     * Without extras nothing is requested and the screen stays empty; if extras exist but lack
     * tid, getInt returns 0. It is called from onCreate, onRestart and both event handlers. Each
     * call sends a fresh request and replaces missionData only on status 200.
     */
    private void loadData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            int tid = getIntent().getExtras().getInt("tid");

            AppContext.getRequestQueue().add(NetRequestUtils.requestTaskByType(tid,
                    1,
                    new ResponseCallback() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.show(mContext, "获取数据失败");
                        }

                        @Override
                        public void onResponse(Object response) {
                            APIMissionUserList result = APIMissionUserList.parse(response.toString());
                            if (result == null) {
                                ToastUtils.show(mContext, R.string.json_error);
                            } else {
                                if (result.getStatus() == 200) {
                                    missionData = result;
                                    showData();
                                } else {
                                    ToastUtils.show(mContext, result.getMsg());
                                }
                            }
                        }
                    }));
        }
    }

    /**
     * A new adapter is built from the queue on every successful load instead of updating the old
     * one, so the list always shows the latest reply.
     */
    private void showData() {
        setCommonTitleText(missionData.getData().getTask_title());

        MissionViewUtils.loadImage(picView, imageLoader, missionData.getData().getShow_pic());
        titleView.setText(missionData.getData().getTask_title());
        numView.setText("剩余数量: " + missionData.getData().getRemain_qty());
        adapter = new UserListAdapter(mContext, missionData.getData().getQueue());
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Both branches ignore the click until the first load has set missionData.
        switch (view.getId()) {
            case R.id.mission_tv_details:
                // goto mission details.
                if (missionData != null)
                    MissionDetailsActivity.startOverdueMissionDetails(mContext, missionData.getData().getTask_id());
                break;

            case R.id.mission_tv_delete:
                // delete mission
                if (missionData == null) {
                    break;
                }
                // status 5: mission already revoked
                if (missionData.getData().getTask_status() == 5) {
                    ToastUtils.show(mContext, "任务已撤销");
                    return;
                }
                AttentionDialog attentionDialog = new AttentionDialog(
                        this,
                        "提示",
                        "任务放弃后未进行中的任务将彻底删除，是否放弃此任务？",
                        "放弃",
                        "取消");
                attentionDialog.setButtonListener(confirmListener);
                attentionDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mission_user_list_activity);
        initViews();
        initData();
    }

    @Override
    protected void onRestart() {
        // Refreshes the data each time the user comes back to this stopped screen, for example
        // after leaving a queue entry's details.
        super.onRestart();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus 2 routes an event to methods named onEventMainThread by parameter type and calls
     * them on the main thread. Each of these events only triggers a full reload.
     */
    public void onEventMainThread(NotifyMissionPushEvent event) {
        // notify update mission data
        loadData();
    }

    public void onEventMainThread(NotifyMissionUserListEvent event) {
        loadData();
    }

    /**
     * Position i indexes the same queue list the adapter was built from, and that entry's queue id
     * opens its details.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // goto queue mission details
        QMissionDetailsActivity.startFromContext(mContext, missionData.getData().getQueue().get(i).getQueue_id());
    }
}

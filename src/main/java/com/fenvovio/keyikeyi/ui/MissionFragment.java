package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gc.materialdesign.views.LayoutRipple;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMissionCount;
import com.fenvovio.keyikeyi.obj.event.MissionRead;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.ui.activity.AcceptListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishListActivity;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Shows the user's published, accepted and collected task counts, plus unread-message badges for
 * published and accepted tasks. The logo and counts reload on every resume, so changes made in the
 * activities opened from here show up on return.
 */
public class MissionFragment extends BaseFragment implements View.OnClickListener {

    private CircleImageView logoView;
    private LayoutRipple publishLayout;
    private LayoutRipple acceptLayout;
    private LayoutRipple collLayout;

    private RelativeLayout publishMsgLayout;
    private RelativeLayout acceptMsgLayout;

    private TextView publishNumView;
    private TextView acceptNumView;
    private TextView collNumView;
    private TextView publishMsgView;
    private TextView acceptMsgView;

    private APIMissionCount missionCount;

    private ImageLoader2 imageLoader;

    /**
     * Registering lets onEventMainThread(NotifyLogoEvent) reload the logo; onDestroy unregisters
     * it.
     */
    private void registerAndInit() {
        EventBus.getDefault().register(this);
        imageLoader = GlideImageLoaders.with(this);
    }

    private void bindViews(View view) {
        logoView = (CircleImageView) view.findViewById(R.id.mission_iv_logo);
        publishLayout = (LayoutRipple) view.findViewById(R.id.mission_rl_publish);
        acceptLayout = (LayoutRipple) view.findViewById(R.id.mission_rl_accept);
        collLayout = (LayoutRipple) view.findViewById(R.id.mission_rl_coll);
        publishMsgLayout = (RelativeLayout) view.findViewById(R.id.publish_rl_msg);
        acceptMsgLayout = (RelativeLayout) view.findViewById(R.id.accept_rl_msg);
        publishNumView = (TextView) view.findViewById(R.id.publish_tv_num);
        acceptNumView = (TextView) view.findViewById(R.id.accept_tv_num);
        collNumView = (TextView) view.findViewById(R.id.coll_tv_num);
        publishMsgView = (TextView) view.findViewById(R.id.publish_tv_msg);
        acceptMsgView = (TextView) view.findViewById(R.id.accept_tv_msg);

        publishLayout.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        collLayout.setOnClickListener(this);

        logoView.setOnClickListener(this);
    }

    /**
     * missionCount is replaced only on a status-200 reply. A parse failure, a non-200 status or a
     * network error shows a toast and leaves the previous counts on screen.
     */
    private void loadMissionCount() {
        AppContext.getRequestQueue().add(NetRequestUtils.requestWalletInfo(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show(getActivity(), R.string.get_data_error);
            }

            @Override
            public void onResponse(Object o) {
                APIMissionCount count = APIMissionCount.parse(o.toString());
                if (null == count) {
                    ToastUtils.show(getActivity(), R.string.json_error);
                } else if (count.getStatus() == 200) {
                    missionCount = count;
                    updateCounts();
                } else {
                    ToastUtils.show(getActivity(), count.getMsg());
                }
            }
        }));
    }

    /**
     * Needs a non-null missionCount, which it has because the only caller runs after a successful
     * reply. A zero unread count hides its badge rather than showing "0".
     */
    private void updateCounts() {
        publishNumView.setText(missionCount.getData().getTask_release());
        acceptNumView.setText(missionCount.getData().getTask_accept());
        collNumView.setText(missionCount.getData().getTask_focus());

        if (missionCount.getData().getMsg_release() == 0) {
            publishMsgLayout.setVisibility(View.GONE);
        } else {
            publishMsgLayout.setVisibility(View.VISIBLE);
            // Appending "" turns the int into text. Passing a bare int to setText would be read as
            // a string resource id.
            publishMsgView.setText(missionCount.getData().getMsg_release() + "");
        }

        if (missionCount.getData().getMsg_accept() == 0) {
            acceptMsgLayout.setVisibility(View.GONE);
        } else {
            acceptMsgLayout.setVisibility(View.VISIBLE);
            acceptMsgView.setText(missionCount.getData().getMsg_accept() + "");
        }

        // Posts true only when both unread counts are zero. For example, release 0 and accept 3
        // posts false.
        EventBus.getDefault().post(new MissionRead(missionCount.getData().getMsg_release() == 0 && missionCount.getData().getMsg_accept() == 0));
    }

    /**
     * With no user-center info yet, the logo is left as is; a later NotifyLogoEvent or resume
     * tries again.
     */
    private void loadLogo() {
        if (AppState.userCenterInfo != null) {
            imageLoader.loadBitmap(AppState.userCenterInfo.getFace(), logoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_rl_publish:
                PublishListActivity.start(getActivity());
                break;

            case R.id.mission_rl_accept:
                AcceptListActivity.start(getActivity());
                break;

            case R.id.mission_rl_coll:
                CollectionActivity.start(getActivity());
                break;

            case R.id.mission_iv_logo:
                ((Activity_Main) getActivity()).getSlidePanelLayout().smoothSlideOpen();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info("circlelife", "onCreateView");
        View ret = inflater.inflate(R.layout.fragment_mission, container, false);
        bindViews(ret);
        // Runs after bindViews and before onResume, so imageLoader exists by the time loadLogo
        // first runs.
        registerAndInit();
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so touching
     * views here is allowed.
     */
    public void onEventMainThread(NotifyLogoEvent event) {
        loadLogo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not just the first, to pick up changes made elsewhere.
        loadLogo();
        loadMissionCount();
    }
}

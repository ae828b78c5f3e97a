/*
 * Shows the screen reached after a task is published and lets the user share that task to social
 * platforms. onCreate wires the buttons, reads the task id from the launching intent and requests
 * the task details. The response fills missionDetails, which every share button needs before it
 * does anything. A share either opens MIssionShareActivity (Moments with pictures) or runs a
 * ShareAction, whose success callback reports a social event to analytics, fetching user info
 * first when none is cached. Leaving by the back key or the return button opens the published list
 * and finishes this screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.MissionDetails_Task;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMissionDetails_Task;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.List;

/**
 * 发布任务成功,跳至此界面,可分享任务
 */
public class OKActivity extends BaseTitleActivity implements View.OnClickListener {
    /**
     * Task details from the detail request. It stays null until a status 200 response is parsed,
     * so a share tapped before then only shows the loading toast.
     */
    private MissionDetails_Task missionDetails;
    /**
     * Read from the "tid" extra that start() puts in, and used as the only input to the detail
     * request.
     */
    private int taskId;
    /**
     * Turns the outcome of a ShareAction into a toast. Only a successful share is recorded for
     * analytics, through recordShare.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(OKActivity.this, "分享取消");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(OKActivity.this, "分享失败");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.show(OKActivity.this, "分享成功");
            recordShare(platform);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return: {
                // Returning opens the published-task list instead of going back through the stack;
                // onKeyDown does the same for the back key.
                PublishListActivity.start(mContext);
                finish();
                break;
            }
            case R.id.weixin: {
                shareMission(SHARE_MEDIA.WEIXIN);
                break;
            }
            case R.id.quan: {
                shareMission(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            }
            case R.id.weibo: {
                shareMission(SHARE_MEDIA.SINA);
                break;
            }
            case R.id.qq: {
                shareMission(SHARE_MEDIA.QQ);
                break;
            }
            case R.id.zone: {
                shareMission(SHARE_MEDIA.QZONE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.okactivity);
        bindClickListeners();
        initFromIntent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here by returning true, so the default back handling does not also run
        // after the list is opened.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PublishListActivity.start(mContext);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void initFromIntent() {
        // With no extras the task id stays 0 and no request is sent, so missionDetails remains
        // null and every share button only shows the loading toast.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            taskId = bundle.getInt("tid");
            loadMissionDetails();
        }
    }

    /** 启动器 */
    public static void start(Activity activity, int taskId) {
        Intent intent = new Intent(activity, OKActivity.class);
        intent.putExtra("tid", taskId);
        activity.startActivity(intent);
    }

    private void sendSocialEvent(UMPlatformData umPlatformData) {
        // 用户性别 注意：必须为UMPlatformData.GENDER.MALE(男性)) 或者 UMPlatformData.GENDER.FEMALE(女性)
        if (AppState.userInfo.getSex().equals("F")) {
            umPlatformData.setGender(UMPlatformData.GENDER.FEMALE);
        } else {
            umPlatformData.setGender(UMPlatformData.GENDER.MALE);
        }
        // 用户id
        umPlatformData.setWeiboId("weiboId");
        // 用户昵称
        umPlatformData.setName(AppState.userInfo.getNickname());
        MobclickAgent.onSocialEvent(this, umPlatformData);
    }

    private void shareMission(SHARE_MEDIA media) {
        // The detail request is asynchronous, so a tap can come before its response; in that case
        // the user gets a loading toast instead of a share.
        if (missionDetails == null) {
            ToastUtils.show(mContext, "获取数据中");
            return;
        }
        MissionDetails_BaseInfo task = missionDetails.getTask();
        List<String> images = task.getPic();
        UMImage umImage = null;
        // The share image is the task's first picture, or the bundled default drawable when the
        // task has no pictures.
        if (images != null && images.size() > 0) {
            umImage = new UMImage(mContext, images.get(0));
        } else {
            umImage = new UMImage(mContext, R.drawable.mission_iv_def);
        }
        String title = task.getTask_title();
        String text = task.getTask_describe();
        // An empty description is replaced with one space, so the share is always given non-empty
        // text.
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }

        // The link the shared card points to, built from the current login id and the task id.
        String targetUrl = ApiUrls.buildTaskViewUrl(IMLoginManager.instance().getLoginId(), task.getTask_id());
        if (media != null) {
            // For Moments with at least one picture, the share is handed to MIssionShareActivity
            // with "nickname: title", the price, the first picture, the face, the QR code and the
            // task id. This path does not use shareListener, so recordShare is never reached from
            // it.
            if ((media == SHARE_MEDIA.WEIXIN_CIRCLE) && (missionDetails.getTask().getPic() != null) &&
                (missionDetails.getTask().getPic().size() > 0)) {
                MIssionShareActivity.start(this, missionDetails.getTask().getNickname() + ": " + missionDetails.getTask().getTask_title(),
                                           "" + missionDetails.getTask().getTask_price(),
                                           missionDetails.getTask().getPic().get(0),
                                           missionDetails.getTask().getFace(),
                                           missionDetails.getTask().getQr_code(), missionDetails.getTask().getTask_id());
            } else {
                // All other platforms, and Moments without pictures, share a link card, and the
                // outcome comes back to shareListener.
                new ShareAction(OKActivity.this).setPlatform(media).setCallback(shareListener)
                    .withTargetUrl(targetUrl).withTitle(title).withText(text).withMedia(umImage).share();
            }
        }
    }

    /**
     * Sends the task-detail request on the app's shared Volley queue. On a network error only a
     * toast is shown, and missionDetails keeps its previous value.
     */
    private void loadMissionDetails() {
        StringRequest request = NetRequestUtils.requestTaskDetail(taskId, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(OKActivity.this, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase result = null;
                AppLogger.info("taskshare", "response=" + response.toString());
                // A parse failure leaves result null, so nothing is stored; only status 200 fills
                // missionDetails.
                try {
                    result = APIRequestResultWithMissionDetails_Task.parse(response.toString());
                } catch (Exception e) {
                }
                if (result != null && result.getStatus() == 200) { // 返回成功
                    APIRequestResultWithMissionDetails_Task resultWithMissionDetailsTask = (APIRequestResultWithMissionDetails_Task) result;
                    missionDetails =resultWithMissionDetailsTask.getData();
                }
            }
        });
        AppContext.getRequestQueue().add(request);
    }

    /**
     * Maps the share platform to the analytics platform type, keyed by the logged-in user's login
     * name, then sends the social event. Platforms with no case here fall to the default branch.
     */
    private void recordShare(SHARE_MEDIA platform) {
        UMPlatformData umplatform = null;
        switch (platform) {
            case QZONE: { // QQ空间
                umplatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
            case QQ: {
                umplatform = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
            case SINA: { // 新浪微博
                umplatform = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
            case WEIXIN_CIRCLE: { // 朋友圈
                umplatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
            case WEIXIN: { // 微信好友
                umplatform = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
            default: {
                umplatform = new UMPlatformData(UMPlatformData.UMedia.DOUBAN,
                                                AppState.userCenterInfo.getLoginname());
                break;
            }
        }
        final UMPlatformData platformData = umplatform;
        // sendSocialEvent reads gender and nickname from AppState.userInfo. When that is missing,
        // the user info is fetched first and the event is sent from the fetch callback.
        if (AppState.userInfo == null) { // 没有用户信息,先获取
            new LoginHelper(this).fetchUserInfo(
                                                10, new LoginHelper.SimpleCallback() {
                                                    @Override
                                                    public void onDone() {
                                                        sendSocialEvent(platformData);
                                                    }
                                                });
        } else {
            sendSocialEvent(platformData);
        }
    }

    /**
     * Each of these view ids has a matching case in onClick.
     */
    private void bindClickListeners() {
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.weixin).setOnClickListener(this);
        findViewById(R.id.quan).setOnClickListener(this);
        findViewById(R.id.weibo).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.zone).setOnClickListener(this);
    }
}

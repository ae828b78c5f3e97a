/*
 * Splash screen that prepares app-wide state and decides where to go next. onCreate builds the
 * shared request queue and runs the guard-token check. It then loads the cached city and bank
 * lists, downloading them when the local copy is empty, reads deep-link and push extras, and
 * starts Baidu location updates. It leaves by one of three paths: the welcome guide for a first
 * launch with no user, an automatic login for a stored uid and token, or a plain start. The login
 * and plain paths both end in delayThenNavigate, which waits two seconds on a worker thread and
 * opens Activity_Main with the push or deep-link data.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.synenia.citylistlib.loader.CityLoader;
import com.synenia.citylistlib.model.City;
import com.fenvovio.keyikeyi.GuardAgainstTheftUtil;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.apiobj.APIBankList;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.BankUtils;
import com.fenvovio.keyikeyi.utils.ConvertUtils;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.List;

public class Activity_Start extends BaseTitleActivity {

    private DataManager userManager;
    private PreferenceUtils preferenceHelper;
    private RequestQueue requestQueue;

    protected AppContext appContext;
    /**
     * Set only by parseDeepLinkIntent; without a matching deep link they stay false and 0, and
     * onCreate passes those values on.
     */
    private boolean isDeepLink;
    private int missionTid;

    //位置
    private LocationClient locationClient;
    /**
     * Each fix overwrites AppState.currentLocation. A null location is ignored, so the previous
     * value stays.
     */
    private class LocationReceiver implements BDLocationListener {
        /**
         * 接收位置相关信息
         * @param location 位置数据
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                AppState.currentLocation = latLng;
            }

        }
    }

    /**
     * 启动位置获取
     */
    private void startLocation() {
        locationClient = new LocationClient(mContext);
        LocationReceiver receiver = new LocationReceiver();
        locationClient.registerLocationListener(receiver);  //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setOpenGps(true);// 设置是否使用gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // Asks for a new fix every 2 seconds, and updates keep arriving until onDestroy stops the
        // client.
        option.setScanSpan(2 * 1000);
        locationClient.setLocOption(option);

        // 启动位置客户端
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * CLEAR_TOP plus SINGLE_TOP removes activities above an existing Activity_Start and reuses it
     * if it is on top; the caller is then finished. The boolean is stored under "isNotLoadData".
     */
    public static void start2(Activity fromActivity, boolean isLoadData) {
        Intent intent = new Intent(fromActivity, Activity_Start.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotLoadData", isLoadData);
        fromActivity.startActivity(intent);
        fromActivity.finish();
    }

    /**
     * missionId and queueId are also written into AppState.lastUpdateTime and
     * AppState.searchRadius before starting. NEW_TASK is required when the context is not an
     * Activity. The "mIsFromPush" extra makes readPushExtras read the four ints.
     */
    public static void startFromPush(Context context, int pushType, int pushType2, int missionId, int queueId) {
        AppState.lastUpdateTime = missionId;
        AppState.searchRadius = queueId;
        Intent intent = new Intent(context, Activity_Start.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", pushType);
        intent.putExtra("type2", pushType2);
        intent.putExtra("mission_id", missionId);
        intent.putExtra("queue_id", queueId);
        intent.putExtra("mIsFromPush", true);
        context.startActivity(intent);
    }

    //推送数据
    private boolean isFromPush;
    private int pushType;
    private int pushType2;
    private int missionId;
    private int queueId;

    /**
     * Sleeps 2000 ms off the main thread; an interruption is only reported, and navigation still
     * follows.
     */
    private void delayThenNavigate(final boolean fromWeb, final int mission_task_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    ErrorUtils.handleException(e);
                }

                // Push data wins over a deep link: if both are present, launchFromPush is used and
                // fromWeb and mission_task_id are ignored.
                if (isFromPush) {
                    //来自于消息中心
                    Activity_Main.launchFromPush(Activity_Start.this, pushType, pushType2, missionId, queueId);
                } else {
                    //直接启动或深度链接
                    Activity_Main.launchFromWeb(Activity_Start.this, fromWeb, mission_task_id);
                }

                // Every exit path from this screen (here, goToWelcome and login failure) resets
                // hasLocation to false.
                AppState.hasLocation = false;

                finish();
            }
        }).start();
    }


    private void parseDeepLinkIntent() {
        Intent intentFromWeb = getIntent();
        Uri uri = intentFromWeb.getData();
        // Only the "keyikeyi" scheme counts. For example, a URI with that scheme and query tid=42
        // sets isDeepLink true and missionTid 42 through ConvertUtils.toInt.
        if (uri != null && intentFromWeb.getScheme().equals("keyikeyi")) {
            isDeepLink = true;
            missionTid = ConvertUtils.toInt((Object) uri.getQueryParameter("tid"));
        }
    }


    private void goToWelcome(boolean isFromWeb, int mission_task_id) {
        Activity_Welcome.start(this, isFromWeb, mission_task_id);
        AppState.hasLocation = false;
        finish();
    }

    private void initApp() {
        AppContext app = (AppContext) getApplication();
        // Must run before initData, which reads AppContext.getRequestQueue() for the city and bank
        // downloads.
        app.initRequestQueue();
    }

    /**
     * 防盗验签
     */
    private void checkAntiTheft() {
        new GuardAgainstTheftUtil().getGuardToken(this);
    }

    private void initData() {
        preferenceHelper = PreferenceUtils.getInstance(this);
        AppContext app = (AppContext) getApplication();
        requestQueue = AppContext.getRequestQueue();
        userManager = DataManager.getInstance(this);
        appContext = (AppContext) getApplication();

        loadCityList();
        loadBankList();
        //解析深度链接Intent
        parseDeepLinkIntent();
        //读取推送额外信息
        readPushExtras();
    }

    private void readPushExtras() {
        // Without extras, or without the push marker, isFromPush stays false and the push ints
        // stay 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isFromPush = getIntent().getExtras().getBoolean("mIsFromPush", false);
            if (isFromPush) {
                pushType = getIntent().getExtras().getInt("type");
                pushType2 = getIntent().getExtras().getInt("type2");
                missionId = getIntent().getExtras().getInt("mission_id");
                queueId = getIntent().getExtras().getInt("queue_id");
            }
        }
    }

    private void loadBankList() {
        List<APIBankList.BankInfo> bankInfos = BankUtils.loadBankList(this);
        // Downloads only when nothing is stored locally. Errors are ignored. On status 200 the raw
        // body is saved on a worker thread.
        if (bankInfos == null || bankInfos.size() == 0) {
            StringRequest stringRequest = NetRequestUtils.requestTokenSummary(new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(final Object object) {
                    if (APIMsg.parse(object.toString()).getStatus() == 200) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BankUtils.saveBankList(object.toString(), Activity_Start.this);
                            }
                        }).start();
                    }
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    private void loadCityList() {
        List<City> cities = CityLoader.getCities(this);
        // Same pattern as the bank list, except that a failed request shows a toast.
        if (cities == null || cities.size() == 0) {
            StringRequest stringRequest = NetRequestUtils.requestAccountSettings(new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.show(Activity_Start.this,"获取城市列表失败");
                }

                @Override
                public void onResponse(final Object object) {
                    if (APIMsg.parse(object.toString()).getStatus() == 200) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CityLoader.importJson(object.toString(), Activity_Start.this);
                            }
                        }).start();
                    }
                }
            });
            requestQueue.add(stringRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Order matters: the queue must exist before initData issues requests, and initData must
        // set preferenceHelper and userManager before the checks below.
        initApp();
        checkAntiTheft();
        initData();

        startLocation();

        //判断是否需要引导页跳转
        if (!Boolean.valueOf(preferenceHelper.getBoolean(AppContext.firstLoginKey)) &&
                userManager.getCurrentUid() <= 0) {
            goToWelcome(isDeepLink, missionTid);
            return;
        }

        //判断是否需要自动登录
        if (userManager.getCurrentUid() > 0
                && !TextUtils.isEmpty(userManager.getCurrentToken())) {
            AppLogger.info("userlogin", "autoLogin");
            new LoginHelper(this).synthesizeLogin(
                    userManager.getString("phoneNumber"),
                    userManager.getString("oauth"),
                    userManager.getInt("thirdType"),
                    new LoginHelper.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            delayThenNavigate(isDeepLink, missionTid);
                        }

                        @Override
                        public void onFailure(String content) {
                            // On failure the stored login is not retried; the user is sent to
                            // LoginActivity and this screen closes.
                            showToast(content);
                            toActivity(LoginActivity.class);
                            finish();
                            AppState.hasLocation = false;
                        }
                    });
            return;
        }

        //直接启动
        AppState.isSlideDisabled = true;
        delayThenNavigate(isDeepLink, missionTid);
    }

    @Override
    protected void onDestroy() {
        // Stops the 2-second updates so the listener no longer writes AppState.currentLocation
        // after the screen is gone.
        if (locationClient != null) {
            locationClient.stop();
        }
        super.onDestroy();
    }
}

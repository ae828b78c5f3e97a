/*
 * Sets up process-wide services when the app starts: onCreate stores itself as the static context,
 * then runs the app initializer, the patch manager, the map SDK, the IM service, push and
 * analytics, and a background directory task, in that order. getContext and getRequestQueue hand
 * the shared context and a lazily built Volley queue to the rest of the app. dateToken holds an
 * MD5 digest of today's formatted date plus a fixed suffix and is recomputed by a date-change
 * receiver.
 */
package com.fenvovio.keyikeyi.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.alipay.euler.andfix.patch.PatchManager;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.push.PushAliasManager;
import com.fenvovio.keyikeyi.push.PushClickHandler;
import com.fenvovio.keyikeyi.push.PushMessageHandler;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.Md5Utils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.util.Date;

public class AppContext extends Application {
	private static Context appContext;

	private static RequestQueue requestQueue;
	public static String firstLoginKey =  "BOOLEAN_FIRST_LOGIN";
	/**
	 * Computed once when the class loads, and public and non-final so the receiver in onCreate can
	 * overwrite it.
	 */
	public static String dateToken=  todayToken();

	private static String todayToken() {
		return Md5Utils.md5(StringUtils.dateFormat.format(new Date())+"kyky");
	}

	/**
	 * The social platform keys are set in the constructor, before attachBaseContext and onCreate
	 * run.
	 */
	public AppContext() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	public static Context getContext() {
		return appContext;
	}

	/**
	 * Built on first call from the static context, so appContext must already be set by onCreate;
	 * initRequestQueue replaces the queue outright.
	 */
	public static RequestQueue getRequestQueue(){
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(getContext());
		}
		return requestQueue;
	}


	private void initStub() {
	}

	/**
	 * The manager is keyed to the installed versionName, and loadPatch applies patches stored
	 * earlier; if the constructor throws, patchManager stays null.
	 */
	private void initPatch() {
		try {
			patchManager = new PatchManager(this);
			patchManager.init(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			patchManager.loadPatch();
		} catch (Exception e) {
		}
	}

	public PatchManager patchManager;

	private void initUmeng() {
		// 打开友盟的加密发送日志功能
		AnalyticsConfig.enableEncrypt(true);
		// 关闭Debug模式
		MobclickAgent.setDebugMode(false);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.setMessageHandler(new PushMessageHandler());
		mPushAgent.setNotificationClickHandler(new PushClickHandler());
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				// onRegistered方法的参数registrationId即是device_token
			}
		});

	}

	public void initRequestQueue(){
		requestQueue = Volley.newRequestQueue(this);
	}

	/**
	 * Returns false only when addPatch throws IOException, and needs initPatch to have created
	 * patchManager first.
	 */
	public boolean applyPatch(String path) {
		try {
			patchManager.addPatch(path);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void startImService() {
		AppLogger.info("imservice", "startIMService");
		Intent intent = new Intent();
		intent.setClass(this, IMService.class);
		startService(intent);
	}


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here so that classes in secondary dex files load before onCreate uses them.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any initializer runs, since getContext and getRequestQueue read this field.
		appContext = this;

		initStub();

		AppInitializer.getInstance().init(this);

		initPatch();

		SDKInitializer.initialize(this);
		startImService();
		initUmeng();

		runBackgroundTask();

		StorageUtils2.notifyMediaScan(appContext);

		// auth跟随日期: 进程跨过零点后按新日期重算
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dateToken = todayToken();
			}
		}, new IntentFilter(Intent.ACTION_DATE_CHANGED));
	}

	/**
	 * Directory creation runs on its own thread, so onCreate does not wait for storage and may
	 * return before it ends.
	 */
	private void runBackgroundTask(){
		new Thread(){
			@Override
			public void run(){
				StorageUtils2.ensureDirectories();
			}
		}.start();
	}

	@Override
	public void onLowMemory() {
		AppLogger.info("circlelife", "onLowMemory");
		PushAliasManager.unbindAlias(this);

		super.onLowMemory();
	}

}

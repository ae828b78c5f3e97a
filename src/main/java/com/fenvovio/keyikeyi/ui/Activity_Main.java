/*
 * Hosts the main screen. On creation it shows a guide on first launch, binds the IM service, asks
 * the server for version info, and opens any detail screen requested through push or web intent
 * extras. Once the service connects, a saved login identity is replayed through doLogin; otherwise
 * attemptLogin uses the phone and the stored password hash from DataManager. EventBus delivers
 * login, socket and download progress events to the onEventMainThread handlers. These run a queued
 * static pendingAction after login, retry login on inner or connect failures, and report a
 * kick-out once. The update download notification is created by startUpdateDownload and refreshed
 * by each ProgressEvent under notification id 0.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CustomSlidePanelLayout;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.greendao.UserInfo;
import com.fenvovio.keyikeyi.obj.Version;
import com.fenvovio.keyikeyi.obj.event.NotifyClickCoCoPushEvent;
import com.fenvovio.keyikeyi.obj.event.ProgressEvent;
import com.fenvovio.keyikeyi.push.PushAliasManager;
import com.fenvovio.keyikeyi.tt.DB.sp.LoginSp;
import com.fenvovio.keyikeyi.tt.DB.sp.SystemConfigSp;
import com.fenvovio.keyikeyi.tt.config.UrlConstant;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.imservice.support.IMServiceConnector;
import com.fenvovio.keyikeyi.tt.utils.Logger;
import com.fenvovio.keyikeyi.ui.activity.AcceptDoneListActivity;
import com.fenvovio.keyikeyi.ui.activity.MissionUserListActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishCoCoActivity;
import com.fenvovio.keyikeyi.ui.activity.PublishDoneEvaListActivity;
import com.fenvovio.keyikeyi.ui.activity.QMissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleFragmentActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.AppUpdater;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.IpUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

public class Activity_Main extends BaseTitleFragmentActivity implements
		View.OnClickListener {

	/**
	 * Action to run after the next successful login. It is static, so it is shared by every
	 * instance and can be set before this activity exists; handlePendingAction handles 4 and 5 and
	 * then resets it to -1.
	 */
	private static int pendingAction = -1;
	private Logger logger = Logger.getLogger(Activity_Main.class);

	// 处理双击退出程序
	private long lastBackPressTime;
	// 混合滚动的控件，主要作用：处理滑动模式
	private CustomSlidePanelLayout slidePanelLayout;

	// 新手引导
	private RelativeLayout guideLayout1;
	private RelativeLayout guideLayout2;
	private ImageView guideIv11;
	private ImageView guideIv12;
	private ImageView guideIv21;
	private ImageView guideIv22;
	private ImageView guideIv23;
	// 版本号
	private Version version;
	private RequestQueue requestQueue;
	private DataManager accountStore;

	/**
	 * Created only by showDownloadNotification; until then ProgressEvent updates are ignored.
	 */
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	/** IMService */
	public IMService imService;
	/**
	 * Set once a kick-out has been reported, so repeated MSG_SERVER_DISCONNECTED events do not
	 * show the message again; onNewIntent clears it before reconnecting.
	 */
	private boolean kickedOut = false;

	public static void setPendingAction(int pendingAction) {
		Activity_Main.pendingAction = pendingAction;
	}

	/**
	 * The extras written here are read back by handlePushIntent: type2 selects the target screen,
	 * while type, mission_id and queue_id are its arguments.
	 */
	public static void launchFromPush(Activity activity, int type, int type2,
			int mission_id, int queue_id) {
		Intent intent = new Intent(activity, Activity_Main.class);
		intent.putExtra("isFromPush", true);
		intent.putExtra("type", type);
		intent.putExtra("type2", type2);
		intent.putExtra("mission_id", mission_id);
		intent.putExtra("queue_id", queue_id);
		activity.startActivity(intent);
	}

	public static void launchFromWeb(Activity activity, boolean isFromWeb,
			int missionTid) {
		Intent intent = new Intent(activity, Activity_Main.class);
		intent.putExtra("isFromWeb", isFromWeb);
		intent.putExtra("missionTid", missionTid);
		activity.startActivity(intent);
	}

	// 获取界面的滑动控件
	public CustomSlidePanelLayout getSlidePanelLayout() {
		return slidePanelLayout;
	}

	/**
	 * Maps the push type2 to an internal action, then the action to a screen. For example, type2 8
	 * becomes action 1, which opens PublishDoneEvaListActivity for mission_id when type is 2 and
	 * AcceptDoneListActivity otherwise. Type2 6 opens the queue detail for queue_id and 7 opens
	 * the mission user list. Any other type2 leaves action at -1, so nothing opens.
	 */
	private void handlePushIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		if (bundle.getBoolean("isFromPush", false)) {
			int type = bundle.getInt("type");
			int type2 = bundle.getInt("type2");
			int mission_id = bundle.getInt("mission_id");
			int queue_id = bundle.getInt("queue_id");
			int action = -1;
			switch (type2 + "") {
			case "6":
				action = 0;
				break;
			case "7":
				action = 2;
				break;
			case "8":
				action = 1;
				break;
			default:
				break;
			}
			switch (action) {
			case 0:
				QMissionDetailsActivity.startFromActivity(this, queue_id);
				break;
			case 1:
				if (type == 2) {
					PublishDoneEvaListActivity.start(this, mission_id);
				} else {
					AcceptDoneListActivity.start(this);
				}
				break;
			case 2:
				MissionUserListActivity.startFromActivity(this, mission_id);
				break;
			}
		}
	}

	/**
	 * Replays a saved login identity; visitors (isSlideDisabled) never log in. The login call is
	 * posted to the UI thread and is skipped, with an error log, if the service or its login
	 * manager is not available yet.
	 */
	private void doLogin(final LoginSp.SpLoginIdentity identity) {
		if (AppState.isSlideDisabled) {
			AppLogger.info("userlogin", "isVisitor");
			return;
		}
		AppLogger.info("userlogin", "SpLoginIdentity=" + identity.toString());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == imService || imService.getLoginManager() == null) {
					AppLogger.error("userlogin",
							"imService == null || imService.getLoginManager() == null");
					return;
				}
				imService.getLoginManager().login(identity);
			}
		});
	}

	public static int getPendingAction() {
		return pendingAction;
	}

	/**
	 * Guide views are bound before the service connects, and both intent handlers run last so a
	 * push or web launch opens its screen over the main screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		IpUtils.refreshIpAsync();
		initGuideViews();
		initServices();
		requestVersion();
		handleWebIntent(getIntent());
		handlePushIntent(getIntent());
	}

	private void handleWebIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		if (bundle.getBoolean("isFromWeb", false)) {
			int missionTid = bundle.getInt("missionTid");
			MissionDetailsActivity.startMissionDetails(this, missionTid);
		}
	}

	private ResponseCallback versionCallback = new ResponseCallback() {

		@Override
		public void onResponse(Object result) {
			AppLogger.info("version", "response=" + result);
			// A null parse result means the reply was not the expected JSON, and the update check
			// then never runs.
			version = Version.parse(result.toString());
			if (version == null) {
				ToastUtils.show(Activity_Main.this, R.string.json_error);
			} else {
				checkVersionUpdate();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	/**
	 * Takes the shared queue from AppContext lazily when initServices has not set it; the reply
	 * goes to versionCallback.
	 */
	private void requestVersion() {
		StringRequest stringRequest = NetRequestUtils
				.requestUserSummary(versionCallback);
		if (requestQueue == null) {
			requestQueue = AppContext.getRequestQueue();
		}
		requestQueue.add(stringRequest);
	}

	/**
	 * When the installed versionCode equals the server's, only a hot patch check runs. Otherwise
	 * the version screen opens if the update is forced (type 2) or the stored NoLongerRemind code
	 * differs from the server code. For example, server code 12 with NoLongerRemind 11 opens it,
	 * while NoLongerRemind 12 with a type other than 2 stays silent.
	 */
	private void checkVersionUpdate() {
		int nowVersion = 0;
		try {
			// If the package lookup throws, nowVersion stays 0 and the method falls through to the
			// prompt check below.
			nowVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if (nowVersion == version.getVersion_code()) {
				AppUpdater appUpdater = new AppUpdater(this, version);
				appUpdater.checkHotPatch();
				return;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (version.getType() == 2 // 强制更新
				|| (PreferenceUtils.getInstance(this).getInt(
						"NoLongerRemind") != version
						.getVersion_code())) {
			VersionActivity.start(this, version);
			return;
		}
	}

	/**
	 * Reached from onActivityResult. The notification is built before AppUpdater starts, so
	 * ProgressEvent updates have a builder to refresh.
	 */
	private void startUpdateDownload() {
		ToastUtils.show(this, "新版本开始下载");
		showDownloadNotification();
		AppUpdater appUpdater = new AppUpdater(this, version);
		appUpdater.checkApkUpdate();
	}

	// 向通知栏发送一条通知
	private void showDownloadNotification() {
		// getActivities launches both intents as a stack, and FLAG_UPDATE_CURRENT replaces the
		// extras of an existing pending intent with request code 0.
		Intent resultIntent = Intent.makeMainActivity(new ComponentName(
				AppContext.getContext(), Activity_Main.class));
		Intent resultIntent2 = new Intent(AppContext.getContext(),
				Activity_Main.class);

		Intent[] intents = new Intent[] { resultIntent, resultIntent2 };

		PendingIntent resultPendingIntent = PendingIntent.getActivities(
				AppContext.getContext(), 0, intents,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setDefaults(0)
				.setOngoing(true).setPriority(Notification.PRIORITY_MIN)
				.setContentTitle("可以可以").setContentText("新版本下载中 0%")
				.setContentIntent(resultPendingIntent)
				.setSmallIcon(R.drawable.ic_launcher);
		// Max of 100, so ProgressEvent values are read as percentages.
		notificationBuilder.setProgress(100, 0, false);

		notificationManager = (NotificationManager) getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is reused by the ProgressEvent handler, so each update replaces this notification
		// instead of adding a new one.
		notificationManager.notify(0, notificationBuilder.build());
	}

	/**
	 * The EventBus registration made here is undone in onDestroy. The login server address is
	 * written to SystemConfigSp before the IM service is connected, overwriting any stored value
	 * on every call.
	 */
	private void initServices() {
		AppContext appContext = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		EventBus.getDefault().register(this);
		accountStore = DataManager.getInstance(getApplication());

		SystemConfigSp.instance().init(getApplicationContext());
		if (TextUtils.isEmpty(SystemConfigSp.instance().getStrConfig(
				SystemConfigSp.SysCfgDimension.LOGINSERVER))) {
		}
		SystemConfigSp.instance().setStrConfig(
				SystemConfigSp.SysCfgDimension.LOGINSERVER,
				UrlConstant.ACCESS_MSG_ADDRESS);
		imServiceConnector.connect(this);
	}

	private void initGuideViews() {
		guideIv11 = (ImageView) findViewById(R.id.main_iv_guide11);
		guideIv12 = (ImageView) findViewById(R.id.main_iv_guide12);
		guideIv21 = (ImageView) findViewById(R.id.main_iv_guide21);
		guideIv22 = (ImageView) findViewById(R.id.main_iv_guide22);
		guideIv23 = (ImageView) findViewById(R.id.main_iv_guide23);

		guideLayout1 = (RelativeLayout) findViewById(R.id.main_rl_guide1);
		guideLayout2 = (RelativeLayout) findViewById(R.id.main_rl_guide2);
		guideLayout1.setOnClickListener(this);
		guideLayout2.setOnClickListener(this);

		// 混合滑动控件，处理页面滑动
		slidePanelLayout = (CustomSlidePanelLayout) findViewById(R.id.slidingpanellayout);
		// Visitors get a slide panel that is not full screen.
		if (AppState.isSlideDisabled) {
			slidePanelLayout.setFullScreen(false);
		}

		// 检查是否需要显示新手引导
		if (!Boolean.valueOf(PreferenceUtils.getInstance(this).getBoolean(
				AppContext.firstLoginKey))) {
			// 说明从没有登陆过。就显示新手引导1
			guideIv11.setImageResource(R.drawable.guide_1_1);
			guideIv12.setImageResource(R.drawable.guide_1_2);
			guideLayout1.setVisibility(View.VISIBLE);
			// The flag is saved as soon as guide 1 is shown, so the guide appears only on the
			// first launch even if it is never tapped through.
			PreferenceUtils.getInstance(this).putBoolean(
					AppContext.firstLoginKey, true);
		} else {
			guideLayout1.setVisibility(View.GONE);
		}
	}

	/**
	 * Logs in with the current user's phone and the password hash stored under the uid as key,
	 * both trimmed. Nothing is sent when the hash is empty or the service is not bound, and
	 * visitors return at once. Called when no LoginSp identity exists, and on inner login or
	 * server connection failures.
	 */
	private void attemptLogin() {
		AppLogger.info("userlogin", "尝试登录");
		if (AppState.isSlideDisabled) {
			return;
		}
		int currentUid = accountStore.getCurrentUid();
		UserInfo user = accountStore.getUserInfo(currentUid);
        String phone = user.getPhone();
        String pwdMd5 = accountStore.getString(user.getUid() + "");
        if (TextUtils.isEmpty(pwdMd5)) {
            logger.e("登陆密码是空  " + pwdMd5);
        } else {
            if (null != imService) {
                phone = phone.trim();
                pwdMd5 = pwdMd5.trim();
                logger.e("imService 不为空  发送登陆请求 ----");
                imService.getLoginManager().login(phone, pwdMd5);
            } else {
                logger.e("imService 获取为空  ");
            }
        }
	}

	/**
	 * On connect, a stored LoginSp identity goes to doLogin and the method returns early. Without
	 * one, the connector is disconnected and attemptLogin falls back to the account data, still
	 * using the imService reference kept in the field. Exceptions on this path go to ErrorUtils.
	 */
	private IMServiceConnector imServiceConnector = new IMServiceConnector() {
		@Override
		public void onIMServiceConnected() {
			AppLogger.info("userlogin", "login#onIMServiceConnected");
			imService = imServiceConnector.getIMService();
			try {
				if (null == imService) {
					AppLogger.info("userlogin", "后台服务启动链接失败");
				} else {
					IMLoginManager imLoginMgr = imService.getLoginManager();
					LoginSp loginSp = imService.getLoginSp();

					if (imLoginMgr == null || loginSp == null) {
						AppLogger.info("userlogin",
								"无法获取登陆控制器----------loginManager  loginSp == null");
					} else {
						final LoginSp.SpLoginIdentity loginInfo = loginSp
								.getLoginIdentity();
						if (loginInfo != null) {
							doLogin(loginInfo);
							return;
						} else {
							AppLogger.info("userlogin",
									"之前没有保存任何登陆相关的，跳转到登陆页面");
							imServiceConnector.disconnect(Activity_Main.this);
							attemptLogin();
						}
					}
				}
				// Reached on every path that does not return through doLogin.
				logger.e("异常分支都会执行这个");
			} catch (Exception e) {
				ErrorUtils.handleException(e);
			}
		}

		@Override
		public void onServiceDisconnected() {

		}
	};

	// 防止重复提示用户被踢。
	private void handleKickout() {

		// Acts only when the login manager reports a kick-out. It then rebinds the push alias and
		// passes error code 3002 to ActivityStack, once until kickedOut is cleared.
		if (imService == null) {
			return;
		}
		if (imService.getLoginManager() == null) {
			return;
		}

		if (imService.getLoginManager().isKickout() && !kickedOut) {
			PushAliasManager.bindNewAlias();
			AppLogger.error("disconnected", "woqu,有人登我号了。。。");
			ActivityStack.getInstance().handleErrorCode(this, 3002,
					"您的账号已在别处登录");
			kickedOut = true;
		}
	}

	// 登录成功后处理待执行的操作
	private void handlePendingAction() {
		// Runs after LOGIN_OK or LOCAL_LOGIN_SUCCESS. Action 4 posts a sticky event, so a
		// subscriber that registers later still receives it; action 5 opens the new friend screen.
		// The reset to -1 makes each queued action run at most once.
		switch (pendingAction) {
		case 4:
			EventBus.getDefault().postSticky(new NotifyClickCoCoPushEvent());
			break;
		case 5:
			startActivity(new Intent(this, Activity_New_Friend.class));
			break;
		}
		pendingAction = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.info("cocopublish", "onActivityResult,requestCode="
				+ requestCode + ",resultCode=" + resultCode);
		// Request code 1 with result data starts the APK download. Request code 200 with RESULT_OK
		// (gallery pick) and result code 100 (camera) both open the publish screen. The branches
		// are checked in this order, so request code 1 with data takes priority.
		if (data != null && requestCode == 1) {
			startUpdateDownload();
		} else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
			AppLogger.info("cocopublish", "选取图库图片有结果了");
			Intent intent = new Intent(Activity_Main.this,
					PublishCoCoActivity.class);
			startActivity(intent);
		} else if (resultCode == 100) {
			// 照相获取图片
			AppLogger.info("cocopublish", "照相获取图片有结果了");
			Intent intent = new Intent(Activity_Main.this,
					PublishCoCoActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLogger.info("circlelife", "onDestroy");
		// Unregistering stops EventBus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
		if (imServiceConnector != null) {
			imServiceConnector.disconnect(this);
		}
		PushAliasManager.bindNewAlias();
	}

	/**
	 * 更新下载进度
	 * 
	 * @param event
	 */
	public void onEventMainThread(ProgressEvent event) {
		// For example, progress 40 sets the bar to 40 of 100 and the text to 40%.
		if (notificationBuilder != null) {
			notificationBuilder.setProgress(100, event.getProgress(), false)
					.setContentText("新版本下载中 " + event.getProgress() + "%");
			notificationManager.notify(0, notificationBuilder.build());
		}
	}

	/**
	 * Internal failures retry with the stored password; a socket connect failure does the
	 * same below. An auth failure is not retried with the same stored password.
	 */
	public void onEventMainThread(LoginEvent event) {
		switch (event) {
		case LOCAL_LOGIN_SUCCESS:
		case LOGIN_OK:
			// Local and server login both count as success for running the pending action.
			handlePendingAction();
			break;
		case LOGIN_AUTH_FAILED:
			break;
		case LOGIN_INNER_FAILED:
			attemptLogin();
			break;
		}
	}

	/**
	 * 处理服务器事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(SocketEvent event) {
		switch (event) {
		// 账号被踢
		case MSG_SERVER_DISCONNECTED:
			AppLogger.error("disconnected", "MSG_SERVER_DISCONNECTED,转入方法处理界面");
			// Server disconnects are only checked for a kick-out here, while connect and address
			// lookup failures retry with the stored credentials.
			handleKickout();
			break;
		// 链接服务器失败
		case CONNECT_MSG_SERVER_FAILED:
		case REQ_MSG_SERVER_ADDRS_FAILED:
			attemptLogin();
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// If the user has logged in before, the existing connection is kept. Otherwise the
		// kick-out state is cleared and the service rebound, so onIMServiceConnected attempts
		// login again. The new intent's web and push extras are handled in both cases.
		IMLoginManager instance = IMLoginManager.instance();
		boolean flag = instance.isEverLogined();
		if (flag) {
			AppLogger.info("userlogin", "用户已登录，不做重连");
		} else {
			kickedOut=false;
			imServiceConnector.disconnect(this);
			imServiceConnector.connect(this);
			AppLogger.info("userlogin", "onNewIntent");
		}
		handleWebIntent(intent);
		handlePushIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// lastBackPressTime starts at 0, so the first press always shows the toast. For
			// example, presses at 10000 ms and 11500 ms differ by 1500, which is within 2000, so
			// all activities finish; a press at 12500 ms after the first would only show the toast
			// again.
			if (System.currentTimeMillis() - lastBackPressTime > (2 * 1000)) {// 2秒以内按两下退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				ActivityStack.getInstance().finishAll();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Tapping guide 1 loads the guide 2 images only at this point and swaps the layouts;
		// tapping guide 2 hides the guide.
		switch (v.getId()) {
		case R.id.main_rl_guide1:
			guideIv21.setImageResource(R.drawable.guide_2_1);
			guideIv22.setImageResource(R.drawable.guide_2_2);
			guideIv23.setImageResource(R.drawable.guide_2_3);
			guideLayout1.setVisibility(View.GONE);
			guideLayout2.setVisibility(View.VISIBLE);
			break;
		case R.id.main_rl_guide2:
			guideLayout2.setVisibility(View.GONE);
			break;
		}

	}
}

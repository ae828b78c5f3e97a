/*
 * Shows the release notes of a Version passed in the intent and lets the user close the screen or,
 * for a forced update, start the download. The Version type picks the layout: type 1 shows the
 * normal layout and any other value shows the forced one. Starting a forced update runs AppUpdater
 * and posts an ongoing notification. Its progress bar is refreshed from ProgressEvent messages on
 * EventBus. The overridden finish applies the close rules for each type, and the back key, the
 * cancel button and background taps all go through it.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.VersionAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Version;
import com.fenvovio.keyikeyi.obj.event.ProgressEvent;
import com.fenvovio.keyikeyi.ui.base.BaseActivity;
import com.fenvovio.keyikeyi.utils.AppUpdater;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.greenrobot.event.EventBus;

public class VersionActivity extends BaseActivity implements View.OnClickListener {
	private ListView versionList;
	private TextView nameText;
	private TextView okText;
	private TextView cancelText;
	private TextView titleText;
	private LinearLayout normalLayout;
	private LinearLayout forceLayout;
	private NotificationManager notificationManager;
	private VersionAdapter adapter;
	private NotificationCompat.Builder notificationBuilder;
	private Version version;
	private LinearLayout windowLayout;
	private RelativeLayout bgLayout;
	private CheckBox remindCheck;

	/**
	 * Started for a result with request code 1; finishWithResult reports RESULT_CANCELED with an
	 * empty intent.
	 */
	public static void start(Activity activity, Version version) {
		Intent intent = new Intent(activity, VersionActivity.class);
		intent.putExtra("version", version);
		activity.startActivityForResult(intent, 1);
	}

	private void initViews() {
		versionList = (ListView) findViewById(R.id.version_lv);
		nameText = (TextView) findViewById(R.id.version_tv_name);
		okText = (TextView) findViewById(R.id.version_tv_ok);
		cancelText = (TextView) findViewById(R.id.version_tv_cancel);
		titleText = (TextView) findViewById(R.id.version_tv_name);
		normalLayout = (LinearLayout) findViewById(R.id.version_ll_normal);
		forceLayout = (LinearLayout) findViewById(R.id.version_ll_force);
		windowLayout = (LinearLayout) findViewById(R.id.version_ll_window);
		remindCheck = (CheckBox) findViewById(R.id.version_cb);
		bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);

		bgLayout.setOnClickListener(this);
		okText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		titleText.setOnClickListener(this);
		windowLayout.setOnClickListener(this);
		forceLayout.setOnClickListener(this);
		// The background layout is made at least screen-sized so a tap anywhere around the window
		// reaches its click handler.
		bgLayout.setMinimumHeight(ScreenUtils.getScreenHeight(this));
		bgLayout.setMinimumWidth(ScreenUtils.getScreenWidth((Context) this));
	}

	private void bindData() {
		EventBus.getDefault().register(this);
		// Must run after initViews, because it writes into the views found there.
		version = (Version) getIntent().getExtras().getSerializable("version");
		nameText.setText("v" + version.getVersion());
		adapter = new VersionAdapter(this, version.getContent());
		versionList.setAdapter(adapter);
		if (version.getType() == 1) {
			normalLayout.setVisibility(View.VISIBLE);
			forceLayout.setVisibility(View.GONE);
		} else {
			normalLayout.setVisibility(View.GONE);
			forceLayout.setVisibility(View.VISIBLE);
		}
	}

	private void startForceUpdate() {
		ToastUtils.show(this, "新版本更新中");
		new AppUpdater(this, version).checkApkUpdate();
		showNotification();
	}

	private void showNotification() {
		Intent[] intentArr = new Intent[2];
		// The two intents form a back stack for PendingIntent.getActivities, with the last one on
		// top. FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent with the same
		// request code.
		intentArr[0] = Intent.makeMainActivity(new ComponentName(AppContext.getContext(), VersionActivity.class)).putExtra("version", version);
		intentArr[1] = new Intent(AppContext.getContext(), VersionActivity.class).putExtra("version", version);

		PendingIntent pIntent = PendingIntent.getActivities(AppContext.getContext(), 0, intentArr, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS).setOngoing(true).setPriority(NotificationCompat.PRIORITY_MIN)
				.setContentTitle("可以可以").setContentText("新版本下载中 " + 0 + "%").setContentIntent(pIntent)
				.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder.setProgress(100, 0, false);
		notificationManager = (NotificationManager) getApplication().getSystemService(NOTIFICATION_SERVICE);
		// onEventMainThread reuses id 0, so progress updates replace this notification instead of
		// adding new ones.
		notificationManager.notify(0, notificationBuilder.build());
	}

	private void confirmClose() {
		finishWithResult();
	}


	/**
	 * Calls super.finish directly, skipping the override below, so the remind setting is not saved
	 * and no other activities are closed.
	 */
	private void finishWithResult() {
		setResult(RESULT_CANCELED, new Intent());
		super.finish();
	}

	@Override
	public void finish() {
		// With no version loaded, the activity just closes. For type 1, version_code is stored
		// under NoLongerRemind when the box is checked. For any other type, every other activity
		// in ActivityStack is closed first.
		if (version == null)
			super.finish();
		else if (this.version.getType() == 1) {
			// 勾选不再提醒时，记录当前版本号
			if (remindCheck.isChecked())
				PreferenceUtils.getInstance(this).putInt("NoLongerRemind", version.getVersion_code());
			super.finish();
		} else {
			ActivityStack.getInstance().finishActivitiesExcept(VersionActivity.class);
			super.finish();
		}
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.version_ll_force:
			// Made unclickable before the update starts, so a second tap cannot start another
			// download and notification.
			forceLayout.setClickable(false);
			startForceUpdate();
			break;
		case R.id.version_tv_ok:
			confirmClose();
			break;
		case R.id.version_tv_cancel:
			finish();
			break;
		case R.id.rl_bg:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version2);
		initViews();
		bindData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	public void onEventMainThread(ProgressEvent progressEvent) {
		// Progress events that arrive before a forced update has started are ignored, because only
		// showNotification creates the builder. A progress of 40 sets the bar to 40 of 100 and
		// shows 40% in the text.
		if (notificationBuilder != null) {
			notificationBuilder.setProgress(100, progressEvent.getProgress(), false).setContentText("新版本下载中 " + progressEvent.getProgress() + "%");
			notificationManager.notify(0, notificationBuilder.build());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the overridden finish so its per-type rules apply. Returning false
		// without calling super skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}
}

/*
 * Screen for composing a mission of one of four numeric types and submitting it as either a
 * publish or a draft. The launch extras choose the starting state: missionId 0 starts a blank form
 * and requests the device location to prefill the address. The value -999 copies a serialized
 * mission passed with the intent, and any other id fetches the mission from the server through
 * missionListener. Pictures are added and removed through EventBus events, which keep imageList
 * and the mission's picture list aligned by index. Local images are cached as "pic<index><ext>"
 * files. submitMission copies the form into the PublishMission and uploads it, then either closes
 * after a draft or opens the order screen after a publish.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.ImageGridAdapter;
import com.fenvovio.keyikeyi.adapter.MyGridView_PubilshMisson;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.PublishMission;
import com.fenvovio.keyikeyi.obj.PublishMissionResult;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithPublishMission;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithRoleArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRole;
import com.fenvovio.keyikeyi.obj.event.AddImageEvent;
import com.fenvovio.keyikeyi.obj.event.DeleteImageEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyUnpublishListEvent;
import com.fenvovio.keyikeyi.tt.utils.NetworkUtil;
import com.fenvovio.keyikeyi.ui.activity.PublishOrderActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DecimalInputFilter;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.fenvovio.keyikeyi.ui.dialog.UploadProgressDialog;
import com.zcw.togglebutton.ToggleButton;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Response;

public class PublishMissionActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Model sent on submit; its picture list is appended to and edited by the event handlers, so
	 * it must be non-null before any image event arrives.
	 */
	private PublishMission mission;

	private TextView publishButton, returnButton, headerTitle, titleCounter,
			contentCounter, depositLabel, okButton, timeOption1, timeOption2,
			timeOption3, timeOption4, timeOption5;
	private EditText titleInput, contentInput, priceInput, quantityInput,
			phoneInput, addressInput, depositInput;
	private RelativeLayout fastLayout;
	private ToggleButton autoToggle, fastToggle;
	private MyGridView_PubilshMisson imageGrid;
	private ScrollView scrollView;
	private ArrayList<Object> imageList;
	private ArrayList<APIRole> roleList;
	private ImageGridAdapter imageAdapter;
	private UploadProgressDialog loadingDialog;
	private RequestQueue requestQueue;
	/**
	 * durationIndex picks one of the five duration buttons (0..4); the starting 3 maps to 30 days
	 * in computeDateRange.
	 */
	private int missionType, missionId, durationIndex = 3;
	/**
	 * isSavingDraft decides what a successful upload does: finish and notify the unpublished list,
	 * or open the order screen.
	 */
	private boolean isEditMode, isSavingDraft;
	private LocationClient locationClient;

	private ImageView locationIcon;
	/**
	 * Gate for LocationReceiver: only the first fix after each startLocating call is written into
	 * the address field.
	 */
	private boolean awaitingLocation = true;

	/**
	 * Parses the role list; status 200 stores the returned roles, while status 3115 is treated as
	 * an empty list rather than passed to the error handler.
	 */
	private ResponseCallback roleListener = new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(Object response) {
			APIRequestResultBase result = null;
			try {
				result = APIRequestResultWithRoleArray.parse(response
						.toString());
			} catch (Exception e) {
			}
			// A parse exception leaves result null, so malformed JSON and a null parse result end
			// up in the same toast.
			if (result == null) {
				ToastUtils.show(PublishMissionActivity.this,
						R.string.json_error);
				return;
			}
			if (result.getStatus() == 200) {
				roleList = ((APIRequestResultWithRoleArray) result).getData();
				refreshRoles();
			} else if (result.getStatus() == 3115) {
				roleList = new ArrayList<APIRole>();
				refreshRoles();
			} else {
				ActivityStack.getInstance().handleErrorCode(
						PublishMissionActivity.this, result.getStatus(),
						result.getMsg());
			}
		}

	};

	/**
	 * Loads an existing mission for editing; every failure path except a non-200 status closes the
	 * screen, since the form cannot be filled without the data.
	 */
	private ResponseCallback missionListener = new ResponseCallback() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.show(PublishMissionActivity.this,
					getString(R.string.no_net_toast));
			finish();
		}

		@Override
		public void onResponse(Object response) {
			APIRequestResultBase result = null;
			try {
				result = APIRequestResultWithPublishMission.parse(response
						.toString());
			} catch (Exception e) {
			}
			if (result == null) {
				ToastUtils.show(PublishMissionActivity.this,
						R.string.json_error);
				finish();
				return;
			}
			// Only a 200 status fills the form; other codes go to the shared ActivityStack handler
			// and the screen stays open.
			if (result.getStatus() == 200) {
				mission = ((APIRequestResultWithPublishMission) result)
						.getData();
				fillForm(false);
			} else {
				ActivityStack.getInstance().handleErrorCode(
						PublishMissionActivity.this, result.getStatus(),
						result.getMsg());
			}
		}

	};

	/**
	 * Must run before initData, which writes into these views and starts requests whose callbacks
	 * touch them.
	 */
	private void initViews() {
		publishButton = (TextView) findViewById(R.id.publish_tv_publish);
		returnButton = (TextView) findViewById(R.id.publish_tv_return);
		headerTitle = (TextView) findViewById(R.id.publish_tv_title);
		titleCounter = (TextView) findViewById(R.id.publish_tv_titlesize);
		contentCounter = (TextView) findViewById(R.id.publish_tv_contentsize);
		depositLabel = (TextView) findViewById(R.id.publish_tv_margin);
		okButton = (TextView) findViewById(R.id.publish_tv_ok);
		timeOption1 = (TextView) findViewById(R.id.publish_tv_time1);
		timeOption2 = (TextView) findViewById(R.id.publish_tv_time2);
		timeOption3 = (TextView) findViewById(R.id.publish_tv_time3);
		timeOption4 = (TextView) findViewById(R.id.publish_tv_time4);
		timeOption5 = (TextView) findViewById(R.id.publish_tv_time5);
		titleInput = (EditText) findViewById(R.id.publish_et_title);
		contentInput = (EditText) findViewById(R.id.publish_et_content);
		priceInput = (EditText) findViewById(R.id.publish_et_price);
		quantityInput = (EditText) findViewById(R.id.publish_et_number);
		phoneInput = (EditText) findViewById(R.id.publish_et_phone);
		addressInput = (EditText) findViewById(R.id.publish_et_address);
		depositInput = (EditText) findViewById(R.id.publish_et_margin);
		fastLayout = (RelativeLayout) findViewById(R.id.publish_rl_fast);
		autoToggle = (ToggleButton) findViewById(R.id.publish_tb_auto);
		fastToggle = (ToggleButton) findViewById(R.id.publish_tb_fast);
		imageGrid = (MyGridView_PubilshMisson) findViewById(R.id.publish_gv_images);
		scrollView = (ScrollView) findViewById(R.id.publish_sv);
		locationIcon = (ImageView) findViewById(R.id.publish_iv_location);
		publishButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		locationIcon.setOnClickListener(this);

		timeOption1.setOnClickListener(this);
		timeOption2.setOnClickListener(this);
		timeOption3.setOnClickListener(this);
		timeOption4.setOnClickListener(this);
		timeOption5.setOnClickListener(this);
		imageGrid.setOnItemClickListener(this);
		// Both money fields share the same decimal input filter, so price and deposit are
		// restricted in the same way.
		priceInput.setFilters(new InputFilter[] { new DecimalInputFilter() });
		depositInput.setFilters(new InputFilter[] { new DecimalInputFilter() });

		setTextWatchers();
		setHints();
	}

	/**
	 * Calling with the index already selected does nothing, so the first fillForm call that maps
	 * to index 3 leaves the buttons untouched. Otherwise all five buttons are reset and only the
	 * chosen one gets the selected background and dark text.
	 */
	private void selectDuration(int index) {
		if (durationIndex != index) {
			resetDurationButtons();
			durationIndex = index;
			int textColor = getResources().getColor(R.color.s1a1a1a);
			switch (index) {
			case 0:
				timeOption1.setBackgroundResource(R.drawable.time_true);
				timeOption1.setTextColor(textColor);
				break;
			case 1:
				timeOption2.setBackgroundResource(R.drawable.time_true);
				timeOption2.setTextColor(textColor);
				break;
			case 2:
				timeOption3.setBackgroundResource(R.drawable.time_true);
				timeOption3.setTextColor(textColor);
				break;
			case 3:
				timeOption4.setBackgroundResource(R.drawable.time_true);
				timeOption4.setTextColor(textColor);
				break;
			case 4:
				timeOption5.setBackgroundResource(R.drawable.time_true);
				timeOption5.setTextColor(textColor);
				break;
			}
		}
	}

	/**
	 * Opens a fresh or server-backed form; missionId 0 means new, and any other value except -999
	 * is fetched in initData. Every entry point resets the picker limit to 5 images.
	 */
	public static void launchNew(Activity activity, int missionType,
			int missionId) {
		SelectionCache.maxSelectCount = 5;
		Intent intent = new Intent(activity, PublishMissionActivity.class);
		intent.putExtra("missionType", missionType);
		intent.putExtra("missionId", missionId);
		activity.startActivity(intent);
	}

	/**
	 * Republish entry: the sentinel id -999 makes initData read the serialized base info under
	 * "mission" instead of fetching it.
	 */
	public static void launchFromDetails(Activity activity,
			MissionDetails_BaseInfo baseInfo, int missionType) {
		SelectionCache.maxSelectCount = 5;
		Intent intent = new Intent(activity, PublishMissionActivity.class);
		intent.putExtra("mission", baseInfo);
		intent.putExtra("missionType", missionType);
		intent.putExtra("missionId", -999);
		activity.startActivity(intent);
	}

	/**
	 * Scrolls the field to the top, then waits 300 ms for the smooth scroll before focusing it.
	 * The field is cleared and focused again so the focus request takes effect even if it already
	 * had focus, and the keyboard is then shown.
	 */
	private void scrollToView(final View view) {
		scrollView.smoothScrollTo(0, (int) view.getY());
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.clearFocus();
				view.requestFocus();
				SystemUtils.showKeyboard(PublishMissionActivity.this, view);
			}
		}, 300);

	}

	/**
	 * Clickability is turned off while an upload runs. It is restored by each upload callback and
	 * by onRestart when the user returns from the order screen.
	 */
	private void setPublishEnabled(boolean bool) {
		publishButton.setClickable(bool);
		okButton.setClickable(bool);
	}

	private void setHints() {
		ViewUtils.setHintWithColor(titleInput, getResources().getString(
				R.string.publish_title_hint), R.color.publish_tv_hint, this);
		ViewUtils.setHintWithColor(priceInput, getResources().getString(
				R.string.publish_money_hint), R.color.publish_tv_hint, this);
	}

	private void selectRole(int index) {
	}

	/**
	 * Writes the mission into the widgets; the mission type is taken from the data, not the
	 * intent, and the labels are refreshed to match.
	 */
	private void fillForm(boolean newTask) {
		missionType = mission.getTask_type();
		updateTypeLabels();

		titleInput.setText(mission.getTask_title());
		titleCounter.setText(titleInput.getText().length() + "/10");
		contentInput.setText(mission.getTask_describe());
		contentCounter.setText(contentInput.getText().length() + "/220");
		priceInput.setText(mission.getTask_price() + "");
		quantityInput.setText(mission.getTask_qty() + "");
		prepareMission();
		Date startDate = StringUtils.parseDateTime(mission.getTask_start());
		Date endDate = StringUtils.parseDateTime(mission.getTask_end());
		if (startDate != null && endDate != null) {
			// Whole days between start and end, truncated. For example, 10 days gives 10, which
			// falls in the "<= 14" band and selects index 2, and 36 hours gives 1, which selects
			// index 0. Spans over 90 days also select the last button.
			int duration = (int) (((endDate.getTime() - startDate.getTime()) / 24 / 60 / 60 / 1000));
			if (duration <= 1) {
				selectDuration(0);
			} else if (duration <= 7) {
				selectDuration(1);
			} else if (duration <= 14) {
				selectDuration(2);
			} else if (duration <= 30) {
				selectDuration(3);
			} else if (duration <= 90) {
				selectDuration(4);
			} else {
				selectDuration(4);
			}
		}
		phoneInput.setText(mission.getPhone());
		addressInput.setText(mission.getTask_address());
		// The deposit field holds the buyer deposit for types 1 and 3 and the owner deposit for
		// types 2 and 4; submitMission writes it back by the same mapping.
		switch (missionType) {
		case 1:
		case 3:
			depositInput.setText(mission.getBuyer_deposit() + "");
			break;
		case 2:
		case 4:
			depositInput.setText(mission.getOwner_deposit() + "");
			break;
		}
		// Reads the same encodings submitMission writes: urgent_status 2 and accept_first 1 mean
		// the toggle is on.
		fastToggle.setCheck(mission.getUrgent_status() == 2);
		autoToggle.setCheck(mission.getAccept_first() == 1);

		// Server pictures enter imageList as URI strings, while images added later through
		// AddImageEvent enter as Bitmaps. The adapter receives both kinds.
		imageList = new ArrayList<Object>(5);
		if (mission.getPic() != null && mission.getPic().size() > 0) {
			for (String uri : mission.getPic()) {
				imageList.add(uri);
			}
		}
		// Only an exact count of 4 moves the content counter here, while the add handler moves it
		// for any count of 4 or more.
		if (imageList.size() == 4) {
			adjustContentLayout();
		}
		imageAdapter = new ImageGridAdapter(PublishMissionActivity.this,
				imageList);
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * Each watcher rewrites its character counter after every change, including changes made by
	 * setText in fillForm.
	 */
	private void setTextWatchers() {
		titleInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = titleInput.getText().length();
				titleCounter.setText(length + "/20");
			}
		});

		contentInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = contentInput.getText().length();
				contentCounter.setText(length + "/500");
			}
		});
	}

	/**
	 * Registers for image events first so handlers are active before any picker opens, and clears
	 * the shared selection so paths from an earlier screen do not shift the picture indexes.
	 */
	private void initData() {
		EventBus.getDefault().register(this);
		SelectionCache.clearSelectedPaths();
		AppContext application = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		// Without extras both ids stay 0, which takes the new-mission branch.
		if (getIntent() != null && getIntent().getExtras() != null) {
			missionId = getIntent().getExtras().getInt("missionId");
			missionType = getIntent().getExtras().getInt("missionType");
		}
		refreshPictures();
		if (missionId == 0) {
			// a brand-new mission
			mission = new PublishMission();
			mission.setTask_type(missionType);
			prepareMission();
			// The phone field is prefilled with the login name only when that name passes
			// StringUtils.matchesRegexB, the same check validateInput applies to the phone.
			if (AppState.userCenterInfo != null
					&& StringUtils
							.matchesRegexB(AppState.userCenterInfo
									.getLoginname())) {
				phoneInput.setText(AppState.userCenterInfo.getLoginname());
			}
			initNewImageList();
			startLocating();
		} else if (missionId == -999) {
			// republish, copying the fields of an existing mission
			if (getIntent() != null && getIntent().getExtras() != null) {
				MissionDetails_BaseInfo baseInfo = (MissionDetails_BaseInfo) getIntent()
						.getExtras().getSerializable("mission");
				mission = new PublishMission();
				mission.setTask_type(missionType);
				prepareMission();
				mission.setTask_title(baseInfo.getTask_title());
				mission.setTask_describe(baseInfo.getTask_describe());
				mission.setTask_price(baseInfo.getTask_price());
				mission.setTask_qty(baseInfo.getTask_qty());
				mission.setPhone(baseInfo.getPhone());
				mission.setTask_address(baseInfo.getTask_address());
				mission.setUrgent_status(baseInfo.getUrgent_status());
				mission.setAccept_first(baseInfo.getAccept_first());
				mission.setOwner_deposit(baseInfo.getOwner_deposit());
				mission.setBuyer_deposit(baseInfo.getBuyer_deposit());
				mission.setRole_id(baseInfo.getOwner_role());
				mission.setTask_start(baseInfo.getTask_start());
				mission.setTask_end(baseInfo.getTask_end());
				mission.setPic(baseInfo.getPic());
				mission.setTask_id(baseInfo.getTask_id());
				mission.setIsAgain(true);
				isEditMode = true;
				fillForm(true);
			}
		} else {
			// In edit mode the form is filled asynchronously when missionListener gets a 200
			// response; until then mission stays null.
			isEditMode = true;
			StringRequest taskInfoRequest = NetRequestUtils.requestTaskInfo(
					missionId, missionListener);
			requestQueue.add(taskInfoRequest);
		}
		// Runs for every branch so the header shows the type from the intent even before a fetched
		// mission arrives.
		updateTypeLabels();
	}

	/**
	 * Sets the header, the deposit label and the content hint per type. Only types 1 and 2 make
	 * the urgent row visible; types 3 and 4 leave it as the layout set it.
	 */
	private void updateTypeLabels() {
		switch (missionType) {
		case 1:
			headerTitle.setText("发布需求信息");
			depositLabel.setText("需要对方交的保证金:");
			fastLayout.setVisibility(View.VISIBLE);
			ViewUtils.setHintWithColor(contentInput, getResources().getString(
					R.string.publish_content_buy_hint), R.color.publish_tv_hint,
					this);
			break;
		case 2:
			headerTitle.setText("发布供应信息");
			depositLabel.setText("我愿意交的保证金:");
			fastLayout.setVisibility(View.VISIBLE);
			ViewUtils.setHintWithColor(contentInput, getResources().getString(
					R.string.publish_content_sell_hint), R.color.publish_tv_hint,
					this);
			break;
		case 3:
			headerTitle.setText("发布捐赠");
			depositLabel.setText("需要对方交的保证金:");
			ViewUtils.setHintWithColor(contentInput, getResources().getString(
					R.string.publish_content_donation_hint), R.color.publish_tv_hint,
					this);
			break;
		case 4:
			headerTitle.setText("发布筹款");
			depositLabel.setText("我愿意交的保证金:");
			ViewUtils.setHintWithColor(contentInput, getResources().getString(
					R.string.publish_content_raising_hint), R.color.publish_tv_hint,
					this);
			break;
		}
	}

	private void prepareMission() {

	}

	private void refreshPictures() {

	}

	private void refreshRoles() {
	}

	/**
	 * Empty grid for a new mission; the capacity of 5 matches the picker limit.
	 */
	private void initNewImageList() {
		imageList = new ArrayList<Object>(5);
		imageAdapter = new ImageGridAdapter(this, imageList);
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * The client is built once and reused. It has GPS on, "bd09ll" coordinates, a 2000 ms scan
	 * span and address lookup. Each call re-arms awaitingLocation and asks for a fresh fix, so
	 * tapping the location icon refills the address.
	 */
	private void startLocating() {
		if (locationClient == null) {
			locationClient = new LocationClient(mContext);
			locationClient.registerLocationListener(new LocationReceiver());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(2000);
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.start();
		}
		awaitingLocation = true;
		locationClient.requestLocation();
	}

	/**
	 * Periodic fixes keep arriving every scan span, but after the first one per request the flag
	 * is false and they are ignored, so later fixes do not overwrite an address the user typed.
	 */
	private class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && awaitingLocation) {
				getLogger().debug("addr:" + location.getAddrStr());
				getLogger().debug("city:" + location.getCity());
				addressInput.setText(location.getAddrStr());
				awaitingLocation = false;
			}
		}
	}

	private void resetDurationButtons() {
		timeOption1.setBackgroundResource(R.drawable.time_false);
		timeOption2.setBackgroundResource(R.drawable.time_false);
		timeOption3.setBackgroundResource(R.drawable.time_false);
		timeOption4.setBackgroundResource(R.drawable.time_false);
		timeOption5.setBackgroundResource(R.drawable.time_false);
		timeOption1.setTextColor(getResources().getColor(R.color.s666666));
		timeOption2.setTextColor(getResources().getColor(R.color.s666666));
		timeOption3.setTextColor(getResources().getColor(R.color.s666666));
		timeOption4.setTextColor(getResources().getColor(R.color.s666666));
		timeOption5.setTextColor(getResources().getColor(R.color.s666666));
	}

	/**
	 * Publishing disables the buttons and shows a progress dialog only after validation passes;
	 * the draft path in confirmSaveDraft skips validation.
	 */
	private void attemptPublish() {
		if (validateInput()) {
			setPublishEnabled(false);
			isSavingDraft = false;
			loadingDialog = new UploadProgressDialog(this, "发布任务中...");
			loadingDialog.show();
			submitMission();
		}
	}

	/**
	 * The start is always the moment of submission, so an edited or republished mission gets a new
	 * window counted from now. The long literals avoid int overflow: 90 days is 7,776,000,000 ms,
	 * above the int maximum of 2,147,483,647.
	 */
	private String[] computeDateRange() {
		// YYYY-MM-DD HH:MM:SS
		long startTime = System.currentTimeMillis();
		Date today = new Date(startTime);
		Date deadline = null;
		switch (durationIndex) {
		case 0:
			deadline = new Date(startTime + 24L * 60 * 60 * 1000);
			break;
		case 1:
			deadline = new Date(startTime + 7L * 24 * 60 * 60 * 1000);
			break;
		case 2:
			deadline = new Date(startTime + 14L * 24 * 60 * 60 * 1000);
			break;
		case 3:
			deadline = new Date(startTime + 30L * 24 * 60 * 60 * 1000);
			break;
		case 4:
			deadline = new Date(startTime + 90L * 24 * 60 * 60 * 1000);
			break;
		default:
			deadline = new Date(startTime + 24L * 60 * 60 * 1000);
			break;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return new String[] { formatter.format(today),
				formatter.format(deadline) };
	}

	/**
	 * Copies the widgets into the mission and then uploads it. Blank price, quantity and deposit
	 * become 0, while non-blank text is parsed with Float.valueOf or Integer.valueOf.
	 */
	private void submitMission() {
		mission.setTask_type(missionType);
		mission.setTask_title(titleInput.getText().toString());
		mission.setTask_describe(contentInput.getText().toString());
		if (StringUtils.isBlank(priceInput.getText().toString())) {
			mission.setTask_price(0.0F);
		} else {
			mission.setTask_price(Float.valueOf(priceInput.getText().toString()));
		}
		if (StringUtils.isBlank(quantityInput.getText().toString())) {
			mission.setTask_qty(0);
		} else {
			mission.setTask_qty(Integer.valueOf(quantityInput.getText()
					.toString()));
		}
		String[] dateRange = computeDateRange();
		// computeDateRange returns a two-element array, so this check always passes.
		if (dateRange.length == 2) {
			mission.setTask_start(dateRange[0]);
			mission.setTask_end(dateRange[1]);
		}
		mission.setPhone(phoneInput.getText().toString());
		mission.setTask_address(addressInput.getText().toString());
		switch (missionType) {
		case 1:
		case 3:
			if (StringUtils.isBlank(depositInput.getText().toString())) {
				mission.setBuyer_deposit(0.0F);
			} else {
				mission.setBuyer_deposit(Float.valueOf(depositInput.getText()
						.toString()));
			}
			break;
		case 2:
		case 4:
			if (StringUtils.isBlank(depositInput.getText().toString())) {
				mission.setOwner_deposit(0.0F);
			} else {
				mission.setOwner_deposit(Float.valueOf(depositInput.getText()
						.toString()));
			}
			break;
		}
		// accept_first is 1 when the auto toggle is on and 2 when it is off. urgent_status is 2
		// when the fast toggle is on and 1 when it is off, matching fillForm.
		mission.setAccept_first(autoToggle.a() == true ? 1 : 2);
		mission.setUrgent_status(fastToggle.a() == true ? 2 : 1);
		if (mission.getPic() == null) {
			mission.setPic(new ArrayList<String>());
		}
		// Remote URLs start with "http". Counting them lets local entries be matched to
		// SelectionCache paths, which hold only the local picks.
		int alreadyUploaded = 0;
		for (String uri : mission.getPic()) {
			if (uri.startsWith("http")) {
				alreadyUploaded++;
			}
		}
		// local pictures are uploaded from their cached copies "pic<index><ext>"
		for (int i = 0; i < mission.getPic().size(); i++) {
			// Each local path is replaced with its cached copy, named by its position, as written
			// by the AddImageEvent handler. For example, with [http-a, http-b, /sdcard/x.jpg],
			// alreadyUploaded is 2, so index 2 reads selected path 0 and becomes <cache>/pic2.jpg.
			// This relies on remote URLs coming before local paths in the list.
			if (!mission.getPic().get(i).startsWith("http")) {
				mission.getPic().set(
						i,
						StorageUtils2.getCacheDirPath()
								+ File.separator
								+ "pic"
								+ i
								+ StorageUtils2.getFileExtension(SelectionCache
										.getSelectedPaths().get(
												(i - alreadyUploaded))));
				getLogger().debug("选取上传照片:"
						+ StorageUtils2.getCacheDirPath()
						+ File.separator
						+ "pic"
						+ i
						+ StorageUtils2.getFileExtension(SelectionCache
								.getSelectedPaths().get(
										(i - alreadyUploaded))));
			}

		}
		// Upload callbacks re-enable the buttons and close the dialog before acting on the result,
		// so a retry is possible after failure.
		NetRequestUtils.uploadFile(mission, new AbstractUploadListener() {

			@Override
			public void onUploadFailed() {
				setPublishEnabled(true);
				dismissLoading();
				ToastUtils.show(PublishMissionActivity.this, "发布任务失败");
			}

			@Override
			public void onProgressUpdate(long currentBytes, long totalBytes) {
				if (loadingDialog != null) {
					// Percentage from byte counts; for example, 512 of 2048 bytes gives 25.
					loadingDialog
							.setProgress((int) ((currentBytes * 100) / totalBytes));
				}
			}

			@Override
			public void onSuccess(Response response) {
				String json = null;
				try {
					json = response.body().string();
					getLogger().debug("response:" + json);
				} catch (Exception e) {
				}
				setPublishEnabled(true);
				dismissLoading();
				PublishMissionResult result = PublishMissionResult.parse(json);
				if (result == null) {
					ToastUtils.show(PublishMissionActivity.this,
							R.string.json_error);
				} else if (result.getStatus() == 200) {
					ToastUtils.show(PublishMissionActivity.this,
							result.getMsg());
					// The server's task id and price replace the local values when present;
					// PublishOrderActivity is then started with that task id.
					if (!StringUtils.isBlank(result.getData().getTask_id())) {
						mission.setTask_id(Integer.valueOf(result.getData()
								.getTask_id()));
					}
					if (!StringUtils.isBlank(result.getData().getPrice())) {
						mission.setPrice(Float.valueOf(result.getData()
								.getPrice()));
					}
					// A draft closes the screen and posts NotifyUnpublishListEvent so the draft
					// list can reload; a publish moves on to the order screen.
					if (isSavingDraft) {
						finish();
						EventBus.getDefault().post(
								new NotifyUnpublishListEvent());
					} else {
						PublishOrderActivity.start(PublishMissionActivity.this,
								mission.getTask_id());
					}
				} else {
					ActivityStack.getInstance().handleErrorCode(
							PublishMissionActivity.this, result.getStatus(),
							result.getMsg());
				}
			}

			@Override
			public void onStartUpload() {
			}

			@Override
			public void onFinishUpload() {
			}

		});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which is shown as a toast. Title,
	 * content and price failures also scroll to the field; phone and address failures do not. True
	 * is returned only when every check passes.
	 */
	private boolean validateInput() {
		if (StringUtils.isBlank(titleInput.getText().toString())) {
			ToastUtils.show(this, "请输入标题");
			scrollToView(titleInput);
		} else if (StringUtils.isBlank(contentInput.getText().toString())) {
			ToastUtils.show(this, "请输入描述");
			scrollToView(contentInput);
		} else if (StringUtils.isBlank(priceInput.getText().toString())) {
			ToastUtils.show(this, "请输入单价");
			scrollToView(priceInput);
		} else {
			String priceValue = priceInput.getText().toString();
			try {
				// Price and deposit limits of 0 to 20000 apply only to types 1 and 2.
				if (missionType == 1 || missionType == 2) {
					if (Double.valueOf(priceValue) < 0) {
						ToastUtils.show(this, "不能小于0块钱");
						scrollToView(priceInput);
						return false;
					}
					if (Double.valueOf(priceValue) > 20000) {
						ToastUtils.show(this, "不能大于两万块钱");
						scrollToView(priceInput);
						return false;
					}
					// Any parse failure is swallowed, so the remaining range checks are skipped.
					// For example, a blank deposit makes Double.valueOf("") throw and validation
					// continues to quantity.
					if (Double.valueOf(depositInput.getText().toString()) > 20000) {
						ToastUtils.show(this, "保证金不能大于两万块钱");
						scrollToView(depositInput);
						return false;
					}
				}
			} catch (Exception e) {
			}
			// Quantity is capped at 99 for types 1 and 2 and at 1000000 otherwise. This cap is
			// checked before the blank test below.
			if (missionType == 1 || missionType == 2) {
				if (StringUtils.toInt(quantityInput.getText().toString()) > 99) {
					ToastUtils.show(this, "任务数量最大为99");
					scrollToView(quantityInput);
					return false;
				}
			} else if (StringUtils
					.toInt(quantityInput.getText().toString()) > 1000000) {
				ToastUtils.show(this, "任务数量最大为1000000");
				scrollToView(quantityInput);
				return false;
			}

			if (StringUtils.isBlank(quantityInput.getText().toString())) {
				ToastUtils.show(this, "请输入数量");
				scrollToView(quantityInput);
			} else if (StringUtils.isBlank(phoneInput.getText().toString())) {
				ToastUtils.show(this, "请输入手机号");
			} else if (!StringUtils.matchesRegexB(phoneInput.getText()
					.toString())) {
				ToastUtils.show(this, "请输入正确的手机号");
			} else if (StringUtils
					.isBlank(addressInput.getText().toString())) {
				ToastUtils.show(this, "请输入任务地址");
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the counter's layout params and anchors it above the image grid at the right. Passing
	 * 0 to ALIGN_PARENT_BOTTOM removes that rule.
	 */
	private void adjustContentLayout() {

		RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
				contentCounter.getLayoutParams());
		newParams.addRule(RelativeLayout.ABOVE, R.id.publish_gv_images);
		newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentCounter.setLayoutParams(newParams);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the role editor, started with request code 100 from onItemClick, is handled here;
		// the image picker starts with request code 1.
		if (requestCode == 100 && resultCode == 100) {
			refreshPictures();
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_tv_return:
			finish();
			break;
		case R.id.publish_tv_publish:
			attemptPublish();
			break;
		case R.id.publish_tv_time1:
			selectDuration(0);
			break;
		case R.id.publish_tv_time2:
			selectDuration(1);
			break;
		case R.id.publish_tv_time3:
			selectDuration(2);
			break;
		case R.id.publish_tv_time4:
			selectDuration(3);
			break;
		case R.id.publish_tv_time5:
			selectDuration(4);
			break;
		case R.id.publish_iv_location:
			startLocating();
			break;
		// The confirm button checks for a network before publishing, while the header publish
		// button goes straight to attemptPublish.
		case R.id.publish_tv_ok:
			if (!NetworkUtil.isNetWorkAvalible(this)) {
				ToastUtils.show(this, getString(R.string.no_net_toast));
			} else {
				attemptPublish();
			}
			break;
		}
	}

	/**
	 * Back exits without a prompt when either the title or the content is blank.
	 */
	private boolean isInputEmpty() {
		if (StringUtils.isBlank(titleInput.getText().toString())
				|| StringUtils.isBlank(contentInput.getText().toString())) {
			return true;
		}
		return false;
	}

	/**
	 * Confirming saves a draft only when a network is available, and it uploads without
	 * validation. Cancelling discards the form and closes the screen.
	 */
	private void confirmSaveDraft() {
		final AttentionDialog dialog = new AttentionDialog(this, "保存到草稿箱吗?",
				"确定", "取消", false);
		dialog.setButtonListener(new AttentionDialog.DialogButtonListener() {

			@Override
			public void onConfirm() {
				if (!NetworkUtil.isNetWorkAvalible(mContext)) {
					ToastUtils.show(mContext,
							getString(R.string.no_net_toast));
				} else {
					isSavingDraft = true;

					loadingDialog = new UploadProgressDialog(
							PublishMissionActivity.this, "保存任务中...");
					loadingDialog.show();
					submitMission();
				}
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	
	/**
	 * Creates the adapter on first use, otherwise notifies it. The adapter keeps a reference to
	 * imageList, so appending to or removing from the list is enough.
	 */
	private void refreshImageAdapter(){
		if (imageAdapter == null) {
			imageAdapter = new ImageGridAdapter(PublishMissionActivity.this,
					imageList);
			imageGrid.setAdapter(imageAdapter);
		} else {
			imageAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Invoked by EventBus on the main thread. URLs are appended as strings, while local files are
	 * decoded and appended as Bitmaps. Each case appends to imageList and the mission's picture
	 * list together, so one index addresses both.
	 */
	public void onEventMainThread(AddImageEvent event) {
		getLogger().debug("增加了一个图片");
		if(event.uri.startsWith("http")){
			mission.getPic().add(event.uri);
			imageList.add(event.uri);
		}else{
		File tempFile = new File(event.uri);
		// A missing file or a failed decode adds nothing, but the first case still returns before
		// the adapter refresh.
		if (tempFile.exists()) {
			Bitmap bitmap = StorageUtils2.decodeSampledBitmap(event.uri);
			if (bitmap == null) {
				return;
			}
			// The cache name uses the new image's index, so the third image becomes "pic2<ext>".
			// submitMission later rebuilds the same name from the list position.
			String fileName = "pic" + imageList.size()
					+ StorageUtils2.getFileExtension(event.uri);
			StorageUtils2.saveBitmapAsync(fileName, bitmap);

			getLogger().debug("保存照片:" + fileName);
			imageList.add(bitmap);
			mission.getPic().add(event.uri);
		}
		}
		refreshImageAdapter();
		if (imageList.size() >= 4) {
			adjustContentLayout();
		}
	}

	/**
	 * Removes the first entry equal to the event URI from both aligned lists, then shifts the
	 * cached "pic" files after it down by one index.
	 */
	public void onEventMainThread(DeleteImageEvent event) {
		int i = 0;
		boolean removed = false;
		for (i = 0; i < mission.getPic().size(); i++) {
			if (mission.getPic().get(i).equals(event.uri)) {
				getLogger().debug("删除的i:" + i);
				mission.getPic().remove(i);
				imageList.remove(i);
				removed = true;
				break;
			}
		}
		// Without a match the loop leaves i equal to the list size, so it is reset to 0 and the
		// shift starts from the first file.
		if (!removed) {
			i = 0;
		}
		refreshImageAdapter();

		// The count of remote URLs left after the removal turns a list index k into SelectionCache
		// index k - alreadyUploaded, as in submitMission.
		int alreadyUploaded = 0;
		for (String uri : mission.getPic()) {
			if (uri.startsWith("http")) {
				alreadyUploaded++;
			}
		}
		// shift the cached copies after the removed one down by one index
		switch (i) {
		// The cases fall through on purpose, so starting at i renames pic(k+1) to pic(k) for every
		// k from i to 3. For example, removing index 1 with no remote URLs renames pic2 to pic1,
		// pic3 to pic2 and pic4 to pic3. Each rename is skipped when the selection index falls
		// outside the selection list.
		case 0:
			// 重命名1号图为0号图
			if (0 - alreadyUploaded >= 0
					&& 0 - alreadyUploaded < SelectionCache.getSelectedPaths().size())
			new File(StorageUtils2.getCacheDirPath()
					+ File.separator
					+ "pic"
					+ (0 + 1)
					+ StorageUtils2.getFileExtension(SelectionCache
							.getSelectedPaths().get((0 - alreadyUploaded))))
					.renameTo(new File(
							StorageUtils2.getCacheDirPath()
									+ File.separator
									+ "pic"
									+ 0
									+ StorageUtils2.getFileExtension(SelectionCache
											.getSelectedPaths().get(
													(0 - alreadyUploaded)))));
		case 1:
			// 重命名2号图为1号图
			if (1 - alreadyUploaded >= 0
					&& 1 - alreadyUploaded < SelectionCache.getSelectedPaths().size())
			new File(StorageUtils2.getCacheDirPath()
					+ File.separator
					+ "pic"
					+ (1 + 1)
					+ StorageUtils2.getFileExtension(SelectionCache
							.getSelectedPaths().get((1 - alreadyUploaded))))
					.renameTo(new File(
							StorageUtils2.getCacheDirPath()
									+ File.separator
									+ "pic"
									+ 1
									+ StorageUtils2.getFileExtension(SelectionCache
											.getSelectedPaths().get(
													(1 - alreadyUploaded)))));
		case 2:
			// 重命名3号图为2号图
			if (2 - alreadyUploaded >= 0
					&& 2 - alreadyUploaded < SelectionCache.getSelectedPaths().size())
			new File(StorageUtils2.getCacheDirPath()
					+ File.separator
					+ "pic"
					+ (2 + 1)
					+ StorageUtils2.getFileExtension(SelectionCache
							.getSelectedPaths().get((2 - alreadyUploaded))))
					.renameTo(new File(
							StorageUtils2.getCacheDirPath()
									+ File.separator
									+ "pic"
									+ 2
									+ StorageUtils2.getFileExtension(SelectionCache
											.getSelectedPaths().get(
													(2 - alreadyUploaded)))));
		case 3:
			// 重命名4号图为3号图
			if (3 - alreadyUploaded >= 0
					&& 3 - alreadyUploaded < SelectionCache.getSelectedPaths().size())
			new File(StorageUtils2.getCacheDirPath()
					+ File.separator
					+ "pic"
					+ (3 + 1)
					+ StorageUtils2.getFileExtension(SelectionCache
							.getSelectedPaths().get((3 - alreadyUploaded))))
					.renameTo(new File(
							StorageUtils2.getCacheDirPath()
									+ File.separator
									+ "pic"
									+ 3
									+ StorageUtils2.getFileExtension(SelectionCache
											.getSelectedPaths().get(
													(3 - alreadyUploaded)))));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews looks up its views, and the views must exist
		// before initData fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_mission);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the image events and stops the location client that startLocating created.
		// It also clears the selection cache shared with the picker, since its paths index this
		// screen's cache files.
		EventBus.getDefault().unregister(this);
		dismissLoading();
		SelectionCache.clearSelectedPaths();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.publish_gv_images:
			// A position equal to the image count is the cell after the last image, which opens
			// the picker while fewer than 5 paths are selected. Any other cell opens the viewer at
			// that position.
			if (position == imageList.size()
					&& SelectionCache.getSelectedPaths().size() < 5) {
				AppLogger.info("cocopublish", "照片选择");
				if (mission.getPic() == null) {
					mission.setPic(new ArrayList<String>());
				}
				int alreadyUploaded = 0;
				for (String uri : mission.getPic()) {
					if (uri.startsWith("http")) {
						alreadyUploaded++;
					}
				}
				// The picker limit leaves room for remote pictures; for example, 2 remote URLs
				// allow 3 local picks.
				SelectionCache.maxSelectCount = 5 - alreadyUploaded;
				Intent intent = new Intent();
				intent.setClass(PublishMissionActivity.this,
						ImageChooserMainActivity.class);
				startActivityForResult(intent, 1);
			} else {
				ImageChooserMainActivity.startChooserWithUris(
						PublishMissionActivity.this, position,
						mission.getPic());
			}
			break;
		case R.id.publish_lv_role:
			if (position == roleList.size()) {
				// The role editor opens from the cell past the last role only while the role count
				// differs from getLevel_name() + 3.
				if (roleList.size() != (AppState.userCenterInfo.getLevel_name() + 3)) {
					Intent intent = new Intent();
					intent.setClass(PublishMissionActivity.this,
							Activity_EditRole.class);
					startActivityForResult(intent, 100);
				}
			} else {
				selectRole(position);
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted to offer a draft save when title and content are both filled; the
		// key is never passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isInputEmpty()) {
				finish();
			} else {
				confirmSaveDraft();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another screen, such as the order screen after a publish, makes the
		// publish buttons clickable again.
		setPublishEnabled(true);
	}
}

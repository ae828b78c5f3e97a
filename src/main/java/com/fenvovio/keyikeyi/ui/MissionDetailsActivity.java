/*
 * Shows the full details of one mission fetched by its id, and lets the user share, collect, chat
 * about, republish and comment on it. onCreate binds views and then calls loadDetails, whose
 * response callback stores the parsed result in missionDetails and calls bindDetails to fill every
 * view, build the image pager and create the reply adapter. Later actions such as replying,
 * deleting a reply and toggling the collection send Volley requests and patch the shown state in
 * their callbacks instead of reloading. Most handlers read missionDetails, so they assume a
 * successful load has happened first.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.MissionTalkAdapter;
import com.fenvovio.keyikeyi.adapter.ViewPagerAdapter2;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.APIReply;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.MissionDetails_Task;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithMissionDetails_Task;
import com.fenvovio.keyikeyi.obj.event.NotifyCollectionListEvent;
import com.fenvovio.keyikeyi.share.dialog.ShareDialog;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.ui.dialog.ConfirmDialog;
import com.fenvovio.keyikeyi.ui.activity.ChatActivity;
import com.fenvovio.keyikeyi.ui.activity.MIssionShareActivity;
import com.fenvovio.keyikeyi.ui.activity.MapActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleFragmentActivity;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.ui.missiondetails.GalleryViewFactory;
import com.fenvovio.keyikeyi.ui.noscrollview.NoScrollListView;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class MissionDetailsActivity extends BaseTitleFragmentActivity
		implements View.OnClickListener {

	private LinearLayout footerLayout;
	private LinearLayout collectionLayout;
	private LinearLayout talkLayout;
	private LinearLayout acceptLayout;
	private LinearLayout emptyTalkLayout;
	private RelativeLayout loadingLayout;
	private CircleImageView logoImage;
	private ImageView returnImage;
	private ImageView levelImage;
	private ImageView approveImage;
	private ImageView shareImage;
	private TextView typeText;
	private ImageView collectionImage;
	private ImageView failImage;
	private ImageView talkImage;
	private TextView nameText;
	private TextView sendText;
	private TextView titleText;
	private TextView priceText;
	private TextView marginLabel;
	private TextView acceptText;
	private GifImageView ivLoading;

	private RequestQueue requestQueue;
	private ImageLoader2 imageLoader;
	private MissionTalkAdapter talkAdapter;
	/**
	 * Mirrors the server's collection state: set from focus_status in bindDetails, then flipped
	 * locally after each successful toggle request.
	 */
	private boolean collected;

	private Context context;
	private int missionId;
	/**
	 * Set when loading fails, so a tap on the loading layout retries; onClick clears it before
	 * reloading.
	 */
	private boolean loadFailed;
	private MissionDetails_Task missionDetails;

	// ID of the mission owner
	private int ownerUid;

	private TextView tvContent;
	private TextView tvCity;
	private TextView tvMap;
	private TextView tvEndTime;
	private TextView tvMargin;
	private TextView tvNumber;
	private TextView tvPhone;
	private TextView tvAddress;
	private NoScrollListView lvTalk;
	private TextView tvTalk;

	// For Views related to talking
	private RelativeLayout talkFooter;
	private EditText talkInput;
	/**
	 * Uid of the reply author being answered; 0 means the reply is a plain comment on the mission.
	 */
	private int replyToUid;
	/**
	 * Scroll position that brings the reply header into view; computed once in onResume and used
	 * by scrollToTalk.
	 */
	private int scrollOffset;
	private String replyToName;

	// Views related to Images
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ViewPagerAdapter2 pageAdapter;
	private RadioGroup imageRadioGroup;
	private ScrollView scrollView;
	private RelativeLayout imagesLayout;
	/**
	 * Read from the isOverdue extra in bindDetails; when true the accept button republishes
	 * instead of opening chat.
	 */
	private boolean overdue;
	private boolean footerHidden;

	/**
	 * Maps the platform index picked in ShareDialog to a share target: 0 opens the in-app
	 * CocoShareDialog, 1 to 5 choose an SDK platform, and any other index does nothing because
	 * share_media stays null.
	 */
	final ShareDialog.OnShareListener shareListener = new ShareDialog.OnShareListener() {
		@Override
		public void onShareSelected(int platformId) {
			SHARE_MEDIA share_media = null;
			MissionDetails_BaseInfo info = missionDetails.getTask();
			List<String> picList = info.getPic();

			// Check for mission picture
			UMImage thumb;
			// The first mission picture becomes the share thumbnail; missions without pictures
			// fall back to a bundled drawable.
			if ((picList != null && picList.size() > 0)) {
				thumb = new UMImage(context, picList.get(0));
			} else {
				thumb = new UMImage(context, R.drawable.mission_iv_def);
			}

			// Build mission sharing link
			String title = info.getTask_title();
			String content = info.getTask_describe();
			// An empty description is replaced by a single space so the share text is never empty.
			if (TextUtils.isEmpty(content))
				content = " ";

			// The link combines the logged-in IM id with the task id.
			String targetUrl = ApiUrls.buildTaskViewUrl(
					IMLoginManager.instance().getLoginId(), info.getTask_id());
			getLogger().debug("taskUrl:" + targetUrl);

			switch (platformId) {
			// In-app sharing does not use the share SDK; the dialog builds a CocoShare and posts
			// it through publishShare, whose result goes to shareRequestCallback.
			case 0:
				if (info != null) {
					CocoShareDialog dialog = CocoShareDialog.newInstance(info);
					dialog.setShareListener(new CocoShareDialog.OnShareListener() {
						@Override
						public void onShare(CocoShare share) {
							StringRequest request = NetRequestUtils
									.publishShare(share, shareRequestCallback);
							AppContext.getRequestQueue().add(request);
						}
					});
					dialog.show(getSupportFragmentManager(), null);
				}
				break;
			case 1:
				share_media = SHARE_MEDIA.SINA;
				// Only the SINA text is shortened by StringUtils.truncateText; other platforms get
				// the full description.
				content = StringUtils.truncateText(content);
				break;
			case 2:
				share_media = SHARE_MEDIA.QQ;
				break;
			case 3:
				share_media = SHARE_MEDIA.QZONE;
				break;
			case 4:
				share_media = SHARE_MEDIA.WEIXIN;
				break;
			case 5:
				share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			}

			if (share_media != null) {

				// Moments sharing with at least one picture opens MIssionShareActivity with
				// "nickname: title", the price as text, the first picture, the avatar, the QR code
				// and the task id; Moments without pictures uses the normal SDK share below.
				if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE
						&& missionDetails.getTask().getPic() != null
						&& missionDetails.getTask().getPic().size() > 0) {
					MIssionShareActivity.start(MissionDetailsActivity.this,
							missionDetails.getTask().getNickname() + ": "
									+ missionDetails.getTask().getTask_title(),
							missionDetails.getTask().getTask_price() + "",
							(String) missionDetails.getTask().getPic().get(0),
							missionDetails.getTask().getFace(),
							missionDetails.getTask().getQr_code(),
							missionDetails.getTask().getTask_id());

				} else {
					new ShareAction(MissionDetailsActivity.this)
							.setPlatform(share_media).setCallback(umShareListener)
							.withTargetUrl(targetUrl).withTitle(title)
							.withText(content).withMedia(thumb).share();
				}

			}
		}
	};

	/**
	 * Result of the in-app share post. Network errors are ignored, unparsable replies show a JSON
	 * error, status 200 shows the server message, and any other status shows nothing.
	 */
	private ResponseCallback shareRequestCallback = new ResponseCallback() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(Object response) {
			APIRequestResultBase result = null;
			try {
				result = APIRequestResultBase.parse(response.toString());
			} catch (Exception e) {
			}

			if (result == null) {
				ToastUtils.show(context, R.string.json_error);
			} else if (result.getStatus() == 200) {
				ToastUtils.show(MissionDetailsActivity.this, result.getMsg());
			}
		}
	};

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Only a successful share is reported to statistics, through recordShare.
			ToastUtils.show(MissionDetailsActivity.this, "分享成功");
			recordShare(platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.show(MissionDetailsActivity.this, "分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.show(MissionDetailsActivity.this, "分享取消");
		}
	};

	/**
	 * Asks for confirmation, then sends requestMessageRead for the given msgId; on status 200 the
	 * matching reply is dropped from the local list and the list and count are refreshed without
	 * reloading the mission.
	 */
	private void deleteReply(final int msgId) {
		new ConfirmDialog(context, new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm() {
				AppContext.getRequestQueue().add(NetRequestUtils.requestMessageRead(msgId, new ResponseCallback() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.show(context, R.string.get_data_error);
					}

					@Override
					public void onResponse(Object response) {
						APIMsg msg = APIMsg.parse(response.toString());
						if (msg == null) {
							ToastUtils.show(context, R.string.json_error);
						} else {
							ToastUtils.show(context, msg.getMsg());
							if (msg.getStatus() == 200) {
								// Remove the deleted reply from the displayed list
								Iterator iterator = missionDetails.getMsg_list().iterator();
								// Only the first reply with a matching id is removed; the loop
								// stops after it.
								while (iterator.hasNext()) {
									if (((MissionDetails_Task.Reply) iterator.next()).getMsg_id() == msgId) {
										iterator.remove();
										break;
									}
								}
								talkAdapter.notifyDataSetChanged();
								updateTalkCount();
							}
						}
					}
				}));
			}
		}).show();
	}

	/**
	 * Add reply to the list which is displayed
	 */
	private void addReply(int msgId, int replyUid, String content, String replyName) {
		// Builds the reply locally from what was sent so it appears at once without refetching the
		// mission.
		MissionDetails_Task.Reply reply = new MissionDetails_Task.Reply();
		// The creation time is a fixed display string rather than a timestamp, since the server
		// time is not in the reply response.
		reply.setCreate_time("刚刚");
		reply.setMsg_content(content);
		reply.setReply_uid(replyUid);
		reply.setR_name(replyName);
		reply.setMsg_id(msgId);
		// If the stored uid is missing or not a number, the exception is swallowed and the reply
		// keeps its default uid.
		try {
			String uid = DataManager.getInstance(MissionDetailsActivity.this).getString("uid");
			reply.setUid(Integer.valueOf(uid));
		} catch (Exception e) {
		}
		if (AppState.userCenterInfo != null) {
			reply.setFace(AppState.userCenterInfo.getFace());
		}
		if (AppState.userInfo != null) {
			reply.setM_name(AppState.userInfo.getNickname());
		}

		// New replies go to the head of the list, so the newest reply shows first.
		missionDetails.getMsg_list().addFirst(reply);
		talkAdapter.notifyDataSetChanged();
	}

	/**
	 * The mission_id extra is read back by loadDetails, which falls back to -1 when it is absent.
	 */
	public static void startMissionDetails(Activity activity, int missionId) {
		Intent intent = new Intent(activity, MissionDetailsActivity.class);
		intent.putExtra("mission_id", missionId);
		activity.startActivity(intent);
	}

	/**
	 * Adds isOverdue, which makes bindDetails relabel the accept button for republishing.
	 */
	public static void startOverdueMissionDetails(Context context, int missionId) {
		Intent intent = new Intent(context, MissionDetailsActivity.class);
		intent.putExtra("mission_id", missionId);
		intent.putExtra("isOverdue", true);
		context.startActivity(intent);
	}

	/**
	 * Report Umeng statistics for share
	 */
	private void reportSocialEvent(UMPlatformData data) {
		// Gender is female only for the exact value "F"; any other value, including an empty one,
		// counts as male.
		if (AppState.userInfo.getSex().equals("F")) {
			data.setGender(UMPlatformData.GENDER.FEMALE);
		} else {
			data.setGender(UMPlatformData.GENDER.MALE);
		}

		data.setWeiboId("weiboId");
		data.setName(AppState.userInfo.getNickname());
		MobclickAgent.onSocialEvent(this, data);
	}

	/**
	 * Maps the share platform to the statistics media type; a platform not listed falls to the
	 * default case. Login name is read from userCenterInfo for every case.
	 */
	private void recordShare(SHARE_MEDIA media) {
		UMPlatformData data;
		switch (media) {
		case SINA:
			data = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, AppState.userCenterInfo.getLoginname());
			break;
		case QQ:
			data = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QQ, AppState.userCenterInfo.getLoginname());
			break;
		case QZONE:
			data = new UMPlatformData(UMPlatformData.UMedia.TENCENT_QZONE, AppState.userCenterInfo.getLoginname());
			break;
		case WEIXIN:
			data = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, AppState.userCenterInfo.getLoginname());
			break;
		case WEIXIN_CIRCLE:
			data = new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, AppState.userCenterInfo.getLoginname());
			break;
		default:
			data = new UMPlatformData(UMPlatformData.UMedia.DOUBAN, AppState.userCenterInfo.getLoginname());
			break;
		}

		// When user info is not loaded yet, it is fetched first and the event is reported from the
		// callback, since reportSocialEvent reads the user's sex and nickname.
		if (AppState.userInfo == null) {
			final UMPlatformData finalData = data;
			LoginHelper helper = new LoginHelper(this);
			helper.fetchUserInfo(10, new LoginHelper.SimpleCallback() {
				@Override
				public void onDone() {
					reportSocialEvent(finalData);
				}
			});
		} else
			reportSocialEvent(data);
	}

	/**
	 * A blank name resets the target to a plain comment; otherwise the hint names the user being
	 * answered. The keyboard and footer swap only happen when the input footer is not already
	 * showing, so repeated taps just change the hint.
	 */
	private void showReplyInput(String name) {
		if (StringUtils.isBlank(name)){
			talkInput.setHint("输入文字信息");
			replyToUid = 0;
		} else
			talkInput.setHint("回复@" + name + ":");
		if (talkFooter.getVisibility() != View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) talkInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			SystemUtils.showKeyboard(this, talkInput);
			footerLayout.setVisibility(View.GONE);
			talkFooter.setVisibility(View.VISIBLE);
			talkInput.requestFocus();
		}
	}

	/**
	 * true shows the loading animation, false shows the failure image that invites a tap to retry.
	 */
	private void showLoadState(boolean show) {
		if (show) {
			ivLoading.setVisibility(View.VISIBLE);
			failImage.setVisibility(View.GONE);
		} else {
			ivLoading.setVisibility(View.GONE);
			failImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Get and initialize data.
	 */
	private void initData() {
		// Sets up the shared request queue and image loader before loadDetails, because its
		// response callback binds images through imageLoader.
		AppContext app = (AppContext) getApplication();
		requestQueue = AppContext.getRequestQueue();
		imageLoader = GlideImageLoaders.with(this);

		loadDetails();
	}

	/**
	 * Adds isHideFooter, which keeps the action footer hidden after bindDetails.
	 */
	public static void startMissionDetailsHideFooter(Activity activity,
			int missionId) {
		Intent intent = new Intent(activity, MissionDetailsActivity.class);
		intent.putExtra("mission_id", missionId);
		intent.putExtra("isHideFooter", true);
		activity.startActivity(intent);
	}

	/**
	 * Load details of current mission
	 */
	private void loadDetails() {
		// The id is reread from the intent on every call, so retries after a failure request the
		// same mission.
		missionId = getIntent().getIntExtra("mission_id", -1);
		StringRequest request = NetRequestUtils.requestTaskDetail(missionId, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure marks loadFailed so a tap on the loading layout calls this
				// method again.
				ToastUtils.show(MissionDetailsActivity.this, "获取数据失败,点击屏幕重新获取");
				showLoadState(false);
				loadFailed = true;
			}

			@Override
			public void onResponse(Object response) {
				AppLogger.info("taskshare", "response=" + response.toString());

				APIRequestResultBase result = null;
				try {
					result = APIRequestResultWithMissionDetails_Task
							.parse(response.toString());
				} catch (Exception e) {
				}

				if (result == null) {
					ToastUtils.show(context, R.string.json_error);
					showLoadState(false);
					loadFailed = true;
				} else if (result.getStatus() == 200) {
					// Only status 200 stores the data and binds the views; a status other than 200
					// leaves loadFailed false, so a tap does not retry and the error is passed to
					// ActivityStack.
					missionDetails = ((APIRequestResultWithMissionDetails_Task) result).getData();
					bindDetails();
				} else {
					ToastUtils.show(MissionDetailsActivity.this, result.getMsg());
					ActivityStack.getInstance().handleErrorCode(MissionDetailsActivity.this, result.getStatus(), result.getMsg());
				}
			}
		});
		requestQueue.add(request);
	}

	/**
	 * Bind and display data
	 */
	private void bindDetails() {
		// Check for hiding footer
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The footer stays hidden until data arrives; it becomes visible here unless the
			// caller asked to hide it.
			footerHidden = getIntent().getExtras().getBoolean("isHideFooter", false);
		}
		if (!footerHidden)
			footerLayout.setVisibility(View.VISIBLE);

		// The loading layout is not touched once the activity is finishing.
		if (!this.isFinishing()) {
			loadingLayout.setVisibility(View.GONE);
		}

		// The owner uid is kept for the avatar click, which opens that user's profile.
		MissionDetails_BaseInfo info = missionDetails.getTask();
		ownerUid = info.getUid();
		nameText.setText(info.getNickname());
		titleText.setText(info.getTask_title());

		// Bind price
		priceText.setText(MissionViewUtils.formatMoney(info.getTask_price()));

		// Bind characteristics of the mission
		levelImage.setImageResource(MissionViewUtils.getLevelIcon(info.getLevel_name()));
		approveImage.setImageResource(MissionViewUtils.getMissionTypeIcon(info
				.getCertified()));

		// Bind style of mission
		MissionViewUtils.applyMissionType(info.getTask_type(), typeText, this);

		// Bind state of favorite(collection)
		collected = info.getFocus_status() == 1;
		// The icon reflects whether focus_status is exactly 1; collected then drives
		// flipCollectedState.
		if (collected) {
			collectionImage.setImageResource(R.drawable.iv_collection_true);
		} else {
			collectionImage.setImageResource(R.drawable.iv_collection_false);
		}

		// Task has ended when nothing remains or its status is 3 or 5
		if (info.getRemain() < 1 || info.getTask_status() == 3
				|| info.getTask_status() == 5) {
			acceptText.setBackgroundColor(getResources()
					.getColor(R.color.gray));
			acceptText.setText("任务已结束");
		}

		// 过期任务的显示
		if (getIntent() != null && getIntent().getExtras() != null) {
			// This check runs after the ended check, so for an overdue mission the republish label
			// and color replace the ended label.
			overdue = getIntent().getExtras().getBoolean("isOverdue");
			if (overdue) {
				acceptText.setText("再次发布");
				acceptText.setBackgroundColor(getResources().getColor(R.color.keyikeyi_common_green));
			}
		}

		imageLoader.loadBitmap(info.getFace(), logoImage);
		tvContent.setText(missionDetails.getTask().getTask_describe());
		tvCity.setText(missionDetails.getTask().getBrowse_num() + "人浏览");
		tvEndTime.setText(missionDetails.getTask().getTask_end());

		// Task types 1 and 3 show the buyer deposit, others the owner deposit
		if (missionDetails.getTask().getTask_type() == 1 || missionDetails.getTask().getTask_type() == 3) {
			// Example: task type 1 shows buyer_deposit with the buy label; task type 2 shows
			// owner_deposit with the plain label.
			tvMargin.setText("" + missionDetails.getTask().getBuyer_deposit());
			marginLabel.setText(getResources().getString(R.string.mission_margin_buy));
		} else {
			tvMargin.setText("" + missionDetails.getTask().getOwner_deposit());
			marginLabel.setText(getResources().getString(R.string.mission_margin));
		}

		// Shows remaining over total quantity, for example 3/10.
		tvNumber.setText(missionDetails.getTask().getRemain() + "/" + missionDetails.getTask().getTask_qty());

		String phoneStr = missionDetails.getTask().getPhone();
		// Masks the middle of the phone: "13812345678" becomes "138****5678". Strings shorter than
		// 7 characters make substring throw, and the raw value is shown instead.
		try {
			tvPhone.setText(phoneStr.substring(0, 3) + "****" + phoneStr.substring(7));
		} catch (Exception e) {
			tvPhone.setText(phoneStr);
		}

		tvAddress.setText(missionDetails.getTask().getTask_address());

		// Binding images.
		initImages();
		updateTalkCount();
		// The adapter is created only here, after a successful load, so addReply and deleteReply
		// depend on bindDetails having run. The owner uid is passed to the adapter.
		talkAdapter = new MissionTalkAdapter(this, missionDetails.getMsg_list(), missionDetails.getTask().getUid());
		lvTalk.setAdapter(talkAdapter);
		if (talkAdapter.getCount() == 0) {
			emptyTalkLayout.setVisibility(View.VISIBLE);
		} else {
			emptyTalkLayout.setVisibility(View.GONE);
		}

		// Bind distance between the mission and user's current location
		if (AppState.currentLocation != null) {
			try {
				// Latitude comes from the task's y and longitude from its x; any failure while
				// building or measuring falls back to the no-distance text.
				LatLng taskLocation = new LatLng(missionDetails.getTask().getY(), missionDetails.getTask().getX());
				double distance = DistanceUtil.getDistance(AppState.currentLocation, taskLocation);
				tvMap.setText("距离" + StringUtils.formatCompactNumber(distance));
			} catch (Exception e) {
				tvMap.setText("无法获取距离");
			}
		} else {
			tvMap.setText("无法获取距离");
		}
	}

	/**
	 * Initialize images
	 */
	private void initImages() {
		// Builds one pager page and one indicator radio button per mission picture.
		pageViews = new ArrayList<>();
		pageAdapter = new ViewPagerAdapter2(pageViews);

		// The indicator dot drawable is decoded only to read its size, which is passed through
		// dpToPx to size each radio button.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.point_1);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ScreenUtils.dpToPx(context, bmp.getWidth()),
				ScreenUtils.dpToPx(context, bmp.getHeight()));
		MissionDetails_BaseInfo info = missionDetails.getTask(); // Get the picture list from the mission detail
		// With pictures the first indicator is checked and the adapter attached; with none the
		// whole image area is hidden.
		if (info.getPic() != null && info.getPic().size() > 0) {
			for (int i = 0; i < info.getPic().size(); i++) {
				pageViews.add(GalleryViewFactory.createImageItem(
						this, i, info.getPic(), GlideImageLoaders.with(this)));
				imageRadioGroup.addView(
						GalleryViewFactory.createRadioButton(this, i), params);
			}
			imageRadioGroup.check(imageRadioGroup.getChildAt(0).getId());
			viewPager.setAdapter(pageAdapter);
		} else {
			imagesLayout.setVisibility(View.GONE);
		}
		// Runs in both branches, linking page changes to the radio indicators.
		GalleryViewFactory.bindPagerToRadioGroup(viewPager, imageRadioGroup);
	}

	/**
	 * Opens chat for this task; -1 is passed as the second id. Nothing happens until the mission
	 * has loaded.
	 */
	private void openChat() {
		if (missionDetails != null) {
			if (missionDetails.getTask() != null)   // mission info is not empty
				ChatActivity.start(this, missionDetails.getTask().getTask_id(), -1);
		}
	}

	/**
	 * Update the reply count label
	 */
	private void updateTalkCount() {
		// The label shows the number of replies in the local list, or 0 before data is loaded.
		if (missionDetails != null && missionDetails.getMsg_list() != null) {
			tvTalk.setText("热门留言(" + missionDetails.getMsg_list().size() + ")");
		} else {
			tvTalk.setText("热门留言(0)");
		}
	}

	/**
	 * Closes the reply input: the action footer returns, the input loses focus and the keyboard
	 * hides.
	 */
	private void showTalkInput() {
		footerLayout.setVisibility(View.VISIBLE);
		talkFooter.setVisibility(View.GONE);
		talkInput.clearFocus();
		SystemUtils.hideKeyboard(this);
	}

	private void sendReply() {
		// When AppState.isSlideDisabled is set, replying sends the user to the login screen
		// instead.
		if (AppState.isSlideDisabled) {
			ToastUtils.show(context, "留言请先登录");
			LoginActivity.start(this);
			return;
		}

		// Snapshots the target and text into finals so the callback adds the reply with the values
		// that were sent, even if the user picks another reply meanwhile.
		final int replyToUid = this.replyToUid;
		final String input = talkInput.getText().toString();
		final String replyToName = this.replyToName;
		if (StringUtils.isBlank(input)) {
			ToastUtils.show(context, "请输入留言内容");
			return;
		}

		// The request carries the text, the reply target uid (0 for a plain comment) and the task
		// id.
		AppContext.getRequestQueue().add(NetRequestUtils.sendReply(input, replyToUid, missionDetails.getTask().getTask_id(), new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(context, R.string.get_data_error);
			}

			@Override
			public void onResponse(Object response) {
				APIReply reply = APIReply.parse(response.toString());
				if (reply == null) {
					ToastUtils.show(context, R.string.json_error);
				} else {
					ToastUtils.show(context, reply.getMsg());
					if (reply.getStatus() == 200) {
						// The server message id is kept on the local reply so it can later be
						// deleted by id.
						addReply(reply.getData().getMsg_id(), replyToUid, input, replyToName);
						talkInput.setText("");
						talkInput.setHint("输入文字信息");
						MissionDetailsActivity.this.replyToUid = 0;
						MissionDetailsActivity.this.replyToName = "";
						updateTalkCount();
						scrollToTalk();
						if (emptyTalkLayout.getVisibility() == View.VISIBLE) {
							emptyTalkLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		}));
		// The keyboard is hidden as soon as the request is queued, whatever the outcome.
		SystemUtils.hideKeyboard(this);
	}

	/**
	 * Scrolls to the reply header only when getLocalVisibleRect reports it fully off screen. If
	 * onResume has not computed scrollOffset yet, the scroll goes to 0.
	 */
	private void scrollToTalk() {
		Point winSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(winSize);
		int w = winSize.x;
		int h = winSize.y;
		Rect visibleRect = new Rect(0, 0, w, h);
		int[] locationBuf = new int[2];

		tvTalk.getLocationInWindow(locationBuf);
		if (!tvTalk.getLocalVisibleRect(visibleRect)) {
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.smoothScrollTo(0, scrollOffset);
				}
			});
		}
	}

	/**
	 * Show the share dialog
	 */
	private void showShareDialog() {
		new ShareDialog(this,shareListener).show();
	}

	private void toggleCollection() {
		// One request toggles collection on the server, and the result is not read for the new
		// state. On status 200 the local icon is flipped and an event tells listening screens to
		// refresh their collection list; other statuses show nothing.
		StringRequest request = NetRequestUtils.requestTaskStatus(missionId, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(context, R.string.get_data_error);
			}

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = null;
				try {
					result = APIRequestResultBase.parse(response.toString());
				} catch (Exception e) {
				}

				if (result == null) {
					ToastUtils.show(context, R.string.json_error);
				} else if (result.getStatus() == 200) {
					ToastUtils.show(MissionDetailsActivity.this, result.getMsg());
					flipCollectedState();
					EventBus.getDefault().post(new NotifyCollectionListEvent());
				}
			}
		});
		AppContext.getRequestQueue().add(request);
	}

	/**
	 * Inverts collected and swaps the icon to match; it must run exactly once per successful
	 * toggle to stay in step with the server.
	 */
	private void flipCollectedState() {
		if (collected) {
			collectionImage.setImageResource(R.drawable.iv_collection_false);
			collected = false;
		} else {
			collectionImage.setImageResource(R.drawable.iv_collection_true);
			collected = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mission_iv_return:
			finish();
			break;
		case R.id.mission_ll_talk:
			showReplyInput(null);
			break;
		case R.id.mission_tv_send:
			sendReply();
			break;
		case R.id.mission_iv_talk:
			showTalkInput();
			break;
		case R.id.mission_ll_accept:
			// Accepting needs login. Overdue missions open the publish screen prefilled from this
			// task; otherwise chat opens unless the stored currentUid matches the owner uid, which
			// blocks chatting with oneself.
			if (AppState.isSlideDisabled) {
				LoginActivity.start(this);
				break;
			}

			if (missionDetails != null) {
				if (overdue) {
					PublishMissionActivity.launchFromDetails(this, missionDetails.getTask(), missionDetails.getTask().getTask_type());
				} else {
					if (PreferenceUtils.getInstance(context).getString("currentUid").equals(missionDetails.getTask().getUid() + "")) {
						ToastUtils.show(this, "不能和自己聊");
						break;
					}
					openChat(); // 聊天
				}
			}
			break;
		case R.id.mission_tv_map:
			MapActivity.start(this,
					missionDetails.getTask().getTask_address(), missionDetails
							.getTask().getCity(), missionDetails.getTask()
							.getFace());
			break;
		case R.id.mission_ll_collection:
			if (AppState.isSlideDisabled) {
				LoginActivity.start(this);
				break;
			}
			toggleCollection();
			break;
		case R.id.mission_iv_share:
			if (AppState.isSlideDisabled) {
				LoginActivity.start(this);
				break;
			}
			showShareDialog();
			break;
		case R.id.mission_rl_loading:
			// Retries only after a failure; showLoadState(true) swaps the failure image back to
			// the animation before the request.
			if (loadFailed) {
				showLoadState(true);
				loadFailed = false;
				loadDetails();
			}
			break;
		case R.id.mission_iv_logo:
			if (AppState.isSlideDisabled) {
				LoginActivity.start(this);
				break;
			}
			// Opens the profile of the mission owner recorded in bindDetails.
			Intent intent = new Intent(context,
					Activity_Friend_Detail_Info.class);
			intent.putExtra("uid", ownerUid);
			context.startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is assigned before initViews and initData because callbacks and helpers use it;
		// views are bound before loadDetails so its response can fill them.
		context = this;
		setContentView(R.layout.activity_mission_details);
		initViews();
		initData();
	}

	private void initViews() {
		footerLayout = (LinearLayout) findViewById(R.id.footer_ll_main);
		collectionLayout = (LinearLayout) findViewById(R.id.mission_ll_collection);
		talkLayout = (LinearLayout) findViewById(R.id.mission_ll_talk);
		acceptLayout = (LinearLayout) findViewById(R.id.mission_ll_accept);
		emptyTalkLayout = (LinearLayout) findViewById(R.id.empty_ll_talk);
		loadingLayout = (RelativeLayout) findViewById(R.id.mission_rl_loading);
		logoImage = (CircleImageView) findViewById(R.id.mission_iv_logo);
		returnImage = (ImageView) findViewById(R.id.mission_iv_return);
		levelImage = (ImageView) findViewById(R.id.mission_iv_lv);
		approveImage = (ImageView) findViewById(R.id.mission_iv_approve);
		shareImage = (ImageView) findViewById(R.id.mission_iv_share);
		typeText = (TextView) findViewById(R.id.mission_iv_type);
		collectionImage = (ImageView) findViewById(R.id.mission_iv_collection);
		failImage = (ImageView) findViewById(R.id.mission_iv_fail);
		talkImage = (ImageView) findViewById(R.id.mission_iv_talk);
		nameText = (TextView) findViewById(R.id.mission_tv_name);
		sendText = (TextView) findViewById(R.id.mission_tv_send);
		titleText = (TextView) findViewById(R.id.mission_tv_title);
		priceText = (TextView) findViewById(R.id.mission_tv_price);
		marginLabel = (TextView) findViewById(R.id.mission_tv_marginlabel);
		acceptText = (TextView) findViewById(R.id.mission_tv_accept);
		ivLoading = (GifImageView) findViewById(R.id.mission_iv_loading);

		// Images of the mission
		imageRadioGroup = (RadioGroup) findViewById(R.id.mission_rg_images);

		tvContent = (TextView) findViewById(R.id.mission_tv_content);
		tvCity = (TextView) findViewById(R.id.mission_tv_city);
		tvMap = (TextView) findViewById(R.id.mission_tv_map);
		tvEndTime = (TextView) findViewById(R.id.mission_tv_endtime);
		tvMargin = (TextView) findViewById(R.id.mission_tv_margin);
		tvNumber = (TextView) findViewById(R.id.mission_tv_number);
		tvPhone = (TextView) findViewById(R.id.mission_tv_phone);
		tvAddress = (TextView) findViewById(R.id.mission_tv_address);

		// ListView with hot replies.
		lvTalk = (NoScrollListView) findViewById(R.id.mission_lv_talk);
		tvTalk = (TextView) findViewById(R.id.mission_tv_talk);

		// ScrollView
		scrollView = (ScrollView) findViewById(R.id.mission_sv);

		imagesLayout = (RelativeLayout) findViewById(R.id.mission_rl_images);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		talkInput = (EditText) findViewById(R.id.mission_et_talk);
		talkFooter = (RelativeLayout) findViewById(R.id.footer_rl_talk);

		// Listener
		collectionLayout.setOnClickListener(this);
		talkLayout.setOnClickListener(this);
		acceptLayout.setOnClickListener(this);
		returnImage.setOnClickListener(this);
		loadingLayout.setOnClickListener(this);
		logoImage.setOnClickListener(this);
		shareImage.setOnClickListener(this);
		tvMap.setOnClickListener(this);
		talkImage.setOnClickListener(this);
		sendText.setOnClickListener(this);
		// Tapping a reply either deletes it or starts answering it, depending on whether its
		// author is the current user.
		lvTalk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MissionDetails_Task.Reply reply = (MissionDetails_Task.Reply) missionDetails.getMsg_list()
						.get(position);
				replyToUid = reply.getUid();
				replyToName = reply.getM_name();
				// When the stored uid is missing or not a number, myId stays 0; since 0 also marks
				// a plain comment, the check compares against 0.
				int myId = 0;
				try {
					String uidStr = DataManager.getInstance(context)
							.getString("uid");
					myId = Integer.valueOf(uidStr);
				} catch (Exception e) {
				}
				// For an own reply the target is cleared and a delete is offered; for others the
				// input opens addressed to that author.
				if (replyToUid == myId) {
					replyToUid = 0;
					deleteReply(reply.getMsg_id());
				} else
					showReplyInput(reply.getM_name());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The offset is computed only while it is still 0, so later resumes reuse the first
		// measurement.
		if (scrollOffset == 0) {
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] pos = new int[2];
					tvTalk.getLocationOnScreen(pos);
					// Runs 300 ms after resume so the layout has been measured. The offset is
					// tvTalk's screen Y minus the scroll view height plus
					// ScreenUtils.dpToPx(context, 50). For example, Y 1800, height 1200 and 150 px
					// give 750.
					scrollOffset = pos[1] - scrollView.getMeasuredHeight();
					scrollOffset += ScreenUtils.dpToPx(context, 50);
				}
			}, 300);
		}
	}
}

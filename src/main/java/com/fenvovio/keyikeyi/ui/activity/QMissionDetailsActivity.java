/*
 * Shows one queue entry of a mission and lets the current user act on it. loadMission fetches the
 * entry by the "qid" intent extra, and bindMission fills the task fields, a pager of role cards,
 * the deposit state and the chat history. It then picks the labels, enabled state and listeners of
 * the two action buttons from queue_status, task_status and whether the user is the buyer.
 * Buttons, the complaint dialog and chat all post through the shared Volley request queue. Most
 * successful replies go to acceptResponseListener, which reloads and rebinds;
 * resultResponseListener shows the server message and closes the screen. missionData stays null
 * until the first successful load, and reloads are also started by NotifyMissionPushEvent posts,
 * while onResume sends any image picked in the chooser.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.ViewPagerAdapter2;
import com.fenvovio.keyikeyi.adapter.list.MissionTalkAdapter;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMsg;
import com.fenvovio.keyikeyi.obj.MissionDetails;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.event.NotifyMissionPushEvent;
import com.fenvovio.keyikeyi.tt.ui.widget.YayaEmoGridView;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.dialog.ComplaintDialog;
import com.fenvovio.keyikeyi.ui.dialog.ComplaintSuccessDialog;
import com.fenvovio.keyikeyi.ui.dialog.GiveUpDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.AttentionDialog;
import com.fenvovio.keyikeyi.ui.view.CardPageTransformer2;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.StorageUtils2;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.SystemUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 接单详情
 */
public class QMissionDetailsActivity extends BaseTitleActivity implements View.OnClickListener {
	//dialog
	private ProgressDialog progressDialog;

	//提交selectTA请求
	private ResponseCallback acceptResponseListener;
	/**
	 * Shared reply handlers: acceptResponseListener reloads the entry on status 200, and this one
	 * toasts the server message and finishes the activity on status 200; both send other statuses
	 * to ActivityStack.handleErrorCode.
	 */
	private ResponseCallback resultResponseListener;

	//task
	private TextView quantityView;//数量
	private TextView priceView;//成交价格
	private TextView tradePriceView;  //交易价格
	private TextView marginView;//资金
	private TextView payView;   //资金托管
	private TextView detailsView; //具体详情
	private ImageView missionPicView; //任务缩略图
	/**
	 * Left and right action buttons; each show*State method rewrites their label and enabled
	 * state, but sets a listener only when it enables a button, so a listener attached by an
	 * earlier bind is not removed by them.
	 */
	private TextView actionButton1;
	private TextView actionButton2;

	/**
	 * bindMission shows acceptLayout when uid equals buyer_id and publishLayout otherwise, so
	 * exactly one of the two is visible after a bind.
	 */
	private LinearLayout acceptLayout;
	private LinearLayout publishLayout;
	private TextView titleView;
	private TextView complaintView;  //申诉按钮

	//selected TA
	private CircleImageView shopAvatar;
	/**
	 * Holds one card per role from role_list; leftButton and rightButton step through it one page
	 * at a time within bounds.
	 */
	private ViewPager viewPager;
	private View leftButton;
	private View rightButton;

	//chat
	private TextView sendView;  //发送
	private ImageView pictureButton; //图片
	private ImageView faceButton;   //表情

	private EditText chatInput;
	private ListView chatList;

	private ViewPagerAdapter2 pagerAdapter;

	/**
	 * Rebuilt from scratch on every bindMission, so a reload replaces all role cards.
	 */
	private ArrayList<View> roleViews;

	/**
	 * Null until the first status-200 load and replaced on each reload; the click listeners read
	 * it without a null check, but they are only attached by bindMission after it is set.
	 */
	private MissionDetails.DataBean missionData;

	private ImageLoader2 imageLoader;

	/**
	 * Created in bindMission when the loaded history is non-empty, or lazily by sendMessage when
	 * the first message is sent into an empty chat.
	 */
	private MissionTalkAdapter chatAdapter;

	/**
	 * Path of the image taken from SelectionCache in loadSelectedImage; null when nothing was
	 * selected.
	 */
	private String imagePath;


	/**
	 * Emoji grid, shown or hidden by the face button; a tap sends the emoji at once as a chat
	 * message.
	 */
	private YayaEmoGridView emoGrid;

	/**
	 * @param context 上下文
	 * @param queueId 接单ID
	 */
	public static void startFromContext(Context context, int queueId) {
		// Both start methods cap the chooser at one image before opening this screen, because
		// loadSelectedImage only takes the first selected path.
		SelectionCache.maxSelectCount = 1; //仅能选中一张图片
		// The queue id is also kept in the static AppState.searchRadius; this activity itself
		// reads the id only from the "qid" extra.
		AppState.searchRadius = queueId;
		Intent intent = new Intent(context, QMissionDetailsActivity.class);
		intent.putExtra("qid", queueId);
		// Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
		// not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Same as startFromContext but without FLAG_ACTIVITY_NEW_TASK, so the screen opens in the
	 * caller's task.
	 */
	public static void startFromActivity(Activity context, int queueId) {
		SelectionCache.maxSelectCount = 1; //仅能选中一张图片
		AppState.searchRadius = queueId;
		Intent intent = new Intent(context, QMissionDetailsActivity.class);
		intent.putExtra("qid", queueId);
		context.startActivity(intent);
	}

	/**
	 * Overwrites the single progressDialog reference, so dismissProgress only closes the most
	 * recently shown dialog.
	 */
	private void showProgress(String message) {
		progressDialog = DialogUtils.showProgressDialog(this, message);
	}

	/**
	 * Builds a local message bean (user's face, content, type, marked isAdd) and hands it to the
	 * adapter with the queue id. Text is sent as type "2", a picked image path as "6" and an emoji
	 * asset path as "7". Nothing happens while missionData is still null.
	 */
	private void sendMessage(String type, String content) {
		if (missionData != null) {
			if (chatAdapter == null) {
				chatAdapter = new MissionTalkAdapter(this, missionData.getMsg_list());
				chatList.setAdapter(chatAdapter);
			}
			MissionDetails.DataBean.MsgListBean ladapter = new MissionDetails.DataBean.MsgListBean();
			ladapter.setFace(AppState.userCenterInfo.getFace());
			ladapter.setMessage_content(content);
			ladapter.setMessage_type(type);
			ladapter.setIsAdd(true);

			// After the adapter reports completion the list scrolls to the newest row, the input
			// is cleared and the keyboard is hidden.
			chatAdapter.sendMessage(type, getQueueId(), ladapter, new MissionTalkAdapter.SendCallback() {
				@Override
				public void onFinished() {
					//clear
					scrollChatToBottom();
					chatInput.setText("");
					SystemUtils.hideKeyboard(mContext);
				}
			});
		}
	}

	/**
	 * 绑定控件
	 */
	private void initViews() {
		// 返回按钮监听
		setCommonTitleBackListener();

		// The emoji grid lives under the id vp; its click listener must be set before setAdapter
		// builds the pages.
		emoGrid = (YayaEmoGridView) findViewById(R.id.vp);
		emoGrid.setOnEmoGridViewItemClick(emoClickListener);
		emoGrid.setAdapter();

		//chat
		pictureButton = (ImageView) findViewById(R.id.tupian);
		faceButton = (ImageView) findViewById(R.id.kk);

		missionPicView = (ImageView) findViewById(R.id.mission_iv_pic);
		//task
		titleView = (TextView) findViewById(R.id.mission_tv_title);
		priceView = (TextView) findViewById(R.id.mission_tv_price);
		detailsView = (TextView) findViewById(R.id.mission_tv_details);
		actionButton1 = (TextView) findViewById(R.id.ta_tv1);
		actionButton2 = (TextView) findViewById(R.id.ta_tv2);

		//chat
		sendView = (TextView) findViewById(R.id.ta_tv_send);

		tradePriceView = (TextView) findViewById(R.id.ta_tv_price);
		marginView = (TextView) findViewById(R.id.ta_tv_margin);
		quantityView = (TextView) findViewById(R.id.ta_tv_num);
		payView = (TextView) findViewById(R.id.ta_tv_pay);
		complaintView = (TextView) findViewById(R.id.mission_tv_complaint);

		shopAvatar = (CircleImageView) findViewById(R.id.ta_iv_dian);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		leftButton = findViewById(R.id.vp_left);
		rightButton = findViewById(R.id.vp_right);

		chatInput = (EditText) findViewById(R.id.ta_et_chat);
		chatList = (ListView) findViewById(R.id.ta_lv_chat);

		acceptLayout = (LinearLayout) findViewById(R.id.mission_ll_accept);
		publishLayout = (LinearLayout) findViewById(R.id.mission_ll_publish);

		detailsView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		complaintView.setOnClickListener(this);

		pictureButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);

		// Only afterTextChanged does anything: it enables the send button while the text is
		// non-empty.
		chatInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The length check uses untrimmed text, while onClick sends the trimmed text, so
				// input of spaces only enables the button and sends an empty string.
				ViewUtils.setButtonState(s.toString().length() > 0, sendView, mContext);
			}
		});
	}

	/**
	 * 初始化常规数据数据
	 */
	private void initData() {
		// Registered here and unregistered in onDestroy; while registered, each
		// NotifyMissionPushEvent reloads the entry on the main thread.
		EventBus.getDefault().register(this);
		imageLoader = GlideImageLoaders.with(this);

		// A parse exception is swallowed and leaves Result null, which shows json_error; on status
		// 200 the entry is reloaded so the buttons reflect the new state instead of closing the
		// screen.
		acceptResponseListener = new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(mContext, R.string.get_data_error);
				dismissProgress();
			}

			@Override
			public void onResponse(Object response) {
				dismissProgress();
				APIRequestResultBase Result = null;
				try {
					Result = APIRequestResultBase.parse(response.toString());
				} catch (Exception e) {

				}
				if (Result == null) {
					ToastUtils.show(mContext, R.string.json_error);
					return;
				}
				if (Result.getStatus() == 200) {
					loadMission();
				} else {
					ActivityStack.getInstance().handleErrorCode(mContext, Result.getStatus(), Result.getMsg());
				}
			}
		};
		// Same parsing as acceptResponseListener, but success ends this screen; used by the ignore
		// button and the non-queue give-up confirmation.
		resultResponseListener = new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(mContext, R.string.get_data_error);
				dismissProgress();
			}

			@Override
			public void onResponse(Object response) {
				dismissProgress();
				APIRequestResultBase Result = null;
				try {
					Result = APIRequestResultBase.parse(response.toString());
				} catch (Exception e) {

				}
				if (Result == null) {
					ToastUtils.show(mContext, R.string.json_error);
					return;
				}
				if (Result.getStatus() == 200) {
					ToastUtils.show(mContext, Result.getMsg());
					finish();
				} else {
					ActivityStack.getInstance().handleErrorCode(mContext, Result.getStatus(), Result.getMsg());
				}
			}
		};

		// Both listeners are built before the first load, because bindMission attaches button
		// handlers that pass them to requests.
		loadMission();
	}

	/**
	 * @param message 放弃理由
	 */
	private void submitReason(String message) {
		// Sends the give-up reason through acceptResponseListener, so success reloads the entry
		// rather than finishing.
		AppContext.getRequestQueue().add(NetRequestUtils.giveUpQueue(getQueueId(), message, acceptResponseListener));
	}

	private void bindMission() {

		// Hidden by default; only task statuses 2, 5, 7, 8 and 9 make the complaint view visible
		// again.
		complaintView.setVisibility(View.GONE);

		if (missionData.getUid().equals(missionData.getBuyer_id())) {
			acceptLayout.setVisibility(View.VISIBLE);
			publishLayout.setVisibility(View.GONE);
		} else {
			acceptLayout.setVisibility(View.GONE);
			publishLayout.setVisibility(View.VISIBLE);
		}

		titleView.setText(missionData.getTask_title());
		setCommonTitleText(missionData.getTask_title());
		// The header price has "元" appended, while tradePriceView later shows the raw trade_price
		// string.
		priceView.setText(missionData.getTrade_price() + "元");

		MissionViewUtils.loadImage(missionPicView, imageLoader, missionData.getShow_pic());

		LayoutInflater inflater = LayoutInflater.from(this);
		roleViews = new ArrayList<>();

		// Ends as the position of the last role with is_accept == 1; for flags [0, 1, 1] it
		// becomes 2, and with no accepted role it stays 0.
		int defaultIndex = 0;

		if (missionData.getRole_list() != null) {
			int index = 0;
			for (MissionDetails.DataBean.RoleListBean roleBean : missionData.getRole_list()) {
				View roleView = inflater.inflate(R.layout.viewpager_user_role, null);
				//view寻址
				ImageView avatarView = (ImageView) roleView.findViewById(R.id.networkimageview_publishmission_cartoon);
				TextView nicknameView = (TextView) roleView.findViewById(R.id.textview_rolename);
				TextView goodView = (TextView) roleView.findViewById(R.id.textview_good_reputation);
				TextView midView = (TextView) roleView.findViewById(R.id.textview_middle_reputation);
				TextView badView = (TextView) roleView.findViewById(R.id.textview_bad_reputation);

				imageLoader.loadResized(roleBean.getRole_face(), avatarView, -1, -1);
				nicknameView.setText(roleBean.getRole_nickname());
				// Each reputation value is turned into an int and multiplied by 100, so "1" shows
				// "100%" and "0" shows "0%".
				goodView.setText(StringUtils.toInt(roleBean.getGood()) * 100 + "%");//百分比
				midView.setText(StringUtils.toInt(roleBean.getMedium()) * 100 + "%");
				badView.setText(StringUtils.toInt(roleBean.getBad()) * 100 + "%");

				roleViews.add(roleView);
				index++;

				if (roleBean.getIs_accept() == 1) {
					defaultIndex = index - 1;
				}
			}
		}
		// A new adapter is set on every bind; the offscreen limit of 6 keeps up to six cards on
		// each side of the current page alive.
		pagerAdapter = new ViewPagerAdapter2(roleViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(6);
		viewPager.setPageTransformer(true, new CardPageTransformer2());

		viewPager.setCurrentItem(defaultIndex);

		quantityView.setText(missionData.getTrade_qty() + "");
		marginView.setText(missionData.getBuyer_deposit());
		tradePriceView.setText(missionData.getTrade_price());
		//保证金状态
		if (StringUtils.toInt(missionData.getDeposit_status()) == 2) {
			payView.setText("是");//托管
			shopAvatar.setImageResource(R.color.sa3c592);
		} else {
			payView.setText("否");//未托管
			shopAvatar.setImageResource(R.color.seb514c);
		}

		// The chat adapter is replaced only when the loaded history is non-empty; with an empty
		// history any earlier adapter stays in place.
		if (missionData.getMsg_list() != null && missionData.getMsg_list().size() > 0) {
			chatAdapter = new MissionTalkAdapter(mContext, missionData.getMsg_list());
			chatList.setAdapter(chatAdapter);

			scrollChatToBottom();
		}

		// Queue status "1" dispatches on task_status; statuses not listed (for example 3) leave
		// the buttons as a previous bind left them. Any other queue status is the bidding stage,
		// where the non-buyer side gets ignore and pick, and the buyer gets the pay state.
		if (missionData.getQueue_status().equals("1")) { // queue Status
			switch (StringUtils.toInt(missionData.getTask_status())) { // task status
				case 1:
					showPayState();
					break;
				case 2:
					showCompletableState();
					break;
				case 5:
					showComplainingState();
					break;
				case 7:
					showContinueState();
					break;
				case 8:
					showRefundState();
					break;
				case 9:
					showDeliveredState();
					break;
				default:
					break;
			}
		} else {//竞标状态 查看queue状态
			if (!missionData.getUid().equals(missionData.getBuyer_id())) {
				ViewUtils.setTextButtonState(true, "忽略", actionButton1, mContext);
				ViewUtils.setTextButtonState(true, "选TA", actionButton2, mContext);
				actionButton1.setOnClickListener(ignoreListener);
				actionButton2.setOnClickListener(pickListener);
			} else {
				showPayState();
			}
		}
	}

	/**
	 * 申诉中状态
	 * 交易状态：5
	 */
	private void showComplainingState() {
		// Complaint already filed: the label becomes 申诉中 with no click listener, and both task
		// buttons are disabled.
		complaintView.setVisibility(View.VISIBLE);
		complaintView.setText("申诉中");    //状态变为申诉中，不可点击。
		complaintView.setOnClickListener(null);
		ViewUtils.setTextButtonState(false, "完成任务", actionButton1, mContext);
		ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
	}

	/**
	 * 可完成交易状态
	 * 交易状态：2
	 */
	private void showCompletableState() {
		// Both buttons are enabled: finish sends requestQueueInfo and give-up opens the reason
		// dialog.
		complaintView.setVisibility(View.VISIBLE);
		ViewUtils.setTextButtonState(true, "完成任务", actionButton1, mContext);
		ViewUtils.setTextButtonState(true, "放弃任务", actionButton2, mContext);
		actionButton1.setOnClickListener(finishClickListener);
		actionButton2.setOnClickListener(abandonReasonListener);
	}

	/**
	 * 交易状态：9
	 */
	private void showDeliveredState() {
		// When uid equals buyer_id both buttons are disabled; otherwise only 完成任务 is enabled.
		complaintView.setVisibility(View.VISIBLE);
		if (missionData.getUid().equals(missionData.getBuyer_id())) {
			ViewUtils.setTextButtonState(false, "完成任务", actionButton1, mContext);
			ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
		} else {
			ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
			ViewUtils.setTextButtonState(true, "完成任务", actionButton1, mContext);
			actionButton1.setOnClickListener(finishClickListener);
		}
	}

	/**
	 * 交易状态：8
	 */
	private void showRefundState() {
		// The mirror of showDeliveredState: here the buyer (uid equal to buyer_id) can finish, and
		// the other side has both buttons disabled.
		complaintView.setVisibility(View.VISIBLE);
		if (!missionData.getUid().equals(missionData.getBuyer_id())) {
			ViewUtils.setTextButtonState(false, "完成任务", actionButton1, mContext);
			ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
		} else {
			ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
			ViewUtils.setTextButtonState(true, "完成任务", actionButton1, mContext);
			actionButton1.setOnClickListener(finishClickListener);
		}
	}

	/**
	 * 继续任务状态
	 * 交易状态：7
	 * <p>
	 * 左    右：继续任务    放弃任务
	 */
	private void showContinueState() {
		// 继续任务 is always enabled; the right button is disabled when giveup_uid equals this user's
		// uid as an int, and otherwise offers 同意放弃.
		complaintView.setVisibility(View.VISIBLE);
		ViewUtils.setTextButtonState(true, "继续任务", actionButton1, mContext);
		actionButton1.setOnClickListener(continueListener);
		if (missionData.getGiveup_uid() == StringUtils.toInt(missionData.getUid())) {
			//本人已同意放弃
			ViewUtils.setTextButtonState(false, "放弃任务", actionButton2, mContext);
		} else {
			ViewUtils.setTextButtonState(true, "同意放弃", actionButton2, mContext);
			actionButton2.setOnClickListener(agreeAbandonListener);
		}
	}

	/**
	 * 付款状态
	 * 交易状态：1
	 */
	private void showPayState() {
		// The give-up listener is attached before the label is chosen: queue status 1 shows 放弃任务,
		// any other value shows 撤销任务. With deposit status 2 the left button is a disabled 等待中标;
		// otherwise it opens payment.
		actionButton2.setOnClickListener(abandonListener);
		if (StringUtils.toInt(missionData.getQueue_status()) == 1) {
			ViewUtils.setTextButtonState(true, "放弃任务", actionButton2, mContext);
		} else {
			ViewUtils.setTextButtonState(true, "撤销任务", actionButton2, mContext);
		}
		if (StringUtils.toInt(missionData.getDeposit_status()) == 2) {
			ViewUtils.setTextButtonState(false, "等待中标", actionButton1, mContext);
		} else {
			ViewUtils.setTextButtonState(true, "付款", actionButton1, mContext);
			actionButton1.setOnClickListener(payClickListener);
		}
	}

	private void scrollChatToBottom() {
		// With an empty list getCount() - 1 is -1.
		chatList.setSelection(chatList.getCount() - 1);
	}

	private void dismissProgress() {
		// Null and isShowing checks let this run from any reply or from onDestroy, even when no
		// dialog was opened.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void loadSelectedImage() {
		//加载选择的图片
		if (SelectionCache.getSelectedPaths().size() > 0) {
			imagePath = SelectionCache.getSelectedPaths().get(0);
			SelectionCache.clearSelectedPaths();
		} else {
			imagePath = null;
		}

		File imageFile = null;

		if (imagePath != null) {
			imageFile = new File(imagePath);
		}

		// A missing file or a null decoded bitmap sends nothing; otherwise a copy named "pic0"
		// plus the original extension is saved in the background, while the message carries the
		// original path.
		if (imageFile != null && imageFile.exists()) {
			//创建缓存文件
			Bitmap bitmap = StorageUtils2.decodeSampledBitmap(imagePath);
			if (bitmap != null) {
				StorageUtils2.saveBitmapAsync("pic0" + StorageUtils2.getFileExtension(imagePath), bitmap);
				sendMessage("6", imagePath);
			}
		}
	}

	/**
	 * 申诉对话框
	 */
	private void showComplaintDialog() {
		// Confirming posts the complaint for this queue id; on status 200 the label turns into
		// 申诉中, a success dialog is shown and further clicks on the label are disabled.
		new ComplaintDialog(mContext, new ComplaintDialog.ComplaintDialogListener() {
			@Override
			public void onConfirm() {
				AppContext.getRequestQueue().add(
						NetRequestUtils.submitQueueComplaint(getQueueId(),
								new ResponseCallback() {
									@Override
									public void onErrorResponse(VolleyError error) {
										ToastUtils.show(mContext, R.string.get_data_error);
										dismissProgress();
									}

									@Override
									public void onResponse(Object response) {
										dismissProgress();
										APIMsg apiMsg = APIMsg.parse(response.toString());
										if (apiMsg == null) {
											ToastUtils.show(mContext, R.string.json_error);
											return;
										}
										if (apiMsg.getStatus() == 200) {
											complaintView.setText("申诉中");
											new ComplaintSuccessDialog(mContext).show();
											complaintView.setOnClickListener(null);// 不可点击
										} else {
											ActivityStack.getInstance().handleErrorCode(mContext, apiMsg.getStatus(), apiMsg.getMsg());
										}
									}
								})
				);
			}
		}).show();
	}

	/**
	 * @return 接单ID
	 */
	private int getQueueId() {
		// Returns 0 before the first load; loadMission itself uses the intent id, not this value.
		return missionData == null ? 0 : StringUtils.toInt(missionData.getQueue_id());
	}


	/**
	 * 加载数据
	 */
	public void loadMission() {
		// Does nothing without intent extras; a missing "qid" reads as 0. A status-200 reply
		// replaces missionData and rebinds the whole screen.
		if (getIntent() != null && getIntent().getExtras() != null) {
			int queueId = getIntent().getExtras().getInt("qid"); //接单ID
			showProgress("获取数据中···");

			//请求接单数据
			AppContext.getRequestQueue().add(
					NetRequestUtils.requestQueueStatus(queueId, new ResponseCallback() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.show(mContext, R.string.get_data_error);
							dismissProgress();
						}

						@Override
						public void onResponse(Object response) {
							dismissProgress();
							MissionDetails mission = MissionDetails.parse(response.toString());
							if (mission == null) {
								ToastUtils.show(mContext, R.string.json_error);
								return;
							}
							if (mission.getStatus() == 200) {
								missionData = mission.getData();
								bindMission();
							} else {
								ActivityStack.getInstance().handleErrorCode(mContext, mission.getStatus(), mission.getMsg());
							}
						}
					})
			);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mission_tv_complaint://投诉
				showComplaintDialog();
				break;
			case R.id.mission_tv_details://详细
				if (missionData != null) {
					MissionDetailsActivity.startMissionDetailsHideFooter(mContext, StringUtils.toInt(missionData.getTask_id()));
				}
				break;
			case R.id.vp_left:
				// Paging stays within 0 to count - 1; the right button also waits for the adapter
				// to exist.
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
				break;
			case R.id.vp_right:
				if (pagerAdapter != null && viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			case R.id.ta_tv_send://发送
				// Typed text goes out as message type "2" after trimming.
				sendMessage("2", chatInput.getText().toString().trim());
				break;
			case R.id.tupian://图片
				// The selection is cleared before the chooser opens with request code 1; the
				// result is read from SelectionCache in onResume, not in onActivityResult.
				SelectionCache.clearSelectedPaths();
				Intent intent = new Intent();
				intent.setClass(mContext, ImageChooserMainActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.kk://表情
				if (emoGrid.getVisibility() == View.GONE) {
					emoGrid.setVisibility(View.VISIBLE);
				} else {
					emoGrid.setVisibility(View.GONE);
				}
				break;
		}

	}

	private YayaEmoGridView.OnEmoGridViewItemClick emoClickListener = new YayaEmoGridView.OnEmoGridViewItemClick() {
		@Override
		public void onItemClick(int facesPos, int viewIndex) {
			// Emoji positions are zero-based and files one-based: position 0 gives
			// "emotions.bundle/KK1.png".
			String temp = "emotions.bundle/KK" + (facesPos + 1) + ".png";
			sendMessage("7", temp);
			getLogger().info("facesPos:" + facesPos + ",viewIndex:" + viewIndex);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews looks up views, and initData comes last
		// because its load ends in bindMission, which needs those views.
		setContentView(R.layout.accept_details_activity);
		initViews();//宿主－数据绑定
		initData();//数据请求
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData; the progress dialog is also closed so it does
		// not outlive the activity.
		EventBus.getDefault().unregister(this);
		dismissProgress();
	}

	//监听放弃 reason
	View.OnClickListener abandonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Queue status 1 asks for a reason and calls submitReason, which reloads on success;
			// otherwise a confirm dialog sends requestQueueOrTask with 0 through
			// resultResponseListener, which closes the screen on success.
			if (StringUtils.toInt(missionData.getQueue_status()) == 1) {
				new GiveUpDialog(mContext, new GiveUpDialog.GiveUpListener() {
					@Override
					public void onOptionSelected(String reason) {
						submitReason(reason);
					}
				}).show();
			} else {
				AttentionDialog dialog = new AttentionDialog(mContext, "提示", "放弃任务后,如您已支付保证金,钱款将打回您的账户,是否确定放弃?", "放弃", "取消");
				dialog.setButtonListener(confirmListener);
				dialog.show();
			}
		}
	};

	AttentionDialog.DialogButtonListener confirmListener = new AttentionDialog.DialogButtonListener() {
		@Override
		public void onConfirm() {
			// Called only from the confirm dialog in abandonListener.
			AppContext.getRequestQueue()
					.add(NetRequestUtils.requestQueueOrTask(getQueueId(), 0, resultResponseListener));
		}

		@Override
		public void onCancel() {

		}
	};

	//支付按钮
	View.OnClickListener payClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the payment screen for this queue id; the new state is picked up when a reload
			// happens later.
			PayMissionActivity.start(mContext, Float.MIN_VALUE, getQueueId());
		}
	};

	//完成按钮
	View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Success goes through acceptResponseListener, so the entry is reloaded and the
			// buttons are rebound.
			AppContext.getRequestQueue().add(
					NetRequestUtils.requestQueueInfo(getQueueId(), acceptResponseListener)
			);
		}
	};

	//放弃理由
	View.OnClickListener abandonReasonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike abandonListener, this always asks for a reason, whatever the queue status.
			new GiveUpDialog(mContext, new GiveUpDialog.GiveUpListener() {
				@Override
				public void onOptionSelected(String reason) {
					submitReason(reason);
				}
			}).show();
		}
	};

	//同意放弃
	View.OnClickListener agreeAbandonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AttentionDialog dialog = new AttentionDialog(mContext, "提示", "同意对方放弃任务后，任务将撤销，钱款将打回各自账户，是否确定同意？", "同意放弃", "我再想想");
			dialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
				@Override
				public void onConfirm() {
					// acceptQueue with true accepts the other side's give-up; success reloads the
					// entry.
					AppContext.getRequestQueue()
							.add(NetRequestUtils.acceptQueue(getQueueId(), true, acceptResponseListener));
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show();
		}
	};

	//继续任务
	View.OnClickListener continueListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AttentionDialog dialog = new AttentionDialog(mContext, "提示", "是否确定继续任务？", "确定", "取消");
			dialog.setButtonListener(new AttentionDialog.DialogButtonListener() {
				@Override
				public void onConfirm() {
					// acceptQueue with false is the continue choice; success reloads the entry.
					AppContext.getRequestQueue().add(
							NetRequestUtils.acceptQueue(getQueueId(), false, acceptResponseListener)
					);
				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show();
		}
	};

	// queue state：选择中
	View.OnClickListener pickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The only action besides loading and ignoring that shows a progress dialog first;
			// success reloads the entry so the chosen state is bound.
			showProgress("正在选中···");
			StringRequest request = NetRequestUtils.updateQueueStatus(getQueueId(), true, acceptResponseListener);
			AppContext.getRequestQueue().add(request);
		}
	};

	//queue 忽略
	View.OnClickListener ignoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showProgress("忽略中···");
			// Same request as pick with false, but success finishes the screen through
			// resultResponseListener.
			StringRequest request = NetRequestUtils.updateQueueStatus(getQueueId(), false, resultResponseListener);
			AppContext.getRequestQueue().add(request);
		}
	};

	//监听事件
	public void onEventMainThread(NotifyMissionPushEvent event) {
		// Called by EventBus on the main thread, so it can touch views directly.
		loadMission();
	}

	@Override
	public void onResume() {
		// Sends any image picked in the chooser; on the first resume after onCreate missionData is
		// still null, so a selected path is taken from the cache and cleared, but nothing is sent.
		loadSelectedImage();
		super.onResume();

	}
}

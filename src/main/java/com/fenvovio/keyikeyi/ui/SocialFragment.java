/*
 * Hosts a two-tab social screen made of a child container that shows either the post list or the
 * friends fragment, with a header holding the user's avatar and a publish button. onCreateView
 * builds everything once and keeps rootView, so later calls return the same view. initData sets up
 * the child fragment manager, shows tab 0, takes the IM service from the hosting Activity_Main and
 * registers sticky for EventBus. Login events reload the avatar and recheck unread state. Chat
 * events are ignored once onStop has cleared isActive, and only refresh sets it again. The publish
 * dialog leads either to writing a post or to picking up to nine images.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.imagechoose.ui.ImageChooserMainActivity;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.event.NotifyClickCoCoPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.GroupEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.ui.activity.PublishCoCoActivity;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;

import de.greenrobot.event.EventBus;

public class SocialFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Created by switchTab on first visit and afterwards only hidden or shown, so its list and
	 * scroll state survive tab changes.
	 */
	private CocoListFragment cocoFragment;
	private SocialFriendsFragment circleLifeFragment;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private Activity activity;
	private CircleImageView faceImage;
	private ImageView msgTitleImage;
	private ImageView unreadImage;
	private View rootView;
	private ImageLoader2 imageLoader;
	private IMService imService;
	/**
	 * Tab that initData opens first.
	 */
	private int defaultIndex = 0;
	/**
	 * Starts at -1 so the first switchTab call is never skipped as the current tab.
	 */
	public int currentIndex = -1;
	/**
	 * Cleared in onStop and set again only by refresh, which runs from initData and on login
	 * events. The chat event handlers return early while it is false.
	 */
	private boolean isActive = true;

	
	private void refresh() {
		loadFace();
		isActive = true;
		refreshUnreadState();
	}

	/**
	 * Does nothing when the index is already current. Otherwise one transaction hides every
	 * existing child, then adds the target on its first visit or shows it. Going from 0 to 1 hides
	 * the list and adds the friends fragment; going back to 0 hides friends and shows the kept
	 * list. Any index other than 0 or 1 leaves both hidden.
	 */
	private void switchTab(int currentIndex) {
		AppLogger.error("circlelife", "index=" + currentIndex);
		if (currentIndex != this.currentIndex) {
			this.currentIndex = currentIndex;
			fragmentTransaction = fragmentManager.beginTransaction();
			hideFragments();
			switch (currentIndex) {
			case 0:
					if (cocoFragment == null) {
						cocoFragment = CocoListFragment.createInstance();
						fragmentTransaction.add(
								R.id.framelayout_content, cocoFragment);
					} else {
						fragmentTransaction.show(cocoFragment);
					}
				break;
			case 1:
				if (circleLifeFragment == null) {
					circleLifeFragment = new SocialFriendsFragment();
					fragmentTransaction.add(
							R.id.framelayout_content, circleLifeFragment);
				} else {
					fragmentTransaction.show(circleLifeFragment);
				}
			  break;
			}
			// Hide and show are committed together, so only the chosen child is visible
			// afterwards.
			fragmentTransaction.commit();
		}
	}

	private void setUnreadDot(boolean isShow) {
	}

	private void findViews() {
		faceImage = (CircleImageView) rootView
				.findViewById(R.id.iv_face_social);
	
		msgTitleImage = (ImageView) rootView
				.findViewById(R.id.iv_msg_title_social);
		unreadImage = (ImageView) rootView.findViewById(R.id.iv_unread_social);

	}

	private void setListeners() {
		msgTitleImage.setOnClickListener(this);
		faceImage.setOnClickListener(this);
	}

	private void initData() {
		// Must be set before switchTab, which begins its transaction on this manager; child
		// fragments stay nested inside this fragment.
		fragmentManager = getChildFragmentManager();
		switchTab(defaultIndex);
		// The host must be Activity_Main. imService may be null here, and refreshUnreadState
		// checks for that.
		imService = ((Activity_Main) getActivity()).imService;

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().registerSticky(this);
		}
		// refresh uses imageLoader and faceImage, which onCreateView sets before calling initData.
		refresh();
	}

	private void hideFragments() {
		if (cocoFragment != null) {
			fragmentTransaction.hide(cocoFragment);
		}

		if (circleLifeFragment != null) {
			fragmentTransaction.hide(circleLifeFragment);
		}
	}

	private void showPublishDialog() {
		// Builds a full-width dialog pinned to the bottom, dimming the screen behind it by half
		// and closing on an outside touch.
		final Dialog dialog = new Dialog(activity,
				R.style.style_dialog_publish_coco);
		View dialogContentView = View.inflate(activity,
				R.layout.layout_dialog_publish_coco, null);
		dialog.setContentView(dialogContentView);
		android.view.WindowManager.LayoutParams lp = null;
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		((TextView) dialogContentView.findViewById(R.id.tv_cancel_dialog_publish_coco))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		((TextView) dialogContentView.findViewById(R.id.tv_write_dialog_publish_coco))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toActivity(PublishCoCoActivity.class);
						dialog.dismiss();
					}
				});

		((TextView) dialogContentView
				.findViewById(R.id.tv_pick_picture_dialog_publish_coco))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickPicture();
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	private void pickPicture() {
		// Sets the shared static selection limit before the chooser opens.
		SelectionCache.maxSelectCount = 9;
		Intent intent = new Intent(activity,
				ImageChooserMainActivity.class);
		// Started from the activity, so the result for request code 200 goes to the activity's
		// onActivityResult, not to this fragment's.
		activity.startActivityForResult(intent, 200);
	}

	private void refreshUnreadState() {
		// Returns without change when the service or its unread manager is missing.
		if (imService == null) {
			return;
		}
		if (imService.getUnReadMsgManager() == null) {
			return;
		}
		int unreadCount = imService.getUnReadMsgManager().getTotalUnreadCount();
		AppLogger.info("chatmsg", "unreadCount=" + unreadCount);
		setUnreadDot(unreadCount > 0);
	}

	private void loadFace() {
		// Prefers the in-memory user info. Otherwise it uses the face stored by DataManager and
		// skips loading when none is stored.
		if (AppState.userCenterInfo != null) {
			String face = AppState.userCenterInfo.getFace();
			imageLoader.loadBitmap(face, faceImage);
		} else {
			DataManager userPrefs = DataManager
					.getInstance(getActivity());	
			String face = userPrefs.getCurrentFace();
			if ( face != null ) {
				imageLoader.loadBitmap(face, faceImage);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLogger.info("cocopublish", "onActivityResult");
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_face_social:
			((Activity_Main) activity).getSlidePanelLayout().smoothSlideOpen();
			break;
		case R.id.iv_msg_title_social:
			showPublishDialog();
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.info("circlelife", "onCreateView");
		// Views, listeners, tab setup and EventBus registration happen only on the first call, and
		// later calls return the kept view.
		if (rootView == null) {
			AppLogger.info("circlelife", "mView == null");
			rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_social, null);
			imageLoader = GlideImageLoaders.with(this);
			findViews();
			initData();
			setListeners();
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onEventMainThread(NotifyClickCoCoPushEvent event) {
		// A push click selects the list tab, and does nothing if that tab is already showing.
		switchTab(0);
	}
	
	public void onEventMainThread(NotifyLogoEvent event) {
		loadFace();
	}
	public void onEventMainThread(GroupEvent event) {
		if (!isActive) {
			return;
		}
		AppLogger.info("chatmsg", "groupEvent=" + event.getEvent());
	}
	public void onEventMainThread(LoginEvent event) {
		switch (event) {
		case LOGIN_OK:
		case LOCAL_LOGIN_MSG_SERVICE:
			// Also sets isActive again, so chat events are handled after a login even if onStop
			// had turned them off.
			refresh();
			break;
		}
	}

	public void onEventMainThread(SessionEvent event) {
		if (!isActive) {
			return;
		}
		AppLogger.info("chatmsg", "sessionEvent=" + event);
		switch (event) {
		case RECENT_SESSION_LIST_UPDATE:
			// Any recent-session update marks unread without counting messages.
			setUnreadDot(true);
			break;
		}
	}

	public void onEventMainThread(UnreadEvent event) {
		if (!isActive) {
			return;
		}
		AppLogger.info("chatmsg", "UnreadEvent=" + event.event);
		switch (event.event) {
		case UNREAD_MSG_RECEIVED:
		case SESSION_READED_UNREAD_MSG:
			setUnreadDot(true);
			break;
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLogger.info("circlelife", "onResume");
	}

	@Override
	public void onStop() {
		// After stop, group, session and unread events are ignored until a login event calls
		// refresh.
		isActive = false;
		super.onStop();
	}
}

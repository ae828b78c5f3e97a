package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CustomSlidePanelLayout;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.event.FriendUpdateEvent;
import com.fenvovio.keyikeyi.obj.event.KKUnreadCountEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMUnreadMsgManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.InformManager;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.ui.fragment.RecentContactsFragment;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.ui.view.TopIndicator2;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;

import de.greenrobot.event.EventBus;

/**
 * 消息界面
 */

public class MessageFragment extends BaseFragment implements View.OnClickListener {

	private CircleImageView avatarView;
	private View contentView;
	private ViewPager viewPager;
	private TopIndicator2 indicator;
	private ImageLoader2 imageLoader;
	//  是否处于聊天界面
	private boolean eventOpened = true;
	private IMService imService;
	private RecentContactsFragment recentContactsFragment;
	private SocialFriendsFragment friendsFragment;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppLogger.info("circlelife", "onCreateView");
		// The view is inflated once and reused. bindViews, and with it the EventBus registration,
		// therefore runs only once per instance, matched by the unregister in onDestroy.
		if (contentView == null) {
			AppLogger.info("circlelife", "mContentView == null");
			contentView = inflater.inflate(R.layout.fragment_message, container,false);
			imageLoader = GlideImageLoaders.with(this);
			bindViews(contentView);
		}
		return contentView;
	}

	private void bindViews(View rootView) {
		avatarView = (CircleImageView) rootView.findViewById(R.id.msg_iv_logo);
		indicator = (TopIndicator2) rootView.findViewById(R.id.indicator_message_fragment);

		avatarView.setOnClickListener(this);

		setupViewPager(rootView);
		// The host activity must be Activity_Main, or this cast fails.
		imService = ((Activity_Main) getActivity()).imService;
		EventBus.getDefault().registerSticky(this);
	}

	private void setIndicatorUnread(boolean isVisible){
		indicator.setIconVisible(0, isVisible);
	}

	/**
	 * 处理好友切换
	 */
	private void onFriendTabSelected(){
		indicator.selectTab(getActivity(), 1);
		// Posted sticky so that SocialFriendsFragment receives it and reloads even if it registers
		// with EventBus after this post.
		EventBus.getDefault().postSticky(new FriendUpdateEvent());
	}

	private  void onMessageTabSelected(){
		indicator.selectTab(getActivity(), 0);
		CustomSlidePanelLayout.setFullScreen(false);
	}

	private void setupViewPager(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_message_fragment);
		// There are only two pages, so both stay alive and keep their state while switching tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager()));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
			@Override
			public void onPageSelected(int position) {
				// Any page other than 1 is treated as the message tab.
				if (position == 1) {
					onFriendTabSelected();

				} else {
					onMessageTabSelected();
				}

			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		indicator.setOnTopIndicatorListener(new TopIndicator2.OnIndicatorSelectListener() {
			@Override
			public void onTabSelected(int tabIndex) {
				viewPager.setCurrentItem(tabIndex);
			}
		});

		viewPager.setCurrentItem(0);
	}

	/**
	 * 视图个人Logo
	 */
	private void loadAvatar() {
		if (AppState.userCenterInfo != null) {
			String faceUrl = AppState.userCenterInfo.getFace();
			AppLogger.info("updateface","face=" + faceUrl);
			imageLoader.loadBitmap(faceUrl, avatarView);
		} else {
			String face = DataManager.getInstance(getActivity()).getCurrentFace();
			if (face != null) {
				imageLoader.loadBitmap(face, avatarView);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadAvatar();

		AppLogger.info("circlelife", "onResume");

		CustomSlidePanelLayout.setFullScreen(false);

		eventOpened = true;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		CustomSlidePanelLayout.setFullScreen(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.msg_iv_logo:
			// When sliding is disabled, tapping the avatar opens the login screen instead of the
			// side panel.
			if (AppState.isSlideDisabled) {
				LoginActivity.start(getActivity());
			} else {
				((Activity_Main) getActivity()).getSlidePanelLayout().smoothSlideOpen();
			}
			break;
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		eventOpened = false;
	}

	public void onEventMainThread(SessionEvent sessionEvent) {
		AppLogger.info("chatmsg", "sessionEvent=" + sessionEvent + ",mIsEventOpened=" + eventOpened);
		if (eventOpened) {
			switch (sessionEvent) {
			default:
				break;
			}
		}
	}

	public void onEventMainThread(UnreadEvent event) {
		AppLogger.info("unreadentity","unreadEvent=" + event.event);
		// 未读信息的处理
		if (eventOpened) {
			switch (event.event) {
				case UNREAD_MSG_RECEIVED:
				case SESSION_READED_UNREAD_MSG:
					// These events only ever turn the dot on. Hiding it depends on the
					// KKUnreadCountEvent total.
					setIndicatorUnread(true);
					break;
			}
		}
	}

	public void onEventMainThread(KKUnreadCountEvent event){
		switch (event.getEvent()) {
			case Total:{
				// The dot on tab 0 shows when inform plus IM unread counts are above zero.
				setIndicatorUnread(InformManager.getInstance().getUnreadInformCount() + IMUnreadMsgManager.instance().getTotalUnreadCount() > 0);
			}
		}
	}

	/**
	 * 更新自己的头像
	 * @param event
	 */
	public void onEventMainThread(NotifyLogoEvent event){
		loadAvatar();
	}


	private class MessagePagerAdapter extends FragmentPagerAdapter {

		public MessagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			AppLogger.info("circlelife", "position=" + position);
			// getItem is called to instantiate the fragment for the given page.
			if (position == 1) {
				if (friendsFragment == null) {
					friendsFragment = new SocialFriendsFragment();
				}
				return friendsFragment;


			} else {
				if (recentContactsFragment == null) {
					recentContactsFragment = new RecentContactsFragment();
				}
				return recentContactsFragment;
			}

		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}

package com.fenvovio.keyikeyi.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUpdateFace;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithUserCenterInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIUserCenterInfo;
import com.fenvovio.keyikeyi.obj.event.LoginOutEvent;
import com.fenvovio.keyikeyi.obj.event.MissionRead;
import com.fenvovio.keyikeyi.obj.event.NotifyClickCoCoPushEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.ui.activity.InviteActivity;
import com.fenvovio.keyikeyi.ui.activity.RelativeToMeActivity;
import com.fenvovio.keyikeyi.ui.activity.SecurityActivity;
import com.fenvovio.keyikeyi.ui.activity.SystemInformActivity;
import com.fenvovio.keyikeyi.ui.activity.UserInfoActivity;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.dialog.MissionTypeDialog;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.login.LoginHelper;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.CacheUtils;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.zbar.lib.decode.QrCodeEncoder;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The menu pane of Activity_Main: the signed-in user (face, nickname, level and the figures of
 * AppState.userCenterInfo) or the sign-in entry for a visitor, the four tabs of the content pane
 * (home, missions, coco, messages: each added once, then switched by hide and show) and the
 * entries to the other screens. A choice closes the pane.
 */
public class Fragment_SlidingMenu extends BaseFragment implements View.OnClickListener {

	/**
	 * Written by LoginActivity after a third-party sign-in: the platform's face waits here until
	 * the user centre has loaded, and becomes the account's face if the account has none.
	 */
	public static class FaceState {
		public static boolean faceUploadPending;
		public static String defaultFaceUrl;
	}

	private static final int[] ENTRY_IDS = { R.id.menu_ll_user, R.id.menu_tv_home, R.id.menu_ll_mission,
			R.id.menu_tv_social, R.id.menu_tv_message, R.id.menu_tv_publish, R.id.menu_tv_userinfo,
			R.id.menu_tv_financial, R.id.menu_tv_role, R.id.menu_tv_invite, R.id.menu_tv_qrcode,
			R.id.menu_tv_inform, R.id.menu_tv_relative, R.id.menu_tv_security, R.id.menu_tv_setting };

	private View rootView;
	private CircleImageView faceView;
	private TextView nameText;
	private TextView loginText;
	private ImageView levelImage;
	private View figuresLayout;
	private TextView availableText;
	private TextView incomeText;
	private TextView outputText;
	private View missionDot;
	private ImageLoader2 imageLoader;

	/** The tabs by index: 0 MainFragment, 1 MissionFragment, 2 SocialFragment, 3 MessageFragment. */
	private Fragment[] tabs = new Fragment[4];
	private int currentTab = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sliding_menu, container, false);
		faceView = (CircleImageView) rootView.findViewById(R.id.menu_iv_face);
		nameText = (TextView) rootView.findViewById(R.id.menu_tv_name);
		loginText = (TextView) rootView.findViewById(R.id.menu_tv_login);
		levelImage = (ImageView) rootView.findViewById(R.id.menu_iv_level);
		figuresLayout = rootView.findViewById(R.id.menu_ll_figures);
		availableText = (TextView) rootView.findViewById(R.id.menu_tv_available);
		incomeText = (TextView) rootView.findViewById(R.id.menu_tv_income);
		outputText = (TextView) rootView.findViewById(R.id.menu_tv_output);
		missionDot = rootView.findViewById(R.id.menu_iv_mission_dot);
		for (int id : ENTRY_IDS) {
			rootView.findViewById(id).setOnClickListener(this);
		}
		imageLoader = GlideImageLoaders.with(this);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The content pane exists once the activity's layout is set: the home tab goes in first,
		// then a sticky NotifyClickCoCoPushEvent may switch to the coco tab.
		switchTab(0);
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		showUser();
		if (!AppState.isSlideDisabled) {
			loadUserCenter();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void switchTab(int index) {
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null) {
				tabs[i] = getFragmentManager().findFragmentByTag("tab" + i);
			}
			if (i != index && tabs[i] != null) {
				transaction.hide(tabs[i]);
			}
		}
		if (tabs[index] == null) {
			tabs[index] = index == 1 ? new MissionFragment() : index == 2 ? new SocialFragment()
					: index == 3 ? new MessageFragment() : new MainFragment();
			transaction.add(R.id.layout_content, tabs[index], "tab" + index);
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commit();
	}

	/** A visitor sees the sign-in entry; a user the face, nickname, level and figures. */
	private void showUser() {
		boolean visitor = AppState.isSlideDisabled;
		loginText.setVisibility(visitor ? View.VISIBLE : View.GONE);
		nameText.setVisibility(visitor ? View.GONE : View.VISIBLE);
		levelImage.setVisibility(visitor ? View.GONE : View.VISIBLE);
		figuresLayout.setVisibility(visitor ? View.GONE : View.VISIBLE);
		APIUserCenterInfo info = AppState.userCenterInfo;
		if (visitor) {
			imageLoader.loadResource(R.drawable.default_iv_loading, faceView);
		} else if (info == null) {
			String face = DataManager.getInstance(getActivity()).getCurrentFace();
			if (face != null) {
				imageLoader.loadBitmap(face, faceView);
			}
		} else {
			imageLoader.loadBitmap(info.getFace(), faceView);
			// The nickname is the user account's; the centre's name is the certified real name.
			nameText.setText(AppState.userInfo != null ? AppState.userInfo.getNickname() : info.getLoginname());
			levelImage.setImageResource(MissionViewUtils.getLevelIcon(info.getLevel_name()));
			availableText.setText("余额\n" + MissionViewUtils.formatMoney(info.getAvailable()));
			incomeText.setText("收入\n" + MissionViewUtils.formatMoney(info.getIncome()));
			outputText.setText("支出\n" + MissionViewUtils.formatMoney(info.getOutput()));
		}
	}

	private void loadUserCenter() {
		AppContext.getRequestQueue().add(NetRequestUtils.requestUserProfile(new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLogger.error("usercenter", ErrorUtils.getErrorMessage(error));
			}

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = APIRequestResultWithUserCenterInfo.parse(response.toString());
				if (result == null || getActivity() == null) {
					return;
				}
				if (result.getStatus() == 200) {
					// Kept for the next sign-in (LoginHelper.loadUserCenterInfo), as the other fetches of the centre do.
					CacheUtils.writeCache(getActivity(), APIRequestResultWithUserCenterInfo.class, response.toString());
					AppState.userCenterInfo = ((APIRequestResultWithUserCenterInfo) result).getData();
					showUser();
					if (AppState.userInfo == null) {
						new LoginHelper(getActivity()).fetchUserInfo(1, new LoginHelper.SimpleCallback() {
							@Override
							public void onDone() {
								showUser();
							}
						});
					}
					uploadPendingFace();
				} else {
					ActivityStack.getInstance().handleErrorCode(getActivity(), result.getStatus(), result.getMsg());
				}
			}
		}));
	}

	/**
	 * Runs once after a third-party sign-in: the platform's face becomes the account's face when
	 * the account has none. Every screen that shows the face reloads it on NotifyLogoEvent.
	 */
	private void uploadPendingFace() {
		if (!FaceState.faceUploadPending) {
			return;
		}
		FaceState.faceUploadPending = false;
		if (StringUtils.isBlank(FaceState.defaultFaceUrl) || !StringUtils.isBlank(AppState.userCenterInfo.getFace())) {
			return;
		}
		AppContext.getRequestQueue().add(NetRequestUtils.requestFaceVerify(FaceState.defaultFaceUrl, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppLogger.error("updateface", ErrorUtils.getErrorMessage(error));
			}

			@Override
			public void onResponse(Object response) {
				APIRequestResultBase result = APIRequestResultWithUpdateFace.parse(response.toString());
				if (result != null && result.getStatus() == 200) {
					String face = ((APIRequestResultWithUpdateFace) result).getData().getFace();
					AppState.userCenterInfo.setFace(face);
					DataManager.getInstance(AppContext.getContext()).updateFace(face);
					EventBus.getDefault().post(new NotifyLogoEvent());
				}
			}
		}));
	}

	/**
	 * The QR code holds the user's page (".../user/{uid}.html"), from which the scanner of
	 * Activity_New_Friend reads the uid.
	 */
	private void showQrCode() {
		String uid = PreferenceUtils.getInstance(getActivity()).getString("currentUid");
		Bitmap qrCode = new QrCodeEncoder().encode("http://m.taskhub.example/index/indexDetail/user/" + uid + ".html", 600);
		Bitmap face = Bitmap.createBitmap(faceView.getWidth(), faceView.getHeight(), Bitmap.Config.ARGB_8888);
		faceView.draw(new Canvas(face));
		String address = AppState.userInfo != null ? AppState.userInfo.getArea() : null;
		new QrCodeDialog(getActivity(), face, nameText.getText().toString(), address, qrCode).show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A visitor may look at the home tab only; every other entry asks to sign in first.
		if (AppState.isSlideDisabled && id != R.id.menu_tv_home) {
			LoginActivity.start(getActivity());
		} else if (id == R.id.menu_tv_home) {
			switchTab(0);
		} else if (id == R.id.menu_ll_mission) {
			switchTab(1);
		} else if (id == R.id.menu_tv_social) {
			switchTab(2);
		} else if (id == R.id.menu_tv_message) {
			switchTab(3);
		} else if (id == R.id.menu_tv_publish) {
			new MissionTypeDialog(getActivity()).show();
		} else if (id == R.id.menu_ll_user || id == R.id.menu_tv_userinfo) {
			UserInfoActivity.start(getActivity());
		} else if (id == R.id.menu_tv_financial) {
			Activity_MyFinancial.launch(getActivity());
		} else if (id == R.id.menu_tv_role) {
			toActivity(Activity_MyRole.class);
		} else if (id == R.id.menu_tv_invite) {
			InviteActivity.start(getActivity());
		} else if (id == R.id.menu_tv_qrcode) {
			showQrCode();
		} else if (id == R.id.menu_tv_inform) {
			toActivity(SystemInformActivity.class);
		} else if (id == R.id.menu_tv_relative) {
			toActivity(RelativeToMeActivity.class);
		} else if (id == R.id.menu_tv_security) {
			SecurityActivity.start(getActivity());
		} else if (id == R.id.menu_tv_setting) {
			Activity_Setting.start(getActivity());
		}
		closePane();
	}

	private void closePane() {
		((Activity_Main) getActivity()).getSlidePanelLayout().closePane();
	}

	/** Posted by MissionFragment's counts and by mission pushes: the dot shows unread mission news. */
	public void onEventMainThread(MissionRead event) {
		missionDot.setVisibility(event.isGone ? View.GONE : View.VISIBLE);
	}

	/** A coco push that the user tapped: the coco tab opens (SocialFragment shows its feed). */
	public void onEventMainThread(NotifyClickCoCoPushEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		switchTab(2);
	}

	public void onEventMainThread(NotifyLogoEvent event) {
		showUser();
	}

	/** After signing out the menu shows the visitor's entry and the home tab. */
	public void onEventMainThread(LoginOutEvent event) {
		missionDot.setVisibility(View.GONE);
		showUser();
		switchTab(0);
		closePane();
	}
}

/*
 * Shows a full-window chooser of four mission kinds that opens PublishMissionActivity for the
 * tapped kind. Opening plays a slide-in plus a spin on the cancel icon. Closing through dismiss
 * plays exit animations and finishes after a delay, guarded by the dismissing flag, while choosing
 * a kind closes at once through super.dismiss. The Context passed in must be an Activity, since it
 * is cast for the launch and also used to load the animations.
 */
package com.fenvovio.keyikeyi.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.PublishMissionActivity;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

public class MissionTypeDialog extends Dialog implements View.OnClickListener {

	private ImageView buyIcon;
	private ImageView sellIcon;
	private ImageView donationIcon;
	private ImageView raisingIcon;
	private ImageView cancelIcon;
	private LinearLayout contentLayout;
	private RelativeLayout rootLayout;
	/**
	 * Set by the first animated dismiss and never cleared, so later dismiss calls on this instance
	 * do nothing.
	 */
	private boolean dismissing;

	private Context context;

	public MissionTypeDialog(Context context) {
		super(context, R.style.new_mission);
		this.context = context;
	}

	private void initViews() {
		buyIcon = (ImageView) findViewById(R.id.mission_iv_buy);
		sellIcon = (ImageView) findViewById(R.id.mission_iv_sell);
		donationIcon = (ImageView) findViewById(R.id.mission_iv_donation);
		raisingIcon = (ImageView) findViewById(R.id.mission_iv_raising);
		cancelIcon = (ImageView) findViewById(R.id.mission_iv_cancel);
		contentLayout = (LinearLayout) findViewById(R.id.mission_ll_content);
		rootLayout = (RelativeLayout) findViewById(R.id.mission_rl_root);

		buyIcon.setOnClickListener(this);
		sellIcon.setOnClickListener(this);
		donationIcon.setOnClickListener(this);
		raisingIcon.setOnClickListener(this);
		cancelIcon.setOnClickListener(this);
		rootLayout.setOnClickListener(this);
		// Sizes the window to the screen minus the status bar, so the root layout covers the area
		// and taps outside the content reach it. For example, a screen height of 1920 with a
		// status bar of 72 gives a window height of 1848.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = ScreenUtils.getScreenWidth(getContext());
		layoutParams.height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext());
		getWindow().setAttributes(layoutParams);
		startEnterAnimation();
	}

	private void startEnterAnimation() {
		contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.new_mission_show));
		Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_360);
		cancelIcon.startAnimation(rotateAnimation);
	}

	// Plays the exit animation first and dismisses once it has run.
	@Override
	public void dismiss() {
		if(!dismissing){
			dismissing = true;
			contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.new_mission_dismiss));
			Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_360_dismiss);
			cancelIcon.startAnimation(rotateAnimation);
            // Waits 250 ms so the exit animations can play before the base class closes the
            // dialog.
            cancelIcon.postDelayed(new Runnable() {
               @Override
               public void run() {
                   MissionTypeDialog.super.dismiss();
               }
            }, 250);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mission_rl_root:
			dismiss();
			break;
		case R.id.mission_iv_sell:
			PublishMissionActivity.launchNew((Activity)context, 2, 0);
			// Choosing a kind skips the exit animation and closes right after launching. The
			// middle argument differs for each icon, and the trailing 0 is the same for all four.
			super.dismiss();
			break;
		case R.id.mission_iv_buy:
			PublishMissionActivity.launchNew((Activity)context, 1, 0);
			super.dismiss();
			break;
		case R.id.mission_iv_donation:
			PublishMissionActivity.launchNew((Activity)context, 3, 0);
			super.dismiss();
			break;
		case R.id.mission_iv_raising:
			PublishMissionActivity.launchNew((Activity)context, 4, 0);
			super.dismiss();
			break;
		case R.id.mission_iv_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_new_mission);
		initViews();
	}

}

/*
 * Lets the user accept a mission by choosing a quantity and adding a note, then submits it.
 * initData reads the mission passed in the intent and shows its price. The add and minus buttons
 * step the quantity, kept as text in numView, and hide themselves at 1 and at the mission's
 * remaining count. Pressing OK sends an accept request on the app-wide Volley queue, and a
 * status-200 reply posts NotifyMyMissionEvent so other screens listening on EventBus can react.
 * The left and right arrows page the role ViewPager.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.ViewPagerAdapter2;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.AcceptMissionRequestInfo;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithAcceptMissionInfo;
import com.fenvovio.keyikeyi.obj.event.NotifyMyMissionEvent;
import com.fenvovio.keyikeyi.ui.Activity_EditRole;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

/**
 * @Decsription: 接受任务
 */
public class AcceptMissionActivity extends BaseTitleActivity implements
        View.OnClickListener {
	private TextView priceView;
	private TextView numView;
	private TextView okView;
	private EditText noteEdit;// 备注
	private ImageView addButton;
	private ImageView minusButton;
	private ViewPager viewPager;
	private ViewPagerAdapter2 pagerAdapter;
	private View leftArrow;
	private View rightArrow;

	/**
	 * The mission handed over by the caller as the serializable "missionInfo" extra; initData
	 * reads it once, and it supplies the price, the remaining count and the task id.
	 */
	private MissionDetails_BaseInfo missionInfo;

	private ImageLoader2 imageLoader;
	private RequestQueue requestQueue;

	private void initViews() {
		setCommonTitleRightIvListener(null);
		setCommonTitleBackListener();
		setCommonTitleText("接受任务");

		priceView = (TextView) findViewById(R.id.accept_tv_price);
		numView = (TextView) findViewById(R.id.accept_tv_num);
		okView = (TextView) findViewById(R.id.accept_tv_ok);
		noteEdit = (EditText) findViewById(R.id.accept_et_note);
		minusButton = (ImageView) findViewById(R.id.accept_iv_jian);
		addButton = (ImageView) findViewById(R.id.accept_iv_add);
		// 角色
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		leftArrow = findViewById(R.id.vp_left);
		rightArrow = findViewById(R.id.vp_right);

		okView.setOnClickListener(this);
		addButton.setOnClickListener(this);
		minusButton.setOnClickListener(this);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
	}

	private void initData() {
		// 初始化
		requestQueue = AppContext.getRequestQueue();
		imageLoader = GlideImageLoaders.with(this);

		// Precondition: the starting intent must carry extras with a "missionInfo" entry, because
		// bundle and missionInfo are used without null checks.
		Bundle bundle = this.getIntent().getExtras();
		missionInfo = (MissionDetails_BaseInfo) bundle
				.getSerializable("missionInfo");
		priceView.setText("￥" + missionInfo.getTask_price());
		// With a remaining count of 1 the quantity cannot rise, so the add button is hidden from
		// the start.
		if (missionInfo.getRemain() == 1) {
			addButton.setVisibility(View.GONE);
		}
		refresh();
	}

	private void refresh() {
	}

	/**
	 * The quantity is parsed straight from numView's text, so it submits whatever the stepper
	 * shows; the note may be empty.
	 */
	private void submitAccept() {
		AcceptMissionRequestInfo requestInfo = new AcceptMissionRequestInfo();
		requestInfo.setTask_id(missionInfo.getTask_id());
		requestInfo.setTask_qty(Integer.valueOf(numView.getText().toString()));
		requestInfo.setTask_remark(noteEdit.getText().toString());
		StringRequest request = NetRequestUtils.acceptMission(requestInfo, new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.show(AcceptMissionActivity.this, "获取数据失败");
			}

			@Override
			public void onResponse(Object response) {
				// The server message is toasted for every parsed reply, whether it succeeded or
				// not; a null parse result shows a fixed failure toast instead.
				APIRequestResultBase requestBase = APIRequestResultWithAcceptMissionInfo
						.parse(response.toString());
				if (requestBase == null) {
					ToastUtils.show(AcceptMissionActivity.this, "获取数据失败");
				}else{
					ToastUtils.show(AcceptMissionActivity.this, requestBase.getMsg());
					if(requestBase.getStatus() == 200){
						// Announces the accepted mission on EventBus so other screens can reload
						// their lists.
						EventBus.getDefault().post(new NotifyMyMissionEvent());
						((APIRequestResultWithAcceptMissionInfo)requestBase).getData().getQueue_id();
					}else{
						ActivityStack.getInstance().handleErrorCode(AcceptMissionActivity.this, requestBase.getStatus(), requestBase.getMsg());
					}
				}
			}
		});
		requestQueue.add(request);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100) {
			refresh();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.vp_left:
			// Moves back one page unless the pager is already on the first.
			if (viewPager.getCurrentItem() > 0) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.vp_right:
			// the pager adapter is not set up yet, so guard against null
			if (pagerAdapter != null && viewPager.getCurrentItem() < pagerAdapter.getCount() - 1) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
			break;
		case R.id.accept_iv_jian:
			// Decrements the quantity and always shows add again, since the new value is below the
			// maximum; reaching 1 hides minus so the quantity cannot drop below 1. Example: 2
			// becomes 1 and minus disappears, while 4 becomes 3 and both buttons stay.
			int num = Integer.valueOf(numView.getText().toString());
			if ((num - 1) == 1) {
				addButton.setVisibility(View.VISIBLE);
				numView.setText(((num - 1) + ""));
				minusButton.setVisibility(View.GONE);
			} else {
				addButton.setVisibility(View.VISIBLE);
				numView.setText(((num - 1) + ""));
			}
			break;
		case R.id.accept_iv_add:
			num = Integer.valueOf(numView.getText().toString());
			// Increments the quantity and shows minus; reaching missionInfo.getRemain() makes add
			// invisible. Example with a remaining count of 3: 2 becomes 3 and add disappears,
			// while 1 becomes 2 and add stays.
			if ((num + 1) == missionInfo.getRemain()) {
				numView.setText(((num + 1) + ""));
				minusButton.setVisibility(View.VISIBLE);
				addButton.setVisibility(View.INVISIBLE);
			} else {
				numView.setText(((num + 1) + ""));
				minusButton.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.accept_tv_ok:
			submitAccept();
			break;
		case R.id.button_publicmission_addrole:
			Activity_EditRole.start(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accept_misson);
		initViews();
		initData();
	}

}

/*
 * Invite summary screen. onCreate binds the views, then sends one network request whose reply is
 * parsed into an InviteCount. A status of 200 stores the result in the inviteCount field, and
 * fillData copies today's income, the count and the price into the text views and builds the list
 * adapter; any other outcome only shows a toast. The more icon opens the invite detail screen and
 * the OK button opens the share screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.InviteAdapter;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.InviteCount;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.noscrollview.NoScrollListView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class InviteActivity extends BaseTitleActivity implements View.OnClickListener {
	private TextView todayIncomeText;
    private TextView countText;
    private ImageView moreImage;
    private TextView moneyText;
    private TextView okButton;
    private NoScrollListView inviteListView;
    
    private InviteCount inviteCount;
    private InviteAdapter inviteAdapter;
    
	private void initView() {
		setCommonTitleBackListener();
        moreImage = (ImageView) findViewById(R.id.invite_iv_more);
		todayIncomeText = (TextView) findViewById(R.id.invite_tv_today);
		countText = (TextView) findViewById(R.id.invite_tv_num);
		moneyText = (TextView) findViewById(R.id.invite_tv_money);
		okButton = (TextView) findViewById(R.id.invite_tv_ok);
		inviteListView = (NoScrollListView) findViewById(R.id.invite_lv);

		okButton.setOnClickListener(this);
		moreImage.setOnClickListener(this);
	}

	public static void start(Activity activity) {
		Intent intent = new Intent(activity, InviteActivity.class);
		activity.startActivity(intent);
	}

	private void loadData() {
		requestInviteData();
	}

	private void requestInviteData() {
		// The request runs asynchronously through the app's shared queue, and the callbacks fire
		// later, so the views must already be bound by initView.
		AppContext.getRequestQueue().add(NetRequestUtils.requestMessageList(new ResponseCallback() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtils.show(mContext, R.string.get_data_error);
			}

			@Override
			public void onResponse(Object o) {
				InviteCount inviteCount = InviteCount.parse(o.toString());

				// A null parse result means the reply could not be read as JSON, which gets its
				// own message, separate from a server-side status.
				if (inviteCount == null) {
					ToastUtils.show(mContext, R.string.json_error);
				} else {
					if (inviteCount.getStatus() == 200) {
						// This writes to the outer field, not the local that shadows it, because
						// fillData reads the field.
						InviteActivity.this.inviteCount = inviteCount;
						fillData();
					} else {
						ToastUtils.show(mContext, inviteCount.getMsg());
					}
				}
			}
		}));
	}

	private void fillData() {

		if (inviteCount != null) {
			if (inviteCount.getData() != null) {
				todayIncomeText.setText(inviteCount.getData().getIncome_today());
                countText.setText(inviteCount.getData().getCount());
                moneyText.setText(inviteCount.getData().getPrice());
			}

			// Each successful load replaces the adapter with a new one over the returned list. A
			// null list leaves any earlier adapter in place.
			if (inviteCount.getData() != null && inviteCount.getData().getList() != null) {
                inviteAdapter=new InviteAdapter(mContext,inviteCount.getData().getList());
                inviteListView.setAdapter(inviteAdapter);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_iv_more:
			MyInviteActivity.start(mContext);
			break;
		case R.id.invite_tv_ok:
			InviteShareActivity.start(mContext);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_activity);
		// initView must run before loadData, because the response handler writes into the bound
		// views.
		initView();
		loadData();
	}
}

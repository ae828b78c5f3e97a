/*
 * Shows the financial center screen with two swipeable tabs and a title bar button that opens the
 * bank card list. The indicator receives its titles first and is then bound to the pager, whose
 * adapter supplies one fragment per title.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.bankcard.BankCardListActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleFragmentActivity;
import com.fenvovio.keyikeyi.ui.indicator.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

/**
 * 我的财富页面
 */
public class Activity_MyFinancial extends BaseTitleFragmentActivity {

	private ViewPager viewPager;
	private ViewPagerIndicator indicator;
	/**
	 * The order must match getItem: position 0 is MoneyDetailsFragment and position 1 is
	 * FundDetailFragment.
	 */
	private List<String> titles = Arrays.asList("财务明细", "资金明细");

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
		indicator.setTabItemTitles(titles);
		viewPager.setAdapter(new FinancialPagerAdapter(getSupportFragmentManager()));
		indicator.setupWithViewPager(viewPager, 0);
	}

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, Activity_MyFinancial.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_financial);

		initViews();
		setupTitleBar();

	}

	private void setupTitleBar() {
		setCommonTitleBackListener();
		setCommonTitleText("财务中心");
		setCommonTitleRightIv(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankCardListActivity.start(Activity_MyFinancial.this);
			}
		}, R.drawable.imagebutton_right_bankcard);
	}

	/**
	 * getCount is fixed at 2 to match titles. FragmentPagerAdapter calls getItem only when the
	 * FragmentManager does not already hold the fragment for a position, so swiping does not
	 * create a new instance each time.
	 */
	private class FinancialPagerAdapter extends FragmentPagerAdapter {
		public FinancialPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Fragment getItem(int position) {
			return position==0?new MoneyDetailsFragment():new FundDetailFragment();
		}
	}
}

/*
 * Feeds a fixed list of prebuilt views to a ViewPager. instantiateItem adds the page's view to the
 * container and returns that same view as the page key, isViewFromObject matches the key by
 * identity, and destroyItem removes the view again.
 */
package com.fenvovio.keyikeyi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	
	private List<View> views;
	
	public ViewPagerAdapter(List<View> pages){
		this.views=pages;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}

}

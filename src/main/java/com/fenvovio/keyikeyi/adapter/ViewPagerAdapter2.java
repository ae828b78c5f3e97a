/*
 * Pages through a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position to the pager and returns that same view as the page key. isViewFromObject matches by
 * identity, and destroyItem removes the view again. A view must not already have another parent
 * when it is added.
 */
package com.fenvovio.keyikeyi.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * @Description viewpager适配器
 */
public class ViewPagerAdapter2 extends PagerAdapter {
    private ArrayList<View> views;

    public ViewPagerAdapter2(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return views != null ? views.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position), 0);
        // The view itself serves as the page key, which is why isViewFromObject can compare with
        // ==.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

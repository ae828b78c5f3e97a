/*
 * Turns a list of items into ViewPager pages, and can repeat them to fake an endless loop. With
 * looping on, getCount reports 300 times the real count, and instantiateItem maps each page
 * position back to a real index with a(int) before it builds and binds a view. finishUpdate then
 * moves a CBLoopViewPager off its first and last positions without animation.
 */
package com.bigkoo.convenientbanner.a;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.R;
import com.bigkoo.convenientbanner.b.b;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

public class a<T> extends PagerAdapter {
    protected List<T> a;
    private boolean c;
    protected com.bigkoo.convenientbanner.b.a b;
    private CBLoopViewPager d;

    /**
     * Real item count; a null list counts as zero.
     */
    public int a() {
        return a == null ? 0 : a.size();
    }


    /**
     * Maps a pager position to a list index: 5 items and position 13 give 3. Zero items give 0,
     * which avoids a division by zero.
     */
    public int a(int position) {
        int realCount = a();
        return realCount == 0 ? 0 : position % realCount;
    }

    /**
     * For a null view, builds one through the holder returned by b.a() and tags the holder on it
     * so it can be reused. It binds data only when the list has items, and expects position to be
     * a real index.
     */
    public View a(int position, View view, ViewGroup container) {
        b holder;
        if (view == null) {
            holder = (b) b.a();
            view = holder.a(container.getContext());
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (b) view.getTag(R.id.cb_item_tag);
        }
        if (a != null && !a.isEmpty()) {
            holder.a(container.getContext(), position, a.get(position));
        }
        return view;
    }


    public void a(boolean loop) {
        this.c = loop;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 无限循环
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (!(container instanceof CBLoopViewPager)) {
            return;
        }
        d = (CBLoopViewPager) container;
        //获取当前的位置
        int position = d.getCurrentItem();

        if (position == 0) {
            position = d.getFristItem();
        } else if (position == getCount() - 1) {
            position = d.getLastItem();
        }
        try {
            d.setCurrentItem(position, false);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public int getCount() {
        // With looping on, 5 items report 1500 pages.
        return c ? a() * 300 : a();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        position = a(position);
        View view = a(position, null, container);
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

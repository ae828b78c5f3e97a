/*
 * Replacement for com.bigkoo:convenientbanner (not served by any registry): its CBLoopViewPager,
 * with the members that a/a.java calls.
 */
package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.a.a;

public class CBLoopViewPager extends ViewPager {

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Where a looping pager goes back to from page 0: the first copy after the first round. */
    public int getFristItem() {
        a<?> adapter = (a<?>) getAdapter();
        return adapter != null && adapter.getCount() > adapter.a() ? adapter.a() : 0;
    }

    /** The last item of the first round. */
    public int getLastItem() {
        a<?> adapter = (a<?>) getAdapter();
        return adapter == null ? 0 : adapter.a() - 1;
    }
}

/*
 * A ScrollView that forwards each change of scroll position, with the old and new offsets, to one
 * optional listener set through setScrollViewListener.
 */
package com.fenvovio.keyikeyi.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls.
 */
public class ScrollViewForOnScrollChangeListener extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(ScrollViewForOnScrollChangeListener view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    private ScrollListener scrollListener;

    public ScrollViewForOnScrollChangeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, the view behaves as a plain ScrollView; a subclass that overrides
        // this method must call super to keep the listener informed.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}

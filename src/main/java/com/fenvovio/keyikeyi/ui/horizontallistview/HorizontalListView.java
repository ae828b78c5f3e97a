/*
 * Lays out one view per adapter item in a single row, each at its natural width, and scrolls the
 * row sideways with scrollTo, driven by a GestureDetector. fillViews rebuilds every child from the
 * adapter whenever the adapter is set or reports a change, and it resets the scroll to the start.
 * Touches reach the same detector from both onInterceptTouchEvent and onTouchEvent. A drag sets
 * scrolling so the row takes the gesture, and a tap is matched to the child under it and reported
 * through performItemClick.
 */
package com.fenvovio.keyikeyi.ui.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows an adapter's views side by side in one row, scrolled sideways by dragging. A tap on a
 * view is reported to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final GestureDetector gestures;
    /**
     * Set by the detector once a drag begins and cleared at each new touch; onInterceptTouchEvent
     * returns it.
     */
    private boolean scrolling;
    /**
     * Any change to, or invalidation of, the adapter's data rebuilds all children.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scrolling = false;
                // Returning true on down keeps the detector receiving the rest of the gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrolling = true;
                // dx is how far the finger moved left since the last event, so dragging left by 30
                // px scrolls the content 30 px further, clamped to the row's ends.
                scrollTo(clamp(getScrollX() + (int) dx), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adding the scroll offset turns the touch into the children's layout coordinates,
                // which do not move when the row scrolls.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because fillViews adds
                        // exactly one child per item, in adapter order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    private int clamp(int scrollX) {
        // The farthest scroll lines up the last child's right edge with the view's right edge: a
        // last right edge at 900 px in a 360 px wide view gives 540. Content narrower than the
        // view gives a negative max, and the outer Math.max then pins the scroll at 0.
        int max = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() - getWidth();
        return Math.max(0, Math.min(max, scrollX));
    }

    private void fillViews() {
        // Children are rebuilt from scratch with no convert views, so each change calls getView
        // once per item.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams lp = child.getLayoutParams();
                // A child without layout params gets wrap-content width and match-parent height.
                addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            }
        }
        // The scroll returns to the start, since the old offset may lie past the end of the new
        // content.
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The observer is removed from the old adapter so that adapter's changes no longer
            // rebuild this view.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fillViews();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked; setSelection only scrolls.
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Scrolls so the child's left edge sits at the view's left, clamped so the scroll
            // never passes the end of the row.
            scrollTo(clamp(getChildAt(position).getLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Width is measured as UNSPECIFIED so each child takes its own width however long the
            // row gets; height follows the parent's spec minus the vertical padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize fits the summed widths and the tallest height, plus padding, to the parent's
        // specs.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed edge to edge from the left padding, each at its measured size;
            // any that extend past the view's width are reached by scrolling.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector also sees intercepted events, so it can follow a drag that began over a
        // child.
        gestures.onTouchEvent(ev);
        // a drag past the touch slop belongs to the row; taps stay with the child views
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}

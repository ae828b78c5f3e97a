/*
 * Lets a row be dragged left by up to the width of its widest menu child, then settles it open or
 * closed. onInterceptTouchEvent and onTouchEvent share the down position, the surface's starting
 * offset and the dragging flag reset by beginGesture; a horizontal move past the touch slop starts
 * a drag and stops ancestors from intercepting, so the list does not take the gesture. A tap
 * without a drag becomes the enclosing AdapterView's item click, or closes an open menu.
 */
package com.fenvovio.keyikeyi.ui.witcherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A list row that slides left to reveal its menu. The last child is the row's surface; the
 * children before it make up the menu, laid out at the right edge behind the surface.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    /**
     * Set on each ACTION_DOWN; startOffset is the surface's translation at that moment, 0 when the
     * row was closed.
     */
    private float downX, downY, startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    /** Slides the surface back over the menu. */
    public void close() {
        View surface = getSurface();
        if (surface != null) {
            surface.animate().translationX(0).setDuration(200).start();
        }
    }

    private View getSurface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int getMenuWidth() {
        int width = 0;
        // Stops before the last child, which is the surface and not part of the menu.
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return width;
    }

    /** This row takes the touches it needs for swiping, so a plain tap is handed on as the list's item click. */
    private void clickRow() {
        View child = this;
        // Walks up the parents, keeping child as the view directly inside the current parent, so
        // the AdapterView is asked for the position of its own row even when this layout sits
        // deeper inside it.
        for (ViewParent p = getParent(); p instanceof View; child = (View) p, p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(child);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(child, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount() - 1; i++) {
            View menu = getChildAt(i);
            int w = menu.getMeasuredWidth();
            // Keeps each menu child's vertical place from FrameLayout's layout but pins its right
            // edge to this layout's right edge.
            menu.layout(getWidth() - w, menu.getTop(), getWidth(), menu.getBottom());
        }
    }

    private void beginGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        // Needs a surface; both touch handlers return earlier when there are no children.
        startOffset = getSurface().getTranslationX();
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getSurface() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a mostly horizontal move counts, so vertical scrolling stays with the list.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getSurface() == null) {
            return super.onTouchEvent(ev);
        }
        int menuWidth = getMenuWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the touch, so only the horizontal distance is tested
                // here.
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!dragging) {
                    return true;
                }
                // Clamped between -menuWidth and 0; with a 120 px menu, a row open at -120 and a
                // finger moved 50 px right gives -70.
                float offset = Math.max(-menuWidth, Math.min(0, startOffset + ev.getX() - downX));
                getSurface().setTranslationX(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // a tap on a closed row is the row's click; on an open row it closes the menu
                    if (startOffset == 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        clickRow();
                    } else {
                        close();
                    }
                    return true;
                }
                dragging = false;
                // more than half the menu shown: open it fully, otherwise close
                if (getSurface().getTranslationX() < -menuWidth / 2f) {
                    getSurface().animate().translationX(-menuWidth).setDuration(200).start();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

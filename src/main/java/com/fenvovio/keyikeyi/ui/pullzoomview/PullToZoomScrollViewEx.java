/*
 * Builds one vertical LinearLayout inside the scroll view. It holds the header container, whose
 * first child is the zoom view, followed by any content added with setScrollContentView. While the
 * view is scrolled to the top, a downward drag fixes the header container's height at its natural
 * height plus half the drag. On release, a 200 ms animation takes that extra height back to 0,
 * which restores wrap-content. downY marks whether a pull is in progress and must be reset on
 * release so the next pull can start. onScrollChanged shifts the zoom view down by half the scroll
 * when parallax is on.
 */
package com.fenvovio.keyikeyi.ui.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenvovio.keyikeyi.ui.component.ScrollViewForOnScrollChangeListener;

/**
 * A scroll view with a header over a zoom view (a picture behind the header, filling the header's
 * height) and the content below. Pulled down at the top, the header grows and the zoom view grows
 * with it (a centre-cropped picture zooms in); let go, both spring back. With parallax on, the
 * zoom view scrolls away at half speed.
 */
public class PullToZoomScrollViewEx extends ScrollViewForOnScrollChangeListener {
    private final LinearLayout root;
    private final FrameLayout headerContainer;
    private View zoomView;
    private boolean parallax = true;
    /**
     * The header's natural height, taken at the start of each pull and used as the base in
     * setPull.
     */
    private int headerHeight;
    /**
     * -1 means no pull is in progress; any value of 0 or more is the finger's y where the pull
     * began.
     */
    private float downY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root);
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    public void setHeaderView(View headerView) {
        headerContainer.addView(headerView);
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        // Index 0 puts the zoom view beneath the header views, which are drawn over it.
        headerContainer.addView(zoomView, 0);
    }

    public void setScrollContentView(View contentView) {
        root.addView(contentView);
    }

    private void setPull(int pull) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // Any pull above 0 fixes the height at the base plus the pull; 0 hands the height back to
        // wrap-content so the header sizes itself again.
        lp.height = pull > 0 ? headerHeight + pull : ViewGroup.LayoutParams.WRAP_CONTENT;
        headerContainer.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A pull starts only when the view is scrolled to the top and the header has
                // already been laid out with a height.
                if (getScrollY() == 0 && headerContainer.getHeight() > 0) {
                    if (downY < 0) {
                        // The pull's start point is taken from the first move at the top, not from
                        // the down event.
                        downY = ev.getY();
                        headerHeight = headerContainer.getHeight();
                    }
                    // The header grows by half the finger travel, so a 100 px drag down adds 50
                    // px; dragging back above the start gives a negative pull, which is held at 0.
                    int pull = (int) ((ev.getY() - downY) / 2);
                    setPull(Math.max(pull, 0));
                    if (pull > 0) {
                        // The event is consumed while pulling, so the scroll view does not scroll
                        // at the same time.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    // How far the header is stretched beyond its natural height at release.
                    int pulled = headerContainer.getHeight() - headerHeight;
                    // Cleared before animating so that the next move at the top starts a new pull.
                    downY = -1;
                    if (pulled > 0) {
                        // Animates the extra height from its value at release down to 0 over 200
                        // ms; the final 0 restores wrap-content.
                        ValueAnimator back = ValueAnimator.ofInt(pulled, 0).setDuration(200);
                        back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                setPull((Integer) animation.getAnimatedValue());
                            }
                        });
                        back.start();
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax && zoomView != null) {
            // Moves the zoom view down by half the scroll, so scrolling 200 px shifts it 100 px
            // and it rises on screen at half the content's speed.
            zoomView.setTranslationY(t / 2f);
        }
    }
}

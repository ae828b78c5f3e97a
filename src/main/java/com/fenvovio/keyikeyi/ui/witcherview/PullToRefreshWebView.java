/*
 * Stacks a header label, the refreshable view and a footer label vertically; the labels start at
 * height 0 and grow with the pull. detectPull, run from both onInterceptTouchEvent and
 * onTouchEvent, sets pullDirection to 1 for a pull down or -1 for a pull up once the finger passes
 * the touch slop and that end is ready. From then this layout takes the touch, resizes the label
 * through setPull and, on release at or past the trigger height, reloads.
 */
package com.fenvovio.keyikeyi.ui.witcherview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A WebView that reloads its page when pulled down at the top, or up at the bottom, further than
 * a trigger distance. Subclasses may create the view themselves and decide when a pull may start.
 */
public class PullToRefreshWebView extends LinearLayout {
    private final View refreshableView;
    private final TextView headerText;
    private final TextView footerText;
    private final int touchSlop;
    private final int triggerHeight;
    private float downY;
    /**
     * 0 while no pull runs, 1 for a pull down shown in the header, -1 for a pull up shown in the
     * footer.
     */
    private int pullDirection;

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 56 dp in pixels: the label height at or above which releasing reloads.
        triggerHeight = (int) (56 * getResources().getDisplayMetrics().density);
        headerText = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        footerText = indicator(context);
        addView(headerText);
        // Height 0 with weight 1 gives the web view all the space the two labels leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerText);
    }

    private TextView indicator(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return tv;
    }

    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    protected WebView createWebView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    public View getRefreshableView() {
        return refreshableView;
    }

    protected boolean isReadyForPullDown() {
        return refreshableView.getScrollY() == 0;
    }

    protected boolean isReadyForPullUp() {
        // getContentHeight is in CSS pixels, so multiplying by the scale gives the on-screen
        // height; the page is at its bottom once the scroll offset reaches that height minus the
        // view's height.
        WebView webView = (WebView) refreshableView;
        float contentHeight = webView.getContentHeight() * webView.getScale();
        return webView.getScrollY() >= contentHeight - webView.getHeight();
    }

    private void setPull(int distance) {
        TextView indicator = pullDirection > 0 ? headerText : footerText;
        indicator.getLayoutParams().height = distance;
        indicator.setText(distance >= triggerHeight ? "松开刷新" : (pullDirection > 0 ? "下拉刷新" : "上拉刷新"));
        indicator.requestLayout();
    }

    /** Starts a pull once the finger has moved past the touch slop towards an end that is ready. */
    private void detectPull(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && isReadyForPullDown()) {
                pullDirection = 1;
            } else if (dy < -touchSlop && isReadyForPullUp()) {
                pullDirection = -1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detectPull(ev);
        return pullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detectPull(ev);
        if (pullDirection == 0) {
            // the page did not take the touch: keep watching it for a pull
            return true;
        }
        // Half the finger's travel in the pull's direction, never below 0; pulling down 150 px
        // gives 75, past the 56 px trigger at density 1.
        int distance = (int) Math.max(0, (ev.getY() - downY) * pullDirection / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setPull(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (distance >= triggerHeight) {
                    ((WebView) refreshableView).reload();
                }
                // Collapsing the label and clearing the direction lets the next ACTION_DOWN start
                // a fresh pull.
                setPull(0);
                pullDirection = 0;
                break;
        }
        return true;
    }
}

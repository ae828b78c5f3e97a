/*
 * A sliding pane that limits when a drag may open it. AppState.isSlideDisabled blocks all drags,
 * and when the static fullScreen flag is false a drag must start inside a narrow band at the left
 * edge. Interception records where each gesture went down. For a blocked drag it feeds the parent
 * a cancelled copy of the move, so the parent never starts sliding. Once the pane is open, a
 * leftward move closes it.
 */
package com.fenvovio.keyikeyi.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

/**
 * 1. 去掉菜单和主页面同时显示的渐变色
 * 2. 非全屏时只允许从屏幕左侧边缘触发侧滑
 */
@TargetApi(11)
public class CustomSlidePanelLayout extends SlidingPaneLayout {

  /**
   * Static, so setFullScreen changes the behavior of every instance at once.
   */
  public static boolean fullScreen = true;

  private float interceptDownX;
  private int edgeThreshold;

  public CustomSlidePanelLayout(Context context) {
    this(context, null);
    initPanel();
  }

  public CustomSlidePanelLayout(Context context, AttributeSet attrs) {
    this(context, attrs, -1);
    initPanel();
  }

  public CustomSlidePanelLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPanel();
  }

  /**
   * Init panel view settings.
   */
  private void initPanel() {
    // A fade color of 0 is fully transparent, so the main page is not tinted while the menu is
    // showing.
    setSliderFadeColor(0);
    // Integer division truncates first: a 1080-pixel width gives 1080 / 100 = 10, times 5 = 50
    // pixels, not 54.
    edgeThreshold = ScreenUtils.getScreenWidth(getContext()) / 100 * 5;
  }

  public static void setFullScreen(boolean isFullScreen) {
    fullScreen = isFullScreen;
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    try {
      super.dispatchDraw(canvas);
    }
    catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
    }
  }

  @Override protected boolean drawChild(Canvas canvas, View c, long drawingTime) {
    return super.drawChild(canvas, c, drawingTime);
  }

  @Override protected void onDraw(Canvas c) {
    super.onDraw(c);
  }

  @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean ret;
    switch (MotionEventCompat.getActionMasked(ev)) {
      case MotionEvent.ACTION_DOWN: {
        interceptDownX = ev.getX();
        ret = super.onInterceptTouchEvent(ev);
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (AppState.isSlideDisabled) {
          // Passing the parent a cancelled copy resets its drag tracking, so it does not intercept
          // this gesture.
          MotionEvent cancel = MotionEvent.obtain(ev);
          cancel.setAction(MotionEvent.ACTION_CANCEL);
          ret = super.onInterceptTouchEvent(cancel);
        }
        else {
          // interceptDownX was taken from the ACTION_DOWN of the same gesture, so this checks
          // where the finger first touched, not where it is now.
          if (fullScreen || interceptDownX < edgeThreshold) {
            ret = super.onInterceptTouchEvent(ev);
          }
          else {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            ret = super.onInterceptTouchEvent(cancel);
          }
        }
        break;
      }
      default: {
        ret = super.onInterceptTouchEvent(ev);
      }
    }

    return ret;
  }

  // x of the last down event while the pane is open
  float downX;

  /**
   * Closes the open pane when the finger moves left by more than 10 pixels.
   *
   * @param ev motion event
   * @return if event will be consumed
   */
  @Override public boolean onTouchEvent(MotionEvent ev) {
    boolean ret;
    if (!isOpen()) {
      ret = super.onTouchEvent(ev);
    }
    else {
      switch (MotionEventCompat.getActionMasked(ev)) {
        case MotionEvent.ACTION_DOWN:
          downX = ev.getX();
          break;
        case MotionEvent.ACTION_MOVE:
          // Measured from the down point of the current gesture: going down at x=300 and moving to
          // x=289 is 11 pixels left, which closes the pane.
          if (downX - ev.getX() > 10) {
            closePane();
          }
          break;
        case MotionEvent.ACTION_UP:
          break;
      }

      // Every event, including the one that triggered closePane, is still passed on to the parent.
      ret = super.onTouchEvent(ev);
    }

    return ret;
  }
}

/*
 * Watches touches on this view for a horizontal swipe and posts its direction as a sticky
 * MoveDirectionEvent on the default EventBus. The x position is recorded at down. At up, a
 * movement of more than 5 px sets direction 1 if the finger ended further right, or 2 if it ended
 * further left. In that case the view posts the event and returns false without passing the up
 * event to its superclass.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenvovio.keyikeyi.obj.event.MoveDirectionEvent;
import com.fenvovio.keyikeyi.utils.AppLogger;

import de.greenrobot.event.EventBus;

public class XView extends View {
	private float downX = 0;
	private int direction = -1;

	public XView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			// For example, down at 100 and up at 180 gives -80, which is direction 1. Down at 180
			// and up at 100 gives 80, which is direction 2.
			float upX = downX - ev.getX();
			if (Math.abs(upX) > 5) {
				if (upX < 0) {
					direction = 1;
					AppLogger.info("roleinfo", "要传给ViewPager去左滑动");
				} else {
					direction = 2;
					AppLogger.info("roleinfo", "要传给ViewPager去右滑动");
				}
				EventBus.getDefault().postSticky(new MoveDirectionEvent(direction));
				return false;
			}

			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * @return 返回移动的方向 1 左滑动 2 右滑动 -1 未滑动
	 */
	public int getMoveDirection() {
		// Returns the last swipe's direction. It is not reset on the next down, so it stays -1
		// only until the first swipe.
		return direction;
	}

}

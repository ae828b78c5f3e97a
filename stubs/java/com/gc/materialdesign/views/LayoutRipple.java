// Stands in for com.gc.materialdesign's LayoutRipple (not served by any registry), written from its callers.
package com.gc.materialdesign.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that answers a touch with a ripple: a translucent circle that spreads from the
 * finger over the whole layout, then fades.
 */
public class LayoutRipple extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y, radius;
    private ValueAnimator ripple;

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x22000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            x = event.getX();
            y = event.getY();
            if (ripple != null) {
                ripple.cancel();
            }
            ripple = ValueAnimator.ofFloat(0, 1).setDuration(400);
            ripple.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (Float) animation.getAnimatedValue();
                    radius = f * (float) Math.hypot(getWidth(), getHeight());
                    paint.setAlpha((int) (0x22 * (1 - f * f)));
                    invalidate();
                }
            });
            ripple.start();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (ripple != null && ripple.isRunning()) {
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}

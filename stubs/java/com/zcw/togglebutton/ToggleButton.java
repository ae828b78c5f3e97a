// Stands in for com.zcw.togglebutton's ToggleButton (not served by any registry), written from its
// callers, with the member names they use: a() is on?, b() on, c() off, listener a.a(boolean).
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green when on. A tap flips it and tells
 * the listener; setting it from code tells nobody.
 */
public class ToggleButton extends View {

    public interface a {
        void a(boolean on);
    }

    private static final int ON_COLOR = 0xFF4CD964, OFF_COLOR = 0xFFE5E5E5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;
    private a listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(!on);
                if (listener != null) {
                    listener.a(on);
                }
            }
        });
    }

    public void setOnToggleChanged(a listener) {
        this.listener = listener;
    }

    /** Whether it is on. */
    public boolean a() {
        return on;
    }

    /** Turns it on. */
    public void b() {
        setCheck(true);
    }

    /** Turns it off. */
    public void c() {
        setCheck(false);
    }

    public void setCheck(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), radius = h / 2, border = h / 15;
        track.set(0, 0, getWidth(), h);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = on ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius - border, paint);
    }
}

// Part of the stand-in for com.yang.picker (not served by any registry): the wheel its pickers show.
package com.yang.picker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yang.picker.wheel.adapter.WheelAdapter;

import java.util.List;

/**
 * A column of rows, five in sight, that scrolls and settles with one row between the two lines
 * in the middle: the current item.
 */
public class WheelView extends ScrollView {

    public interface OnItemChangedListener {
        void onItemChanged(WheelView wheel, int index);
    }

    private static final int VISIBLE = 5;
    private final LinearLayout rows;
    private final int rowHeight;
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private int current;
    private OnItemChangedListener listener;

    public WheelView(Context context) {
        super(context);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setPadding(0, rowHeight * (VISIBLE / 2), 0, rowHeight * (VISIBLE / 2));
        addView(rows);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        rows.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.addView(adapter.getItemView(i, rows), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setCurrentItem(Math.min(current, Math.max(0, adapter.getItemCount() - 1)));
    }

    /** Shows the items' texts (String.valueOf each). */
    public void setItems(final List<?> items) {
        setAdapter(new WheelAdapter(getContext(), 0) {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            protected CharSequence getItem(int index) {
                return String.valueOf(items.get(index));
            }
        });
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        current = index;
        scrollTo(0, index * rowHeight);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * VISIBLE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // scrolling before the first layout is clamped to nothing; put the current row in the middle now
        if (getScrollY() != current * rowHeight) {
            scrollTo(0, current * rowHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            post(settle);
        }
        return handled;
    }

    /** Waits until a fling stops, then snaps to the nearest row and makes it current. */
    private final Runnable settle = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            if (getScrollY() != lastY) {
                lastY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            int count = adapter == null ? 0 : adapter.getItemCount();
            int index = Math.max(0, Math.min(count - 1, Math.round(getScrollY() / (float) rowHeight)));
            smoothScrollTo(0, index * rowHeight);
            if (index != current && count > 0) {
                current = index;
                if (listener != null) {
                    listener.onItemChanged(WheelView.this, index);
                }
            }
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float top = getScrollY() + rowHeight * (VISIBLE / 2);
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, linePaint);
    }
}

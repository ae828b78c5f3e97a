/*
 * ImageView that records its measured width and height after each measure pass and exposes them as
 * a Point.
 */
package com.fenvovio.keyikeyi.imagechoose.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {


    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Point getPoint() {
        // Returns the same Point object each time, so a held reference sees later measures; it
        // reads 0,0 until the first measure.
        return this.point;
    }

    private Point point = new Point();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        point.x = getMeasuredWidth();
        point.y = getMeasuredHeight();

    }
}

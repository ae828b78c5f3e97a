/*
 * A GridView that reports the full height of all its items instead of scrolling, so it can sit
 * inside a scrolling parent.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView_PubilshMisson extends GridView{



    public MyGridView_PubilshMisson(Context context) {

        super(context);

    }



    public MyGridView_PubilshMisson(Context context, AttributeSet attrs) {

        super(context, attrs);

    }



    public MyGridView_PubilshMisson(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

    }



    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {



        // measure with the full height so the grid is not scrollable inside another scroll view
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                View.MeasureSpec.AT_MOST);

        // A MeasureSpec stores its mode in the top two bits. Shifting right by two gives the
        // largest size that fits the remaining 30 bits, which is passed as the height limit.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}

package com.fenvovio.keyikeyi.ui.noscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	
	
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
	       
	     // Measure with a very large AT_MOST height so every item is laid out.
	     int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, 
	              MeasureSpec.AT_MOST);  
	       
	       
	     super.onMeasure(widthMeasureSpec, expandSpec);    
	}
}

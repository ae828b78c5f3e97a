/*
 * TextView that always answers false to hasFocus and, while consumeSpanClick is true, makes
 * onTouchEvent return the spanClicked flag instead of the superclass result.
 */
package com.fenvovio.keyikeyi.adapter.commentlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickSpanTextView extends TextView {

	boolean consumeSpanClick = true;
	
	boolean spanClicked;
	
	public ClickSpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	public boolean hasFocus() {
		return false;
	}
	
	
	public boolean onTouchEvent(MotionEvent event) {
		
		// Cleared before each event is handled.
		spanClicked = false;
		
		boolean result = super.onTouchEvent(event);
		
		if(consumeSpanClick){
			
			result = spanClicked;
		}
		
		return result;

	}

}

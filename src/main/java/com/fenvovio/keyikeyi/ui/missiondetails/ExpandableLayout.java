/*
 * Linear layout that takes its first child as the collapsed content and its second as the expanded
 * content, and records each child's natural height while being measured. The heights are read in
 * onMeasure before the normal LinearLayout pass and kept in the two height fields. The layout
 * needs at least two children, because onMeasure measures both.
 */
package com.fenvovio.keyikeyi.ui.missiondetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLayout extends LinearLayout{
	int collapsedHeight = 0;
	int expandedHeight = 0;
	private View collapsedView, expandedView;

	private Context context;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 第一个子view为收起时的内容, 第二个为展开时的内容
		collapsedView = getChildAt(0);
		expandedView = getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Cache the child heights the first time the layout is measured.
		if (collapsedHeight == 0) {
			// A height spec of 0 is an UNSPECIFIED spec, so the child reports its full content
			// height. A child that measures to 0 leaves its field at 0 and is measured again on
			// the next pass.
			collapsedView.measure(widthMeasureSpec, 0);
			collapsedHeight = collapsedView.getMeasuredHeight();

		}
		if (expandedHeight == 0) {
			expandedView.measure(widthMeasureSpec, 0);
			expandedHeight = expandedView.getMeasuredHeight();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a horizontal row of tabs, one CheckedTextView per string in a resource array, with a red
 * underline one tab wide beneath them. A tab click notifies the listener, then checks that tab and
 * slides the underline to it. selectTab can also be called from outside to keep the row in step,
 * for example with a pager. underLineOffset records where the last slide ended, so the next slide
 * starts from there.
 */
public class TopIndicator extends LinearLayout {
	private List<CheckedTextView> tabs;
	private List<ImageView> indicatorIcons;
	private View underLine;
	private CharSequence[] labels;
	private int lineWidth;
	private OnTopIndicatorListener listener;
	private int underLineOffset = 0;

	public TopIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		// 设置主布局为竖直方向
		this.setOrientation(LinearLayout.VERTICAL);
		tabs = new ArrayList<CheckedTextView>();
		indicatorIcons = new ArrayList<ImageView>();
		// The number of labels sets the number of tabs. The lineWidth division below needs at
		// least one label.
		labels = context.getResources().getStringArray(R.array.array_indicator_message);

		underLine = new View(context);
		underLine.setBackgroundColor(Color.rgb(201, 21, 30));

		LinearLayout textLayout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		textLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 1;
		layoutParams2.gravity = Gravity.CENTER;

		// The tab row is added before the loop and the underline after it, so in this vertical
		// layout the underline sits under the row.
		addView(textLayout, layoutParams);

		for (int i = 0, len = labels.length; i < len; i++) {
			View indicator = View.inflate(context,
					R.layout.layout_top_indictor_text, null);
			final CheckedTextView indicatorText = (CheckedTextView) indicator
					.findViewById(R.id.ctv_indicator);
			indicatorText.setText(labels[i]);
			textLayout.addView(indicator, layoutParams2);
			// The tag stores the tab's index, and selectTab compares it with the requested index
			// to decide which tab is checked.
			indicatorText.setTag(i);
			tabs.add(indicatorText);
			final int index = i;
			// The click is caught on the inflated item root. With no listener registered, a click
			// neither notifies nor changes the selection.
			indicator.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onTabSelected(index);
						selectTab(context, index);
					}
				}
			});
			if (i == 0) {
				indicatorText.setChecked(true);
			} else {
				indicatorText.setChecked(false);
			}
		}

		View.inflate(context,
				R.layout.layout_top_indictor_text, null);
		// The tabs share the screen's width equally, and the underline is one tab wide; each tab
		// step moves it by that amount.
		lineWidth = context.getResources().getDisplayMetrics().widthPixels / labels.length;
		AppLogger.error("umengpush", "width=" + lineWidth);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				lineWidth, 4);
		layoutParams3.gravity = Gravity.BOTTOM;
		addView(underLine, layoutParams3);

		// Checks tab 0 again and runs a zero-length slide from 0 to 0, so the underline starts
		// under the first tab.
		selectTab(context, 0);
	}

	/**
	 * The underline's layout position stays at x 0. setFillAfter keeps it drawn where the
	 * translation ends. For example, with lineWidth 270 (1080/4), going from tab 1 to tab 3 slides
	 * it from 270 to 810 over 150 ms.
	 */
	private void setUnderLineAnimation(int currentIndex) {
		TranslateAnimation animation = new TranslateAnimation(underLineOffset,
				lineWidth * currentIndex, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		underLine.startAnimation(animation);
		underLineOffset = lineWidth * currentIndex;
	}

	public void selectTab(final Context context, int currentIndex) {
		for (int i = 0, count = tabs.size(); i < count; i++) {
			CheckedTextView text = tabs.get(i);
			// The tag was set as an int in init and is unboxed here for the comparison.
			if ((Integer) text.getTag() == currentIndex) {
				text.setChecked(true);
			} else {
				text.setChecked(false);
			}
		}
		invalidate();
		setUnderLineAnimation(currentIndex);
	}

	public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
		this.listener = listener;
	}

	public interface OnTopIndicatorListener {
		void onTabSelected(int tabIndex);
	}
}

package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-tab indicator whose labels, text colour, underline colour and animation duration can come
 * from XML. Each tab also has an unread icon.
 */
public class TopIndicator2 extends LinearLayout {
	private List<TextView> tabs;
	private List<ImageView> icons;

	private OnIndicatorSelectListener listener;

	private View underLine;
	private CharSequence[] labels;
	private int textColor;
	private int underLineWidth;
	private int underLineColor;
	private int animDuration;
	private int underLineOffset = 0;

	public TopIndicator2(Context context) {
		super(context);
		// Without attributes, textColor, underLineColor and animDuration keep the int default of
		// 0, and labels come from the resource array.
		init(context);
	}

	public TopIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes must be read before init, which applies the colours and labels.
		readAttributes(attrs);
		init(context);
	}

	public TopIndicator2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		init(context);
	}

	private void init(final Context context) {
		// 设置主布局为竖直方向
		this.setOrientation(LinearLayout.VERTICAL);
		View root = View.inflate(context, R.layout.layout_top_indictor_text2,
				null);
		addView(root, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		tabs = new ArrayList<TextView>();
		icons = new ArrayList<ImageView>();
		if (labels == null) {
			labels = context.getResources().getStringArray(
					R.array.array_indicator_message);
		}

		TextView leftText = (TextView) root
				.findViewById(R.id.ctv_indicator_left);
		TextView rightText = (TextView) root
				.findViewById(R.id.ctv_indicator_right);
		leftText.setTextColor(textColor);
		rightText.setTextColor(textColor);
		tabs.add(leftText);
		tabs.add(rightText);
		
		ImageView leftIcon = (ImageView) root
				.findViewById(R.id.iv_unread_indicator_left);
		ImageView rightIcon = (ImageView) root
				.findViewById(R.id.iv_unread_indicator_right);
		icons.add(leftIcon);
		icons.add(rightIcon);
		setIconVisible(0, false);
		setIconVisible(1, false);

		underLine = root.findViewById(R.id.view_under_line);
		underLine.setBackgroundColor(underLineColor);
		// The layout has exactly two tabs, so labels must have exactly two entries or construction
		// throws.
		if (labels.length != tabs.size()) {
			throw new RuntimeException(
					"labels.length not equals list.size() in source layout file");
		}

		for (int i = 0; i < labels.length; i++) {
			tabs.get(i).setText(labels[i]);
			tabs.get(i).setTag(i);
		}

		leftText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks neither notify nor move the underline until a listener is set.
				if (listener != null) {
					listener.onTabSelected(0);
					selectTab(context, 0);
				}
			}
		});

		rightText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTabSelected(1);
					selectTab(context, 1);
				}
			}
		});

	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray attributes = this.getContext().obtainStyledAttributes(attrs,
				R.styleable.topIndictor);
		// Indexes 0 to 3 follow the attribute order in R.styleable.topIndictor. The labels string
		// is split on commas, so "A,B" gives two labels.
		String labelsStr = attributes.getString(0);
		if (labelsStr != null) {
			labels = labelsStr.split(",");
		}
		textColor = attributes.getColor(1,
				0xff1a1a1a);
		underLineColor = attributes.getColor(
				2, 0xffc9151e);
		animDuration = attributes.getInteger(
				3, 100);
	}

	private void setUnderLineAnimation(int currentIndex) {
		// Each tab is taken as half the measured width, so at 720px tab 1 is at 360. Before the
		// first measure the width is 0 and the line does not move.
		underLineWidth = this.getMeasuredWidth() / 2;
		TranslateAnimation animation = new TranslateAnimation(underLineOffset,
				underLineWidth * currentIndex, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(animDuration);
		underLine.startAnimation(animation);
		underLineOffset = underLineWidth * currentIndex;
	}

	/**
	 * Only index 0 (left) or 1 (right) exists. GONE also takes the icon out of the layout.
	 */
	public void setIconVisible(int index, boolean visible) {
		icons.get(index).setVisibility(visible ? VISIBLE : GONE);
		invalidate();
	}
	
	public void selectTab(final Context context, int currentIndex) {
		for (int i = 0, count = tabs.size(); i < count; i++) {
			TextView tv = tabs.get(i);
			if ((Integer) tv.getTag() == currentIndex) {

			}
		}
		invalidate();
		setUnderLineAnimation(currentIndex);
	}

	public void setOnTopIndicatorListener(OnIndicatorSelectListener listener) {
		this.listener = listener;
	}

	public interface OnIndicatorSelectListener {
		void onTabSelected(int tabIndex);
	}
}

/*
 * Splits the height between the paddings into one equal cell per letter, draws each letter centred
 * in its cell and maps a touch's y back to a cell. A new index is stored in touched, passed to
 * onLetter and redrawn highlighted; lifting or cancelling clears it. The protected constructor
 * lets a subclass supply other letters.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A side bar of letters, A to Z, spread over its height. Touching or sliding over it reports each
 * letter as the finger reaches it.
 */
public class LetterListView extends View {

	public interface OnLetterTouchListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] AZ = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final String[] letters;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the highlighted letter, or -1 while nothing is touched; onDraw also darkens the
	 * whole bar while it is not -1.
	 */
	private int touched = -1;
	private OnLetterTouchListener listener;

	public LetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, AZ);
	}

	protected LetterListView(Context context, AttributeSet attrs, String[] letters) {
		super(context, attrs);
		this.letters = letters;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
		this.listener = listener;
	}

	/** Hands a touched letter to the listener. */
	protected void onLetter(String letter) {
		if (listener != null) {
			listener.onTouchingLetterChanged(letter);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touched >= 0) {
			canvas.drawColor(0x33000000);
		}
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
		paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == touched ? 0xFF3399FF : Color.GRAY);
			// Centres the glyph in its cell: ascent is negative, so (cell - ascent - descent) / 2
			// puts the text's middle at the cell's middle.
			float y = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.length;
		// Clamped so touches above or below the letters select the first or last one; with 26
		// letters over 520 px and no padding, cells are 20 px and y 45 picks index 2.
		int index = Math.max(0, Math.min(letters.length - 1, (int) ((event.getY() - getPaddingTop()) / cell)));
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != touched) {
					touched = index;
					onLetter(letters[index]);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touched = -1;
				invalidate();
				return true;
		}
		return super.onTouchEvent(event);
	}
}

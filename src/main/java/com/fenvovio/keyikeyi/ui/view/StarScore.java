/*
 * Five-star rating widget that builds its own star row. init decodes lit and unlit star bitmaps,
 * adds five equally weighted ImageViews with fixed ids, and listens to touches on the whole
 * widget. onTouch maps the finger's x to a fifth of the width, lights that many stars, and stores
 * the score and notifies the listener only when the score changes. setScore displays a given score
 * and removes the touch listener, so afterwards the widget no longer responds to touches.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

public class StarScore extends LinearLayout implements View.OnTouchListener {
	private ImageView star1, star2, star3, star4, star5;
	private Bitmap starOn, starOff;
	private int score;
	private OnScoreChangeListener listener;

	public StarScore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The bitmaps must be decoded before addStar runs, because each new star is given starOff.
	 */
	private void init() {
		starOn = BitmapFactory.decodeResource(getResources(),
				R.drawable.eva_star_true);
		starOff = BitmapFactory.decodeResource(getResources(),
				R.drawable.eva_star_false);
		// Stars are added left to right in this order, so star1 is the leftmost. Their ids are
		// then used to look the children up again.
		addStar(R.id.star1);
		addStar(R.id.star2);
		addStar(R.id.star3);
		addStar(R.id.star4);
		addStar(R.id.star5);
		star1 = (ImageView) findViewById(R.id.star1);
		star2 = (ImageView) findViewById(R.id.star2);
		star3 = (ImageView) findViewById(R.id.star3);
		star4 = (ImageView) findViewById(R.id.star4);
		star5 = (ImageView) findViewById(R.id.star5);
		this.setOnTouchListener(this);
	}

	/**
	 * A width of 0 with weight 1 splits the row's width equally among the five stars. Each star is
	 * 20dp tall with a 17dp right margin.
	 */
	private void addStar(int id) {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, ScreenUtils.dpToPx(getContext(), 20));
		layoutParams.rightMargin = ScreenUtils.dpToPx(getContext(), 17);
		layoutParams.weight = 1.0f;
		imageView.setImageBitmap(starOff);
		imageView.setId(id);
		imageView.setLayoutParams(layoutParams);
		addView(imageView);
	}

	/**
	 * Called only after a touch has produced a different score. The listener is optional.
	 */
	private void updateScore(int newScore){
		this.score = newScore;
		if(listener != null){
			listener.onScoreChanged(this.score);
		}
	}
	public int getScore(){
		return this.score;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The star width is the view width divided by 5, rounded down. With width 503, each band
		// is 100 px, so x 250 gives score 3. An x from 501 up, or past the right edge, matches no
		// branch and keeps the current score.
		int width = v.getWidth() / 5;
		float x = event.getX();
		if (event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_DOWN) {
			// Any negative x, from dragging past the left edge, also lands here and gives score 1.
			if (x < width) {
				if (this.score != 1) {
					star1.setImageBitmap(starOn);
					star2.setImageBitmap(starOff);
					star3.setImageBitmap(starOff);
					star4.setImageBitmap(starOff);
					star5.setImageBitmap(starOff);
					updateScore(1);
				}
			} else if (x >= width && x < 2 * width) {
				if (this.score != 2) {
					star1.setImageBitmap(starOn);
					star2.setImageBitmap(starOn);
					star3.setImageBitmap(starOff);
					star4.setImageBitmap(starOff);
					star5.setImageBitmap(starOff);
					updateScore(2);
				}
			} else if (x >= 2 * width && x < 3 * width) {
				if (this.score != 3) {
					star1.setImageBitmap(starOn);
					star2.setImageBitmap(starOn);
					star3.setImageBitmap(starOn);
					star4.setImageBitmap(starOff);
					star5.setImageBitmap(starOff);
					updateScore(3);
				}
			} else if (x >= 3 * width && x < 4 * width) {
				if (this.score != 4) {
					star1.setImageBitmap(starOn);
					star2.setImageBitmap(starOn);
					star3.setImageBitmap(starOn);
					star4.setImageBitmap(starOn);
					star5.setImageBitmap(starOff);
					updateScore(4);
				}
			} else if (x >= 4 * width && x <= 5 * width) {
				if (this.score != 5) {
					star1.setImageBitmap(starOn);
					star2.setImageBitmap(starOn);
					star3.setImageBitmap(starOn);
					star4.setImageBitmap(starOn);
					star5.setImageBitmap(starOn);
					updateScore(5);
				}
			}
		}
		// Returning true for every action keeps the move events of the same gesture coming. Up and
		// cancel change nothing.
		return true;
	}

	public void setOnScoreChangeListener(OnScoreChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike a touch, this does not call the listener. Any value outside 1 to 5 shows all stars
	 * unlit, but it is still stored and returned by getScore.
	 */
	public void setScore(int score) {
		this.score = score;
		this.setOnTouchListener(null);
		switch (this.score) {
		case 0:
			star1.setImageBitmap(starOff);
			star2.setImageBitmap(starOff);
			star3.setImageBitmap(starOff);
			star4.setImageBitmap(starOff);
			star5.setImageBitmap(starOff);
			break;
		case 1:
			star1.setImageBitmap(starOn);
			star2.setImageBitmap(starOff);
			star3.setImageBitmap(starOff);
			star4.setImageBitmap(starOff);
			star5.setImageBitmap(starOff);
			break;
		case 2:
			star1.setImageBitmap(starOn);
			star2.setImageBitmap(starOn);
			star3.setImageBitmap(starOff);
			star4.setImageBitmap(starOff);
			star5.setImageBitmap(starOff);
			break;
		case 3:
			star1.setImageBitmap(starOn);
			star2.setImageBitmap(starOn);
			star3.setImageBitmap(starOn);
			star4.setImageBitmap(starOff);
			star5.setImageBitmap(starOff);
			break;
		case 4:
			star1.setImageBitmap(starOn);
			star2.setImageBitmap(starOn);
			star3.setImageBitmap(starOn);
			star4.setImageBitmap(starOn);
			star5.setImageBitmap(starOff);
			break;
		case 5:
			star1.setImageBitmap(starOn);
			star2.setImageBitmap(starOn);
			star3.setImageBitmap(starOn);
			star4.setImageBitmap(starOn);
			star5.setImageBitmap(starOn);
			break;
		default:
			star1.setImageBitmap(starOff);
			star2.setImageBitmap(starOff);
			star3.setImageBitmap(starOff);
			star4.setImageBitmap(starOff);
			star5.setImageBitmap(starOff);
			break;
		}
	}

	public interface OnScoreChangeListener {
		void onScoreChanged(int score);
	}

}

/*
 * Draws a circular upload indicator: 24 small icons in a ring around the view's centre, with the
 * percentage written in the middle. setProgress stores the percentage, works out how many icons to
 * highlight and requests a redraw. onDraw draws that many blue icons and default icons for the
 * rest. At exactly 100 it instead draws all green icons plus a check icon in the centre.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ScreenUtils;

public class UploadProgressBar extends View{
	private int progress = 0;
	private int activeCount = 0;
	private Bitmap blueIcon,defaultIcon,greenIcon,okIcon;
	private Paint paint,textPaint;
	private static int offsetDp = -25;
	private int ringOffset;
	public UploadProgressBar(Context context) {
		super(context);
		init();
	}
	public UploadProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public UploadProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		// The negative offset places each icon 25dp above the centre before rotation, which sets
		// the ring's radius.
		ringOffset = ScreenUtils.dpToPx(getContext(), offsetDp);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		
		textPaint = new Paint(paint);
		textPaint.setTextSize(ScreenUtils.spToPx(getContext(), 11));
		textPaint.setColor(Color.WHITE);
		
		defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.loading_default);
		blueIcon = BitmapFactory.decodeResource(getResources(), R.drawable.loading_blue);
		greenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.loading_green);
		okIcon = BitmapFactory.decodeResource(getResources(), R.drawable.loading_ok);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Moving the origin to the centre makes every later rotate turn around the middle of the
		// view.
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.drawColor(getResources().getColor(R.color.transparent));
		int count = 24;
		if (this.progress == 100) {
			
			for (int i = 0; i < count; i++) {
				canvas.drawBitmap(greenIcon, 0, ringOffset, paint);
				// 360/24 is exactly 15 degrees, so 24 steps make one full turn and the canvas ends
				// where it began.
				canvas.rotate(360/count, 0, 0);
			}
			canvas.drawBitmap(okIcon, ScreenUtils.dpToPx(getContext(), -6),ScreenUtils.dpToPx(getContext(), -5), paint);
		} else {
			
			Rect rect = new Rect();
			String progressStr = String.valueOf(this.progress) + "%";
			textPaint.getTextBounds(progressStr, 0, progressStr.length(), rect);
			// Shifting left by half the text width and using half the text height as the baseline
			// roughly centres the label on the origin.
			canvas.drawText(progressStr, -rect.width() / 2, rect.height() / 2, textPaint);
			for (int i = 0; i < count ; i++) {
				if(i < activeCount){
					canvas.drawBitmap(blueIcon, 0, ringOffset, paint);
				}else{
					canvas.drawBitmap(defaultIcon, 0, ringOffset, paint);
				}
				canvas.rotate(360/count, 0, 0);
			}
			
		}

	}

	public void setProgress(int progress) {
		this.progress = progress;
		// Integer division rounds down, so 50 gives 12 blue icons and 99 gives 23. Only 100 shows
		// a full ring, drawn in green by the other branch.
		this.activeCount = this.progress * 24 / 100;
		invalidate();
	}

}

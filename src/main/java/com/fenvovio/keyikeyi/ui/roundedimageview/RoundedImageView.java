/*
 * Clips the picture to a rounded rectangle the size of the view and strokes a border over it; each
 * setter stores its value and invalidates, so the next onDraw picks it up.
 */
package com.fenvovio.keyikeyi.ui.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to a rounded rectangle, with an optional border along its
 * edge. Radius and border width are in pixels.
 */
public class RoundedImageView extends ImageView {
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;
	private float borderWidth;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void setCornerRadius(float radius) {
		this.cornerRadius = radius;
		invalidate();
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}

	public void setBorderWidth(float width) {
		this.borderWidth = width;
		borderPaint.setStrokeWidth(width);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restore limit the clip to the picture, so the border drawn afterwards is not
		// cut off.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			float half = borderWidth / 2;
			// A stroke straddles its path, so insetting by half the width keeps the whole border
			// inside the view; radius 20 and width 4 give an inset of 2 and a corner radius of 18.
			rect.inset(half, half);
			canvas.drawRoundRect(rect, Math.max(0, cornerRadius - half), Math.max(0, cornerRadius - half), borderPaint);
		}
	}
}

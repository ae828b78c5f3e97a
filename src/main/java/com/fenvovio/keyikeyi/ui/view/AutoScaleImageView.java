/*
 * Shows any non-square image as a centred square cut from it. setImageDrawable first displays the
 * drawable as given. Then, when both intrinsic sides are positive and unequal, it copies a square
 * with the shorter side from the middle of the bitmap and shows that. The cast on the crop path
 * needs the drawable to be a BitmapDrawable.
 */
package com.fenvovio.keyikeyi.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.utils.AppLogger;

public class AutoScaleImageView extends ImageView {
	
	public AutoScaleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable == null) {
			return;
		}
		drawable.getBounds();
		int sourceWidth = drawable.getIntrinsicWidth();
		int sourchHeight = drawable.getIntrinsicHeight();
		if (sourceWidth > 0 && sourchHeight > 0 && sourceWidth != sourchHeight) {
			int side;
			if (sourceWidth >= sourchHeight) {
				side = sourchHeight;
			} else {
				side = sourceWidth;
			}
			// d is the excess length of the longer side, and half of it is skipped at the start.
			// For example, 300×200 gives side 200 and d 100, so the crop starts at x 50, y 0 and
			// keeps columns 50 to 249.
			int d = Math.abs(sourchHeight - sourceWidth);// 截成正方形，去掉多余的部分
			// 横图裁掉左右两边，竖图裁掉上下两边
			boolean wide = sourceWidth > sourchHeight;
			Bitmap bitmap = Bitmap.createBitmap(
					((BitmapDrawable) drawable).getBitmap(), wide ? d / 2 : 0, wide ? 0 : d / 2, side, side);
			AppLogger.error("cocopublish", "sourceWidth="+sourceWidth+",sourchHeight="+sourchHeight+",d="+d);
			// This goes back through setImageDrawable with the already square bitmap, which is
			// not cropped again.
			setImageBitmap(bitmap);
		}
		getDrawable();
	}

}

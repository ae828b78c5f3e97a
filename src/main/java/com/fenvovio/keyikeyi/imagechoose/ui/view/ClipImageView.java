/*
 * Lets the user place a picture under a round crop frame and cut out the placed area.
 * onSizeChanged derives the frame and the darkening mask from the view size, then calls fit. The
 * gesture detectors add to the shared matrix, and every change goes through applyMatrix, which
 * pushes the picture back over the frame before setting it as the image matrix. getClipBitmap
 * redraws the drawable through that same matrix onto a bitmap the size of the frame.
 */
package com.fenvovio.keyikeyi.imagechoose.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows a picture under a round frame that the user pans and pinches to place; the picture always
 * covers the frame. getClipBitmap returns the square around the frame, as placed.
 */
public class ClipImageView extends ImageView {
    /**
     * Holds the picture's placement: fit resets it, gestures add to it, and getClipBitmap reuses
     * it.
     */
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mask = new Path();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type; any other type would have
        // ImageView lay out the picture itself.
        setScaleType(ScaleType.MATRIX);
        maskPaint.setColor(0x99000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        // The ring is one density unit wide, for example 3 px on a screen of density 3.
        ringPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll reports how far the finger moved in the opposite direction, so the
                // distances are negated to move the picture with the finger.
                matrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // also called from the ImageView constructor, before this view has a size
        if (getWidth() > 0) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is 40% of the shorter side. In a 1080 x 1920 view it is 432, so the frame
        // spans 108 to 972 across and 528 to 1392 down.
        float radius = Math.min(w, h) * 0.4f;
        frame.set(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
        mask.reset();
        // EVEN_ODD makes the circle a hole in the rectangle, so only the area outside the circle
        // is darkened.
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, w, h, Path.Direction.CW);
        mask.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
        fit();
    }

    /** Scales the picture to just cover the frame, centred on it. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the picture's shorter side match the frame. A 2000 x 1000 picture
        // with an 864 frame gets max(0.432, 0.864) = 0.864 and shows at 1728 x 864.
        float scale = Math.max(frame.width() / d.getIntrinsicWidth(), frame.height() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - d.getIntrinsicWidth() * scale / 2, frame.centerY() - d.getIntrinsicHeight() * scale / 2);
        applyMatrix();
    }

    /** Keeps the picture at least as large as the frame and over all of it, then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        float grow = Math.max(frame.width() / image.width(), frame.height() / image.height());
        // Scaling only grows the picture, for example after pinching it smaller than the frame; a
        // picture that already covers the frame keeps its scale.
        if (grow > 1) {
            matrix.postScale(grow, grow, frame.centerX(), frame.centerY());
            image.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(image);
        }
        // If an edge leaves a gap inside the frame, the picture shifts by that gap. Because the
        // picture is now at least as large as the frame, only one side per axis can be open.
        float dx = image.left > frame.left ? frame.left - image.left : (image.right < frame.right ? frame.right - image.right : 0);
        float dy = image.top > frame.top ? frame.top - image.top : (image.bottom < frame.bottom ? frame.bottom - image.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags are skipped during a pinch so that the two gestures do not both move the picture.
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mask, maskPaint);
        canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, ringPaint);
    }

    /** The picture inside the square around the frame, or null while there is no picture. */
    public Bitmap getClipBitmap() {
        Drawable d = getDrawable();
        if (d == null || frame.isEmpty()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moving the origin to the frame's top-left before applying the display matrix makes the
        // bitmap match what the square around the circle shows on screen.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        d.draw(canvas);
        return bitmap;
    }
}

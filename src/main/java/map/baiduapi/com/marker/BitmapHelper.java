/*
 * Builds map marker pictures in two steps. createCountView makes an unattached TextView styled as
 * an orange, white-rimmed bubble. toBitmap then measures it, lays it out and draws it into a
 * bitmap. The caller passes the view from the first method to the second.
 */
package map.baiduapi.com.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Map marker pictures: a round bubble with the number of tasks at a spot, and its bitmap.
 */
public class BitmapHelper {

    public static View createCountView(Context context, String count) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(count);
        view.setTextColor(Color.WHITE);
        view.setTextSize(13);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(Gravity.CENTER);
        // 32dp becomes 96px at density 3. This minimum makes one-digit counts a circle, while
        // longer counts widen the bubble.
        int size = (int) (32 * density);
        view.setMinWidth(size);
        view.setMinHeight(size);
        // Horizontal padding only, so wide counts keep 6dp clear of the rounded ends while the
        // height stays at the minimum.
        view.setPadding((int) (6 * density), 0, (int) (6 * density), 0);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xFFFF6A3D);
        bubble.setStroke((int) (2 * density), Color.WHITE);
        // A radius of half the minimum height gives fully round ends, a circle at minimum width
        // and a pill when wider.
        bubble.setCornerRadius(size / 2f);
        view.setBackgroundDrawable(bubble);
        return view;
    }

    /** Draws a view that is not on screen, at its natural size, into a new bitmap. */
    public static Bitmap toBitmap(View view) {
        // UNSPECIFIED lets the view choose its own size from text, padding and minimums, with no
        // parent limits.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // Layout gives the view bounds; without it the view would draw at zero size even after
        // measuring.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

package com.fenvovio.keyikeyi.tt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.fenvovio.keyikeyi.ui.roundedimageview.RoundedImageView;

import java.util.List;

/**
 * A group's picture: the avatars of up to nine members in a grid (one alone, two to four in two
 * columns, five to nine in three), a partial row on top and centred. Each avatar is loaded from its url with
 * the url suffix appended; an empty url leaves a grey cell.
 */
public class IMGroupAvatar extends ViewGroup {
    private static final int MAX = 9;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;
    private String urlAppend = "";
    private int childCorner;

    public IMGroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEEEEEE);
    }

    public void setAvatarUrlAppend(String urlAppend) {
        this.urlAppend = urlAppend;
    }

    /** Corner radius of each avatar, in pixels. */
    public void setChildCorner(int childCorner) {
        this.childCorner = childCorner;
        for (int i = 0; i < getChildCount(); i++) {
            ((RoundedImageView) getChildAt(i)).setCornerRadius(childCorner);
        }
    }

    public void setAvatarUrls(List<String> urls) {
        removeAllViews();
        for (int i = 0; i < urls.size() && i < MAX; i++) {
            RoundedImageView avatar = new RoundedImageView(getContext());
            avatar.setCornerRadius(childCorner);
            avatar.setBackgroundColor(EMPTY_COLOR);
            addView(avatar);
            String url = urls.get(i);
            if (url != null && url.length() > 0) {
                Glide.with(getContext()).load(url + urlAppend).centerCrop().into(avatar);
            }
        }
    }

    private int columns() {
        int n = getChildCount();
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        }
    }

    private int gap() {
        return Math.max(1, Math.min(getMeasuredWidth(), getMeasuredHeight()) / 30);
    }

    private int cellSize() {
        int cols = columns();
        return (Math.min(getMeasuredWidth(), getMeasuredHeight()) - gap() * (cols + 1)) / cols;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount(), cols = columns(), size = cellSize(), gap = gap();
        int rows = (n + cols - 1) / cols;
        int top = (getHeight() - rows * size - (rows - 1) * gap) / 2;
        // a partial row goes on top, centred, so the rows below are full
        int firstRow = n - (rows - 1) * cols;
        for (int i = 0; i < n; i++) {
            boolean first = i < firstRow;
            int row = first ? 0 : 1 + (i - firstRow) / cols;
            int col = first ? i : (i - firstRow) % cols;
            int inRow = first ? firstRow : cols;
            int left = (getWidth() - inRow * size - (inRow - 1) * gap) / 2 + col * (size + gap);
            int y = top + row * (size + gap);
            getChildAt(i).layout(left, y, left + size, y + size);
        }
    }
}

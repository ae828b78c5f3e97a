package com.fenvovio.keyikeyi.tt.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The emoticon pages of the order chat: the pictures emotions.bundle/KK1.png, KK2.png, ... of the
 * app's assets, 21 to a page (3 rows of 7). A tap reports the emoticon's index (0 for KK1) and
 * the page it is on.
 */
public class YayaEmoGridView extends ViewPager {

    public interface OnEmoGridViewItemClick {
        void onItemClick(int facesPos, int viewIndex);
    }

    private static final String FOLDER = "emotions.bundle";
    private static final int COLUMNS = 7, PER_PAGE = 21;
    private OnEmoGridViewItemClick itemClick;
    private int faceCount;

    public YayaEmoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmoGridViewItemClick(OnEmoGridViewItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /** Counts the emoticons in the assets and fills the pages with them. */
    public void setAdapter() {
        faceCount = 0;
        try {
            List<String> files = Arrays.asList(getContext().getAssets().list(FOLDER));
            while (files.contains("KK" + (faceCount + 1) + ".png")) {
                faceCount++;
            }
        } catch (IOException e) {
            faceCount = 0;
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return (faceCount + PER_PAGE - 1) / PER_PAGE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int page) {
                View grid = createPage(page);
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private View createPage(final int page) {
        final int first = page * PER_PAGE;
        final int count = Math.min(PER_PAGE, faceCount - first);
        final int cell = (int) (40 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return FOLDER + "/KK" + (first + position + 1) + ".png";
            }

            @Override
            public long getItemId(int position) {
                return first + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView face = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                face.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cell));
                face.setScaleType(ImageView.ScaleType.FIT_CENTER);
                face.setImageDrawable(MissionViewUtils.getEmotionDrawable(getContext(), (String) getItem(position)));
                return face;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClick != null) {
                    itemClick.onItemClick(first + position, page);
                }
            }
        });
        return grid;
    }
}

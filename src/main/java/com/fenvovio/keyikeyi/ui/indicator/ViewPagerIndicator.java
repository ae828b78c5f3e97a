/*
 * Shows a horizontal tab strip that follows a ViewPager. Each child is a tab given a fixed share
 * of the screen width, and a filled rounded bar is drawn under the tabs at an offset that tracks
 * scroll progress. Tabs come either from inflated children (onFinishInflate) or from
 * setTabItemTitles, and both paths wire clicks to viewPager, so setupWithViewPager must run before
 * a tab is tapped. setupWithViewPager installs the page listener that moves the bar, scrolls the
 * strip, recolors tabs and forwards each event to the optional PageListener. onSizeChanged builds
 * the bar's path from the measured width, and dispatchDraw paints it before the children.
 */
package com.fenvovio.keyikeyi.ui.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.CustomSlidePanelLayout;

import java.util.List;

public class ViewPagerIndicator extends LinearLayout {
    /**
     * 指针画笔
     */
    private Paint paint;
    /**
     * 最大指针宽度
     */
    private final int maxIndicatorWidth = (int) (getScreenWidth() / 2 * 1.0f);
    /**
     * 指针路径（一个小矩形）
     */
    private Path indicatorPath;
    /**
     * 可视的Tab数量,默认5
     */
    private int visibleTabCount = 5;

    /**
     * Set in onSizeChanged to one tab's share of the view width, capped by maxIndicatorWidth;
     * createIndicatorPath reads it.
     */
    private int indicatorWidth;
    /**
     * Fixed at 5 pixels by createIndicatorPath.
     */
    private int indicatorHeight;
    /**
     * Static, so each constructor call overwrites the colors used by every instance.
     */
    private static int normalTextColor;
    private static int selectedTextColor;

    /**
     * Null until setupWithViewPager; the tab click listeners dereference it.
     */
    public ViewPager viewPager;

    /**
     * Optional; every forwarding call checks it for null.
     */
    private PageListener pageListener;
    /**
     * tab显示的文字集合
     */
    private List<String> tabTitles;
    /**
     * 指针初始化位置
     */
    private int startX;
    /**
     * 指针偏移量
     */
    private float positionOffsetX;
    /**
     * 为true时滑动中根据页面位置设置CustomSlidePanelLayout全屏
     */
    private boolean isMission;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalTextColor = context.getResources().getColor(R.color.s999999);
        selectedTextColor = context.getResources().getColor(R.color.s1a1a1a);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MissionViewPagerIndicator);
        // Styleable index 1 holds the visible tab count and index 0 the bar color; a negative
        // count falls back to 5, and zero or more is kept.
        visibleTabCount = a.getInt(1, 5);
        int paintColor = a.getColor(0, getResources().getColor(R.color.keyikeyi_common_green));
        if (visibleTabCount < 0) {
            visibleTabCount = 5;
        }
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);
        // Rounds the rectangle's corners with a 3-pixel radius.
        paint.setPathEffect(new CornerPathEffect(3));
    }

    private TextView createTab(String title) {
        TextView view = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Each tab gets screenWidth / visibleTabCount pixels (1080 / 5 = 216), so tabs past the
        // visible count lie beyond the view's width and are reached through scrollTo.
        params.width = getScreenWidth() / visibleTabCount;
        view.setGravity(Gravity.CENTER);
        view.setTextColor(normalTextColor);
        view.setText(title);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * onPageSelected calls this before highlightTab, so only the newly selected tab keeps the
     * selected color.
     */
    private void resetTextColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setTextColor(normalTextColor);
            }
        }
    }

    /**
     * 初始化指针路径
     */
    private void createIndicatorPath() {
        // The rectangle spans y = 0 up to y = -indicatorHeight; after dispatchDraw's translate to
        // getHeight() + 1, a 100-pixel-high view draws it from y = 96 to 101.
        indicatorPath = new Path();
        indicatorHeight = 5;
        indicatorPath.moveTo(0, 0);
        indicatorPath.lineTo(indicatorWidth, 0);
        indicatorPath.lineTo(indicatorWidth, -indicatorHeight);
        indicatorPath.lineTo(0, -indicatorHeight);
        indicatorPath.close();
    }

    /**
     * 为Tab绑定点击事件，点击后切换页面
     */
    public void bindTabClicks() {
        // Each listener captures its own final index, so a tap selects the page at that child's
        // position; the method runs again whenever the children are replaced.
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            final int index = i;
            View v = getChildAt(i);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
        }
    }

    /**
     * 高亮显示选中button
     */
    protected void highlightTab(int position) {
        // getChildAt returns null for an out-of-range position, the instanceof test fails, and
        // nothing is highlighted.
        View tab = getChildAt(position);
        if (tab instanceof TextView) {
            TextView tv = (TextView) tab;
            tv.setTextColor(selectedTextColor);
        }
    }

    /**
     * 设置滚动位置
     */
    public void setScrollPosition(int position, float positionOffset){
        // Integer division runs first: a width of 1080 with 5 tabs gives 216 * (2 + 0.5) = 540
        // pixels at position 2 halfway through a swipe.
        positionOffsetX = getWidth() / visibleTabCount * (position + positionOffset);

        int tabWidth = getScreenWidth() / visibleTabCount;
        // The strip scrolls only during a swipe, once position reaches the second-to-last visible
        // slot and there are more tabs than fit. With 5 visible, 216-pixel tabs, position 3 and
        // offset 0.5, scrollX = 0 * 216 + 108 = 108. When visibleTabCount is 1, visibleTabCount -
        // 2 would be negative, so position is used directly.
        if(positionOffset > 0 && position >= visibleTabCount - 2 && getChildCount() > visibleTabCount){
            if (visibleTabCount != 1){
                this.scrollTo((position - (visibleTabCount - 2)) * tabWidth + (int)(tabWidth * positionOffset), 0);
            }else{
                this.scrollTo((position) * tabWidth + (int)(tabWidth * positionOffset), 0);
            }
        }
        // Redraws so dispatchDraw paints the bar at the new offset.
        invalidate();
    }

    /**
     * 绑定ViewPager，监听页面变化并选中指定页
     */
    public void setupWithViewPager(ViewPager viewPager, int currentItem) {
        this.viewPager = viewPager;
        // setOnPageChangeListener replaces any single listener already set on the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                ViewPagerIndicator.this.resetTextColors();
                ViewPagerIndicator.this.highlightTab(position);

                if (pageListener != null) {
                    pageListener.onPageSelected2(position);
                }
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerIndicator.this.setScrollPosition(position, positionOffset);
                if (pageListener != null) {
                    pageListener.onPageScrolled2(position, positionOffset, positionOffsetPixels);
                }
                if (isMission){
                    // Passes whether the swipe's left page is the first one.
                    CustomSlidePanelLayout.setFullScreen(position == 0);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged2(state);
                }
            }
        });

        viewPager.setCurrentItem(currentItem);
        // Highlighted directly so the starting tab is colored even when no selection event fires
        // for it.
        highlightTab(currentItem);
    }

    /**
     * 绘制指针矩形（位置）
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // The translate is in content coordinates, so scrollTo moves the bar together with the
        // tabs; startX is always 0 here.
        canvas.translate(startX + positionOffsetX, getHeight() + 1);
        canvas.drawPath(indicatorPath, paint);
        canvas.restore();
        // The bar is painted first, so children draw over it wherever they overlap.
        super.dispatchDraw(canvas);
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // Returns the default display's full width in pixels rather than this view's width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 布局加载完成后重设各Tab宽度并绑定点击事件
     */
    @Override
    protected void onFinishInflate() {
        Log.e("TAG","onFinishInflate");
        super.onFinishInflate();
        int cC = getChildCount();
        // With no inflated children, tabs are neither resized nor bound.
        if (cC == 0)
            return;
        for ( int i = 0; i < cC; i++ )
        {
            View view2 = getChildAt(i);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) view2
                    .getLayoutParams();
            // Weight is cleared so the fixed width takes effect instead of any weight set in the
            // layout XML.
            lp2.weight = 0;
            lp2.width = getScreenWidth() / visibleTabCount;
            view2.setLayoutParams(lp2);
        }
        bindTabClicks();
    }
    /**
     * 控件大小变化时调用回调
     * @param w 当前宽度
     * @param h 当前高度
     * @param oldw 原宽度
     * @param oldh 原高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division: w = 1080 with 5 tabs gives 216; with 1 tab the 1080 is capped to
        // maxIndicatorWidth, e.g. 540.
        indicatorWidth = (int) (w / visibleTabCount * 1.0f);
        indicatorWidth = Math.min(maxIndicatorWidth, indicatorWidth);
        createIndicatorPath();
        startX = 0;
    }

    public void setIsMission(boolean isMission) {
        this.isMission = isMission;
    }

    /**
     * 暴露该页条移动监听
     */
    public void setOnPageChangeListener(PageListener pl) {
        this.pageListener = pl;
    }

    /**
     * 设置tab上显示的标题
     *
     * @param titles 标题集合
     */
    public void setTabItemTitles(List<String> titles) {
        // A null or empty list is ignored and the existing tabs stay.
        if (titles != null && titles.size() > 0) {
            removeAllViews();
            this.tabTitles = titles;
            for (int i = 0; i < tabTitles.size(); i++) {
                addView(createTab(tabTitles.get(i)));
            }
            bindTabClicks();
        }
    }

    /**
     * 显示的TAB个数
     */
    public void setVisibleTabCount(int visibleTabCount) {
        // Only widths computed afterwards use the new count; existing tabs and the bar keep their
        // sizes until setTabItemTitles or the next size change. Unlike the constructor, there is
        // no check for a negative value here.
        this.visibleTabCount = visibleTabCount;
    }

    /**
     * 在{@link ViewPager.OnPageChangeListener}基础上定义的ViewPager变化监听。
     */
    public interface PageListener {

        /**
         * Each method is called after the indicator has handled the same ViewPager event;
         * onPageSelected2 comes after the tabs are recolored.
         */
        void onPageSelected2(int position);

        /**
         * @param position 位置
         * @param positionOffset 偏移因子
         * @param positionOffsetPixels 偏移像素个数
         */
        void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

        /**
         * Indicates that the scrolling state of the ViewPage has changed
         *
         * @param state scrolling status code
         */
        void onPageScrollStateChanged2(int state);
    }
}

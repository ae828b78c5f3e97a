package com.fenvovio.keyikeyi.ui.witcherview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.utils.ScreenUtils;

/**
 * A list with pull-to-refresh and load-more. The inner ListView carries one header row (the
 * refresh header), so item click positions start at 1. A load runs under an Action: INITING for
 * the first load, REFERSHING for refresh(), SEARCH for search(), LOADINGMORE when the end of the
 * list shows. The owner ends it with finishInit, finishRefresh, finishLoadMore or
 * finishWithError, which leave the list SILENT until the next load.
 */
public class WitcherListView extends FrameLayout implements AbsListView.OnScrollListener, View.OnTouchListener {

    public enum Action {INITING, REFERSHING, LOADINGMORE, SEARCH, SILENT}

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final ListView listView;
    private final TextView headerText;
    private final TextView footerText;
    private final int triggerHeight;
    private View emptyView;
    private TextView toTopView;
    private OnLoadListener loadListener;
    private Action action = Action.INITING;
    private boolean loadAble = true;
    private boolean morePaused;
    private float downY = -1;

    public WitcherListView(Context context) {
        this(context, null);
    }

    public WitcherListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = ScreenUtils.dpToPx(getContext(), 56);
        listView = new ListView(context);
        headerText = row(context, "下拉刷新");
        footerText = row(context, "正在加载...");
        headerText.getLayoutParams().height = 0;
        listView.addHeaderView((View) headerText.getParent(), null, false);
        listView.addFooterView((View) footerText.getParent(), null, false);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a load-more that ended without rows waits for a tap on the footer
                if (morePaused) {
                    morePaused = false;
                    startLoadMore();
                }
            }
        });
        listView.setOnScrollListener(this);
        listView.setOnTouchListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** A centred grey text row inside its own wrapper, so that its height can go down to 0. */
    private TextView row(Context context, String text) {
        LinearLayout wrapper = new LinearLayout(context);
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        wrapper.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 48)));
        return tv;
    }

    private void setHeaderHeight(int height) {
        headerText.getLayoutParams().height = height;
        headerText.requestLayout();
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** Shown in place of the list while the adapter is missing or empty. */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setEmptyView(view);
    }

    public void setEmptyView(int layoutId) {
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setLoadAble(boolean loadAble) {
        this.loadAble = loadAble;
        footerText.setVisibility(loadAble ? VISIBLE : GONE);
    }

    /** Shows a button at the bottom right, once the list is scrolled down, that goes back to the top. */
    public void setToTopEnable(boolean enable) {
        if (enable && toTopView == null) {
            toTopView = new TextView(getContext());
            toTopView.setText("顶部");
            toTopView.setTextColor(Color.WHITE);
            toTopView.setGravity(Gravity.CENTER);
            GradientDrawable bg = new GradientDrawable();
            bg.setShape(GradientDrawable.OVAL);
            bg.setColor(0x99000000);
            toTopView.setBackgroundDrawable(bg);
            toTopView.setVisibility(GONE);
            toTopView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(0);
                    toTopView.setVisibility(GONE);
                }
            });
            LayoutParams lp = new LayoutParams(ScreenUtils.dpToPx(getContext(), 44), ScreenUtils.dpToPx(getContext(), 44), Gravity.BOTTOM | Gravity.RIGHT);
            lp.setMargins(0, 0, ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 16));
            addView(toTopView, lp);
        } else if (!enable && toTopView != null) {
            removeView(toTopView);
            toTopView = null;
        }
    }

    /** Lays a tip over the top of the list; the list rows keep their positions. */
    public void addTipView(View tip) {
        if (tip.getParent() == null) {
            addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    public void removeTipView(View tip) {
        removeView(tip);
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void refresh() {
        startReload(Action.REFERSHING);
    }

    public void search() {
        startReload(Action.SEARCH);
    }

    /** Goes back to the top and loads the first page again as a first load. */
    public void reloadFromStart() {
        listView.setSelection(0);
        startReload(Action.INITING);
    }

    private void startReload(Action reload) {
        action = reload;
        morePaused = false;
        setHeaderHeight(triggerHeight);
        headerText.setText("正在刷新...");
        if (loadListener != null) {
            loadListener.onRefresh();
        }
    }

    private void startLoadMore() {
        action = Action.LOADINGMORE;
        footerText.setText("正在加载...");
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    public void finishInit() {
        finish(false);
    }

    public void finishRefresh() {
        finish(false);
    }

    public void finishLoadMore() {
        finish(false);
    }

    /**
     * Ends whatever load runs without new rows. Load-more then waits until the footer is tapped or
     * the list is scrolled again.
     */
    public void finishWithError() {
        finish(action == Action.LOADINGMORE);
    }

    private void finish(boolean pauseMore) {
        morePaused = pauseMore;
        footerText.setText(pauseMore ? "点击加载更多" : "正在加载...");
        action = Action.SILENT;
        setHeaderHeight(0);
    }

    private boolean atTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    private boolean reloading() {
        return action == Action.INITING || action == Action.REFERSHING || action == Action.SEARCH;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = atTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (reloading()) {
                    break;
                }
                if (downY < 0 || !atTop()) {
                    downY = atTop() ? event.getY() : -1;
                    break;
                }
                int pull = (int) ((event.getY() - downY) / 2);
                if (pull > 0) {
                    setHeaderHeight(pull);
                    headerText.setText(pull >= triggerHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                setHeaderHeight(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (!reloading()) {
                    if (headerText.getLayoutParams().height >= triggerHeight) {
                        refresh();
                        return true;
                    }
                    setHeaderHeight(0);
                }
                break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL && morePaused) {
            morePaused = false;
            footerText.setText("正在加载...");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (toTopView != null) {
            toTopView.setVisibility(firstVisibleItem > visibleItemCount ? VISIBLE : GONE);
        }
        // the end of a non-empty list is in sight: load the next page
        boolean hasRows = totalItemCount > listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        if (loadAble && !morePaused && action == Action.SILENT && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }
}

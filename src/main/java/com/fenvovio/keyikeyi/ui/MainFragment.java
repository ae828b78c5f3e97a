/*
 * Runs the home screen: a paged task list and, after a toggle, a map with task-count markers and a
 * slide-out list for a tapped marker. The list loads in two steps. requestTasks fetches a page of
 * task ids into taskIds, loadMore then requests task details in slices of pageSize, and
 * showTaskList merges each slice according to the list view's current action. When the first load
 * mode runs dry, restartLoad switches to the second mode and starts again from id page 1. Filter
 * and sort choices go into the shared AppState.searchOptions before a refresh, map bounds drive
 * requestLbs and drawMarkers, and EventBus events from other screens start a search, a refresh or
 * a new avatar snapshot.
 */
package com.fenvovio.keyikeyi.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.adapter.CustomSlidePanelLayout;
import com.fenvovio.keyikeyi.adapter.RibbonMenuView;
import com.fenvovio.keyikeyi.adapter.list.MissionLbsAdapter;
import com.fenvovio.keyikeyi.adapter.list.TaskListAdapter;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APILBS;
import com.fenvovio.keyikeyi.obj.apiobj.APILBS_Father;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithLBSArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskIDArray;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithTaskSimpleArray;
import com.fenvovio.keyikeyi.obj.apiobj.APITaskSimple;
import com.fenvovio.keyikeyi.obj.event.ChangeCityEvent;
import com.fenvovio.keyikeyi.obj.event.ChangeSearchEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyLogoEvent;
import com.fenvovio.keyikeyi.obj.event.NotifyMainListEvent;
import com.fenvovio.keyikeyi.ui.activity.ChooseCityActivity;
import com.fenvovio.keyikeyi.ui.activity.SearchKeyActivity;
import com.fenvovio.keyikeyi.ui.base.BaseFragment;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.BitmapUtil;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import map.baiduapi.com.MapListener;
import map.baiduapi.com.marker.BitmapHelper;

/**
 * 主页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, WitcherListView.OnLoadListener,
        MapListener {
    private RelativeLayout allLayout;
    private RelativeLayout buyLayout;
    private RelativeLayout sellLayout;
    private RelativeLayout donationLayout;
    private RelativeLayout raisingLayout;
    private ImageView allIcon;
    private ImageView buyIcon;
    private ImageView sellIcon;
    private ImageView donationIcon;
    private ImageView raisingIcon;
    private LinearLayout dividersLayout;
    private LinearLayout titleMenuLayout;
    private LinearLayout searchLayout;
    private LinearLayout orderMenuLayout;
    private LinearLayout smartOrderLayout;
    private LinearLayout timeOrderLayout;
    private LinearLayout downOrderLayout;
    private LinearLayout upOrderLayout;
    private TextView cityText;
    private TextView keyText;
    private TextView orderText;
    private View orderView;
    private View orderView2;
    private View searchView;
    private View searchView2;
    private View maskView;
    /**
     * Created in startLocation and stopped in onPause.
     */
    private LocationClient locationClient;
    private MapView mapView;
    private BaiduMap baiduMap;
    private RibbonMenuView ribbonMenuView;
    /**
     * Corners of the visible map area. updateBounds writes them and requestLbs reads them; both
     * stay null until the first map status arrives.
     */
    private LatLng southWest;
    private LatLng northEast;
    /**
     * The main task list. Its current action (INITING, REFERSHING, SEARCH or LOADINGMORE) decides
     * how showTaskList merges each detail response.
     */
    private WitcherListView listView;
    /**
     * The list inside the ribbon panel that shows the tasks of a tapped marker. Load-more is off,
     * and pull-to-refresh requests selectedIds again.
     */
    private WitcherListView pullRefreshListView;

    private MissionLbsAdapter mapTaskAdapter;
    private TaskListAdapter listAdapter;

    /**
     * Rows behind listAdapter. On the first response this field becomes the parsed response list
     * itself; later responses are appended to it, and onRefresh clears it in place.
     */
    private ArrayList<APITaskSimple> taskList;
    /**
     * All task ids fetched so far, in response order. Detail requests take slices of it using
     * currentPage and pageSize.
     */
    private List<Integer> taskIds;
    private ArrayList<APILBS_Father> lbsList;
    /**
     * Markers currently drawn. They are cleared together with the map's overlays before each
     * redraw.
     */
    private ArrayList<Marker> markers;

    private ImageLoader2 imageLoader;

    private StringRequest taskRequest;

    private RequestQueue requestQueue;

    /**
     * Number of detail pages already merged. The next slice starts at currentPage * pageSize, so
     * with 10 per page and currentPage 2 the slice starts at id index 20.
     */
    private int currentPage;

    /**
     * Measured once by measureMenus. The slide animations move over this distance, and it is 0
     * until the first layout pass has run.
     */
    private int orderMenuHeight;

    private int searchMenuHeight;

    /**
     * Sent with every id-page request. LOAD_MODE1 is the starting mode. When it yields no ids or a
     * short page, restartLoad switches to LOAD_MODE2, which turns load-more off or ends with an
     * error when it runs dry. onRefresh and the city and search events set LOAD_MODE1 again.
     */
    private int loadMode = LOAD_MODE1;
    // 加载模式
    private static final int LOAD_MODE1 = 1;
    private static final int LOAD_MODE2 = 2;

    /**
     * The next id page to request. onTaskIdsLoaded raises it after each id page, and
     * appendTaskList and restartLoad set it back to 1.
     */
    private int pageIndex = 1;

    /**
     * Tasks per detail request. A response shorter than this is treated as the end of the current
     * ids.
     */
    private int pageSize = 10;
    /**
     * Passed with each id-page request. When the accumulated id count stays below it,
     * onTaskIdsLoaded marks the source as exhausted: 640 ids after one page sets noMoreData, while
     * 1000 does not.
     */
    private int maxCount = 1000;

    /**
     * True once the id source is exhausted, either because the id total is under maxCount or
     * because the status is 3509. It decides whether loadMore requests the tail of taskIds or
     * fetches another id page.
     */
    private boolean noMoreData;

    private ImageView switchIcon;

    private ImageView orderIcon;

    private ImageView searchIcon;

    private CircleImageView logoView;

    private CircleImageView locationIcon;

    private RelativeLayout locationLayout;

    private RelativeLayout titleLayout;

    private RelativeLayout mapLayout;

    private RelativeLayout searchMapLayout;

    private RelativeLayout switchLayout;

    private RelativeLayout cityLayout;

    private RelativeLayout keyLayout;

    private RelativeLayout orderLayout;

    private RelativeLayout searchLayout2;

    private RelativeLayout searchMenuLayout;

    /**
     * Only the first location fix recenters the map.
     */
    private boolean firstLocate = true;

    /**
     * The first opening of the search menu uses a view TranslateAnimation with fill-after instead
     * of the property animator.
     */
    private boolean searchMenuFirstShow = true;

    /**
     * Set while the my-location icon still has to be captured from locationLayout. It is cleared
     * only after a capture succeeds.
     */
    private boolean needsLocationIcon = true;

    /**
     * Task ids of the most recently tapped marker. They are kept so the ribbon panel's
     * pull-to-refresh can request them again.
     */
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.info("circlelife", "onCreateView");
        // Views are bound before init runs, because init sets cityText and starts requests whose
        // callbacks use listView.
        View rootView = inflater.inflate(R.layout.fragment_main_new, container, false);
        initViews(rootView);
        init();

        return rootView;
    }

    /**
     * Binds views and click listeners. measureMenus runs after both menu layouts are found. The
     * bringToFront calls set the starting stack so that the search bar, dividers and title sit
     * above the list.
     */
    private void initViews(View rootView) {
        listView = (WitcherListView) rootView.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        listView.setToTopEnable(true);

        logoView = (CircleImageView) rootView.findViewById(R.id.main_iv_logo);
        locationIcon = (CircleImageView) rootView.findViewById(R.id.map_iv_location);

        switchIcon = (ImageView) rootView.findViewById(R.id.main_iv_switch);
        orderIcon = (ImageView) rootView.findViewById(R.id.main_iv_order);
        searchIcon = (ImageView) rootView.findViewById(R.id.main_iv_search);

        switchLayout = (RelativeLayout) rootView.findViewById(R.id.main_rl_switch);
        cityLayout = (RelativeLayout) rootView.findViewById(R.id.main_rl_city);
        keyLayout = (RelativeLayout) rootView.findViewById(R.id.main_rl_key);
        orderLayout = (RelativeLayout) rootView.findViewById(R.id.main_rl_order);
        searchLayout2 = (RelativeLayout) rootView.findViewById(R.id.main_rl_search);
        searchMenuLayout = (RelativeLayout) rootView.findViewById(R.id.search_ll_menu);

        searchMapLayout = (RelativeLayout) rootView.findViewById(R.id.map_rl_search);
        locationLayout = (RelativeLayout) rootView.findViewById(R.id.map_rl_loaction);

        allLayout = (RelativeLayout) rootView.findViewById(R.id.search_rl_all);
        buyLayout = (RelativeLayout) rootView.findViewById(R.id.search_rl_buy);
        sellLayout = (RelativeLayout) rootView.findViewById(R.id.search_rl_sell);
        donationLayout = (RelativeLayout) rootView.findViewById(R.id.search_rl_donation);
        raisingLayout = (RelativeLayout) rootView.findViewById(R.id.search_rl_raising);

        allIcon = (ImageView) rootView.findViewById(R.id.search_iv_all);
        buyIcon = (ImageView) rootView.findViewById(R.id.search_iv_buy);
        sellIcon = (ImageView) rootView.findViewById(R.id.search_iv_sell);
        donationIcon = (ImageView) rootView.findViewById(R.id.search_iv_donation);
        raisingIcon = (ImageView) rootView.findViewById(R.id.search_iv_raising);

        titleMenuLayout = (LinearLayout) rootView.findViewById(R.id.main_ll_title_menu);
        orderMenuLayout = (LinearLayout) rootView.findViewById(R.id.order_ll_menu);
        smartOrderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll_smart);
        timeOrderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll_time);
        downOrderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll_down);
        upOrderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll_up);

        cityText = (TextView) rootView.findViewById(R.id.main_tv_city);
        keyText = (TextView) rootView.findViewById(R.id.main_tv_key);
        orderText = (TextView) rootView.findViewById(R.id.main_tv_order);
        orderView = rootView.findViewById(R.id.main_view_order);
        orderView2 = rootView.findViewById(R.id.main_view_order2);
        searchView = rootView.findViewById(R.id.main_view_search);
        searchView2 = rootView.findViewById(R.id.main_view_search2);

        maskView = rootView.findViewById(R.id.bg);
        searchLayout = (LinearLayout) rootView.findViewById(R.id.main_ll_search);
        searchLayout.bringToFront();

        dividersLayout = (LinearLayout) rootView.findViewById(R.id.main_rl_dividers);
        dividersLayout.bringToFront();

        titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_rl);
        titleLayout.bringToFront();

        measureMenus();

        logoView.setOnClickListener(this);
        switchLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        searchLayout2.setOnClickListener(this);

        cityLayout.setOnClickListener(this);
        keyLayout.setOnClickListener(this);

        smartOrderLayout.setOnClickListener(this);
        timeOrderLayout.setOnClickListener(this);
        downOrderLayout.setOnClickListener(this);
        upOrderLayout.setOnClickListener(this);

        maskView.setOnClickListener(this);

        searchMapLayout.setOnClickListener(this);

        allLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        donationLayout.setOnClickListener(this);
        raisingLayout.setOnClickListener(this);
        mapLayout = (RelativeLayout) rootView.findViewById(R.id.main_rl_map);
        ribbonMenuView = (RibbonMenuView) rootView.findViewById(R.id.main_ribb);
        ribbonMenuView.setMenuClickCallback(this);
        // The ribbon's own list. Its refresh re-requests the ids of the last tapped marker, and
        // load-more is switched off.
        pullRefreshListView = ribbonMenuView.getPullToRefreshLayout();
        pullRefreshListView.setLoadAble(false);
        pullRefreshListView.setOnLoadListener(new WitcherListView.OnLoadListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                requestMarkerTasks(selectedIds);
            }
        });
        // Only the view is bound here; baiduMap is obtained later, in initMap.
        mapView = (MapView) rootView.findViewById(R.id.main_map);
    }

    /**
     * Registers with EventBus; onDestroy unregisters. The stored city is written to
     * AppState.searchOptions.area and shown on screen before id page 1 is requested, and initMap
     * then starts location updates.
     */
    private void init() {
        EventBus.getDefault().register(this);
        requestQueue = AppContext.getRequestQueue();
        imageLoader = GlideImageLoaders.with(this);
        loadAvatar();
        String city = PreferenceUtils.getInstance(getActivity()).getString("city_loaction");
        AppState.searchOptions.area = city;
        setCity(city);
        requestTasks(1);
        initMap();
    }

    /**
     * Only the exact value 北京市 is shortened, to 北京. A blank result leaves the current label
     * unchanged.
     */
    private void setCity(String city) {
        if (city.equals("北京市")) {
            city = "北京";
        }
        if (!StringUtils.isBlank(city)) {
            cityText.setText(city);
        }
    }

    /**
     * Requests the next slice of task details from taskIds. With no ids, LOAD_MODE1 falls back to
     * restartLoad, while LOAD_MODE2 ends the list's loading with an error. endIndex is the
     * exclusive end of the slice: for currentPage 1 and pageSize 10 it is 20, so ids 10 to 19 are
     * requested.
     */
    private void loadMore(int currentPage) {
        if (loadMode == LOAD_MODE1) {
            if (taskIds == null || taskIds.size() == 0) {
                restartLoad();
                return;
            }
        } else {
            if (taskIds == null || taskIds.size() == 0) {
                listView.finishWithError();
                return;
            }
        }
        int endIndex = (currentPage + 1) * pageSize;
        // The slice would run past the ids held. If the source is exhausted, only the tail is
        // requested: with 25 ids and currentPage 2, ids 20 to 24. Otherwise another id page is
        // fetched, and onTaskIdsLoaded calls back into loadMore.
        if (endIndex > taskIds.size()) {
            if (noMoreData) {
                int size = taskIds.size();
                // Any exception here, for example a start index past the end of taskIds, is
                // dropped and no request is queued.
                try {
                    taskRequest = NetRequestUtils.requestTasksByIds(taskIds.subList(currentPage * pageSize, size),
                            taskListCallback);
                    requestQueue.add(taskRequest);
                } catch (Exception e) {
                }
            } else {
                requestTasks(pageIndex + 1);
            }
        } else {
            try {
                taskRequest = NetRequestUtils.requestTasksByIds(taskIds.subList(currentPage * pageSize, endIndex),
                        taskListCallback);
                requestQueue.add(taskRequest);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches one id page; the response reaches taskIdsCallback. Nothing is sent while
     * requestQueue is still null.
     */
    private void requestTasks(int pageIndex) {
        StringRequest stringRequest = NetRequestUtils.requestTaskPage(pageIndex, maxCount, loadMode, taskIdsCallback);
        if (requestQueue != null)
            requestQueue.add(stringRequest);
    }

    /**
     * Parses an id page. If parsing fails, loading is ended and the JSON error toast is shown,
     * because parsedObj stays null. Status 200 passes the ids on, 3509 marks the source exhausted
     * and ends loading, and any other status goes to the shared error-code handler.
     */
    private ResponseCallback taskIdsCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            APIRequestResultWithTaskIDArray parsedObj = null;
            try {
                parsedObj = (APIRequestResultWithTaskIDArray) APIRequestResultWithTaskIDArray.parse(obj.toString());
            } catch (Exception e) {
                listView.finishWithError();
            }

            if (parsedObj == null) {
                ToastUtils.show(getActivity(), R.string.json_error);
            } else if (parsedObj.getStatus() == 200) {
                onTaskIdsLoaded(parsedObj.getData().getTaskids());
            } else if (parsedObj.getStatus() == 3509) {
                onNoMoreData();
                listView.finishWithError();
            } else {
                listView.finishWithError();
                ActivityStack.getInstance().handleErrorCode(getActivity(), parsedObj.getStatus(), parsedObj.getMsg());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            listView.finishWithError();
        }
    };

    /**
     * Handles the responses for init, refresh and search. The adapter is created on the first
     * response and only notified afterwards. currentPage and pageIndex are set to 1, so the next
     * load-more starts at the second slice. A page shorter than pageSize either switches to the
     * second load mode or, when already in it, turns load-more off.
     */
    private void appendTaskList(ArrayList<APITaskSimple> tasks) {
        if (taskList == null) {
            taskList = tasks;
        } else
            taskList.addAll(tasks);

        if (listAdapter == null) {
            listAdapter = new TaskListAdapter(getActivity(), taskList);
            listView.setAdapter(listAdapter);
        } else
            listAdapter.notifyDataSetChanged();
        currentPage = 1;
        pageIndex = 1;
        if (tasks.size() < pageSize) {
            if (loadMode == LOAD_MODE1) {
                restartLoad();
            } else {
                listView.setLoadAble(false);
            }
        } else {
            listView.setLoadAble(true);
        }
    }

    /**
     * Does nothing when the menu is already gone. When animated, the menu slides up by
     * orderMenuHeight over 300 ms, and it is marked gone and the mask hidden only when the
     * animation ends, so the menu stays drawn during the slide. Without animation it hides at once
     * and leaves the mask as it is.
     */
    private void hideOrderMenu(boolean isAnimi) {
        if (orderMenuLayout.getVisibility() == View.GONE)
            return;
        if (isAnimi) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(orderMenuLayout, "translationY", 0f, -orderMenuHeight)
                    .setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    hideOrderMenuNow();
                    setMaskVisible(false);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else {
            hideOrderMenuNow();
        }
    }

    /**
     * Restacks the views so the mask covers the list and sits under the menu, with the search bar,
     * dividers and title above the menu. Each bringToFront lifts its view above everything before
     * it, so the order of these calls matters. The search menu closes first, then the order menu
     * slides down from -orderMenuHeight to 0 and the order tab is shown as active.
     */
    private void showOrderMenu() {
        listView.bringToFront();
        maskView.bringToFront();
        orderMenuLayout.bringToFront();
        searchLayout.bringToFront();
        dividersLayout.bringToFront();
        titleLayout.bringToFront();

        toggleSearchMenu(false, false);
        ObjectAnimator.ofFloat(orderMenuLayout, "translationY", -orderMenuHeight, 0f).setDuration(300).start();
        orderMenuLayout.setVisibility(View.VISIBLE);
        orderIcon.setImageResource(R.drawable.black_sanjiao);
        setMaskVisible(true);
        orderView.setVisibility(View.VISIBLE);
        orderView2.setBackgroundColor(getResources().getColor(R.color.sffc000));
    }

    /**
     * Resets the order tab to its inactive arrow, underline and divider colour.
     */
    private void hideOrderMenuNow() {
        orderMenuLayout.setVisibility(View.GONE);
        orderIcon.setImageResource(R.drawable.gray_sanjiao);
        orderView.setVisibility(View.GONE);
        orderView2.setBackgroundColor(getResources().getColor(R.color.sb2b2b2));
    }

    /**
     * Closes the order menu without animation, then slides the search menu in. In the list layout
     * it ends at 0, below the search bar and dividers. With isMapMode true it ends 39.5 dp higher:
     * at density 2.0 that is -79 px, and the menu stays under the title only.
     */
    private void showSearchMenu(boolean isMapMode) {
        hideOrderMenu(false);
        maskView.bringToFront();
        searchMenuLayout.bringToFront();
        if (!isMapMode) {
            searchLayout.bringToFront();
            dividersLayout.bringToFront();
        }
        titleLayout.bringToFront();

        float startY = -searchMenuHeight;
        float lastY;
        if (isMapMode)
            lastY = -ScreenUtils.dpToPx(getActivity(), 39.5f);
        else
            lastY = 0;

        getLogger().debug("lastY:" + lastY);
        getLogger().debug("mIntSearchMenuHeight:" + searchMenuHeight);

        // Repeat openings move translationY with the property animator; the first opening uses the
        // view animation further down instead.
        if (!searchMenuFirstShow) {
            ObjectAnimator.ofFloat(searchMenuLayout, "translationY", startY, lastY).setDuration(300).start();
        }
        searchMenuLayout.setVisibility(View.VISIBLE);
        searchIcon.setImageResource(R.drawable.black_sanjiao);
        setMaskVisible(true);
        searchView.setVisibility(View.VISIBLE);
        searchView2.setBackgroundColor(getResources().getColor(R.color.sffc000));

        // fillAfter keeps the drawn offset after the animation ends. toggleMapMode calls
        // clearAnimation to drop it.
        if (searchMenuFirstShow) {
            Animation translateAnim = new TranslateAnimation(0, 0, startY, lastY);
            translateAnim.setDuration(300);
            translateAnim.setFillAfter(true);
            searchMenuLayout.startAnimation(translateAnim);
            searchMenuFirstShow = false;
        }
    }

    /**
     * Only hides the menu: it returns at once when the menu is already gone. The menu is set gone
     * immediately. With isAnimi, a 300 ms view animation also runs from lastY up to startY and the
     * mask is hidden. In the map layout, startY includes the 39.5 dp offset so the menu leaves
     * from its raised position.
     */
    private void toggleSearchMenu(boolean isAnimi, boolean isMapMode) {
        if (searchMenuLayout.getVisibility() == View.GONE)
            return;
        float startY = -searchMenuHeight;
        float lastY;
        if (isMapMode) {
            int offset = ScreenUtils.dpToPx(getActivity(), 39.5f);
            lastY = -offset;
            startY = -(offset + searchMenuHeight);
        } else
            lastY = 0;
        if (isAnimi) {
            hideSearchMenuIcons();
            Animation translateAnim = new TranslateAnimation(0, 0, lastY, startY);
            translateAnim.setDuration(300);
            searchMenuLayout.startAnimation(translateAnim);
            setMaskVisible(false);
        } else {
            hideSearchMenuIcons();
        }
    }

    /**
     * Opens the search menu when it is gone and hides it otherwise.
     */
    private void switchSearchMenu(boolean isMapMode) {
        if (searchMenuLayout.getVisibility() == View.GONE)
            showSearchMenu(isMapMode);
        else
            toggleSearchMenu(true, isMapMode);
    }

    /**
     * Both menus are made visible so the first layout pass measures them. Each listener runs once:
     * it removes itself (the older API uses a different method name), stores the measured height
     * and hides its menu.
     */
    private void measureMenus() {
        orderMenuLayout.setVisibility(View.VISIBLE);
        searchMenuLayout.setVisibility(View.VISIBLE);

        orderMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    orderMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    orderMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                orderMenuHeight = orderMenuLayout.getMeasuredHeight();
                orderMenuLayout.setVisibility(View.GONE);
            }
        });

        searchMenuLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    searchMenuLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    searchMenuLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                searchMenuHeight = searchMenuLayout.getMeasuredHeight();
                searchMenuLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the check mark for the chosen type and writes its code to AppState.searchOptions.type.
     * 0 means all codes "1,2,3,4", and 1 to 4 select one code. Any other value only clears the
     * marks. Afterwards the menus collapse, the list refreshes, and the map markers are requested
     * again if the map exists.
     */
    private void selectType(int type) {
        hideTypeIcons();
        switch (type) {
            case 0:
                allIcon.setVisibility(View.VISIBLE);
                AppState.searchOptions.type = "1,2,3,4";
                break;
            case 1:
                buyIcon.setVisibility(View.VISIBLE);
                AppState.searchOptions.type = "1";
                break;
            case 2:
                sellIcon.setVisibility(View.VISIBLE);
                AppState.searchOptions.type = "2";
                break;
            case 3:
                donationIcon.setVisibility(View.VISIBLE);
                AppState.searchOptions.type = "3";
                break;
            case 4:
                raisingIcon.setVisibility(View.VISIBLE);
                AppState.searchOptions.type = "4";
                break;
        }
        collapseMenus(true);
        refreshList();
        // 切换后重新加载地图
        if (baiduMap != null) {
            requestLbs();
        }
    }

    private void hideTypeIcons() {
        allIcon.setVisibility(View.GONE);
        buyIcon.setVisibility(View.GONE);
        sellIcon.setVisibility(View.GONE);
        donationIcon.setVisibility(View.GONE);
        raisingIcon.setVisibility(View.GONE);
    }

    private void hideSearchMenuIcons() {
        searchMenuLayout.setVisibility(View.GONE);
        searchIcon.setImageResource(R.drawable.gray_sanjiao);
        searchView.setVisibility(View.GONE);
        searchView2.setBackgroundColor(getResources().getColor(R.color.sb2b2b2));
    }

    /**
     * Sets the order tab's label for values 1 to 4 (smart, newest, commission high to low,
     * commission low to high). The value is stored in AppState.searchOptions.order even when no
     * label matched, and then the list refreshes.
     */
    private void selectOrder(int orderType) {
        switch (orderType) {
            case 1:
                orderText.setText("智能排序");
                break;
            case 2:
                orderText.setText("最近发布");
                break;
            case 3:
                orderText.setText("佣金由高到低");
                break;
            case 4:
                orderText.setText("佣金由低到高");
                break;
        }
        AppState.searchOptions.order = orderType;
        collapseMenus(true);
        refreshList();
    }

    /**
     * !isMapMode() is true while the map is shown, so in that case the search menu leaves from its
     * raised map position.
     */
    private void collapseMenus(boolean isAnimi) {
        hideOrderMenu(isAnimi);
        toggleSearchMenu(isAnimi, !isMapMode());
        setMaskVisible(false);
    }

    private void refreshList() {
        listView.refresh();
    }

    private void setMaskVisible(boolean isVisible) {
        if (isVisible)
            maskView.setVisibility(View.VISIBLE);
        else
            maskView.setVisibility(View.GONE);
    }

    /**
     * During a search, the old rows are cleared and the adapter is notified 500 ms later.
     */
    private void onNoMoreData() {
        noMoreData = true;
        if (listView.getAction() == WitcherListView.Action.SEARCH) {
            if (taskList != null) {
                taskList.clear();
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null)
                        listAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    /**
     * Appends the ids and flags the source as exhausted when the running total is under maxCount.
     * It then advances pageIndex and requests details: from slice 0 while refreshing or searching,
     * otherwise from currentPage.
     */
    private void onTaskIdsLoaded(List<Integer> taskIds) {
        if (this.taskIds == null)
            this.taskIds = taskIds;
        else
            this.taskIds.addAll(taskIds);

        if (this.taskIds.size() < maxCount) {
            onNoMoreData();
        }
        pageIndex++;
        if (listView.getAction() == WitcherListView.Action.REFERSHING || listView.getAction() == WitcherListView.Action.SEARCH)
            loadMore(0);
        else
            loadMore(currentPage);
    }

    /**
     * Switches to LOAD_MODE2 and starts again at id page 1 with the ids cleared; currentPage 0
     * makes the next loadMore take the first slice. Every caller reaches this only in LOAD_MODE1,
     * so it runs once until onRefresh or a city or search event sets LOAD_MODE1 again.
     */
    private void restartLoad() {
        loadMode = LOAD_MODE2;
        pageIndex = 1;
        currentPage = 0;
        noMoreData = false;
        if (taskIds != null)
            taskIds.clear();
        requestTasks(pageIndex);
    }

    /**
     * Parses a slice of task details. A parse failure is also passed to ErrorUtils before the JSON
     * toast. Status 200 goes to showTaskList, and other statuses end loading and go to the shared
     * error-code handler.
     */
    private ResponseCallback taskListCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            APIRequestResultWithTaskSimpleArray parsedObj = null;
            try {
                parsedObj = (APIRequestResultWithTaskSimpleArray) APIRequestResultWithTaskSimpleArray.parse(obj.toString());
            } catch (Exception e) {
                ErrorUtils.handleException(e);
                listView.finishWithError();
            }

            if (parsedObj == null) {
                ToastUtils.show(getActivity(), R.string.json_error);
            } else if (parsedObj.getStatus() == 200) {
                ArrayList<APITaskSimple> data = parsedObj.getData();
                showTaskList(data);
            } else {
                listView.finishWithError();
                ActivityStack.getInstance().handleErrorCode(getActivity(), parsedObj.getStatus(), parsedObj.getMsg());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            listView.finishWithError();
        }
    };

    /**
     * Merges a detail response according to the list's action; any other action drops the data.
     * For load-more, currentPage goes up, the rows are appended and the adapter is notified. A
     * short page with the source exhausted then either restarts in the second mode or turns
     * load-more off. finishLoadMore runs in every load-more case.
     */
    private void showTaskList(ArrayList<APITaskSimple> tasks) {
        switch (listView.getAction()) {
            case INITING:
                appendTaskList(tasks);
                listView.finishInit();
                break;
            case REFERSHING:
            case SEARCH:
                appendTaskList(tasks);
                listView.finishRefresh();
                break;
            case LOADINGMORE:
                getLogger().debug("加载更多");
                currentPage++;
                taskList.addAll(tasks);
                listAdapter.notifyDataSetChanged();
                if (tasks.size() < pageSize && noMoreData) {
                    getLogger().debug("没有更多数据");
                    if (loadMode == LOAD_MODE1) {
                        getLogger().debug("切换mark");
                        restartLoad();
                    } else {
                        getLogger().debug("关掉加载更多");
                        listView.setLoadAble(false);
                    }
                } else
                    getLogger().debug("有更多数据");
                getLogger().debug("完成加载");
                listView.finishLoadMore();
                break;
            default:
                break;
        }
    }

    private void toggleOrderMenu() {
        if (orderMenuLayout.getVisibility() == View.GONE) {
            showOrderMenu();
        } else {
            hideOrderMenu(true);
        }
    }

    /**
     * Returns true while mapLayout is gone, which is while the list is shown.
     */
    private boolean isMapMode() {
        return mapLayout.getVisibility() == View.GONE;
    }

    /**
     * Closes both menus and the mask, and clears the search menu's lingering view animation, then
     * swaps the layouts. When the map appears, it is created if needed, its bounds are read 1 s
     * later, and the location icon capture is attempted. The slide panel's full-screen flag is off
     * while the map is shown and on while the list is shown.
     */
    private void toggleMapMode() {
        hideOrderMenu(false);
        toggleSearchMenu(false, false);
        setMaskVisible(false);
        searchMenuLayout.clearAnimation();
        if (isMapMode()) {
            listView.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            mapLayout.bringToFront();
            if (baiduMap == null) {
                initMap();
            }
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBounds(baiduMap.getMapStatus());
                }
            }, 1000);
            switchIcon.setImageResource(R.drawable.ic_menu_white);
            CustomSlidePanelLayout.setFullScreen(false);
            takeLocationSnapshot();
        } else {
            searchMenuLayout.setVisibility(View.GONE);
            switchIcon.setImageResource(R.drawable.main_iv_lbs);
            listView.setVisibility(View.VISIBLE);
            listView.bringToFront();
            mapLayout.setVisibility(View.GONE);
            searchLayout.bringToFront();
            dividersLayout.bringToFront();
            CustomSlidePanelLayout.setFullScreen(true);
        }
    }

    /**
     * Requests details for the given ids; the response reaches mapTaskCallback.
     */
    private void requestMarkerTasks(ArrayList<Integer> taskIds) {
        StringRequest request = NetRequestUtils.requestTasksByIds(taskIds, mapTaskCallback);
        requestQueue.add(request);
    }

    private void requestLbs() {
        // Bounds are sent as "longitude,latitude" strings, northeast first. Both corners come
        // from updateBounds; until then nothing is requested.
        if (northEast == null || southWest == null)
            return;
        final StringRequest request = NetRequestUtils.requestNearbyTasks(
                northEast.longitude + "," + northEast.latitude,
                southWest.longitude + "," + southWest.latitude, new ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        // Parse failures and network errors are ignored, so the current markers
                        // stay on screen.
                        APIRequestResultBase parsedObj = null;
                        try {
                            parsedObj = APIRequestResultWithLBSArray.parse(obj.toString());
                        } catch (Exception e) {
                        }
                        if (parsedObj == null) {
                            return;
                        }
                        if (parsedObj.getStatus() == 200) {
                            lbsList = ((APIRequestResultWithLBSArray) parsedObj).getData();
                            drawMarkers(lbsList);
                        } else {
                            ActivityStack.getInstance().handleErrorCode(getActivity(), parsedObj.getStatus(),
                                    parsedObj.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        requestQueue.add(request);
    }

    /**
     * Fills the ribbon list. Failures end the ribbon list's loading, and a null ribbonMenuView
     * skips the display.
     */
    private ResponseCallback mapTaskCallback = new ResponseCallback() {
        @Override
        public void onResponse(Object obj) {
            APIRequestResultWithTaskSimpleArray parsedObj = null;
            try {
                parsedObj = (APIRequestResultWithTaskSimpleArray) APIRequestResultWithTaskSimpleArray.parse(obj.toString());
            } catch (Exception e) {
                pullRefreshListView.finishWithError();
            }

            if (parsedObj == null) {
                ToastUtils.show(getActivity(), "数据异常");
            } else if (parsedObj.getStatus() == 200) {
                ArrayList<APITaskSimple> tasks = parsedObj.getData();
                if (ribbonMenuView != null) {
                    showMapList(tasks);
                }
            } else {
                pullRefreshListView.finishWithError();
                ActivityStack.getInstance().handleErrorCode(getActivity(), parsedObj.getStatus(), parsedObj.getMsg());
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            pullRefreshListView.finishWithError();
        }
    };

    /**
     * Each response gets a new adapter. Both the init and refresh states are ended because the
     * same response serves a first opening and a pull-to-refresh.
     */
    private void showMapList(ArrayList<APITaskSimple> tasks) {
        mapTaskAdapter = new MissionLbsAdapter(getActivity(), tasks);
        ribbonMenuView.getListView().setAdapter(mapTaskAdapter);
        pullRefreshListView.finishInit();
        pullRefreshListView.finishRefresh();
        pullRefreshListView.setLoadAble(false);
    }

    /**
     * Location updates start here. Bounds, and with them the markers, are refreshed only when a
     * pan or zoom finishes, not while it is in progress.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        startLocation();
        disableCompass();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateBounds(mapStatus);
            }
        });
    }

    /**
     * Stores the visible corners and requests markers when both are present.
     */
    private void updateBounds(MapStatus status) {
        northEast = status.bound.northeast;
        southWest = status.bound.southwest;
        if (northEast != null && southWest != null) {
            requestLbs();
        }
    }

    /**
     * bd09ll asks for coordinates in the map's own system. A scan span of 2000 ms asks for a fix
     * about every two seconds, and requestLocation asks for one right away.
     */
    private void startLocation() {
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(new LocationReceiver());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    private void disableCompass() {
        baiduMap.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Each APILBS item with a positive count, non-null task ids and coordinates becomes one marker
     * labelled with its count. Its task ids are stored in the marker's extra Bundle under "ids"
     * for the click listener. On a redraw, baiduMap.clear() removes the map's overlays and not
     * only these markers.
     */
    private void drawMarkers(ArrayList<APILBS_Father> fathers) {
        if (markers != null && baiduMap != null) {
            markers.clear();
            baiduMap.clear();
        }
        markers = new ArrayList<>();
        for (APILBS_Father father : fathers) {
            for (APILBS item : father.getSmall()) {
                if (item.getCount() <= 0 || item.getTask_id() == null || item.getXy() == null)
                    continue;
                // xy holds longitude at index 0 and latitude at index 1, while LatLng takes
                // latitude first.
                LatLng point = new LatLng(item.getXy().get(1), item.getXy().get(0));
                String count = item.getCount() + "";
                View view = BitmapHelper.createCountView(getActivity(), count);
                Bitmap bitmap = BitmapHelper.toBitmap(view);

                MarkerOptions option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).zIndex(9)
                        .draggable(true);
                Marker marker = (Marker) baiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ids", item.getTask_id());
                marker.setExtraInfo(bundle);
                markers.add(marker);
            }
        }
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Detaches the old ribbon adapter so earlier tasks are not shown during the request. It then
     * stores the marker's ids for pull-to-refresh, requests their details and toggles the panel.
     * Returning true marks the click as handled.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (mapTaskAdapter != null) {
                ribbonMenuView.getListView().setAdapter(null);
            }
            selectedIds = (ArrayList<Integer>) marker.getExtraInfo().get("ids");
            requestMarkerTasks(selectedIds);
            ribbonMenuView.toggle();
            return true;
        }
    };

    /**
     * Runs on every fix, and returns once onDetach has set mapView to null. Each fix updates the
     * location dot, with a fixed direction of 100, and AppState.currentLocation. Only the first
     * fix animates the map to the position and reads the bounds 1 s later.
     */
    private class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            if (bdLocation == null || mapView == null)
                return;
            if (!StringUtils.isBlank(bdLocation.getCity())) {

            }
            MyLocationData data = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            AppState.currentLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (firstLocate) {
                firstLocate = false;
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                baiduMap.animateMapStatus(update);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateBounds(baiduMap.getMapStatus());
                    }
                }, 1000);
            }
        }
    }

    /**
     * Turns locationLayout into the map's my-location icon 500 ms later. The layout is measured
     * without limits and laid out at that size so its drawing cache can be built. The bitmap is
     * scaled by 0.6, or by 0.4 on screens over 2300 px high and over 1340 px wide, and used in
     * NORMAL mode without direction. After a failure needsLocationIcon stays set so a later call
     * tries again; the layout is hidden either way.
     */
    private void takeLocationSnapshot() {
        if (needsLocationIcon)
            locationLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int screenW = ScreenUtils.getScreenWidth(getActivity());
                    float inSampleSize = 0.6f;
                    if (ScreenUtils.getScreenHeight(getActivity()) > 2300 && screenW > 1340) {
                        inSampleSize = 0.4f;
                    }
                    try {
                        locationLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        locationLayout.layout(0, 0, locationLayout.getMeasuredWidth(), locationLayout.getMeasuredHeight());
                        locationLayout.buildDrawingCache();
                        Bitmap source = locationLayout.getDrawingCache();
                        Bitmap bitmap = BitmapUtil.scaleBitmap(source, inSampleSize);
                        locationLayout.destroyDrawingCache();
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, descriptor));
                        needsLocationIcon = false;
                    } catch (Exception e) {

                    }
                    locationLayout.setVisibility(View.GONE);
                }
            }, 500);
    }

    /**
     * Avatar source in order of precedence: the placeholder while the slide panel is disabled,
     * then the face from userCenterInfo, then the face stored in DataManager. With none of these,
     * nothing is loaded.
     */
    private void loadAvatar() {
        if (AppState.isSlideDisabled) {
            imageLoader.loadResource(R.drawable.default_iv_loading, logoView);
            imageLoader.loadResource(R.drawable.default_iv_loading, locationIcon);
        } else if (AppState.userCenterInfo != null) {
            imageLoader.loadBitmap(AppState.userCenterInfo.getFace(), logoView);
            imageLoader.loadBitmap(AppState.userCenterInfo.getFace(), locationIcon);
        } else {
            String avatar = DataManager.getInstance(getActivity()).getCurrentFace();
            if (avatar != null) {
                imageLoader.loadBitmap(avatar, logoView);
                imageLoader.loadBitmap(avatar, locationIcon);
            }
        }

    }

    /**
     * Continues from the slice after the last one merged.
     */
    @Override
    public void onLoadMore() {
        loadMore(currentPage);
    }

    /**
     * Empties the ids and rows, returns to LOAD_MODE1 with the source marked not exhausted, and
     * requests id page 1; the rest goes through taskIdsCallback.
     */
    @Override
    public void onRefresh() {
        if (taskIds != null)
            taskIds.clear();
        if (taskList != null)
            taskList.clear();
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
        loadMode = LOAD_MODE1;
        noMoreData = false;
        requestTasks(1);
    }

    /**
     * position indexes the ribbon list's mapTaskAdapter.
     */
    @Override
    public void onMenuItemClick(int position) {
        MissionDetailsActivity.startMissionDetails(getActivity(), mapTaskAdapter.getTaskId(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rl_city:
                ChooseCityActivity.start(getActivity());
                break;
            case R.id.main_rl_key:
                SearchKeyActivity.start(getActivity());
                break;
            case R.id.main_iv_logo:
                // While the slide panel is disabled, this opens the login screen. Otherwise it
                // opens the host's slide panel, which needs the host to be Activity_Main.
                if (AppState.isSlideDisabled)
                    LoginActivity.start(getActivity());
                else
                    ((Activity_Main) getActivity()).getSlidePanelLayout().smoothSlideOpen();
                break;
            case R.id.main_rl_switch:
                toggleMapMode();
                break;
            case R.id.main_rl_order:
                toggleOrderMenu();
                break;
            case R.id.main_rl_search:
                switchSearchMenu(false);
                break;
            case R.id.order_ll_smart:
                selectOrder(1);
                break;
            case R.id.order_ll_time:
                selectOrder(2);
                break;
            case R.id.order_ll_down:
                selectOrder(3);
                break;
            case R.id.order_ll_up:
                selectOrder(4);
                break;
            case R.id.bg:
                collapseMenus(true);
                break;
            case R.id.map_rl_search:
                switchSearchMenu(true);
                break;
            case R.id.search_rl_all:
                selectType(0);
                break;
            case R.id.search_rl_buy:
                selectType(1);
                break;
            case R.id.search_rl_sell:
                selectType(2);
                break;
            case R.id.search_rl_donation:
                selectType(3);
                break;
            case R.id.search_rl_raising:
                selectType(4);
                break;
        }
    }

    /**
     * position - 1 maps list rows to adapter entries, so row 1 opens task 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getLogger().debug("position:" + position);
        MissionDetailsActivity.startMissionDetails(getActivity(), listAdapter.getTaskIdAt(position - 1));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Full screen while the fragment is hidden or while the list is shown.
        CustomSlidePanelLayout.setFullScreen(hidden || isMapMode());
    }

    /**
     * The map view's own onResume is called, and the avatar is reloaded on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        loadAvatar();
    }

    /**
     * Stops location updates and pauses the map. onResume resumes the map view but does not start
     * locationClient again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Pairs with the register call in init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns off the location layer and destroys the map. Setting mapView to null makes
     * LocationReceiver ignore later fixes.
     */
    @Override
    public void onDetach() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        super.onDetach();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread. The list restarts its search
     * in LOAD_MODE1 with the area from searchOptions.
     */
    public void onEventMainThread(ChangeCityEvent event) {
        loadMode = LOAD_MODE1;
        if (!StringUtils.isBlank(AppState.searchOptions.area)) {
            cityText.setText(AppState.searchOptions.area);
        }
        listView.search();
    }

    /**
     * Shows the keyword, or clears the label when it is blank, then restarts the list search and
     * requests the map markers again.
     */
    public void onEventMainThread(ChangeSearchEvent event) {
        if (AppState.searchOptions != null) {
            loadMode = LOAD_MODE1;
            if (StringUtils.isBlank(AppState.searchOptions.getKey_word())) {
                keyText.setText(null);
            } else {
                keyText.setText(AppState.searchOptions.getKey_word());
            }
            listView.search();
            if (baiduMap != null) {
                requestLbs();
            }
        }
    }

    /**
     * locationLayout is made visible again and the flag set so takeLocationSnapshot captures the
     * new avatar.
     */
    public void onEventMainThread(NotifyLogoEvent event) {
        locationLayout.setVisibility(View.VISIBLE);
        loadAvatar();
        needsLocationIcon = true;
        takeLocationSnapshot();
    }

    /**
     * Refreshes the list after 500 ms.
     */
    public void onEventMainThread(NotifyMainListEvent event) {
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.refresh();
            }
        }, 500);
    }
}

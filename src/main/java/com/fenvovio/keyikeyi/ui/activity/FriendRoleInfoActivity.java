/*
 * Shows a friend's roles as swipeable cards, with a task list for the selected role below them.
 * onCreate calls initAll and then requestRoleInfo, which fetches the roles for the "uid" extra. On
 * status 200 it builds one page per role and loads the first role's tasks. Selecting a page,
 * tapping an arrow, or receiving a MoveDirectionEvent changes the page, and the page change
 * refills the task list. roleTasks is the list the adapter displays, so it is changed in place.
 * onDestroy unregisters from EventBus and cancels the pending request.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.RoleTaskAdapter;
import com.fenvovio.keyikeyi.adapter.ViewPagerAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.RoleInfoParser;
import com.fenvovio.keyikeyi.api.RoleInfoRequests;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.RoleInfoEntity;
import com.fenvovio.keyikeyi.obj.RoleTaskInfoEntity;
import com.fenvovio.keyikeyi.obj.event.MoveDirectionEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleCommonActivity;
import com.fenvovio.keyikeyi.ui.view.CardPageTransformer;
import com.fenvovio.keyikeyi.ui.view.XView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友角色信息
 */
public class FriendRoleInfoActivity extends BaseTitleCommonActivity implements View.OnClickListener {

    /**
     * The surrounding layout; its touches are forwarded to viewPager in initListeners.
     */
    private RelativeLayout touchLayout;
    private ViewPager viewPager;
    private XView leftArrow;
    private XView rightArrow;
    private ListView taskList;

    private int uid;
    /**
     * Replaced as a whole by the parsed list on a successful response; starts as an empty list so
     * lookups work before then.
     */
    private List<RoleInfoEntity> roles;
    /**
     * The same list instance is handed to taskAdapter in initData, so it must be cleared and
     * refilled rather than reassigned.
     */
    private List<RoleTaskInfoEntity> roleTasks;
    /**
     * One inflated card per role, in the same order as roles, which keeps page positions and role
     * indices aligned.
     */
    private List<View> pages;
    private RequestQueue requestQueue;
    private CardPageTransformer pageTransformer;
    private ViewPagerAdapter pagerAdapter;
    private ImageLoader2 imageLoader;
    private RoleTaskAdapter taskAdapter;
    /**
     * Kept so that onDestroy can cancel the request if it is still pending.
     */
    private StringRequest roleInfoRequest;

    /**
     * 加载角色所有的任务
     *
     * @param position 角色选项卡索引
     */
    private void loadRoleTasks(int position) {
        // Clears and refills the shared list. A position with no matching role leaves it empty, so
        // the no-data tip appears.
        roleTasks.clear();
        if (position < roles.size()) {
            List<RoleTaskInfoEntity> tasks = roles.get(position).queue;
            roleTasks.addAll(tasks);
        }
        refreshTaskList();
    }

    /**
     * 切换角色选项卡
     *
     * @param direction 1.上一页；2.下一页
     */
    private void switchPage(int direction) {
        // Direction 1 moves back and stops at 0; direction 2 moves forward and stops at the last
        // page; any other value does nothing. For example, with 3 pages on page 2, direction 2
        // keeps the pager on page 2.
        if (direction == 1) {
            int position = viewPager.getCurrentItem();
            if (position != 0) {
                position--;
            }
            viewPager.setCurrentItem(position);
        } else if (direction == 2) {
            int position = viewPager.getCurrentItem();
            if (position != pages.size() - 1) {
                position++;
            }
            viewPager.setCurrentItem(position);
        }
    }

    private void requestRoleInfo() {
        // Status 200 loads the data, status -1 only shows the server message, and any other status
        // goes to ActivityStack.handleErrorCode.
        StringRequest request = RoleInfoRequests.requestFriendRoleList(uid, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(ErrorUtils.getErrorMessage(error));
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("roleinfo", "response=" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                if (apiResponse.status == 200) {
                    // The parsed list replaces roles before buildPages and loadRoleTasks read it.
                    roles = RoleInfoParser.parseRoleInfos(apiResponse.data);
                    buildPages();
                    // The first role's tasks are loaded directly here; later selections arrive
                    // through onPageSelected.
                    loadRoleTasks(0);
                } else if (apiResponse.status == -1) {
                    showToast(apiResponse.message);
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, apiResponse.status, apiResponse.message);
                }
            }
        });
        roleInfoRequest = request;
        requestQueue.add(request);
    }

    private void buildPages() {
        // Each card shows the role's thumbnail, its score as the rating, and its nickname.
        for (int i = 0; i < roles.size(); i++) {
            RoleInfoEntity role = roles.get(i);
            View page = View.inflate(mContext, R.layout.item_page_friend_role_info, null);
            ImageView avatar = (ImageView) page.findViewById(R.id.iv_avatar_item_page_friend_role_info);
            RatingBar ratingBar = (RatingBar) page.findViewById(R.id.ratingBar_item_page_friend_role_info);
            TextView text = (TextView) page.findViewById(R.id.tv_item_page_friend_role_info);
            imageLoader.loadThumbnail(role.role_face, avatar);
            ratingBar.setRating(role.score);
            text.setText(role.role_nickname);
            pages.add(page);
        }
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        // Keeps up to six pages on each side of the current page alive, so the cards are not
        // recreated while swiping.
        viewPager.setOffscreenPageLimit(6);
        // The card transformer is applied with reverse drawing order enabled.
        viewPager.setPageTransformer(true, pageTransformer);
    }

    /**
     * 刷新角色任务列表
     */
    private void refreshTaskList() {
        // Uses the shared no-data view from the common layout and sets its text only when the list
        // is empty. The adapter is notified in both cases.
        View noDataTip = findViewById(R.id.rl_no_data_common);
        if (roleTasks.size() == 0) {
            noDataTip.setVisibility(View.VISIBLE);
            TextView noDataText = (TextView) findViewById(R.id.tv_tip_no_data_common);
            noDataText.setText("此角色暂无相关任务");
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void initViews() {
        setCommonTitleText("角色信息");
        touchLayout = (RelativeLayout) findViewById(R.id.ll_friend_role_info);
        viewPager = (ViewPager) findViewById(R.id.viewpager_friend_role_info);
        leftArrow = (XView) findViewById(R.id.view_left_friend_role_info);
        rightArrow = (XView) findViewById(R.id.view_right_friend_role_info);
        taskList = (ListView) findViewById(R.id.lv_friend_role_info);
    }

    @Override
    public void initData() {
        // Sticky registration also delivers a MoveDirectionEvent that was posted before this
        // activity registered.
        EventBus.getDefault().registerSticky(this);
        requestQueue = AppContext.getRequestQueue();
        imageLoader = GlideImageLoaders.with(mContext);
        // If the "uid" extra is absent, -1 is requested.
        uid = getIntent().getIntExtra("uid", -1);
        pages = new ArrayList<View>();
        roles = new ArrayList<RoleInfoEntity>();
        pageTransformer = new CardPageTransformer();
        roleTasks = new ArrayList<RoleTaskInfoEntity>();
        // The adapter keeps this list reference, which is why loadRoleTasks mutates roleTasks
        // instead of replacing it.
        taskAdapter = new RoleTaskAdapter(mContext, roleTasks);
        taskList.setAdapter(taskAdapter);
    }

    @Override
    public void initListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.info("roleinfo", "position=" + position);
                // Each page change swaps the task list to the newly selected role.
                loadRoleTasks(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        touchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                AppLogger.info("roleinfo", "主布局处理onTouch事件");
                // 将主布局上的触摸事件交给角色选项卡处理
                return viewPager.dispatchTouchEvent(event);
            }
        });
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_left_friend_role_info:
                switchPage(1);
                break;
            case R.id.view_right_friend_role_info:
                switchPage(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_role_info);
        initAll();
        requestRoleInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and cancelling the request keep events and the response from reaching this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        if (roleInfoRequest != null) {
            roleInfoRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread; the event's direction uses the same 1/2 codes as
     * switchPage.
     */
    public void onEventMainThread(MoveDirectionEvent event) {
        switchPage(event.getDirection());
    }

}

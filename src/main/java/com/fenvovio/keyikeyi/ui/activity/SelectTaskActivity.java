/*
 * Shows a searchable, paged list of shareable tasks and returns the one the user picks to the
 * calling screen. onCreate calls initAll and then requests page 1. This class supplies initViews,
 * initData and initListeners. Later loads come from pull-to-refresh, load-more and each edit of
 * the search box, and all of them go through loadTaskList. Replies reach parseTaskList, which
 * replaces or extends taskList according to the list view's current action and then hands the
 * keyword to the adapter before redrawing. A tapped row is stored in selectedTask and is either
 * returned at once or first previewed in a dialog, depending on the is_dialog_show extra.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.SelectTaskAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.RoleInfoParser;
import com.fenvovio.keyikeyi.api.RoleInfoRequests;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.SelectTaskEntity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleCommonActivity;
import com.fenvovio.keyikeyi.ui.witcherview.WitcherListView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.KeyboardUtils;
import com.fenvovio.keyikeyi.utils.ScreenUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ViewUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择任务
 */
public class SelectTaskActivity extends BaseTitleCommonActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener
        , WitcherListView.OnLoadListener {

    // 组件
    private LinearLayout searchLayout;
    private ImageView ivSearch;
    private EditText etSearch;
    private TextView tvSearch;
    private WitcherListView listView;

    // 任务列表
    private List<SelectTaskEntity> taskList;
    private SelectTaskAdapter adapter;
    // 搜索关键字
    private String keyword;
    // 请求
    private RequestQueue requestQueue;
    private StringRequest request;
    // 图片加载
    private ImageLoader2 imageLoader;

    // 页数
    private int page = 1;
    // 是否是搜索模式
    private boolean searchMode = false;
    // 选中的任务
    private SelectTaskEntity selectedTask;

    // 是否是关键字变化触发的
    private boolean keywordChanged = false;

    // 是否显示对话框
    private boolean isDialogShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_task);
        initAll();
        loadTaskList(1);
    }

    @Override
    public void initViews() {
        setCommonTitleText("任务");
        searchLayout = (LinearLayout) findViewById(R.id.rl_search_select_task);
        ivSearch = (ImageView) findViewById(R.id.iv_search_select_task);
        etSearch = (EditText) findViewById(R.id.et_search_select_task);
        tvSearch = (TextView) findViewById(R.id.tv_search_select_task);
        listView = (WitcherListView) findViewById(R.id.lv_select_task);
    }

    @Override
    public void initData() {
        // Defaults to true, so if the caller leaves the extra out, a tapped row opens the preview
        // dialog before anything is returned.
        isDialogShow = getIntent().getBooleanExtra("is_dialog_show", true);
        // 初始化请求
        requestQueue = AppContext.getRequestQueue();
        // 初始化图片加载器
        imageLoader = GlideImageLoaders.with(mContext);
        // 初始化任务列表
        taskList = new ArrayList<>();
        // 初始化适配器
        adapter = new SelectTaskAdapter(mContext, taskList);
        // 初始化空数据view
        View view = ViewUtils.createNoDataView(mContext, "暂无可分享任务");
        // Android's ListView shows this view while the adapter has no rows, and that includes a
        // search with no matches.
        listView.setEmptyView(view);
        // 一开始隐藏加载更多
        listView.setLoadAble(false);
        // listview绑定适配器
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        setCommonTitleLeftTextListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCommonTitleRightIvListener(null);
        searchLayout.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadListener(this);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts paging, including the clear done by setSearchMode(false).
                // The trimmed text becomes the keyword sent with page 1, and the page counter goes
                // back to 1.
                keyword = s.toString().trim();
                keywordChanged = true;
                page = 1;
                loadTaskList(1);
            }
        });
    }

    /**
     * 下拉刷新：加载任务列表第一页
     */
    @Override
    public void onRefresh() {
        // Resetting the counter makes a later load-more ask for page 2 again.
        page = 1;
        loadTaskList(1);
    }

    /**
     * 上拉加载：加载任务列表下一页
     */
    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that loaded. The counter itself only moves in
        // parseTaskList once rows arrive, so a failed load retries the same page. For example,
        // with page 3 shown this requests 4, and page stays 3 until the rows for 4 come back.
        loadTaskList(page + 1);
    }

    /**
     * 加载任务列表
     *
     * @param page 页数
     */
    private void loadTaskList(int page) {
        // 任务列表请求
        if (request != null) {
            request.cancel();
        }
        // Asks for 10 rows with the current keyword. The page sent is the parameter, which can be
        // one ahead of the field during load-more.
        request = RoleInfoRequests.requestTaskListForShare(page, 10, keyword, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Ends the list's pending action before the error text is shown.
                listView.finishWithError();
                showToast(ErrorUtils.getErrorMessage(error));
            }

            @Override
            public void onResponse(Object result) {
                AppLogger.info("selecttask", "response=" + result);
                // ApiResponse splits the reply into status, data and message. Status 200 puts the
                // task rows in data, and -1 puts a message to show in data. Any other status ends
                // the list action and goes to the shared error handler with the message field.
                ApiResponse response = new ApiResponse(result);
                // 成功
                if (response.status == 200) {
                    parseTaskList(response.data);
                }
                else if (response.status == -1) {
                    listView.finishWithError();
                    showToast(response.data);
                } else {
                    listView.finishWithError();
                    ActivityStack.getInstance().handleErrorCode(mContext, response.status,
                            response.message);
                }
            }
        });
        // Only the newest request is kept in the field. Earlier ones are cancelled, so their
        // replies are not handled.
        requestQueue.add(request);
    }

    /**
     * 解析任务列表
     *
     * @param text 原始json数据
     */
    private void parseTaskList(String text) {
        // The page size of 10 sent in loadTaskList is also the last-page test here. For example, a
        // reply of 7 rows means no further page, so load-more is switched off; a full first page
        // switches it on.
        List<SelectTaskEntity> list = RoleInfoParser.parseSelectTasks(text);
        // The list view's action tells which kind of load this reply answers. Each named branch
        // calls the matching finish method on the list.
        switch (listView.getAction()) {
            case INITING:
                taskList.clear();
                taskList.addAll(list);
                listView.setLoadAble(list.size() >= 10);
                listView.finishInit();
                break;
            case REFERSHING:
                taskList.clear();
                taskList.addAll(list);
                listView.setLoadAble(list.size() >= 10);
                listView.finishRefresh();
                break;
            case LOADINGMORE:
                // The page counter moves and the returned rows follow the earlier ones.
                page++;
                taskList.addAll(list);
                if (list.size() < 10) {
                    listView.setLoadAble(false);
                }
                listView.finishLoadMore();
                break;
            // Any other action also replaces the rows and sets load-more, but calls no finish
            // method.
            default:
                taskList.clear();
                taskList.addAll(list);
                listView.setLoadAble(list.size() >= 10);
                break;
        }
        // Runs after every branch, so the adapter always gets the current keyword before it
        // redraws.
        refreshAdapter();
    }

    /**
     * 设置搜索模式
     *
     * @param mode 搜索模式 true表示开启，false表示关闭
     */
    private void setSearchMode(boolean mode) {
        searchMode = mode;
        // 搜索模式
        if (mode) {
            // While searching, the layout's click listener is removed, so only the text button can
            // leave search mode.
            searchLayout.setOnClickListener(null);
            tvSearch.setText("取消");
            etSearch.setVisibility(View.VISIBLE);
            KeyboardUtils.showSoftInput2(etSearch);
        }
        // 取消
        else {
            KeyboardUtils.hideSoftInput(mContext, etSearch);
            tvSearch.setText("搜索");
            searchLayout.setOnClickListener(this);
            // Clearing the box fires afterTextChanged, which reloads page 1 with the keyword
            // cleared, and the list no longer reflects the old search.
            etSearch.setText("");
            etSearch.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // 刷新适配器
        adapter.setKeyword(keyword);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The text button toggles search mode, while the search layout can only turn it on.
        switch (v.getId()) {
            // 搜索按钮
            case R.id.tv_search_select_task:
                if (searchMode) {
                    setSearchMode(false);
                } else {
                    setSearchMode(true);
                }
                break;
            // 搜索布局
            case R.id.rl_search_select_task:
                if (!searchMode) {
                    setSearchMode(true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of taskList indexes, so position 1 maps to taskList.get(0).
        selectedTask = taskList.get(position - 1);
        if (isDialogShow) {
            showTaskDialog();
        } else {
            confirmSelection();
        }

    }

    /**
     * 显示任务对话框
     */
    private void showTaskDialog() {
        final Dialog dialog = new Dialog(mContext,
                R.style.style_dialog_select_task);
        final View view = View
                .inflate(mContext, R.layout.dialog_select_task, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitle = (TextView) view
                .findViewById(R.id.tv_title_dialog_select_task);
        TextView tvContent = (TextView) view
                .findViewById(R.id.tv_content_dialog_select_task);
        ImageView ivPic = (ImageView) view
                .findViewById(R.id.iv_dialog_select_task);
        TextView tvCancel = (TextView) view
                .findViewById(R.id.tv_cancel_dialog_select_task);
        TextView tvSend = (TextView) view
                .findViewById(R.id.tv_send_dialog_select_task);

        // 设置标题
        tvTitle.setText(StringUtils.nullToEmpty(selectedTask.task_title));
        // 设置内容
        tvContent.setText(StringUtils.nullToEmpty(selectedTask.task_describe));
        // 设置缩略图
        imageLoader.loadThumbnail(selectedTask.pic, ivPic);

        // 设置dialog宽度
        int width = ScreenUtils.getScreenWidth(mContext);
        // The width is capped at 1080 pixels before taking 75 percent of it. A 1440-wide screen
        // gives 810 pixels, and a 720-wide screen gives 540.
        if (width > 1080) {
            width = 1080;
        }
        AppLogger.info("selecttask", "width=" + width);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (width * 0.75);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        window.setAttributes(params);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the result is set and the activity finishes.
                dialog.dismiss();
                confirmSelection();
            }
        });

        dialog.show();
    }

    /**
     * Returns RESULT_OK with the chosen task's id under task_id and the whole entity under
     * task_entity, then closes the screen. selectedTask must already be set by onItemClick.
     */
    private void confirmSelection() {
        Intent data = new Intent();
        data.putExtra("task_id", selectedTask.task_id);
        data.putExtra("task_entity", selectedTask);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

}

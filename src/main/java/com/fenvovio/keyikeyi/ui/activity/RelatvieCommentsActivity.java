/*
 * Shows a list of comment messages, opens CommentsDetailActivity for a tapped row, and reloads the
 * list whenever a DeleteCoCoEvent arrives. The list object is shared by the adapter and the load
 * callback, which clears and refills it before notifying the adapter. A layout shown when the list
 * is empty is inserted next to the ListView. The EventBus registration made in initData is removed
 * in onDestroy.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.RelativeCommentsAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.RequestFactory;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.RelativeCommentsEntity;
import com.fenvovio.keyikeyi.obj.event.DeleteCoCoEvent;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RelatvieCommentsActivity extends BaseTitleActivity {

    private ListView listView;
    private RequestQueue requestQueue;
    private List<RelativeCommentsEntity> commentsList;
    private RelativeCommentsAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relative_comments);
        initViews();
        initData();
        initListeners();
        loadData();
    }


    private void initViews() {
        setCommonTitleText("消息");
        listView = (ListView) findViewById(R.id.lv_relative_comments);
        // The empty view is added to the ListView's parent, because setEmptyView only toggles
        // visibility and the view must already be in the hierarchy to appear.
        ViewGroup parent = (ViewGroup) listView.getParent();
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_no_data_relative_comments, parent, false);
        parent.addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    private void initData() {
        // Sticky registration also delivers the latest sticky event of a handled type that was
        // posted before this screen opened.
        EventBus.getDefault().registerSticky(this);
        requestQueue = AppContext.getRequestQueue();
        commentsList = new ArrayList<RelativeCommentsEntity>();
        adapter = new RelativeCommentsAdapter(this, commentsList);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into commentsList because the adapter wraps this same
                // list and no header rows are added.
                RelativeCommentsEntity relativeCommentsEntity = commentsList.get(position);
                Intent intent = new Intent(mContext, CommentsDetailActivity.class);
                // The entity travels as an Intent extra, so its type must be Serializable or
                // Parcelable.
                intent.putExtra("relative_comments_entity", relativeCommentsEntity);
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        StringRequest request = RequestFactory.getSnidList(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(ErrorUtils.getErrorMessage(error));
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.info("relativecomments", "response=" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                // Status 200 replaces the rows, -1 shows the server message, and other statuses go
                // to the shared error handler.
                if (apiResponse.status == 200) {
                    commentsList.clear();
                    commentsList.addAll(ContactJsonParser.parseRelativeComments(apiResponse.data));
                    refreshAdapter();
                } else if (apiResponse.status == -1) {
                    showToast(apiResponse.message);
                } else {
                    ActivityStack.getInstance().handleErrorCode(mContext, apiResponse.status, apiResponse.message);
                }
            }
        });
        requestQueue.add(request);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each delete event triggers a full reload from the server instead of removing a single row
     * locally.
     */
    public void onEventMainThread(DeleteCoCoEvent deleteCoCoEvent) {
        AppLogger.error("commentsdetail", "deleteCoCoEvent");
        loadData();
    }
}

/*
 * Shows a system notice screen with two rows, one for funds notices and one for friend requests.
 * Both rows are filled from one config request sent at the end of onCreate. On status 200 the
 * reply's data is read as a JSON object. Its finance value is shown as plain text, and its friend
 * value is parsed again as a JSON object holding the message text and a read flag. Tapping a row
 * hides that row's unread dot and opens the matching detail screen.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ConfigRequests;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import org.json.JSONObject;

import com.android.volley.toolbox.StringRequest;

/**
 * 系统通知详情
 */
public class SystemInformActivity extends BaseTitleActivity implements
        View.OnClickListener {

    // 组件
    private RelativeLayout rlMoneyInform, rlNewFriend;
    private ImageView ivUnreadMoney, ivUnreadFriend;
    private TextView tvMoneyContent, tvFriendContent;

    // 请求
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_inform);
        initViews();
        initData();
        initListeners();
        // Runs last because the reply handler writes straight into the views found in initViews
        // and needs the queue set in initData.
        loadSystemInform();
    }

    private void initViews() {
        setCommonTitleText("系统通知");
        tvMoneyContent = (TextView) findViewById(R.id.tv_content_money_inform);
        ivUnreadMoney = (ImageView) findViewById(R.id.iv_unread_money_system_inform);
        tvFriendContent = (TextView) findViewById(R.id.tv_content_new_friend);
        ivUnreadFriend = (ImageView) findViewById(R.id.iv_unread_new_friend_syste_inform);
        rlMoneyInform = (RelativeLayout) findViewById(R.id.rl_money_inform);
        rlNewFriend = (RelativeLayout) findViewById(R.id.rl_new_friend);
        // 隐藏未读图标
        ivUnreadMoney.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        requestQueue = AppContext.getRequestQueue();
    }

    private void initListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
        rlMoneyInform.setOnClickListener(this);
        rlNewFriend.setOnClickListener(this);
    }

    /**
     * 加载系统通知信息
     */
    private void loadSystemInform() {
        // 设置通知列表请求
        StringRequest request = ConfigRequests.getConfig(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(ErrorUtils.getErrorMessage(error));
            }

            @Override
            public void onResponse(Object result) {
                AppLogger.info("information", "response=" + result);
                ApiResponse response = new ApiResponse(result);
                // 成功
                if (response.status == 200) {
                    try {
                        // A key missing from data leaves its row as laid out. Any parse error,
                        // such as a friend object without message_content or read_status, goes to
                        // ErrorUtils and no toast is shown.
                        JSONObject json = new JSONObject(response.data);
                        // 资金通知
                        if (json.has("finance")) {
                            // 获取原始数据
                            String financeRaw = json.getString("finance");
                            // 解析没有数据说明为空
                            if ((financeRaw != null)
                                    && (!"null".equals(financeRaw))) {
                                // 设置内容
                                tvMoneyContent.setText(financeRaw);
                            } else {
                                // Reached when finance is JSON null, which org.json's getString
                                // hands back as the text "null". That is why the string "null" is
                                // tested as well as a Java null.
                                tvMoneyContent.setText("暂无通知");
                            }
                        }
                        // 添加好友通知
                        if (json.has("friend")) {
                            // 获取原始数据
                            String friendRaw = json.getString("friend");
                            // 解析没有数据说明为空
                            if ((friendRaw != null)
                                    && (!"null".equals(friendRaw))) {
                                // The friend value is itself a JSON object, so it is parsed a
                                // second time to reach its fields.
                                JSONObject sonJson = new JSONObject(friendRaw);
                                // 设置内容
                                tvFriendContent.setText(StringUtils
                                        .nullToEmpty(sonJson
                                                .getString("message_content")));
                                // 获取阅读状态
                                int readState = sonJson.getInt("read_status");
                                // 设置未读标识
                                if (readState == 1) {
                                    // A read_status of 1 marks the friend notice as unread and
                                    // shows the dot. Any other value hides it.
                                    ivUnreadFriend.setVisibility(View.VISIBLE);
                                } else {
                                    ivUnreadFriend.setVisibility(View.GONE);
                                }
                            } else {
                                tvFriendContent.setText("暂无通知");
                                ivUnreadFriend.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        ErrorUtils.handleException(e);
                    }
                } else {
                    // Replies other than 200 only show the message, and both rows keep their
                    // layout text.
                    showToast(response.message);
                }
            }
        });
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 资金信息
            case R.id.rl_money_inform:
                // Each row clears its own dot on this screen before opening its detail screen.
                ivUnreadMoney.setVisibility(View.GONE);
                toActivity(MoneyInformActivity.class);
                break;
            // 添加好友
            case R.id.rl_new_friend:
                ivUnreadFriend.setVisibility(View.GONE);
                toActivity(Activity_New_Friend.class);
                break;
            default:
                break;
        }
    }

}

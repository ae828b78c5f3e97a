/*
 * Looks up a user by an 11-digit phone number and opens their detail screen. initViews limits
 * phoneInput to 11 digits, and initRequestQueue takes the shared Volley queue from AppContext.
 * Pressing the keyboard's done action sends the number through FriendRequests.findFriendByPhone. A
 * 200 response is parsed into contact entries, and the first one decides the uid and friend flag
 * passed to Activity_Friend_Detail_Info before this screen finishes.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.FriendRequests;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.Friend_Introduce_Info;
import com.fenvovio.keyikeyi.obj.friend.ContactFriendEntity;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.KeyboardUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.List;

/**
 * 搜索朋友在这里
 */

public class Activity_Search_Phone_Number extends BaseTitleActivity {

    private RelativeLayout helperLayout;
    private EditText phoneInput;
    RequestQueue requestQueue;

    private void initViews() {
        setCommonTitleText("新的好友");

        phoneInput = (EditText) findViewById(R.id.city_search_edittext);
        // Because the length filter caps input at 11 characters, the later length check in
        // onEditorAction lets only exactly 11 digits through.
        phoneInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(11)
        });
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);//数字格式
        phoneInput.setHint("请输入手机号码搜索");
        KeyboardUtils.setSoftInputModeResize(this, phoneInput);

        helperLayout = (RelativeLayout) findViewById(R.id.rl_helper_search_phone_number);

    }

    /**
     * 搜索朋友
     *
     * @param phone
     */
    private void searchContact(String phone) {
        // The request goes onto requestQueue, so initRequestQueue must have run first; the
        // callback runs later with either the server reply or a Volley error.
        requestQueue.add(FriendRequests.findFriendByPhone(phone, new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("网络不可用，获取通讯录失败");
            }

            @Override
            public void onResponse(Object o) {
                AppLogger.info("contactfriend", "response=" + o);
                ApiResponse response = new ApiResponse(o);
                // Status 200 means results came back; -1 is reported as bad data, and any other
                // status as nothing found.
                if (response.status == 200) {
                    List<ContactFriendEntity> list = ContactJsonParser.parseContactFriends(response.data);
                    if (list.size() == 0) {
                        showToast("无结果");
                    } else {
                        // Only the first match is used; an entity status of 1 marks the user as
                        // already a friend for the detail screen.
                        ContactFriendEntity entity = list.get(0);
                        Intent intent = new Intent(mContext, Activity_Friend_Detail_Info.class);
                        intent.putExtra("uid", entity.uid);
                        intent.putExtra("is_friend", entity.status == 1);
                        startActivity(intent);
                        // Finishing after starting the detail screen takes the search screen off
                        // the back stack.
                        finish();
                    }

                } else if (response.status == -1) {
                    showToast("数据异常");
                } else {
                    showToast("暂未查找到");
                }
            }
        }));

    }

    private void initRequestQueue(){
        requestQueue = AppContext.getRequestQueue();
    }

    private void initListeners() {

        setCommonTitleLeftTextListener("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setCommonTitleRightIvListener(null);

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Toggles the soft keyboard before validating, so the keyboard changes state
                    // whether or not the number passes.
                    KeyboardUtils.toggleSoftInput(mContext);
                    String phone = phoneInput.getText().toString().trim();
                    if (phone.length() < 11) {
                        showToast("手机号长度不对");
                    } else {
                        helperLayout.setVisibility(View.VISIBLE);
                        searchContact(phone);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Friend_Introduce_Info deleted = (Friend_Introduce_Info) data.getSerializableExtra("deleted_friend");
            deleted.getFuid();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_phone_number);
        initViews();
        initRequestQueue();
        // initViews runs before initListeners so phoneInput exists when its listener is attached,
        // and the queue is set before any search can start.
        initListeners();
    }
}

/*
 * Finds which phone-book contacts are registered users and lets the user invite them. onCreate
 * shows a cancellable waiting dialog and starts a thread that gathers all phone numbers into one
 * comma-separated string, then signals the handler on the main thread. Unless the dialog was
 * cancelled or the activity destroyed, the handler closes the dialog and matchContacts sends the
 * numbers to the server and fills the list from the reply. sendInvite is public so that the list
 * adapter can invite one contact and mark it in place.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.ContactFriendAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.FriendRequests;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.friend.ContactFriendEntity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.ContactLoader;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.FriendRelationUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class Activity_Add_Contact_Friend extends BaseTitleActivity {
    private Runnable syncTask;
    private Thread syncThread;
    private ListView contactList;
    /**
     * Written by the background thread and read by matchContacts once the handler's message
     * arrives.
     */
    private String contactPhones;
    private Dialog progressDialog;
    private RequestQueue requestQueue;
    private RelativeLayout noDataLayout;
    private TextView noDataView;
    /**
     * Set by cancelling the dialog or by onDestroy. The handler then skips matching, but the
     * background thread still runs to its end.
     */
    private boolean cancelled = false;
    private List<ContactFriendEntity> contacts;
    private ContactFriendAdapter contactAdapter;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!cancelled) {
                progressDialog.dismiss();
                matchContacts();
            }

        }
    };

    private void initViews() {
        setCommonTitleText("添加通讯录好友");
        contactList = (ListView) findViewById(R.id.lv_add_contat_friend);
        noDataLayout = (RelativeLayout) findViewById(R.id.rela_no_data_add_contact_friend);
        noDataView = (TextView) findViewById(R.id.tv_no_data_add_contact_friend);
    }

    /**
     * Shows the same text both as a toast and in the no-data area.
     */
    private void showEmpty(String text) {
        showToast(text);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataView.setText(text);
    }

    /**
     * The cancel listener only sets the flag and shows a toast; it does not stop the reading
     * thread.
     */
    private void prepareState() {
        contacts = new ArrayList<>();
        requestQueue = AppContext.getRequestQueue();
        progressDialog = DialogUtils.createWaitingDialog(Activity_Add_Contact_Friend.this, "正在匹配联系人信息，请稍等", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
                showToast("已取消");
                AppLogger.info("contactfriend", " onCancel");

            }
        });
    }

    private void onSyncStart() {

    }

    /**
     * A missing or empty number string shows the no-contacts state without sending a request.
     * Status 200 replaces the list with a new adapter over the parsed contacts. Status -1 and any
     * other status each show their own empty message. A network error only shows a toast.
     */
    private void matchContacts() {
        if (contactPhones == null || contactPhones.length() == 0) {
            showToast("您的通讯录暂无联系人");
            noDataLayout.setVisibility(View.VISIBLE);
            noDataView.setText("您的通讯录暂无联系人");
            return;
        }
        StringRequest request = FriendRequests.findFriendByPhone(contactPhones, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                AppLogger.info("contactfriend", "response=" + response);
                ApiResponse r = new ApiResponse(response);
                if (r.status == 200) {
                    contacts.clear();
                    contacts.addAll(ContactJsonParser.parseContactFriends(r.data));
                    contactAdapter = new ContactFriendAdapter((Activity_Add_Contact_Friend) mContext, contacts);
                    contactList.setAdapter(contactAdapter);
                    refreshList();
                } else if (r.status == -1) {
                    showEmpty("数据异常");
                } else {
                    showEmpty("暂未匹配到通讯录朋友");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络不可用，获取通讯录失败");
            }
        });
        requestQueue.add(request);

    }

    private void initTitleBar() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
    }

    /**
     * Needs contactAdapter already set, which happens only after a 200 match reply. An empty list
     * also shows the no-match state.
     */
    private void refreshList() {
        if (contacts.size() == 0) {
            showEmpty("暂未匹配到通讯录朋友");
        }

        contactAdapter.notifyDataSetChanged();

    }

    /**
     * Joins the numbers as "a,b,c": each gets a trailing comma and the last comma is cut off. No
     * numbers gives an empty result.
     */
    private String collectPhoneNumbers() {
        String result = "";
        ContactLoader.init(mContext);
        List<String> phones = ContactLoader.getPhoneNumbers();
        for (int i = 0; i < phones.size(); i++) {
            result += phones.get(i) + ",";
        }
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Sends an invite for one matched contact. On 200 it flags the friend relationship as changed,
     * sets the contact's status to 3 in place and redraws the list. Otherwise it shows the
     * server's message.
     */
    public void sendInvite(final ContactFriendEntity contact) {
        StringRequest request = NetRequestUtils.requestUserByTypeAndPhone(2, contact.uid, contact.loginname, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                AppLogger.info("contactfriend", "response=" + response);
                ApiResponse r = new ApiResponse(response);
                if (r.status == 200) {
                    FriendRelationUtils.setFriendRelationshipChanged(mContext, true);
                    showToast("发送邀请成功");
                    contact.status = 3;
                    refreshList();
                } else {
                    showToast(r.message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络有问题，添加失败");
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_friend);
        initViews();
        prepareState();
        initTitleBar();
        // The dialog is shown before the thread starts, so it covers the whole phone-book read.
        progressDialog.show();
        // read the phone book off the main thread, then match on the handler
        syncTask = new Runnable() {
            public void run() {
                onSyncStart();
                AppLogger.error("test0517", "begin to 获取所有手机号");
                contactPhones = collectPhoneNumbers();
                AppLogger.error("test0517", "ok 获取所有手机号了");
                handler.sendEmptyMessage(11);
            }
        };
        syncThread = new Thread(syncTask);
        syncThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag and clearing queued messages stop a late signal from the reading thread
        // from running matchContacts on a destroyed screen. The dialog is closed if it is still
        // showing.
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

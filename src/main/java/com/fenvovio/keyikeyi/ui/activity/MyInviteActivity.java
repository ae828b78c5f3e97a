/*
 * Shows the user's invites in a list. One request runs at creation. A parsed response with status
 * 200 is stored and shown through a new adapter. A parse failure or any other status only shows a
 * toast, and the empty view stays visible because no adapter is set.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.adapter.InviteAdapter2;
import com.fenvovio.keyikeyi.obj.Invite;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

public class MyInviteActivity extends BaseTitleActivity {

    private ListView listView;
    private InviteAdapter2 adapter;
    /**
     * Holds the last successful response. showInvite reads its data to build the adapter.
     */
    private Invite invite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_invite_activity);

        initViews();
        loadData();
    }

    private void initViews() {
        setCommonTitleBackListener();

        this.listView = (ListView) findViewById(R.id.invite_lv);
        View emptyView = findViewById(R.id.empty);
        // The empty view shows while no adapter is set or the adapter has no rows, which covers
        // both loading and failure.
        listView.setEmptyView(emptyView);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyInviteActivity.class));
    }

    private void loadData() {
        this.requestInvite();
    }

    private void requestInvite() {
        // The request goes through the app-wide queue. The callback decides what to show from the
        // parsed result.
        AppContext.getRequestQueue().add(NetRequestUtils.requestMyTasks(new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError e) {
                ToastUtils.show(mContext, R.string.get_data_error);
            }

            @Override
            public void onResponse(Object response) {
                // null means the response could not be parsed. A non-200 status shows the server's
                // message instead.
                Invite invite = Invite.parse(response.toString());
                if (invite == null) {
                    ToastUtils.show(mContext, R.string.json_error);
                } else if (invite.getStatus() == 200) {
                    MyInviteActivity.this.invite = invite;
                    showInvite();
                } else {
                    ToastUtils.show(mContext, invite.getMsg());
                }
            }
        }));
    }

    private void showInvite() {
        // Each successful load builds a new adapter over the response data instead of updating an
        // existing one.
        adapter = new InviteAdapter2(mContext, invite.getData());
        listView.setAdapter(adapter);
    }


}

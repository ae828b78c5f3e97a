/*
 * Shows the groups the user has joined, loaded from a network request and decorated with up to
 * four member avatars taken from the local IM caches. onCreate builds views, ties an adapter to
 * the shared groups list, registers for EventBus events and then issues the request. When a
 * returned group is not yet cached locally, its details are requested and needsRefresh is set, so
 * later group or user-info events rebuild the missing avatars through refreshAvatars. Tapping a
 * row opens that group's chat, and the search bar hands the current list to the group search
 * screen.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.list.GroupAdapter;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.ContactJsonParser;
import com.fenvovio.keyikeyi.api.FriendRequests;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.friend.GroupSimpleEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.DB.entity.UserEntity;
import com.fenvovio.keyikeyi.tt.imservice.event.GroupEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UserInfoEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMContactManager;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMGroupManager;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;
import com.fenvovio.keyikeyi.tt.utils.IMUIHelper;
import com.fenvovio.keyikeyi.ui.activity.Activity_Search_Group;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.TextSpans;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我所加入的群
 *
 */
public class Activity_Friend_Group extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout groupSearchLayout;
    private TextView searchBarText;
    private ListView groupListView;
    private List<GroupSimpleEntity> groups;
    private GroupAdapter groupAdapter;
    private RequestQueue requestQueue;
    private RelativeLayout emptyLayout;
    /**
     * Set to true only in loadGroups, when a returned group is missing from IMGroupManager; until
     * then both event handlers ignore every event.
     */
    private boolean needsRefresh;

    /**
     * Asks for confirmation and then removes the entry at position from the in-memory list only,
     * refreshing the empty view and adapter. position must be a valid index into groups when the
     * dialog is built and again when it is confirmed.
     */
    public void confirmDeleteGroup(final int position) {
        DialogUtils
            .createConfirmDialog(
                this,
                TextSpans
                    .buildColoredText(
                        "确定删除群 ",
                        groups.get(position).group_name,
                        " ?",
                        getResources().getColor(R.color.keyikeyi_common_light_green)),
                null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groups.remove(position);
                        refreshEmptyState();
                    }
                }).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group);

        // The order matters: the views must exist before initData attaches the adapter, and groups
        // must exist before listeners that index into it can fire; the request is sent last.
        initViews();
        initData();
        bindListeners();

        loadGroups();
    }

    private void initViews() {
        setCommonTitleText("群组");
        groupSearchLayout = (RelativeLayout) findViewById(R.id.rl_friend_group);
        searchBarText = (TextView) findViewById(R.id.tv_search_bar);
        searchBarText.setText("搜索");
        groupListView = (ListView) findViewById(R.id.lv_friend_group);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_data_friend_group);
    }

    private void initData() {
        requestQueue = AppContext.getRequestQueue();
        groups = new ArrayList<GroupSimpleEntity>();
        // The adapter holds this same list instance, so every later change is made by mutating
        // groups and calling notifyDataSetChanged, never by assigning a new list.
        groupAdapter = new GroupAdapter(this, groups);
        groupListView.setAdapter(groupAdapter);
    }

    private void bindListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);

        groupSearchLayout.setOnClickListener(this);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 2 is the group session type
                IMUIHelper.openChatActivity(mContext,
                    EntityChangeEngine.getSessionKey(groups.get(position).id, 2));
            }
        });
        // Sticky registration delivers any stored events right away, but needsRefresh is still
        // false here, so those deliveries do nothing.
        EventBus.getDefault().registerSticky(this);
    }

    private void loadGroups() {
        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToast("网络异常");
            }

            @Override
            public void onResponse(Object response) {
                AppLogger.error("groupentity", "response=" + response);
                ApiResponse apiResponse = new ApiResponse(response);
                // On success the list is cleared and then refilled from the parsed data; any other
                // status leaves the old list in place and shows the server message.
                if (apiResponse.status == 200) {
                    groups.clear();
                    List<GroupSimpleEntity> grouplist = ContactJsonParser.parseGroups((apiResponse.data));
                    // 获取头像以及本地查询没有此群就去同步之
                    for (GroupSimpleEntity entity : grouplist) {
                        GroupEntity groupEntity = IMGroupManager.instance().findGroup(entity.id);
                        // An uncached group is still added to the list below, with no avatarList,
                        // and waits for refreshAvatars after the group details arrive.
                        if (groupEntity == null) {
                            AppLogger.error("groupentity", "groupId=" + entity.id + "的群数据本地没有");

                            IMGroupManager.instance().reqGroupDetailInfo(entity.id);
                            needsRefresh = true;
                            continue;
                        }
                        ArrayList<Integer> uidList = new ArrayList<Integer>();
                        List<String> avatars = new ArrayList<String>();
                        // 判断本地是否存在
                        uidList.addAll(groupEntity.getlistGroupMemberIds());
                        // Collects avatars in member order, skipping members with no local
                        // contact, and stops at four. For example, with members 1 to 6 and contact
                        // 2 missing, it takes the avatars of 1, 3, 4 and 5 and then breaks.
                        for (int userId : uidList) {
                            IMContactManager instance = IMContactManager.instance();
                            UserEntity MemberEntity = instance.findContact(userId);
                            if (MemberEntity == null) {
                                AppLogger.info("groupentity", "memberId=" + userId + "的用户信息本地不存在");
                            }
                            else {
                                avatars.add(MemberEntity.getAvatar());
                            }
                            if (avatars.size() >= 4) {
                                break;
                            }
                        }
                        // An empty list is stored when no member is cached, which refreshAvatars
                        // treats the same way as a missing list.
                        entity.avatarList = avatars;
                    }
                    groups.addAll(grouplist);
                    refreshEmptyState();
                }
                else {
                    showToast(apiResponse.message);
                }
            }

        };
        requestQueue.add(FriendRequests.getFriendList(callback));
    }

    /**
     * Fills avatars only for entries whose avatarList is null or empty, using the same four-avatar
     * rule as loadGroups. Entries whose group is still not cached are left unchanged for a later
     * event.
     */
    private void refreshAvatars() {
        // avatarList为空时从本地加载头像
        for (GroupSimpleEntity entity : groups) {
            if (entity.avatarList == null || entity.avatarList.size() == 0) {
                // 从本地加载
                List<String> avatarList = new ArrayList<String>();
                ArrayList<Integer> memeberUidList = new ArrayList<Integer>();
                GroupEntity groupEntity = IMGroupManager.instance().findGroup(entity.id);
                if (groupEntity != null) {
                    memeberUidList.addAll(groupEntity.getlistGroupMemberIds());
                    AppLogger.info("groupentity",
                        "memeberUidList=" + memeberUidList + ",groupEntity=" + groupEntity.toString());
                    for (int userId : memeberUidList) {
                        AppLogger.info("groupentity", "userId=" + userId);
                        IMContactManager instance = IMContactManager.instance();
                        UserEntity memberEntity = instance.findContact(userId);
                        AppLogger.info("groupentity", "memberEntity=" + memberEntity);
                        if (memberEntity != null) {
                            avatarList.add(memberEntity.getAvatar());
                        }
                        if (avatarList.size() >= 4) {
                            break;
                        }
                    }
                    // Assigned only inside the groupEntity check, so an entry whose group is still
                    // uncached keeps its null or empty list.
                    entity.avatarList = avatarList;
                }

            }
            else {
                AppLogger.info("groupentity", "entity.avatarList=" + entity.avatarList);
            }
        }
        refreshEmptyState();
    }

    /**
     * Called after every change to groups so that the empty placeholder and the list stay in step
     * with its size.
     */
    private void refreshEmptyState() {
        if (groups.size() == 0) {
            AppLogger.error("groupentity", "未加入任何群");
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else {
            emptyLayout.setVisibility(View.GONE);
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_friend_group: {
                // Opening search with an empty list is blocked here, so the search screen always
                // receives at least one group.
                if (groups.size() == 0) {
                    showToast("您还未加入群组哦");
                    return;
                }
                Intent intent = new Intent(mContext, Activity_Search_Group.class);
                // The cast depends on groups being the ArrayList created in initData.
                intent.putExtra("my_groups", (Serializable) groups);
                mContext.startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerSticky call in bindListeners so the bus drops its reference to
        // this activity.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GroupEvent event) {
        AppLogger.error("groupentity", "groupEvent=" + event.getEvent() + ",是否刷新数据:" + needsRefresh);
        // Only GROUP_INFO_UPDATED triggers a refresh. Exceptions from refreshAvatars are passed to
        // ErrorUtils, so a failure while rebuilding avatars does not escape the event handler.
        if (needsRefresh) {
            GroupEvent.Event instance2 = event.getEvent();
            switch (instance2) {
                case GROUP_INFO_UPDATED: {
                    try {
                        refreshAvatars();
                    }
                    catch (Exception e) {
                        ErrorUtils.handleException(e);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        AppLogger.error("groupentity", "userInfoEvent=" + event);
        if (needsRefresh) {
            UserInfoEvent instance2 = event;
            // Switches on the event value itself; only USER_INFO_UPDATE rebuilds avatars, since
            // new contact data may supply members that were skipped earlier.
            switch (instance2) {
                case USER_INFO_UPDATE: {
                    try {
                        refreshAvatars();
                    }
                    catch (Exception e) {
                        ErrorUtils.handleException(e);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
}

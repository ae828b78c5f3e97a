/*
 * Shows the recent-conversation list from the IM service, plus a banner for disconnection,
 * kick-out and PC-login states. onCreate finds the views, attaches an empty adapter and binds the
 * service. Once the service is connected, the list is filled and EventBus registration starts.
 * From then on the onEventMainThread handlers refresh the list or change the banner for login,
 * socket, reconnect, session, group, user and unread events. Tapping a row opens that chat, and
 * long-pressing opens a delete/pin menu, with a shield entry added for groups. The reloginPending
 * flag links a manual banner tap to the login or socket failure that should then be toasted.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.GroupEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.LoginEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.ReconnectEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SessionEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.SocketEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UnreadEvent;
import com.fenvovio.keyikeyi.tt.imservice.event.UserInfoEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.tt.imservice.service.IMService;
import com.fenvovio.keyikeyi.tt.imservice.support.IMServiceConnector;
import com.fenvovio.keyikeyi.tt.ui.adapter.RecentContactsAdapter;
import com.fenvovio.keyikeyi.tt.utils.IMUIHelper;
import com.fenvovio.keyikeyi.tt.utils.Logger;
import com.fenvovio.keyikeyi.tt.utils.NetworkUtil;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class Activity_Recent_Contacts extends BaseTitleActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener {

    Logger logger = Logger.getLogger(Activity_Recent_Contacts.class);
    private IMService imService;

    private RecentContactsAdapter recentAdapter;
    /**
     * Set only when the user taps the disconnected banner while a network is available. While it
     * is true, the next login or socket failure is reported by toast, and either LOGIN_OK or that
     * failure clears it.
     */
    private volatile boolean reloginPending = false;

    private LinearLayout noNetworkLayout;
    private TextView disconnectText;
    private ImageView wifiImage;
    private LinearLayout noChatLayout;

    private ListView contactListView;

    private ProgressBar reconnectProgress;
    /**
     * Bridges to the IM service bound in initAdapter. The service reference is stored before
     * refreshing or registering, because refreshRecentList and the event handlers dereference
     * imService.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            Activity_Recent_Contacts.this.imService = imServiceConnector.getIMService();
            if (imService == null) {
                AppLogger.info("chatmsg", "imService == null");
                return;
            } else
            {
                AppLogger.info("chatmsg", "onIMServiceConnected");
                // Fill the list first, then register. Sticky registration delivers the latest
                // stored events straight away, and several of those handlers refresh the list as
                // well.
                refreshRecentList();
                EventBus.getDefault().registerSticky(mContext);
            }
        }

        @Override
        public void onServiceDisconnected() {
            // Only unregisters when registration took place, which is skipped when the service
            // came back null.
            if(EventBus.getDefault().isRegistered(mContext))
            {
                EventBus.getDefault().unregister(mContext);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    /**
     * --------------------------event事件处理區域--------------------------------
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        logger.d("chatfragment#LoginEvent# -> %s", loginEvent);

        // Local success or an in-progress login shows the spinner. A server login clears any
        // pending manual relogin and hides the banner. Auth or internal failures are toasted only
        // after a manual relogin. PC events switch the banner into or out of PC mode, and any
        // other event just hides the spinner.
        switch (loginEvent) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGINING:
                logger.d("chatFragment#login#recv handleDoingLogin event");
                if (reconnectProgress != null) {
                    reconnectProgress.setVisibility(View.VISIBLE);
                }
                break;
            case LOCAL_LOGIN_MSG_SERVICE:
            case LOGIN_OK:
                reloginPending = false;
                logger.d("chatfragment#loginOk");
                noNetworkLayout.setVisibility(View.GONE);

                break;

            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                handleLoginError(loginEvent);
                break;
            case PC_OFFLINE:
            case KICK_PC_SUCCESS:
                onPcLoginStatusChanged(false);
                break;
            case KICK_PC_FAILED:
            	// Kicking the PC client failed, so stop the spinner started by the PC banner tap
            	// and tell the user.
            	reconnectProgress.setVisibility(View.GONE);
            	Toast.makeText(mContext, getString(R.string.kick_pc_failed), Toast.LENGTH_SHORT).show();
            	break;
            case PC_ONLINE:
                onPcLoginStatusChanged(true);
                break;
            default:
                reconnectProgress.setVisibility(View.GONE);
                break;
        }
    }

    public void onEventMainThread(SocketEvent event) {
        // MSG_SERVER_DISCONNECTED only shows the banner. The two connection failures also toast a
        // socket error when a manual relogin is pending. Other socket events are ignored.
        switch (event) {
            case MSG_SERVER_DISCONNECTED:
                AppLogger.error("disconnected", "MSG_SERVER_DISCONNECTED");
                handleServerDisconnected();
                break;
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                AppLogger.error("disconnected", "REQ_MSG_SERVER_ADDRS_FAILED");

                // Banner first, which hides the spinner, then the error toast, which consumes
                // reloginPending.
                handleServerDisconnected();
                handleSocketError(event);
                break;
        }
    }

    public void onEventMainThread(ReconnectEvent event) {
        // Only DISABLE from the reconnect side is treated as a disconnection here.
        switch (event) {
            case DISABLE:
                AppLogger.error("disconnected", "DISABLE");

                handleServerDisconnected();
                break;
        }
    }

    /**
     * 处理连接断开的情况：
     * 1. 界面现实 链接断开
     * 2. 点击显示正在重新连接
     */
    private void handleServerDisconnected() {
        // The banner is shared with the PC-login notice, so each call resets its icon, text and
        // click listener. Each call replaces whichever listener was set before, including the PC
        // kick action.
        logger.d("chatfragment#handleServerDisconnected");
        if (reconnectProgress != null) {
            reconnectProgress.setVisibility(View.GONE);
        }

        // Without the banner view there is nothing to show, so the icon, text and listener are
        // left alone.
        if (noNetworkLayout == null)
            return;
        wifiImage.setImageResource(R.drawable.warning);
        noNetworkLayout.setVisibility(View.VISIBLE);

        /**
         * 被踢、下线
         */
        if (imService != null) {
            // When the service is not bound, the text keeps its previous value. Otherwise a
            // kick-out is told apart from a plain network loss.
            if (imService.getLoginManager().isKickout()) {
                disconnectText.setText(R.string.disconnect_kickout);
            } else {
                disconnectText.setText(R.string.no_network);
            }
        }

        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.d("chatFragment#mLinNoWork clicked");
                imService.getReconnectManager();
                // Relogin only with a connection. reloginPending is raised first so that a failure
                // from this attempt is toasted by handleLoginError or handleSocketError.
                if (NetworkUtil.isNetWorkAvalible(mContext)) {
                    reloginPending = true;
                    IMLoginManager.instance().relogin();
                    reconnectProgress.setVisibility(View.VISIBLE);
                } else {
                    // just show no network ,the same state with disconnected
                    Toast.makeText(mContext, R.string.no_network_toast, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onUserAndGroupReady() {
        if (imService.getContactManager().isUserDataReady() && imService.getGroupManager().isGroupReady()) {
        }
    }

	/**处理PC端在线状态的变化*/
    public void onPcLoginStatusChanged(boolean onLine)//pc登录 开启
    {
        // Online takes over the banner with the PC icon and text, and tapping it asks the server
        // to kick the PC client. A KICK_PC_FAILED event hides the spinner again. Offline hides the
        // banner whatever it was showing.
        logger.d("chatfragment#onPCLoginStatusNotify");
        if (onLine) {
            reconnectProgress.setVisibility(View.GONE);
            noNetworkLayout.setVisibility(View.VISIBLE);
            wifiImage.setImageResource(R.drawable.pc_notify);
            disconnectText.setText(R.string.pc_status_notify);
            noNetworkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reconnectProgress.setVisibility(View.VISIBLE);//圈一下
                    imService.getLoginManager().reqKickPCClient();
                }
            });
        } else {
            noNetworkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 仅在手动重连之后提示登录错误
     */
    private void handleLoginError(LoginEvent loginEvent) {
        // Clearing the flag before toasting means at most one failure is reported per manual tap.
        // IMUIHelper maps the event to a string resource id.
        if (reloginPending) {
            reloginPending = false;
            String errorTip = getString(IMUIHelper.getLoginErrorTip(loginEvent));
            logger.d("login#errorTip:%s", errorTip);
            reconnectProgress.setVisibility(View.GONE);
            Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 仅在手动重连之后提示连接错误
     */
    private void handleSocketError(SocketEvent sokcetError) {
        // Same pattern as handleLoginError, with the socket event mapped to its own tip.
        if (reloginPending) {
            reloginPending = false;
            String errorTip = getString(IMUIHelper.getSocketErrorTip(sokcetError));
            logger.d("login#errorTip:%s", errorTip);
            reconnectProgress.setVisibility(View.GONE);
            Toast.makeText(mContext, errorTip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contacts);
        // Order matters: views must exist before initAdapter attaches the adapter to
        // contactListView and starts binding the service. The adapter must also exist before the
        // service callback calls refreshRecentList.
        initViews();
        initAdapter();
        initListeners();
    }

    @Override
    public void onDestroy() {
        // Unregister before unbinding so no further events reach this screen. The check covers the
        // case where the service never connected.
        if(EventBus.getDefault().isRegistered(mContext))
        {
            EventBus.getDefault().unregister(mContext);
        }
        imServiceConnector.disconnect(mContext);
        super.onDestroy();
    }

    public void onEventMainThread(SessionEvent sessionEvent) {
        AppLogger.info("chatmsg", "sessionEvent=" + sessionEvent);

        // Refresh on list changes and on pinning; other session events are ignored.
        switch (sessionEvent) {
            case RECENT_SESSION_LIST_UPDATE:
            case RECENT_SESSION_LIST_SUCCESS:
            case SET_SESSION_TOP:
                refreshRecentList();
                break;
        }
    }

    public void onEventMainThread(GroupEvent groupEvent) {
        AppLogger.info("chatmsg", "groupEvent.getEvent()=" + groupEvent.getEvent());

        // Group info or membership changes rebuild the list. A shield result either updates the
        // affected row or toasts the failure.
        switch (groupEvent.getEvent()) {
            case GROUP_INFO_OK:
            case CHANGE_GROUP_MEMBER_SUCCESS:
                refreshRecentList();
                onUserAndGroupReady();
                break;
            case GROUP_INFO_UPDATED:
                refreshRecentList();
                onUserAndGroupReady();
                break;
            case SHIELD_GROUP_OK:
                updateGroupShieldState(groupEvent.getGroupEntity());
                break;
            case SHIELD_GROUP_FAIL:
            case SHIELD_GROUP_TIMEOUT:
                showRequestFailedToast();
                break;
        }
    }

    public void onEventMainThread(UserInfoEvent userInfoEvent) {
        switch (userInfoEvent) {
            case USER_INFO_UPDATE:
            case USER_INFO_OK:
                refreshRecentList();
                onUserAndGroupReady();
                break;
        }
    }

    public void onEventMainThread(UnreadEvent event) {
        AppLogger.info("chatmsg", "unreadEvent.event=" + event.event);

        // Unread arrivals and read-marking change the unread state shown in the list, so it is
        // rebuilt.
        switch (event.event) {
            case UNREAD_MSG_RECEIVED:
            case UNREAD_MSG_LIST_OK:
            case SESSION_READED_UNREAD_MSG:
                refreshRecentList();
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item at this position is logged and ignored rather than opening a chat.
        RecentInfo recentInfo = recentAdapter.getItem(position);
        if (recentInfo == null) {
            logger.e("recent#null recentInfo -> position:%d", position);
            return;
        }
        IMUIHelper.openChatActivity(mContext, recentInfo.getSessionKey());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press so no item click follows; a null item returns
        // false.
        RecentInfo recentInfo = recentAdapter.getItem(position);
        if (recentInfo == null) {
            logger.e("recent#onItemLongClick null recentInfo -> position:%d", position);
            return false;
        }
        // 会话类型 1 为单聊，其余按群聊处理
        if (recentInfo.getSessionType() == 1) {
            showContactLongClickDialog(mContext, recentInfo);
        } else {
            showGroupLongClickDialog(mContext, recentInfo);
        }
        return true;
    }

    private void initViews() {
        setCommonTitleText("最近联系人");
        //  加载离线提示用户
        noNetworkLayout = (LinearLayout) findViewById(R.id.lin_no_network);
        noChatLayout = (LinearLayout) findViewById(R.id.lin_no_chat);
        reconnectProgress = (ProgressBar) findViewById(R.id.progressbar_reconnect);
        disconnectText = (TextView) findViewById(R.id.disconnect_text);
        wifiImage = (ImageView) findViewById(R.id.imageWifi);
        contactListView = (ListView) findViewById(R.id.ContactListView);
    }

    private void refreshRecentList() {
        // 用户、会话、群数据都就绪后才刷新列表
        boolean isUserDataReady = imService.getContactManager().isUserDataReady();
        boolean isRecentSessionList = imService.getSessionManager().isSessionListReady();
        boolean isGroupReady = imService.getGroupManager().isGroupReady();
        // If any manager isn't ready, the adapter keeps its previous data; a later user, session
        // or group event calls this again.
        if (isUserDataReady && isRecentSessionList && isGroupReady) {
            imService.getUnReadMsgManager();
            List<RecentInfo> msgInfos = imService.getSessionManager().getRecentListInfo();
            // The empty-state view is set from the same list just before the adapter receives it.
            updateEmptyView(msgInfos);
            recentAdapter.setData(msgInfos);
        }
    }

    private void updateEmptyView(List<RecentInfo> data) {
        // An empty list shows the no-chat layout, and any entry hides it.
        if (data.size() == 0) {
            noChatLayout.setVisibility(View.VISIBLE);
        } else {
            noChatLayout.setVisibility(View.GONE);
        }
    }

    private void showGroupLongClickDialog(final Context ctx, final RecentInfo groupItem) {
        AppLogger.info("sessionentity", "handleGroupItemLongClick");
        // Menu labels reflect the state read now: pin and shield switch to their cancel forms when
        // the session is pinned or the group forbidden. The index `which` follows the array, so 0
        // deletes, 1 toggles pinning and 2 toggles shielding.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(groupItem.getName());
        final boolean isTop = imService.getConfigSp().isTopSession(groupItem.getSessionKey());
        final boolean isForbid = groupItem.isForbidden();

        int topMessageRes = isTop ? R.string.cancel_top_message : R.string.top_message;
        int forbidMessageRes = isForbid ? R.string.cancel_forbid_group_message : R.string.forbid_group_message;
        builder.setItems(new String[]{ctx.getString(R.string.delete_session), ctx.getString(topMessageRes),ctx.getString(forbidMessageRes)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // 删除会话
                    case 0:
                        imService.getSessionManager().reqRemoveSession(groupItem);
                        break;
                    case 1:
                        // Writes the inverse of the state read when the menu opened; for example,
                        // a pinned session (isTop true) is stored as not pinned.
                        imService.getConfigSp().setSessionTop(groupItem.getSessionKey(), !isTop);
                        break;
                    case 2:
                        // Requests the opposite shield state: forbidden groups are sent 0, others
                        // 1. The reply arrives as a SHIELD_GROUP_* GroupEvent handled above.
                        int shieldStatus;
                        if (isForbid) {
                            shieldStatus = 0;
                        } else {
                            shieldStatus = 1;
                        }
                        imService.getGroupManager().reqShieldGroup(groupItem.getPeerId(), shieldStatus);
                        break;
                }
            }
        });

        AlertDialog alert = builder.create();
        // Tapping outside closes the menu without any action.
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void showContactLongClickDialog(final Context ctx, final RecentInfo contactItem) {
        AppLogger.info("sessionentity", "handleContactItemLongClick");
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog));
        builder.setTitle(contactItem.getName());
        // Same pattern as the group menu without shielding: 0 opens the profile for the peer id, 1
        // deletes and 2 toggles pinning.
        final boolean isTop = imService.getConfigSp().isTopSession(contactItem.getSessionKey());
        int topMessageRes = isTop ? R.string.cancel_top_message : R.string.top_message;

        builder.setItems(new String[]{ctx.getString(R.string.check_profile), ctx.getString(R.string.delete_session), ctx.getString(topMessageRes)},new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // 查看用户资料
                    case 0:
                        IMUIHelper.openUserProfileActivity(ctx, contactItem.getPeerId());
                        break;
                    // 删除会话
                    case 1:
                        imService.getSessionManager().reqRemoveSession(contactItem);
                        break;
                    case 2:
                        imService.getConfigSp().setSessionTop(contactItem.getSessionKey(), !isTop);
                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void initListeners() {
        setCommonTitleBackListener();
        setCommonTitleRightIvListener(null);
        contactListView.setOnItemClickListener(this);
        contactListView.setOnItemLongClickListener(this);
        // 滑动和快速滑动时暂停加载图片
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        contactListView.setOnScrollListener(listener);
    }

    private void initAdapter() {
        // Starts with an empty list so the view has an adapter before any data arrives. Connecting
        // the service here triggers the first refresh once it is bound.
        recentAdapter = new RecentContactsAdapter(mContext, new ArrayList<RecentInfo>());
        contactListView.setAdapter(recentAdapter);
        imServiceConnector.connect(mContext);
    }

	/**请求失败提示 */
    private void showRequestFailedToast() {
        Toast.makeText(mContext, R.string.req_msg_failed, Toast.LENGTH_SHORT).show();
    }

    /**如果群屏蔽属性有更新，则更新${recentAdapter}*/
    private void updateGroupShieldState(GroupEntity groupEntity) {
        // A null entity from the event is ignored. Otherwise the adapter is handed the group
        // entity to update its row.
        if (groupEntity != null) {
            recentAdapter.updateRecentInfoByShield(groupEntity);
            imService.getUnReadMsgManager();
        }
    }
}

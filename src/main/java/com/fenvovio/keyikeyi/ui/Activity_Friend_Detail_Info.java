/*
 * Shows another user's profile, fetched by the "uid" intent extra, and lets the current user add,
 * accept, chat with, mark as close friend, rename or delete that user. onCreate reads the extras,
 * prepares the request queue, views and listeners, then queues the profile request. A successful
 * response goes to bindFriendInfo, which fills the views and uses the relation status to choose
 * the bottom button's text and click action. Shared fields friendId, friendInfo, isFriend and
 * selfId carry state between the request callbacks. refreshButtons then enables or disables the
 * friend-only controls and rebuilds the title bar from isFriend.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.FriendRequests;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.Friend_Introduce_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultWithFriendIntroduceInfo;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;
import com.fenvovio.keyikeyi.tt.imservice.event.UserInfoEvent;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMSessionManager;
import com.fenvovio.keyikeyi.tt.protobuf.helper.EntityChangeEngine;
import com.fenvovio.keyikeyi.tt.utils.IMUIHelper;
import com.fenvovio.keyikeyi.ui.activity.FriendRoleInfoActivity;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.ui.horizontallistview.HorizontalListView;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.DialogUtils;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.FriendRelationUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.TextSpans;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method handles taps on the avatar, remark name,
 * role row and coco button. The bottom button instead gets one of three separate listener fields.
 */
public class Activity_Friend_Detail_Info extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Comes from the "uid" extra and defaults to 0 when the extra is absent, and loadFriendInfo
     * rejects that value. Every request, the chat session key and both child intents use this id.
     */
    int friendId = 0;
    /**
     * Stays null until a profile loads, which is why showAvatarPreview and showDeleteDialog return
     * early while it is null.
     */
    Friend_Introduce_Info friendInfo;
    /**
     * Set in initData from AppContext; every request in this class is added to this queue.
     */
    RequestQueue requestQueue;

    CircleImageView avatarView;
    TextView nameView, phoneView, jobView, cityView, addressView;
    ToggleButton miyouToggle;
    HorizontalListView roleListView;
    Button sendButton, checkCocoButton;

    private Activity activity;
    private TextView remarkSettingView, closeFriendText, remarkView;

    /**
     * Receives each successfully parsed profile under Friend_Introduce_Info.TAG.
     */
    com.fenvovio.keyikeyi.utils.DataManager entityCache;
    private RelativeLayout roleLayout;
    private ScrollView scrollView;
    private LinearLayout innerLayout;

    /**
     * Created in onCreate before any load, and used both for the avatar thumbnail and for the
     * full-size preview.
     */
    private ImageLoader2 imageLoader;

    /**
     * 当前用户是否为该用户的好友
     */
    private boolean isFriend = false;
    /**
     * 密友开关状态，每次切换时取反
     */
    private boolean closeState = false;
    /**
     * 当前用户
     */
    private int selfId = -1;

    /**
     * Falls back from nickname to phone to "未知". TextUtils.isEmpty treats null like "", so a null
     * nickname with phone "123" yields "123", and both empty yields "未知".
     */
    private String getDisplayName(Friend_Introduce_Info friend) {
        String nickName = friend.getNickname();
        if (TextUtils.isEmpty(nickName)) {
            nickName = friend.getPhone();
            if (TextUtils.isEmpty(nickName)) {
                nickName = "未知";
            }
        }
        return nickName;
    }

    /**
     * 根据是否是好友，更新标题栏上的控件内容
     */
    private void updateTitleBar() {
        // Called from onCreate with the intent's is_friend value, and again through refreshButtons
        // after binding or accepting. Only in friend mode does the right title icon get a listener
        // that opens the delete dialog; otherwise null is passed in its place.
        if (isFriend) {
            setCommonTitleText("好友详情");
            setCommonTitleRightIvListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog();
                }
            });
        } else {
            setCommonTitleText("添加好友");
            setCommonTitleRightIvListener(null);
        }
    }

    /**
     * Levels 1 to 10 map to ic_lv1..ic_lv10. Any other value, such as 0 or 11, keeps the ic_lv1
     * default. levelIcon must already be found by initViews.
     */
    private void setLevelIcon(int level) {
        int resid = R.drawable.ic_lv1;
        if (level == 1) {
            resid = R.drawable.ic_lv1;
        } else if (level == 2) {
            resid = R.drawable.ic_lv2;
        } else if (level == 3) {
            resid = R.drawable.ic_lv3;
        } else if (level == 4) {
            resid = R.drawable.ic_lv4;
        } else if (level == 5) {
            resid = R.drawable.ic_lv5;
        } else if (level == 6) {
            resid = R.drawable.ic_lv6;
        } else if (level == 7) {
            resid = R.drawable.ic_lv7;
        } else if (level == 8) {
            resid = R.drawable.ic_lv8;
        } else if (level == 9) {
            resid = R.drawable.ic_lv9;
        } else if (level == 10) {
            resid = R.drawable.ic_lv10;
        }

        levelIcon.setImageResource(resid);
    }

    /**
     * 设置认证图标
     *
     * @param authenStr 认证符
     */
    private void setAuthenIcons(String authenStr) {
        // Each digit is matched as a substring, so "14" enables the real-name and mobile icons.
        // Null or empty input touches no icon, and nothing here resets an icon, so icons keep
        // their layout drawable or an earlier enabled one.
        if (!TextUtils.isEmpty(authenStr)) {
            if (authenStr.contains("1"))
                authenRealIcon.setImageResource(R.drawable.ic_authen_real_enble);
            if (authenStr.contains("2"))
                authenCompanyIcon.setImageResource(R.drawable.ic_authen_company_enable);
            if (authenStr.contains("3"))
                authenMoneyIcon.setImageResource(R.drawable.ic_authen_mobile_enable);

            if (authenStr.contains("4"))
                authenMobileIcon.setImageResource(R.drawable.ic_authen_mobile_enable);
        }
    }

    /**
     * 切换密友状态
     *
     * @param isClose 是否设为密友
     */
    private void toggleClose(boolean isClose) {
        // closeState flips on every call whatever isClose is, and it is written to the
        // "CloseStateChanged" preference before the server answers. After two toggles, for
        // example, the stored value is back to false.
        closeState = !closeState;
        PreferenceUtils.getInstance(activity).putBoolean("CloseStateChanged", closeState);
        // The server gets 1 for close and 0 otherwise. The success text is chosen now and captured
        // as final for the callback.
        int isCloseInt = isClose ? 1 : 0;
        final String tipString = isClose ? "设置密友成功" : "取消密友";

        StringRequest request = FriendRequests.setFriendClose(friendId, isCloseInt, new ResponseCallback() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show(activity, "操作失败");
            }

            @Override
            public void onResponse(Object o) {
                AppLogger.info("closefriend", "response=" + o);
                ApiResponse apiResponse = new ApiResponse(o);
                // Only status 200 shows the success text. Other statuses toast the server message,
                // and the toggle and closeState keep their new values.
                if (apiResponse.status == 200) {
                    ToastUtils.show(activity, tipString);
                } else {
                    ToastUtils.show(activity, apiResponse.message);
                }
            }
        });
        requestQueue.add(request);
    }

    /**
     * Must run after setContentView. The text views are blanked here until bindFriendInfo fills
     * them from the response.
     */
    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar_friend_info);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        nameView.setText("");

        // These ImageView fields are declared at the end of the class.
        authenMobileIcon = (ImageView) findViewById(R.id.iv_authen_mobile_friend_info);
        authenRealIcon = (ImageView) findViewById(R.id.iv_authen_real_friend_info);
        authenCompanyIcon = (ImageView) findViewById(R.id.iv_authen_company_friend_info);
        authenMoneyIcon = (ImageView) findViewById(R.id.iv_authen_money_friend_info);
        levelIcon = (ImageView) findViewById(R.id.iv_level_friend_info);

        phoneView = (TextView) findViewById(R.id.textview_user_phone);
        phoneView.setText("");

        jobView = (TextView) findViewById(R.id.textview_user_job);
        jobView.setText("");

        cityView = (TextView) findViewById(R.id.textview_user_city);
        cityView.setText("");

        addressView = (TextView) findViewById(R.id.textview_user_address);
        addressView.setText("");

        remarkSettingView = (TextView) findViewById(R.id.tv_set_remark_friend_info);
        remarkView = (TextView) findViewById(R.id.tv_remark_name_friend_info);
        remarkView.setText("");

        closeFriendText = (TextView) findViewById(R.id.tv_set_close_friend_info);
        miyouToggle = (ToggleButton) findViewById(R.id.togglebutton_set_miyou);
        roleListView = (HorizontalListView) findViewById(R.id.user_role_listview);
        sendButton = (Button) findViewById(R.id.btn_send_message);

        checkCocoButton = (Button) findViewById(R.id.button_check_coco);

        scrollView = (ScrollView) findViewById(R.id.scrollView_friend_info);
        innerLayout = (LinearLayout) findViewById(R.id.ll_inner_scrollview_friend_info);

        roleLayout = (RelativeLayout) findViewById(R.id.rl_role_friend_info);

        scrollView.post(new Runnable() {
            @Override
            public void run() {
            }
        });

        // An empty string makes setAuthenIcons change nothing, so the authentication icons start
        // with their layout drawables.
        setAuthenIcons("");
    }

    /**
     * A non-positive id, including the default 0 when the extra is missing, only shows a toast, so
     * no request is sent and the page stays blank.
     */
    private void loadFriendInfo(int friendId) {
        if (friendId > 0) {
            StringRequest request = NetRequestUtils.requestUserById(friendId, new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.show(activity, ErrorUtils.getErrorMessage(volleyError));
                }

                @Override
                public void onResponse(Object o) {
                    AppLogger.info("friendinfo", "friendinfo=" + o);

                    ApiResponse apiResponse = new ApiResponse(o);
                    // -1 gets a toast about malformed JSON. 200 parses, caches and binds the
                    // profile. 3201 shows the server message and closes the page. Every other
                    // status goes to ActivityStack.handleErrorCode.
                    if (apiResponse.status == -1) {
                        Toast.makeText(Activity_Friend_Detail_Info.this, "返回数据json格式不规范", Toast.LENGTH_SHORT).show();
                    } else if (apiResponse.status == 200) {
                        friendInfo = APIRequestResultWithFriendIntroduceInfo.parse(apiResponse.data);

                        entityCache.saveCache(Friend_Introduce_Info.TAG, friendInfo);

                        bindFriendInfo(friendInfo);
                    } else if (apiResponse.status == 3201) {
                        showToast(apiResponse.message);
                        finish();
                    } else {
                        ActivityStack.getInstance().handleErrorCode(Activity_Friend_Detail_Info.this, apiResponse.status, apiResponse.message);
                    }
                }
            });
            requestQueue.add(request);
        } else {
            ToastUtils.show(activity, "用户信息无效");
        }
    }

    private void bindFriendInfo(Friend_Introduce_Info friendInfo) {
        AppLogger.error("friendinfo", "friend_info=" + friendInfo);
        // selfId must be set before the switch below, because cases -1 and 3 compare the profile
        // uid against it.
        selfId = friendInfo.getNow_uid();

        nameView.setText(getDisplayName(friendInfo));
        phoneView.setText(friendInfo.getPhone());
        jobView.setText(friendInfo.getJob());
        cityView.setText(friendInfo.getArea());
        addressView.setText(friendInfo.getAddress());
        remarkView.setText(friendInfo.getOther_name());

        setAuthenIcons(friendInfo.getCertified());
        setLevelIcon(friendInfo.getLevel_name());

        // getFace holds the thumbnail link; showAvatarPreview strips the thumbnail mark to load
        // the full image.
        imageLoader.loadBitmap(friendInfo.getFace(), avatarView);

        // Any is_close value other than 0 takes the second branch. These calls do not fire the
        // toggle-changed callback, so binding sends no request.
        if (friendInfo.getIs_close() == 0)
            miyouToggle.c();
        else
            miyouToggle.b();

        // Status 1 is the only case that makes isFriend true, and nothing in this method sets it
        // false. A true is_friend extra therefore survives any other status.
        int requestStatus = friendInfo.getStatus();
        switch (requestStatus) {
            case -1:
                // For example, uid 7 with now_uid 7 means the viewer is looking at their own
                // profile, so the add button is shown but disabled.
                if (friendInfo.getUid() == selfId) {
                    sendButton.setText("添加TA为好友");
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setText("添加TA为好友");
                    sendButton.setOnClickListener(addFriendListener);
                }
                break;
            case 1:/*需要显示发消息的按钮*/
                sendButton.setText("发消息");
                sendButton.setOnClickListener(chatClickListener);

                List<Integer> friendIdList = new ArrayList<>();
                friendIdList.add(friendId);
                isFriend = true;

                break;
            case 3:
                // In status 3 the uid comparison decides between re-sending an add request and
                // accepting the other side's request.
                if (friendInfo.getUid() == selfId) {
                    sendButton.setText("添加TA为好友");
                    sendButton.setOnClickListener(addFriendListener);
                } else {
                    sendButton.setText("同意对方请求");
                    sendButton.setOnClickListener(agreeListener);
                }
                break;
            case 5:
                sendButton.setText("添加TA为好友");
                sendButton.setOnClickListener(addFriendListener);
                break;
            default:
                sendButton.setText("未知状态");
                sendButton.setEnabled(false);
                break;
        }


        // Runs after the switch so that the friend-only controls and the title bar reflect any
        // isFriend change made above.
        refreshButtons();
    }

    /**
     * 同意好友
     */
    View.OnClickListener agreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends sendMessageReceipt for friendId with 0 as the second argument. On 200 it sets
            // the shared relationship-changed flag and switches the page into chat mode in place,
            // without reloading the profile.
            StringRequest request = NetRequestUtils.sendMessageReceipt(friendId, 0, new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A null error falls back to the fixed text "网络失败" instead of calling
                    // getMessage.
                    ToastUtils.show(activity, volleyError == null ? "网络失败" : volleyError.getMessage());
                }

                @Override
                public void onResponse(Object o) {
                    ApiResponse apiResponse = new ApiResponse(o);
                    String message = apiResponse.message;
                    if (apiResponse.status == -1) {
                        ToastUtils.show(activity, message);
                    } else if (apiResponse.status == 200) {
                        FriendRelationUtils.setFriendRelationshipChanged(activity, true);
                        ToastUtils.show(activity, "已同意");
                        isFriend = true;
                        sendButton.setText("发消息");
                        sendButton.setOnClickListener(chatClickListener);
                        refreshButtons();
                    } else {/*其他错误代码*/
                        ActivityStack.getInstance().handleErrorCode(Activity_Friend_Detail_Info.this, apiResponse.status, message);
                    }
                }
            });
            requestQueue.add(request);
        }
    };

    View.OnClickListener chatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The key is "1_" followed by the id, so friendId 42 gives "1_42". finish() closes
            // this page after the chat opens.
            String sessionKey = "1_" + String.valueOf(friendId + "");
            IMUIHelper.openChatActivity(activity, sessionKey);
            finish();
        }

    };

    /**
     * Must run before loadFriendInfo, which adds to requestQueue, and before any successful
     * response, which writes to entityCache.
     */
    private void initData() {
        requestQueue = AppContext.getRequestQueue();
        entityCache = DataManager.getInstance(this);
    }


    private void initListeners() {
        setCommonTitleBackListener();

        checkCocoButton.setOnClickListener(this);

        // Only this callback sends the close-friend request, passing the new toggle state to
        // toggleClose.
        miyouToggle.setOnToggleChanged(new ToggleButton.a() {
            @Override
            public void a(boolean toggleOn) {
                AppLogger.info("closefriend", "密友状态改变了");
                toggleClose(toggleOn);
            }
        });
        // refreshButtons disables remarkView for non-friends, so disabled views skip this listener
        // and the remark dialog opens only for friends.
        remarkView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        roleLayout.setOnClickListener(this);
    }

    /**
     * Opens a full-screen dialog with the larger avatar, and tapping anywhere on its content view
     * dismisses it. The local avatarView shadows the field, so the field keeps showing the
     * thumbnail.
     */
    private void showAvatarPreview() {
        if (friendInfo == null) {
            return;
        }
        // The dialog is shown before the image load starts, so the image appears once loading
        // completes.
        final Dialog dialog = new Dialog(activity, R.style.style_dialog_priview_avatar);
        View view = View.inflate(activity, R.layout.dialog_priview_big_avatar, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_big_avatar);

        dialog.show();
        String faceLink = friendInfo.getFace();
        // ".../s_a.jpg" becomes ".../a.jpg".
        faceLink = StringUtils.removeThumbnailMark(faceLink);

        imageLoader.loadResized(faceLink, avatarView, R.drawable.default_iv_faile, -1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Deletion takes two steps. A bottom dialog's whole content view acts as the tap target, and
     * that tap opens a confirmation naming the friend in green. It is reachable only through the
     * title icon, which updateTitleBar wires only in friend mode.
     */
    private void showDeleteDialog() {
        if (friendInfo == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.style_dialog_delete_friend);
        View view = View.inflate(activity, R.layout.dialog_delete_friend, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                CharSequence des = TextSpans.buildColoredText("确认删除 ", friendInfo.getNickname(), "?", getResources().getColor(R.color.keyikeyi_common_light_green));
                Dialog deleteDialog = DialogUtils.createConfirmDialog(activity, des, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete request is sendMessageReadStatus for friendId with -1 as the
                        // second argument.
                        requestQueue.add(NetRequestUtils.sendMessageReadStatus(friendId, -1, new ResponseCallback() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                showToast("网络出错，删除失败");
                            }

                            @Override
                            public void onResponse(Object o) {
                                AppLogger.info("deletefriend", "response=" + o);

                                ApiResponse apiResponse = new ApiResponse(o);
                                // On 200, two session entries with type 1 are removed: one keyed
                                // by friendId and one keyed by selfId. Two change flags are then
                                // set, and the deleted profile is returned with RESULT_OK before
                                // the page closes.
                                if (apiResponse.status == 200) {
                                    showToast("删除成功");

                                    RecentInfo friendRecentSession = new RecentInfo();
                                    friendRecentSession.setPeerId(friendId);
                                    friendRecentSession.setSessionType(1);
                                    // EntityChangeEngine builds each session key from the peer id
                                    // and the type, so the keys match those built elsewhere from
                                    // the same pair.
                                    String friendSessionKey = EntityChangeEngine.getSessionKey(friendId, 1);
                                    friendRecentSession.setSessionKey(friendSessionKey);

                                    RecentInfo selfRecentSession = new RecentInfo();
                                    selfRecentSession.setPeerId(selfId);
                                    selfRecentSession.setSessionType(1);
                                    String selfSessionKey = EntityChangeEngine.getSessionKey(selfId, 1);
                                    selfRecentSession.setSessionKey(selfSessionKey);

                                    IMSessionManager.instance().reqRemoveSession(friendRecentSession);
                                    IMSessionManager.instance().reqRemoveSession(selfRecentSession);

                                    PreferenceUtils.getInstance(activity).putBoolean("friend_list_changed", true);
                                    FriendRelationUtils.setFriendRelationshipChanged(activity, true);

                                    Intent intent = new Intent();
                                    intent.putExtra("deleted_friend", friendInfo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    showToast(apiResponse.message);
                                }
                            }
                        }));

                    }
                });
                deleteDialog.show();
            }
        });

        dialog.show();
    }

    /**
     * The submitted text is sent as the remark for friendId, passed as a string. On 200 it sets
     * friend_list_changed and updates remarkView locally, without reloading the profile.
     */
    private void showRemarkDialog() {
        String title = "修改备注名";
        String tip = null;
        Dialog dialog = DialogUtils.createEditDialog(activity, title, null, new DialogUtils.SubmitListener() {
            @Override
            public void onSubmit(final String content) {
                StringRequest request = FriendRequests.setFriendRemark("" + friendId, content, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        AppLogger.error("friendinfo", "error=" + (volleyError == null ? "" : volleyError.getMessage()));
                        showToast(ErrorUtils.getErrorMessage(volleyError));
                    }

                    @Override
                    public void onResponse(Object o) {
                        ApiResponse apiResponse = new ApiResponse(o);
                        if (apiResponse.status == 200) {
                            PreferenceUtils.getInstance(activity).putBoolean("friend_list_changed", true);
                            remarkView.setText(content);
                            showToast(apiResponse.message);
                        } else {
                            showToast(apiResponse.message);
                        }
                    }
                });
                requestQueue.add(request);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 根据是否是好友，设置密友、备注名控件是否可以点击，并更新标题栏
     */
    private void refreshButtons() {
        // Each of the four friend-only views follows isFriend, and updateTitleBar then swaps the
        // title and the delete icon's listener.
        closeFriendText.setEnabled(isFriend);
        miyouToggle.setEnabled(isFriend);
        remarkSettingView.setEnabled(isFriend);
        remarkView.setEnabled(isFriend);

        updateTitleBar();
    }

    View.OnClickListener addFriendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends an add request of type 1 for friendId with a null phone. On 200 the button
            // changes to "等待对方验证" and is disabled, so the same request cannot be sent twice from
            // this page.
            StringRequest request = NetRequestUtils.requestUserByTypeAndPhone(1, friendId, null, new ResponseCallback() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.show(activity, ErrorUtils.getErrorMessage(volleyError));
                }

                @Override
                public void onResponse(Object o) {
                    AppLogger.info("friendinfo", "response=" + o);

                    ApiResponse apiResponse = new ApiResponse(o);
                    String message = apiResponse.message;
                    if (apiResponse.status == -1) {
                        ToastUtils.show(activity, message);
                    } else if (apiResponse.status == 200) {
                        FriendRelationUtils.setFriendRelationshipChanged(activity, true);
                        ToastUtils.show(activity, message);
                        sendButton.setText("等待对方验证");
                        sendButton.setEnabled(false);
                    } else {
                        ActivityStack.getInstance().handleErrorCode(Activity_Friend_Detail_Info.this, apiResponse.status, message);
                    }
                }
            });
            requestQueue.add(request);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initListeners reach this switch. The role page receives
        // the id as "uid", and the coco page as "friend_id".
        switch (v.getId()) {
            case R.id.iv_avatar_friend_info:
                showAvatarPreview();
                break;

            case R.id.tv_remark_name_friend_info:/*修改备注名点击*/
                showRemarkDialog();
                break;
            case R.id.rl_role_friend_info:/*跳转至好友角色信息页面*/
                Intent intent = new Intent(activity, FriendRoleInfoActivity.class);
                intent.putExtra("uid", friendId);
                startActivity(intent);
                break;
            case R.id.button_check_coco:/*查看coco点击事件*/
                Intent cocoIntent = new Intent();
                cocoIntent.setClass(this, Activity_Friend_Coco.class);
                cocoIntent.putExtra("friend_id", friendId);
                startActivity(cocoIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity must be set before anything that toasts or builds dialogs, since the callbacks
        // and dialogs use this field.
        activity = Activity_Friend_Detail_Info.this;
        setContentView(R.layout.activity_friend_info);
        imageLoader = GlideImageLoaders.with(this);

        getIntent();
        friendId = getIntent().getIntExtra("uid", 0);
        isFriend = getIntent().getBooleanExtra("is_friend", false);
        // Runs before initViews, so the title first reflects the intent's is_friend value.
        updateTitleBar();

        initData();
        initViews();
        initListeners();
        loadFriendInfo(friendId);
        // Applies the intent's is_friend value to the controls right away. bindFriendInfo calls
        // refreshButtons again once the profile arrives.
        refreshButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(UserInfoEvent event) {
        switch (event) {
            case USER_INFO_UPDATE:
                break;
        }
    }

    /**
     * Assigned in initViews and used by setAuthenIcons and setLevelIcon.
     */
    private ImageView authenMobileIcon, authenRealIcon, authenCompanyIcon, authenMoneyIcon, levelIcon;

}

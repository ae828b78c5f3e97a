/*
 * Backs a list of social posts. getView binds each Social_Coco_Message to a recycled row and nests
 * a CommentReplyAdapter for its replies and a CocoPicGridAdapter for its pictures. Row controls
 * send Volley requests through the shared RequestQueue to reply, delete a post, delete a reply and
 * forward a post. When a reply succeeds, a locally built reply is appended to the message's own
 * reply list and the nested adapter is refreshed. Sharing and post deletion take two steps:
 * ItemClickListener first stores the row index in sharePosition or deletePosition, and a dialog
 * callback later reads that field.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.adapter.CocoPicGridAdapter;
import com.fenvovio.keyikeyi.adapter.commentlist.CommentReplyAdapter;
import com.fenvovio.keyikeyi.adapter.commentlist.NoScrollListView;
import com.fenvovio.keyikeyi.api.ApiResponse;
import com.fenvovio.keyikeyi.api.RequestFactory;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.CocoShare;
import com.fenvovio.keyikeyi.obj.MissionDetails_BaseInfo;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message;
import com.fenvovio.keyikeyi.obj.Social_Coco_Message_Reply;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.share.dialog.ShareDialog;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.CocoShareDialog;
import com.fenvovio.keyikeyi.ui.MissionDetailsActivity;
import com.fenvovio.keyikeyi.ui.ReplyDialog;
import com.fenvovio.keyikeyi.ui.activity.TaskWebViewActivity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.DataManager;
import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.fenvovio.keyikeyi.utils.AppLogger;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.DateUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Coco信息列表适配器。缓存传递过来的消息集合引用，通过{@link #appendMessages(ArrayList)} 来追加消息。
 */

public class SocialCocoAdapter extends BaseAdapter {
    /**
     * Used for inflating, dialogs, toasts and starting activities. The in-app forward path casts
     * it to FragmentActivity, so that path needs a FragmentActivity.
     */
    private Activity context;
    private ArrayList<Social_Coco_Message> messages;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader;
    private RequestQueue requestQueue;
    private DataManager userManager;
    /**
     * Compared with post authors (sn_uid) and reply authors (uid) to decide who may delete what,
     * and used as the author uid of locally added replies.
     */
    private int currentUid;
    /**
     * Author name written into replies that are added locally after the server accepts them.
     */
    private String currentUserName;
    /**
     * Index of the post whose delete confirmation is pending. ItemClickListener sets it and
     * showDeleteDialog's confirm button reads it.
     */
    private int deletePosition;

    public SocialCocoAdapter(final Activity context, ArrayList<Social_Coco_Message> messages, int now_uid, String u_name) {
        imageLoader = GlideImageLoaders.with(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.currentUid = now_uid;
        this.currentUserName = u_name;
        this.requestQueue = AppContext.getRequestQueue();

        this.userManager = DataManager.getInstance(context);
        // This replaces the now_uid argument stored above, so every ownership check uses
        // DataManager's current uid.
        currentUid = userManager.getCurrentUid();

        final Activity activity = context;
        // Toasts the server message only on status 200. Other statuses and network errors give no
        // feedback, and an unparsable body gives the format-error toast.
        actionListener = new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase resultBase = null;
                try {
                    // Any parse exception is swallowed, which leaves resultBase null so the
                    // format-error branch below handles it.
                    resultBase = APIRequestResultBase.parse(response.toString());
                } catch (Exception e) {
                }
                if (resultBase == null) {
                    Toast.makeText(activity, "返回数据json格式不规范", Toast.LENGTH_SHORT).show();
                } else if (resultBase.getStatus() == 200) {
                    String msg = resultBase.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Behaves the same as actionListener. Forward publishing and the iv_discuss case of
        // ItemClickListener send their results here, so the user sees only a toast.
        commentListener = new ResponseCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(Object response) {
                APIRequestResultBase resultBase = null;
                try {
                    resultBase = APIRequestResultBase.parse(response.toString());
                } catch (Exception e) {
                }
                if (resultBase == null) {
                    Toast.makeText(activity, "返回数据json格式不规范", Toast.LENGTH_SHORT).show();
                } else if (resultBase.getStatus() == 200) {
                    String msg = resultBase.getMsg();
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /** 评论请求回执监听器 */
    ResponseCallback commentListener;
    /** 操作请求回执监听器 */
    ResponseCallback actionListener;

    /**
     * 追加消息内容：原集合为null时直接使用新集合
     */
    public void appendMessages(ArrayList<Social_Coco_Message> list) {
        // The new items are not shown until the caller calls notifyDataSetChanged. If a list
        // already exists, a null argument makes addAll throw NullPointerException.
        if (this.messages != null) {
            this.messages.addAll(list);
        } else {
            this.messages = list;
        }
    }

    @Override
    public int getCount() {
        // Returns 0 before any list is set, so the ListView never reaches getItem or getView on a
        // null list.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check. The position must be below getCount, or ArrayList throws.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a post's id changes once an earlier post is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Social_Coco_Message message = messages.get(position);

        ViewHolder viewHolder;
        // A row is inflated once and its ViewHolder is kept in the tag. Because rows are recycled,
        // every binding below sets both the shown and the hidden state of each view, or values
        // from the previous post would stay.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_listitem_social, null);
            // 获取组件
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_username_item_social);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time_item_social);
            viewHolder.introView = (TextView) convertView.findViewById(R.id.tv_introduce_item_social);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_price_item_social);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content_item_social);
            viewHolder.missionLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mission_item_social);
            viewHolder.discussButton = (ImageView) convertView.findViewById(R.id.iv_discuss_item_social);
            viewHolder.shareButton = (ImageView) convertView.findViewById(R.id.iv_share_item_social);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete_item_social);
            viewHolder.replyList = (NoScrollListView) convertView.findViewById(R.id.listview_social_item_reply);
            viewHolder.faceView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_social);
            viewHolder.discussLayout = (RelativeLayout) convertView.findViewById(R.id.rl_discuss_item_social);
            viewHolder.picList = (NoScrollListView) convertView.findViewById(R.id.gv_item_social);
            viewHolder.linkLayout = (RelativeLayout) convertView.findViewById(R.id.rl_link_item_social);
            viewHolder.linkText = (TextView) convertView.findViewById(R.id.tv_link_item_social);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 绑定数据
        imageLoader.loadBitmap(message.getFace(), viewHolder.faceView);
        viewHolder.nameView.setText(message.getSn_name());
        String timeStr = DateUtils.formatDateString(message.getCreate_time(), 2);
        viewHolder.timeView.setText(timeStr);
        int postType = message.getPost_type();
        int authorUid = message.getSn_uid();
        message.getNow_uid();
        String content = message.getPost_content();
        // Empty or null post text clears the intro and hides it, so no blank gap is left.
        if (TextUtils.isEmpty(content)) {
            viewHolder.introView.setText("");
            viewHolder.introView.setVisibility(View.GONE);
        } else {
            viewHolder.introView.setText(content);
            viewHolder.introView.setVisibility(View.VISIBLE);
        }

        // Types 1 and 2 hide the mission block, share button and link row. Type 4 shows only the
        // link row. Any other value shows the mission block and the share button.
        if (postType == 1 || postType == 2) {
            viewHolder.missionLayout.setVisibility(View.GONE);
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.linkLayout.setVisibility(View.GONE);

        } else if (postType == 4) {
            viewHolder.missionLayout.setVisibility(View.GONE);
            viewHolder.shareButton.setVisibility(View.GONE);
            viewHolder.linkLayout.setVisibility(View.VISIBLE);
            viewHolder.linkText.setText(StringUtils.nullToEmpty(message.getTask_title()));

            // The URL is built from the post author's uid and the task id and captured for the
            // click below.
            final String taskUrl = ApiUrls.buildMobileTaskUrl(authorUid, message.getTask_id());
            // Only type 4 rows set this listener. A listener left from an earlier binding stays
            // attached in other types, but the row is hidden there.
            viewHolder.linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TaskWebViewActivity.class);
                    intent.putExtra("url_task", taskUrl);
                    context.startActivity(intent);
                }
            });

        } else {
            viewHolder.missionLayout.setVisibility(View.VISIBLE);
            viewHolder.shareButton.setVisibility(View.VISIBLE);
            viewHolder.linkLayout.setVisibility(View.GONE);
        }

        // A null or empty picture list is replaced with an empty one, so CocoPicGridAdapter always
        // receives a non-null list. A new adapter is built on each binding.
        List<String> data = message.getPic();
        if (data != null && data.size() > 0) {
            viewHolder.picList.setVisibility(View.VISIBLE);
        } else {
            data = new ArrayList<String>();
            viewHolder.picList.setVisibility(View.GONE);
        }
        CocoPicGridAdapter cocoPicGridAdapter = new CocoPicGridAdapter(context, data);
        viewHolder.picList.setAdapter(cocoPicGridAdapter);

        // 设置Coco任务信息
        // 限制任务赏金长度
        float price = message.getTask_price();
        // Float.toString decides the format. 12.5f gives "12.5" (4 chars) and shows ￥12.5. 100.5f
        // gives "100.5" (5 chars), so Math.round shows ￥101. 5.0f shows ￥5.0.
        String priceStr = price + "";
        if (priceStr.length() > 4) {
            viewHolder.priceView.setText("￥" + Math.round(price));
        } else {
            viewHolder.priceView.setText("￥" + price);
        }
        viewHolder.contentView.setText(message.getTask_title());

        final CommentReplyAdapter commentAdapter;
        // A missing reply list is replaced by a new list that is stored back on the message. The
        // reply callbacks below append to message.getReply(), so they need a non-null list that is
        // also the one handed to commentAdapter.
        if (message.getReply() != null && message.getReply().size() > 0) {
            commentAdapter = new CommentReplyAdapter(context, message.getReply());
        } else {
            ArrayList<Social_Coco_Message_Reply> list = message.getReply();
            if (list == null) {
                list = new ArrayList<Social_Coco_Message_Reply>();
            }
            message.setReply(list);
            commentAdapter = new CommentReplyAdapter(context, list);
        }
        viewHolder.replyList.setAdapter(commentAdapter);
        // 点击自己的回复可删除，点击他人的回复则进行回复
        viewHolder.replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes message.getReply() directly, so the rows of the nested list are
                // taken to match that list's order.
                final Social_Coco_Message_Reply reply = message.getReply().get(pos);
                // Tapping one's own reply offers deletion. Tapping anyone else's opens a
                // ReplyDialog addressed to that reply's author.
                if (reply.getUid() == currentUid) {
                    AppLogger.info("listviewcoco", "点击事件召唤对话框");
                    showDeleteReplyDialog(commentAdapter, reply);
                } else {
                    AppLogger.info("listviewcoco", "要回复了，replyEntity:" + reply.toString());
                    ReplyDialog dialog = new ReplyDialog(context, reply.getSnid(), reply.getUid(), reply.getU_name());
                    dialog.setReplyListener(new ReplyDialog.ReplyListener() {
                        @Override
                        public void onReply(final int snid, final int replyId, final String content) {
                            StringRequest replyRequest = NetRequestUtils.replyToComment(snid, replyId, content, new ResponseCallback() {

                                @Override
                                public void onResponse(Object json) {
                                    AppLogger.info("listviewcoco", "回复后接受到数据:" + json.toString());
                                    ApiResponse apiResponse = new ApiResponse(json);
                                    // A non-200 status shows the server message and adds nothing
                                    // locally.
                                    if (apiResponse.status != 200) {
                                        ToastUtils.show(context, apiResponse.message);
                                        return;
                                    }
                                    // 回复成功后手动添加一条评论: its id is the server's reply_id, its target the replied user
                                    int newReplyId = 0;
                                    // If data is not JSON or has no reply_id, the exception goes
                                    // to ErrorUtils and newReplyId stays 0.
                                    try {
                                        newReplyId = new JSONObject(apiResponse.data).getInt("reply_id");
                                    } catch (Exception e) {
                                        ErrorUtils.handleException(e);
                                    }
                                    Social_Coco_Message_Reply addReply = new Social_Coco_Message_Reply(snid, content, currentUid, newReplyId,
                                            currentUserName, reply.getU_name(), reply.getUid());
                                    // Appending to the message's list and notifying makes the new
                                    // reply show without reloading the feed.
                                    message.getReply().add(addReply);
                                    commentAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }
                            });
                            requestQueue.add(replyRequest);
                        }
                    });
                    dialog.show();
                }
            }

        });

        // A long press lets the post's author delete any reply under that post. Returning false
        // leaves the event unconsumed for other users.
        viewHolder.replyList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                final Social_Coco_Message_Reply reply = message.getReply().get(pos);
                if (message.getSn_uid() == currentUid) {
                    AppLogger.info("listviewcoco", "长按事件召唤对话框");
                    showDeleteReplyDialog(commentAdapter, reply);
                    return true;
                }
                AppLogger.info("listviewcoco", "长按事件未被响应，继续传递事件");
                return false;
            }
        });

        // One listener serves both the comment icon and the comment area. The dialog gets replyId
        // 0 and no name, so the comment goes to the post itself and not to a user.
        View.OnClickListener discussClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is looked up by position at click time, not taken from the message
                // captured during binding.
                final ReplyDialog dialog = new ReplyDialog(context, messages.get(position).getSnid(), 0, null);
                dialog.setReplyListener(new ReplyDialog.ReplyListener() {
                    @Override
                    public void onReply(final int snid, int replyId, final String content) {
                        StringRequest replyRequest = NetRequestUtils.replyToComment(snid, replyId, content,
                                new ResponseCallback() {

                                    @Override
                                    public void onResponse(Object response) {
                                        AppLogger.info("listviewcoco", "评论成功,response=" + response);
                                        ApiResponse apiResponse = new ApiResponse(response);
                                        if (apiResponse.status == 200) {
                                            int replyId = 0;
                                            try {
                                                JSONObject json = new JSONObject(apiResponse.data);
                                                // reply_id is optional in this response. Without it
                                                // the local reply gets id 0.
                                                if (json.has("reply_id")) {
                                                    replyId = json.getInt("reply_id");
                                                }
                                            } catch (Exception e) {
                                                ErrorUtils.handleException(e);
                                            }
                                            // A null target name and target uid 0 mark this as a
                                            // direct comment on the post, not a reply to a person.
                                            Social_Coco_Message_Reply addReply = new Social_Coco_Message_Reply(snid, content, currentUid, replyId,
                                                    currentUserName, null, 0);
                                            ArrayList<Social_Coco_Message_Reply> list = messages.get(position).getReply();
                                            AppLogger.error("listviewcoco", "要手动添加最新评论的集合=" + list.hashCode());
                                            list.add(addReply);
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            ToastUtils.show(context, apiResponse.message);
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network errors on post comments are shown to the user,
                                        // while the reply-to-reply request above ignores them.
                                        ToastUtils.show(context, ErrorUtils.getErrorMessage(error));
                                    }
                                });
                        requestQueue.add(replyRequest);
                    }
                });
                dialog.show();
            }
        };

        viewHolder.discussLayout.setOnClickListener(discussClickListener);
        viewHolder.discussButton.setOnClickListener(discussClickListener);

        // Each control gets its own ItemClickListener that holds this row's position. The listener
        // picks its action from the view id.
        viewHolder.shareButton.setOnClickListener(new ItemClickListener(position));
        viewHolder.missionLayout.setOnClickListener(new ItemClickListener(position));
        viewHolder.faceView.setOnClickListener(new ItemClickListener(position));

        // 根据是否属于当前用户的信息，判断是否显示删除控件
        if (messages.get(position).getSn_uid() == currentUid) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new ItemClickListener(position));
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so later bindings skip findViewById.
     */
    class ViewHolder {
        /** 用户昵称 */
        private TextView nameView;
        /** 发布时间 */
        private TextView timeView;
        /** 介绍 */
        private TextView introView;
        /** 任务赏金 */
        private TextView priceView;
        /** 任务标题 */
        private TextView contentView;
        /** 任务信息区域 */
        private RelativeLayout missionLayout;
        /** 评论按钮 */
        private ImageView discussButton;
        /** 分享按钮 */
        private ImageView shareButton;
        /** 删除按钮 */
        private ImageView deleteButton;
        /** 评论区域 */
        private NoScrollListView replyList;
        /**
         * Author avatar. Tapping it opens the author's detail screen.
         */
        private CircleImageView faceView;
        private RelativeLayout discussLayout;
        /**
         * Picture list fed by a CocoPicGridAdapter that is rebuilt on each binding.
         */
        private NoScrollListView picList;
        /**
         * Row shown only for post type 4. It opens the task page in TaskWebViewActivity.
         */
        private RelativeLayout linkLayout;
        private TextView linkText;
    }

    /** 当前分享操作的项目位置 */
    private int sharePosition = -1;

    /**
     * Feedback for third-party sharing. Each outcome toasts the platform's display name from
     * platformName, and errors are also logged.
     */
    private UMShareListener shareCallback = new UMShareListener() {

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, platformName(platform) + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AppLogger.error("umshare", "error=" + t);
            Toast.makeText(context, platformName(platform) + " 分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platformName(platform) + " 分享取消", Toast.LENGTH_SHORT).show();
        }
    };
    /** 分享界面选中的回调接口 */
    ShareDialog.OnShareListener shareMenuListener = new ShareDialog.OnShareListener() {
        // Runs after the user picks a target in ShareDialog. Choice 0 forwards the post inside the
        // app, and 1 to 5 share to a third-party platform.
        @Override
        public void onShareSelected(int sharePlatform) {
            // sharePosition must already be set by the share button's click. That click stores it
            // just before it shows ShareDialog.
            Social_Coco_Message message = messages.get(sharePosition);
            int now_uid = message.getNow_uid();
            int task_id = message.getTask_id();
            // The web URL uses the message's now_uid, while the link row in getView uses the
            // author's sn_uid.
            String webUrl = ApiUrls.buildTaskViewUrl(now_uid, task_id);
            String title = message.getTask_title();
            String postContent = message.getPost_content();
            String describe = message.getTask_describe();
            // Post text wins over the task description. If both are empty, a single space is used,
            // so the share text is never the empty string.
            if (!TextUtils.isEmpty(postContent)) {
                describe = postContent;
            }
            if (TextUtils.isEmpty(describe)) {
                describe = " ";
            }
            message.getFace();
            List<String> picList = message.getPic();
            UMImage umImage = null;
            // The first post picture becomes the share image. Without pictures the default mission
            // drawable is used.
            if (picList != null && picList.size() > 0) {
                umImage = new UMImage(context, picList.get(0));
            } else {
                umImage = new UMImage(context, R.drawable.mission_iv_def);
            }

            // 根据选中多平台进行任务分享
            if (sharePlatform == 0) {
                // 进行Coco分享
                MissionDetails_BaseInfo share_item = new MissionDetails_BaseInfo();
                // Only the task id, title and price are copied into the share item for the forward
                // dialog.
                share_item.setTask_id(task_id);
                share_item.setTask_title(title);
                share_item.setTask_price(message.getTask_price());
                // The forward text quotes the original author and post text. A null post text is
                // written as the word null by string concatenation.
                CocoShareDialog dialog = CocoShareDialog.newInstanceWithMessage(share_item, "//转发自" + message.getSn_name() + "："
                        + postContent);
                dialog.setShareListener(shareCocoListener);
                // The cast requires the adapter's Activity to be a FragmentActivity. The forward
                // itself is published through shareCocoListener.
                dialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
            } else {
                // 第三方平台分享
                SHARE_MEDIA media = null;
                // Maps choices 1 to 5 to Sina Weibo, QQ, QZone, WeChat and WeChat Moments. Any
                // other value leaves media null.
                switch (sharePlatform) {
                case 1:
                    media = SHARE_MEDIA.SINA;
                    break;
                case 2:
                    media = SHARE_MEDIA.QQ;
                    break;
                case 3:
                    media = SHARE_MEDIA.QZONE;
                    break;
                case 4:
                    media = SHARE_MEDIA.WEIXIN;
                    break;
                case 5:
                    media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                }
                // Title, text, target URL and image are sent together, and shareCallback receives
                // the outcome.
                new ShareAction(context).setPlatform(media).setCallback(shareCallback).withText(describe).withTitle(title).withTargetUrl(webUrl)
                        .withMedia(umImage).share();
            }
        }
    };

    /**
     * Starts from the enum's toString and replaces it with a Chinese label for four platforms. QQ
     * and any other platform keep the enum name.
     */
    private String platformName(SHARE_MEDIA platform) {
        String name = platform.toString();
        switch (platform) {
        case QZONE:
            name = "QQ空间";
            break;
        case WEIXIN:
            name = "微信";
            break;
        case WEIXIN_CIRCLE:
            name = "朋友圈";
            break;
        case SINA:
            name = "新浪微博";
            break;
        default:
            break;
        }
        return name;
    }

    /** 转发Coco的回调接口 */
    CocoShareDialog.OnShareListener shareCocoListener = new CocoShareDialog.OnShareListener() {
        @Override
        public void onShare(CocoShare share) {
            // Uses commentListener, so the user sees only a toast and no list change after
            // forwarding.
            StringRequest request = NetRequestUtils.publishShare(share, commentListener);
            requestQueue.add(request);
        }
    };

    /**
     * 项目中各控件的监听器，被getView中{@link ViewHolder} 使用
     */
    class ItemClickListener implements View.OnClickListener {
        /**
         * Position captured when the row was bound, used to look the post up again at click time.
         */
        int position = 0;

        public ItemClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            Social_Coco_Message message;
            switch (v.getId()) {
            // Opens the mission detail screen for the post's task id.
            case R.id.rl_mission_item_social:
                MissionDetailsActivity.startMissionDetails(context, messages.get(position).getTask_id());
                break;
            case R.id.iv_discuss_item_social:
                message = messages.get(position);
                // Sends a comment on the post through commentListener. Unlike discussClickListener
                // in getView, it adds no reply locally.
                final ReplyDialog dialog = new ReplyDialog(context, message.getSnid(), 0, null);
                dialog.setReplyListener(new ReplyDialog.ReplyListener() {
                    @Override
                    public void onReply(final int snid, int replyId, final String replyContent) {
                        StringRequest replyRequest = NetRequestUtils.replyToComment(snid, replyId, replyContent, commentListener);
                        requestQueue.add(replyRequest);

                    }
                });
                dialog.show();
                break;
            case R.id.iv_share_item_social:
                // This must be set before ShareDialog calls shareMenuListener, which reads this
                // field.
                sharePosition = position;
                new ShareDialog(context, shareMenuListener).show();
                break;
            case R.id.iv_delete_item_social:
                // The position is stored in a field because the confirm button reads it after this
                // click returns.
                deletePosition = position;
                showDeleteDialog();
                break;
            case R.id.iv_face_item_social:
                message = messages.get(position);
                // Opens the friend detail screen for the post's author and passes the author's uid
                // as the "uid" extra.
                Intent detailIntent = new Intent(context, Activity_Friend_Detail_Info.class);
                detailIntent.putExtra("uid", message.getSn_uid());
                context.startActivity(detailIntent);
                break;
            }
        }
    }

    /** 显示确认删除动态的对话框 */
    private void showDeleteDialog() {
        // Shows a centered, content-width dialog with a 0.6 dim, which closes on an outside touch.
        final Dialog dialog = new Dialog(context, R.style.style_dialog_delete_reply);
        View view = View.inflate(context, R.layout.dialog_delete_coco, null);
        dialog.setContentView(view);
        Window wd = dialog.getWindow();
        wd.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = wd.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        wd.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_Cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_delete_coco);
        TextView tv_Delete = (TextView) view.findViewById(R.id.tv_ok_dialog_delete_coco);

        View.OnClickListener cancelListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener deleteListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read when confirm is tapped, so the post is the one picked by the most recent
                // delete click.
                final Social_Coco_Message target = messages.get(deletePosition);
                StringRequest request = NetRequestUtils.requestUidOrder(target.getSnid(),
                        new ResponseCallback() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                ToastUtils.show(context, ErrorUtils.getErrorMessage(volleyError));
                            }

                            @Override
                            public void onResponse(Object json) {
                                APIRequestResultBase resultBase = null;
                                try {
                                    resultBase = APIRequestResultBase.parse(json.toString());
                                } catch (Exception e) {
                                }
                                if (resultBase == null) {
                                    Toast.makeText(context, "返回数据json格式不规范", Toast.LENGTH_SHORT).show();
                                } else if (resultBase.getStatus() == 200) {
                                    String msg = resultBase.getMsg();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    // The post is removed by object, not index, so the right post
                                    // goes even if positions shift before the response. The list
                                    // is shared with the caller, which sees the removal too.
                                    messages.remove(target);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                requestQueue.add(request);
                // The dialog closes as soon as the request is queued, and the result arrives later
                // as a toast.
                dialog.dismiss();
            }
        };

        tv_Cancel.setOnClickListener(cancelListener);
        tv_Delete.setOnClickListener(deleteListener);

        dialog.show();
    }

    /**
     * 显示删除回复的对话框
     */
    private void showDeleteReplyDialog(final CommentReplyAdapter replyAdapter, final Social_Coco_Message_Reply reply) {
        AppLogger.info("listviewcoco", "显示删除回复的对话框");

        // Shows a full-width dialog at the bottom of the screen with a 0.4 dim.
        final Dialog dialog = new Dialog(context, R.style.style_dialog_delete_reply);
        View view = View.inflate(context, R.layout.dialog_delete_reply, null);
        dialog.setContentView(view);
        Window wd = dialog.getWindow();
        wd.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = wd.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.4f;
        wd.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);

        TextView tv_Delete = (TextView) view.findViewById(R.id.tv_del_dialog_delete_reply);
        TextView tv_Cancel = (TextView) view.findViewById(R.id.tv_cancel_dialog_delete_reply);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int replyId = reply.getReply_id();
                // The request is built by RequestFactory.getReplies from the reply's id. The
                // dialog stays open until the response or the error callback dismisses it.
                Request<String> request = RequestFactory.getReplies(replyId, new ResponseCallback() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.show(context, ErrorUtils.getErrorMessage(volleyError));
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Object json) {
                        // The reply is removed from the adapter by id only on status 200. The
                        // server message is then shown.
                        ApiResponse response = new ApiResponse(json);
                        if (response.status == 200) {
                            replyAdapter.removeReply(replyId);
                        }
                        ToastUtils.show(context, response.message);
                        dialog.dismiss();
                    }
                });

                requestQueue.add(request);
            }
        };

        tv_Cancel.setOnClickListener(cancelListener);
        tv_Delete.setOnClickListener(deleteListener);

        dialog.show();
    }

}

/*
 * Shows a mission chat as a list of messages and sends new ones. For each message, getView picks
 * one of three row layouts from its send value: 1 puts the other party on the left, 3 gives a
 * system line, and any other value puts the current user on the right. Within a row, the message
 * type decides whether the body is text, an emotion picture or an image. sendMessage uploads a
 * message, appends it to the same list the rows are drawn from only when the server answers with
 * status 200, and then calls SendCallback.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.a;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.fileupload.listener.AbstractUploadListener;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.MissionDetails;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.ui.Activity_Friend_Detail_Info;
import com.fenvovio.keyikeyi.ui.login.LoginActivity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class MissionTalkAdapter extends BaseAdapter {

    private Activity activity;
    private List<MissionDetails.DataBean.MsgListBean> missions;
    private RequestQueue requestQueue;
    /**
     * Loader built from the activity. It loads avatars, and images of messages whose isAdd flag is
     * set.
     */
    private ImageLoader2 imageLoader;
    /**
     * Universal Image Loader singleton. Together with displayOptions, it shows images of messages
     * whose isAdd flag is not set.
     */
    private ImageLoader imageLoader2 = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions = ImageOptions.getOptions();

    public MissionTalkAdapter(Activity activity, List<MissionDetails.DataBean.MsgListBean> missions) {
        this.activity = activity;
        this.missions = missions;
        requestQueue = AppContext.getRequestQueue();
        imageLoader = GlideImageLoaders.with(this.activity);
    }


    /**
     * Uploads the message content with the chat id and type. On a 200 status the message is
     * appended to the list and the callback runs. On any other status the server's message is
     * toasted and the callback still runs. A failed upload, or a body that cannot be parsed, only
     * shows a toast and does not call the callback. Nothing here refreshes the list view.
     */
    public void sendMessage(String chatId, final int type, final MissionDetails.DataBean.MsgListBean msg, final SendCallback callback) {
        NetRequestUtils.uploadFile(chatId, type, msg.getMessage_content(), new AbstractUploadListener() {
            @Override
            public void onProgressUpdate(long currentLength, long totalLength) {

            }

            @Override
            public void onStartUpload() {

            }

            @Override
            public void onFinishUpload() {

            }

            @Override
            public void onUploadFailed() {
                ToastUtils.show(activity, "消息发送失败,请重新发送");
            }

            @Override
            public void onSuccess(Response response) throws IOException {
                // An OkHttp response body can be read only once, so the string is kept for
                // parsing.
                String json = response.body().string();
                APIRequestResultBase result = null;
                try {
                    result = APIRequestResultBase.parse(json);
                } catch (Exception e) {
                }
                // A parse exception is swallowed above and leaves result null, which leads to this
                // branch.
                if (result == null) {
                    ToastUtils.show(activity, R.string.json_error);
                } else if (result.getStatus() == 200) {
                    missions.add(msg);
                    if (callback != null) {
                        callback.onFinished();
                    }
                } else {
                    ToastUtils.show(activity, result.getMsg());
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        return missions != null ? missions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so each row always gets
     * the layout that matches its own send value.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = null;
        holder = new ViewHolder();
        switch (missions.get(position).getSend()) {
            case 1:
                view = View.inflate(activity, R.layout.layout_listitem_missiontalk_message_left, null);
                holder.avatar = (CircleImageView) view.findViewById(R.id.mission_iv_logo);
                holder.content = (TextView) view.findViewById(R.id.textview_mission_reply_content);
                holder.image = (ImageView) view.findViewById(R.id.iv);
                imageLoader.loadBitmap(missions.get(position).getFace(), holder.avatar);
                break;

            case 3:
                view = View.inflate(activity, R.layout.layout_listitem_missiontalk_message_sys, null);
                holder.sysContent = (TextView) view.findViewById(R.id.msg_tv_content);
                holder.sysTime = (TextView) view.findViewById(R.id.msg_tv_time);
                break;
            default:

                view = View.inflate(activity, R.layout.layout_listitem_missiontalk_message_right, null);
                holder.avatar = (CircleImageView) view.findViewById(R.id.mission_iv_logo);
                holder.content = (TextView) view.findViewById(R.id.textview_mission_reply_content);
                holder.image = (ImageView) view.findViewById(R.id.iv);
                // Rows not sent by the other party show the signed-in user's avatar from AppState,
                // not the message's own face.
                imageLoader.loadBitmap(AppState.userCenterInfo.getFace(), holder.avatar);
                break;
        }
        view.setTag(holder);
        // System rows have only content and time. The other two layouts share a content view and
        // an image view, and exactly one of those is shown.
        if (missions.get(position).getSend() == 3) {
            holder.sysContent.setText(missions.get(position).getMessage_content());
            holder.sysTime.setText(missions.get(position).getCreate_time());
        } else {
            if (missions.get(position).getMessage_type().equals("2")) {
                holder.content.setText(missions.get(position).getMessage_content());
                holder.content.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            } else if (missions.get(position).getMessage_type().equals("7")) {
                holder.content.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageDrawable(MissionViewUtils.getEmotionDrawable(activity, missions.get(position).getMessage_content()));
            } else {
                holder.content.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                // isAdd picks the loader: when it is set, imageLoader loads a thumbnail; when it
                // is not, imageLoader2 displays the image with displayOptions.
                if (missions.get(position).isAdd()) {
                    imageLoader.loadThumbnail(missions.get(position).getMessage_content(), holder.image);
                } else {
                    imageLoader2.displayImage(missions.get(position).getMessage_content(), holder.image, displayOptions);
                }
                a.a("uri:" + missions.get(position).getMessage_content(), new Object[0]);
            }
        }
        // Only the other party's avatar is clickable. Rows are never recycled here, so rows with
        // other send values never carry an old listener.
        if (missions.get(position).getSend() == 1) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While AppState.isSlideDisabled is set, a tap opens the login screen instead
                    // of the profile.
                    if (AppState.isSlideDisabled) {
                        LoginActivity.start(activity);
                    } else {
                        Intent mIntent = new Intent(activity, Activity_Friend_Detail_Info.class);
                        try {
                            // sender_id is a string. If it does not parse as an integer, the uid
                            // extra is left off and the detail screen still opens.
                            int uid = Integer.valueOf(missions.get(position).getSender_id());
                            mIntent.putExtra("uid", uid);
                        } catch (Exception e) {
                        }
                        activity.startActivity(mIntent);
                    }
                }
            });
        }
        return view;
    }


    /**
     * Called after the server answers a send, whether or not the status was 200.
     */
    public interface SendCallback {
        void onFinished();
    }

    class ViewHolder {
        private CircleImageView avatar;
        private TextView content;
        private TextView sysContent, sysTime;
        private ImageView image;
    }
}

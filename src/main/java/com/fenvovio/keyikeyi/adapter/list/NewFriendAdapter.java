/*
 * Shows friend invitations as rows with an avatar, a display name, the invitation message with
 * long digit runs masked, and a button whose text and enabled state follow the invitation's
 * status. Pressing an enabled button sends a receipt request for that invitation through the
 * shared Volley queue. On a 200 result, the held invitation is marked as status 1, the list
 * redraws, a preference flag records that the friend list changed, and the owning activity opens
 * that friend's detail. Any other status goes to ActivityStack's error handler, and a network
 * error shows a toast.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.Friend_Add_Info;
import com.fenvovio.keyikeyi.obj.apiobj.APIRequestResultBase;
import com.fenvovio.keyikeyi.tt.imservice.manager.IMLoginManager;
import com.fenvovio.keyikeyi.ui.Activity_New_Friend;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.NetRequestUtils;
import com.fenvovio.keyikeyi.utils.PreferenceUtils;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.fenvovio.keyikeyi.utils.net.ResponseCallback;

import java.io.IOException;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int itemLayoutId;
    private List<Friend_Add_Info> invitations;
    private ImageLoader2 imageLoader;
    private Activity_New_Friend activity;
    private RequestQueue requestQueue;

    /**
     * Takes an Activity_New_Friend rather than a plain Context because a successful accept calls
     * its openFriendDetail. The same activity also supplies the inflater, the image loader's
     * context and the toast context.
     */
    public NewFriendAdapter(Activity_New_Friend activity, List<Friend_Add_Info> invitations) {
        this.requestQueue = AppContext.getRequestQueue();

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.itemLayoutId = R.layout.layout_listitem_friend_add_invitation;
        this.invitations = invitations;
        this.imageLoader = GlideImageLoaders.with(activity);
    }

    /**
     * Falls back to the login name when the name is null or empty, so a row shows no blank name
     * while a login name exists.
     */
    private String getDisplayName(Friend_Add_Info info) {
        String ret = info.getName();
        if (TextUtils.isEmpty(ret)) {
            ret = info.getLoginname();
        }
        return ret;
    }

    @Override
    public int getCount() {
        return invitations.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Friend_Add_Info info = invitations.get(position);
        NewFriendViewHolder holder;
        if (null == convertView) {
            holder = new NewFriendViewHolder();
            convertView = inflater.inflate(this.itemLayoutId, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_new_friend);
            holder.acceptButton = (Button) convertView.findViewById(R.id.btn_accept_item_new_friend);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nickname_item_new_friend);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content_item_new_friend);
            convertView.setTag(holder);
        } else {
            holder = (NewFriendViewHolder) convertView.getTag();
        }

        holder.nameView.setText(getDisplayName(info));
        String message = invitations.get(position).getMessage_content();
        // Masks the middle four of every eleven consecutive digits, matched left to right:
        // "请加我13812345678" becomes "请加我138****5678". Runs shorter than eleven digits are left as
        // they are.
        message = message.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        holder.contentView.setText(message);

        // The listener is replaced on every bind, so a recycled button always acts on the
        // invitation at its current position. Only the non-sender, status-3 branch below enables
        // the button, so no other case can fire it.
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                StringRequest request = NetRequestUtils.sendMessageReceipt(
                        invitations.get(position).getSender_id(),
                        invitations.get(position).getMessage_id(),
                        new ResponseCallback() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.show(activity, "网络失败");
                            }

                            @Override
                            public void onResponse(Object o) {
                                // A reply that cannot be parsed is logged and leaves the row
                                // unchanged, with no message to the user.
                                APIRequestResultBase result = null;
                                try {
                                    result = APIRequestResultBase.parse(o.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (result == null) {
                                    return;
                                }
                                if (result.getStatus() == 200) {
                                    // Updating the held item and refreshing the list makes the
                                    // rebind show "已同意" through case 1 below.
                                    info.setStatus(1);
                                    NewFriendAdapter.this.notifyDataSetChanged();
                                    // Records in preferences that the friend list changed; this is
                                    // written before the detail screen is opened.
                                    PreferenceUtils.getInstance(activity).putBoolean("friend_list_changed", true);
                                    activity.openFriendDetail(info);
                                } else {
                                    ActivityStack.getInstance().handleErrorCode(activity, result.getStatus(), result.getMsg());
                                }
                            }
                        });

                // The request is only queued here; the callbacks above run when Volley delivers
                // the reply.
                requestQueue.add(request);
            }
        });

        // For an unhandled invitation, its sender sees a disabled waiting label instead of the
        // accept button. Any status outside the four listed shows "未知状态" disabled, in either role.
        boolean isSender = ((IMLoginManager.instance().getLoginId() == info.getSender_id()) ? true : false);
        // status：1 已同意、3 未处理、5 已删除、6 已失效
        switch (invitations.get(position).getStatus()) {
            case 1:
                holder.acceptButton.setText("已同意");
                holder.acceptButton.setEnabled(false);
                break;
            case 3:
                if (isSender) {
                    holder.acceptButton.setText("等待验证");
                    holder.acceptButton.setEnabled(false);
                } else {
                    holder.acceptButton.setText("同意");
                    holder.acceptButton.setEnabled(true);
                }
                break;
            case 5:
                holder.acceptButton.setText("已删除");
                holder.acceptButton.setEnabled(false);
                break;
            case 6:
                holder.acceptButton.setText("已失效");
                holder.acceptButton.setEnabled(false);
                break;
            default:
                holder.acceptButton.setText("未知状态");
                holder.acceptButton.setEnabled(false);
                break;
        }

        imageLoader.loadBitmap(invitations.get(position).getFace(), holder.avatarView);
        return convertView;
    }

    class NewFriendViewHolder {
        CircleImageView avatarView;
        Button acceptButton;
        TextView nameView;
        TextView contentView;
    }
}

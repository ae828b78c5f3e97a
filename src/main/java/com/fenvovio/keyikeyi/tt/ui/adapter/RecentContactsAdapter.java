package com.fenvovio.keyikeyi.tt.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.tt.DB.entity.GroupEntity;
import com.fenvovio.keyikeyi.tt.imservice.entity.RecentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 最近会话列表: 头像、名称、最后一条消息、时间、未读数 (屏蔽的群未读数显示为灰色)
 */
public class RecentContactsAdapter extends BaseAdapter {
    private final Context context;
    private final SimpleDateFormat today = new SimpleDateFormat("HH:mm", Locale.CHINA), earlier = new SimpleDateFormat("MM-dd", Locale.CHINA);
    private List<RecentInfo> data;

    public RecentContactsAdapter(Context context, List<RecentInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<RecentInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** 群的屏蔽状态变了: 更新对应的会话 */
    public void updateRecentInfoByShield(GroupEntity groupEntity) {
        for (RecentInfo info : data) {
            if (info.getSessionType() == 2 && info.getPeerId() == groupEntity.getPeerId()) {
                info.forbidden = groupEntity.shield == 1;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /** 没有这一项时为 null */
    @Override
    public RecentInfo getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tt_item_recent_contact, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.tt_recent_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tt_recent_name);
            holder.message = (TextView) convertView.findViewById(R.id.tt_recent_message);
            holder.time = (TextView) convertView.findViewById(R.id.tt_recent_time);
            holder.unread = (TextView) convertView.findViewById(R.id.tt_recent_unread);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecentInfo info = data.get(position);
        holder.name.setText(info.getName());
        holder.message.setText(info.latestMsgData);
        holder.time.setText(info.updateTime == 0 ? "" : (DateUtils.isToday(info.updateTime) ? today : earlier).format(new Date(info.updateTime)));
        holder.unread.setVisibility(info.unReadCnt > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(info.unReadCnt));
        holder.unread.setTextColor(info.isForbidden() ? Color.GRAY : Color.RED);
        if (TextUtils.isEmpty(info.avatar)) {
            holder.avatar.setImageDrawable(null);
        } else {
            Glide.with(context).load(info.avatar).into(holder.avatar);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unread;
    }
}

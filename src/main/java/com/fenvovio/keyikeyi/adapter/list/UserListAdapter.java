/*
 * Lists the users taking part in a task. Each row shows an avatar, nickname, latest message with
 * its time, the task status and an unread-count badge that is hidden when the count is zero. A
 * ViewHolder caches the row's views and is attached as the tag at the end of every bind. A null
 * user list counts as empty.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMissionUserList;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <br>Class Explain:任务用户列表
 */
public class UserListAdapter extends BaseAdapter
{
    //=================================================================================================
    // 构造函数和初始化
    //=================================================================================================

    public UserListAdapter(Context context, List<APIMissionUserList.User> userList)
    {
        this.context = context;
        this.userList = userList;
        // There is no fallback for a null context here, so the loader is built from whatever
        // context is passed.
        this.imageLoader = GlideImageLoaders.with(this.context);
    }

    //=================================================================================================
    // adapter 默认函数
    //=================================================================================================


    @Override
    public int getCount()
    {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the User at that position, unlike the mission adapters, which return the
        // position.
        return userList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they change whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // A new row's holder is only filled here; it is saved as the tag after binding, at the
            // end of the method.
            convertView = View.inflate(context, R.layout.item_mission_user_list, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mission_tv_name);
            holder.chatView = (TextView) convertView.findViewById(R.id.mission_tv_chat);
            holder.timeView = (TextView) convertView.findViewById(R.id.mission_tv_time);
            holder.stateView = (TextView) convertView.findViewById(R.id.mission_tv_state);
            holder.msgView = (TextView) convertView.findViewById(R.id.mission_tv_msg);
            holder.logoView = (CircleImageView) convertView.findViewById(R.id.mission_iv_logo);
            holder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.mission_rl_msg);

        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        APIMissionUserList.User user = userList.get(position);
        imageLoader.loadBitmap(user.getFace(), holder.logoView);
        holder.nameView.setText(user.getNickname());
        holder.chatView.setText(user.getMessage_content());
        holder.timeView.setText(user.getCreate_time());
        // A count of 0 hides the badge layout; any other value shows it, e.g. 3 becomes the text
        // "3".
        if (user.getMsg_num() == 0)
        {
            holder.msgLayout.setVisibility(View.GONE);
        } else
        {
            holder.msgLayout.setVisibility(View.VISIBLE);
            // The empty-string concatenation turns the count into text, since setText with an int
            // would look up a string resource.
            holder.msgView.setText(user.getMsg_num() + "");
        }
        // The status text comes from this user's own task status.
        MissionViewUtils.setMissionStatusText(holder.stateView, user.getTask_status());
        // Set on every bind; a recycled row already carries the same holder, so this matters only
        // for new rows.
        convertView.setTag(holder);
        return convertView;
    }


    //=================================================================================================
    // 成员变量
    //=================================================================================================

    /** 上下文引用 */
    private Context context;
    /** 图片加载 */
    private ImageLoader2 imageLoader;
    /** 用户列表数据列表 */
    private List<APIMissionUserList.User> userList;


    //=================================================================================================
    // 内部类
    //=================================================================================================

    /** 优化Adapter效率 */
    private class ViewHolder
    {
        /** 姓名 */
        TextView nameView;
        /** 最新一条消息 */
        TextView chatView;
        /** 最新一条消息时间 */
        TextView timeView;
        /** 任务状态 */
        TextView stateView;
        /** 消息条数 */
        TextView msgView;
        /** 消息条数布局 */
        RelativeLayout msgLayout;
        /** 头像 */
        CircleImageView logoView;

    }
}

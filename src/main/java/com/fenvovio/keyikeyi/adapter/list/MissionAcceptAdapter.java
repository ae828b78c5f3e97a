/*
 * Binds a list of accepted-task summaries to rows showing the title, description, publisher
 * nickname and avatar, a certification icon, the task picture, the trade quantity and a status
 * text. Status text, icon choice and picture loading go through MissionViewUtils, with one
 * ImageLoader2 shared by all rows. Rows are recycled through a ViewHolder stored in the view tag
 * when the row is first inflated. A null list counts as empty.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * <br>Class Explain:领任务列表
 */
public class MissionAcceptAdapter extends BaseAdapter
{
    //=================================================================================================
    // 构造函数和初始化
    //=================================================================================================

    public MissionAcceptAdapter(Context context, List<APIMyMissonTaskSimple> missionList)
    {
        this.context = context;
        this.missionList = missionList;
        // With no context given, the image loader falls back to the application context from
        // AppContext.
        if (context != null)
        {
            this.imageLoader = GlideImageLoaders.with(this.context);
        } else
        {
            this.imageLoader = GlideImageLoaders.with(AppContext.getContext());
        }
    }

    //=================================================================================================
    // adapter 默认函数
    //=================================================================================================


    @Override
    public int getCount()
    {
        // A null list reports zero rows, so getView is never asked for one.
        return missionList == null ? 0 : missionList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the task; callers who want the task must read the list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            // Inflating against the parent without attaching takes the row root's layout
            // parameters from the list, while the list view stays in charge of adding the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mission_accept, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.nameView = (TextView) convertView.findViewById(R.id.mission_tv_name);
            holder.numView = (TextView) convertView.findViewById(R.id.mission_tv_num);
            holder.stateView = (TextView) convertView.findViewById(R.id.mission_tv_state);
            holder.approveView = (ImageView) convertView.findViewById(R.id.mission_iv_approve);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mission_iv);
            holder.logoView = (CircleImageView) convertView.findViewById(R.id.mission_iv_logo);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position is within the list because getCount bounds it.
        APIMyMissonTaskSimple mission = missionList.get(position);
        holder.titleView.setText(mission.getTask_title());
        holder.contentView.setText(mission.getTask_describe());
        holder.nameView.setText(mission.getNickname());

        MissionViewUtils.setMissionStatusText(holder.stateView, mission.getShow_status());
        // The certified value picks the icon resource through MissionViewUtils.
        holder.approveView.setImageResource(MissionViewUtils.getMissionTypeIcon(mission.getCertified()));
        // The avatar loads straight from the face value, while the task picture goes through
        // MissionViewUtils, which receives the same loader.
        imageLoader.loadBitmap(mission.getFace(), holder.logoView);
        MissionViewUtils.loadImage(holder.imageView, imageLoader, mission.getShow_pic());
        // Concatenating with an empty string turns the quantity into text; an int passed to
        // setText would instead be taken as a string resource id.
        holder.numView.setText(mission.getTrade_qty() + "");
        MissionViewUtils.setMissionStatusText(holder.stateView, mission.getShow_status());
        return convertView;
    }

    //=================================================================================================
    // 成员变量
    //=================================================================================================

    /** 上下文引用 */
    private Context context;
    /** 图片加载 */
    private ImageLoader2 imageLoader;
    /**
     * The caller's list, read directly; it may be null.
     */
    private List<APIMyMissonTaskSimple> missionList;


    //=================================================================================================
    // 内部类
    //=================================================================================================

    /** 优化Adapter效率 */
    class ViewHolder
    {
        /** 任务标题 */
        private TextView titleView;
        /** 任务具体内容 */
        private TextView contentView;
        /** 昵称 */
        private TextView nameView;
        /** 交易数量 */
        private TextView numView;
        /** 任务状态 */
        private TextView stateView;
        /** 认证图标 */
        private ImageView approveView;
        /** 任务图片 */
        private ImageView imageView;
        /** 头像Logo */
        private CircleImageView logoView;
    }
}

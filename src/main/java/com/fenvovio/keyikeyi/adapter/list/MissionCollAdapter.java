/*
 * Binds a list of collected tasks to rows with a title, description and picture. The time area is
 * hidden for tasks whose status is 1, and a footer view is shown only under the last row. The
 * image loader is created once in the constructor and passed to MissionViewUtils for every
 * picture. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import java.util.List;

public class MissionCollAdapter extends BaseAdapter
{
    //=================================================================================================
    // 构造函数和初始化
    //=================================================================================================

    public MissionCollAdapter(Context context, List<APIMyMissonTaskSimple> missionList)
    {
        this.context = context;
        this.missionList = missionList;
        // Falls back to the application context when none is given; the fallback applies to the
        // image loader only.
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
        // A null list counts as zero rows.
        return missionList == null ? 0 : missionList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position as an Integer, not the task.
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
            convertView = View.inflate(context, R.layout.item_mission_coll, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mission_iv);
            holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.mission_rl_time);
            holder.footerView = convertView.findViewById(R.id.footer);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        APIMyMissonTaskSimple mission = missionList.get(position);
        holder.titleView.setText(mission.getTask_title());
        holder.contentView.setText(mission.getTask_describe());
        // Both branches set visibility because a recycled row keeps the state from the task it
        // showed before. Status 1 hides the time layout and any other value shows it.
        if (mission.getStatus() == 1)
        {
            holder.timeLayout.setVisibility(View.GONE);
        } else
        {
            holder.timeLayout.setVisibility(View.VISIBLE);
        }
        // The loader from the constructor is passed in so all rows share it.
        MissionViewUtils.loadImage(holder.imageView, imageLoader, mission.getShow_pic());

        // Only the last row shows the footer; e.g. with 5 tasks, only position 4 matches 5 - 1.
        if (position == getCount() - 1)
        {
            holder.footerView.setVisibility(View.VISIBLE);
        } else
        {
            // Hiding it explicitly clears a footer left on a recycled row that was the last one
            // before the list grew.
            holder.footerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    //=================================================================================================
    // 成员变量
    //=================================================================================================

    /** 上下文引用 */
    private Context context;
    /** 图片加载 */
    private ImageLoader2 imageLoader;
    /** 任务列表数据 */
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
        /** 任务图片 */
        private ImageView imageView;
        /** 时间布局 */
        private RelativeLayout timeLayout;
        /** 底部尾巴 */
        private View footerView;
    }
}

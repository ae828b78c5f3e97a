/*
 * Binds a list of simple task records to rows. Each row shows the title, formatted price,
 * description, poster name, distance from the device's current location, browse count, a type
 * label, a certification icon, up to three rounded thumbnails with a total count, and a status
 * stamp image. The thumbnail border colour, width and corner radius are read once in the
 * constructor and reapplied on every bind. Distance depends on the shared
 * AppState.currentLocation; when that is null or the task's coordinate string cannot be parsed,
 * the row shows a fixed fallback text instead. Rows are recycled through a holder kept in the
 * view's tag, so every bind sets each view's visibility in both branches.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APITaskSimple;
import com.fenvovio.keyikeyi.ui.roundedimageview.RoundedImageView;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.List;

public class MissionLbsAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader2 imageLoader;
    private List<APITaskSimple> tasks;

    private int borderColor;
    private float borderWidth;
    private float cornerRadius;

    public MissionLbsAdapter(Context context, List<APITaskSimple> tasks) {
        this.tasks = tasks;
        this.context = context;
        this.imageLoader = GlideImageLoaders.with(this.context);

        // The border colour comes from a colour resource, while the width and radius are fixed raw
        // float values passed straight to RoundedImageView.
        this.borderColor = this.context.getResources().getColor(R.color.missionlist_url_border);
        this.borderWidth = 2.0f;
        this.cornerRadius = 6.0f;
    }

    /**
     * Gives the task id for a row position, since getItem returns only the position; a position
     * outside the list throws from the list lookup.
     */
    public int getTaskId(int position) {
        return tasks.get(position).getTask_id();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MissionViewHolder holder;
        if (null == convertView) {
            holder = new MissionViewHolder();
            convertView = View.inflate(context, R.layout.item_mission_lbs, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.mission_tv_price);
            holder.introView = (TextView) convertView.findViewById(R.id.textview_task_introduce);
            holder.picNumView = (TextView) convertView.findViewById(R.id.mission_tv_picnum);
            holder.addressView = (TextView) convertView.findViewById(R.id.textview_task_address);
            holder.timeView = (TextView) convertView.findViewById(R.id.textview_task_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.mission_tv_name);
            holder.approveView = (ImageView) convertView.findViewById(R.id.mission_iv_approve);
            holder.yinView = (ImageView) convertView.findViewById(R.id.mission_iv_yin);
            holder.typeView = (TextView) convertView.findViewById(R.id.mission_iv_type);

            holder.pic1View = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i1);
            holder.pic2View = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i2);
            holder.pic3View = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i3);

            holder.picLayout = (LinearLayout) convertView.findViewById(R.id.mission_ll_ulrs);
            holder.picNumLayout = (RelativeLayout) convertView.findViewById(R.id.mission_rl_picnum);
            convertView.setTag(holder);
        } else {
            holder = (MissionViewHolder) convertView.getTag();
        }

        APITaskSimple task = tasks.get(position);
        holder.titleView.setText(task.getTask_title());
        holder.priceView.setText(MissionViewUtils.formatMoney(task.getTask_price()));
        holder.introView.setText(task.getTask_describe());
        holder.nameView.setText(task.getNickname());

        if (null != AppState.currentLocation) {
            // The coordinate string holds longitude first and then latitude, separated by a comma:
            // "116.40,39.91" becomes LatLng(39.91, 116.40). A string without a comma, or with a
            // non-numeric part, throws inside the try and falls to the fallback text.
            String[] array = task.getXy().split(",");
            try {
                LatLng missionLoc = new LatLng(Double.valueOf(array[1]), Double.valueOf(array[0]));
                // DistanceUtil gives the straight-line distance between the two points, and
                // StringUtils.formatCompactNumber turns it into the displayed text.
                double distance = DistanceUtil.getDistance(AppState.currentLocation, missionLoc);
                holder.addressView.setText(StringUtils.formatCompactNumber(distance));
            } catch (Exception e) {
                holder.addressView.setText("无法获取距离");
            }
        } else {
            holder.addressView.setText("无法获取距离");
        }

        holder.timeView.setText(task.getBrowse_num());
        MissionViewUtils.applyMissionType(task.getTask_type(), holder.typeView, context);
        holder.approveView.setImageResource(MissionViewUtils.getMissionTypeIcon(task.getCertified()));

        // The border style is set on every bind rather than only when the row is inflated; the
        // values are the same for all rows.
        holder.pic1View.setBorderColor(this.borderColor);
        holder.pic1View.setBorderWidth(this.borderWidth);
        holder.pic1View.setCornerRadius(this.cornerRadius);

        holder.pic2View.setBorderColor(this.borderColor);
        holder.pic2View.setBorderWidth(this.borderWidth);
        holder.pic2View.setCornerRadius(this.cornerRadius);

        holder.pic3View.setBorderColor(this.borderColor);
        holder.pic3View.setBorderWidth(this.borderWidth);
        holder.pic3View.setCornerRadius(this.cornerRadius);

        List<String> pics = task.getPic();
        // A null picture list hides the whole thumbnail strip. An empty list keeps the strip
        // visible but hides all three thumbnails and the count area.
        if (null != pics) {
            holder.picLayout.setVisibility(View.VISIBLE);

            // show up to three thumbnails
            if (pics.size() > 0) {
                imageLoader.loadThumbnail(pics.get(0), holder.pic1View);
                holder.pic1View.setVisibility(View.VISIBLE);
                // The count area becomes visible with at least one picture, but its text view is
                // shown only when there are more than three pictures (see below).
                holder.picNumLayout.setVisibility(View.VISIBLE);
            } else {
                holder.pic1View.setVisibility(View.GONE);
                holder.picNumLayout.setVisibility(View.GONE);
            }
            if (pics.size() > 1) {
                imageLoader.loadThumbnail(pics.get(1), holder.pic2View);
                holder.pic2View.setVisibility(View.VISIBLE);
            } else {
                holder.pic2View.setVisibility(View.GONE);
            }
            if (pics.size() > 2) {
                imageLoader.loadThumbnail(pics.get(2), holder.pic3View);
                holder.pic3View.setVisibility(View.VISIBLE);
            } else {
                holder.pic3View.setVisibility(View.GONE);
            }
            // Only lists longer than three get a count. With five pictures, the first three load
            // as thumbnails and the text reads "共5张"; with exactly three, no count appears.
            if (pics.size() > 3) {
                holder.picNumView.setVisibility(View.VISIBLE);
                holder.picNumView.setText("共" + pics.size() + "张");
            } else {
                holder.picNumView.setVisibility(View.GONE);
            }
        } else {
            // no pic at all
            holder.picLayout.setVisibility(View.GONE);
        }

        // A status value of 1 hides the stamp, 2 shows yin_out, and any other value shows
        // yin_done.
        if(task.getTask_status_show() == 1){
            holder.yinView.setVisibility(View.GONE);
        }else if(task.getTask_status_show() == 2){
            holder.yinView.setVisibility(View.VISIBLE);
            holder.yinView.setImageResource(R.drawable.yin_out);
        }else{
            holder.yinView.setVisibility(View.VISIBLE);
            holder.yinView.setImageResource(R.drawable.yin_done);
        }

        return convertView;
    }

    class MissionViewHolder {
        private TextView titleView;
        private TextView priceView;
        private TextView introView;
        private TextView picNumView;
        private TextView addressView;
        private TextView timeView;
        private TextView nameView;
        private ImageView approveView;
        private ImageView yinView;
        private TextView typeView;

        private RoundedImageView pic1View;
        private RoundedImageView pic2View;
        private RoundedImageView pic3View;

        private LinearLayout picLayout;
        private RelativeLayout picNumLayout;
    }
}

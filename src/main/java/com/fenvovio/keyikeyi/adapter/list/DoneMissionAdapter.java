/*
 * Binds a list of finished missions into rows of item_mission_done, each with a title, a
 * description, a picture, a completion count and a review button whose text and look follow the
 * review status. Rows are recycled through a ViewHolder stored as the view tag, so each bind sets
 * every field it touches, including the header's visibility. The list is held by reference, so
 * changes the caller makes to it show on the next refresh.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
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

import java.util.List;

public class DoneMissionAdapter extends BaseAdapter {

    private Context context;
    private List<APIMyMissonTaskSimple> missions;
    /**
     * Built once in the constructor, from the given context or, when that is null, from the
     * application context, and reused for every row.
     */
    private ImageLoader2 imageLoader;

    public DoneMissionAdapter(Context context, List<APIMyMissonTaskSimple> missions) {
        this.context = context;
        this.missions = missions;
        if (context != null) {
            imageLoader = GlideImageLoaders.with(this.context);
        } else {
            imageLoader = GlideImageLoaders.with(AppContext.getContext());
        }
    }
    @Override
    public int getCount() {
        return missions == null ? 0 : missions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the mission, because getView reads row data
        // straight from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mission_done, null);
            holder.title = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.rightButton = (TextView) convertView.findViewById(R.id.done_tv_right);
            holder.leftText = (TextView) convertView.findViewById(R.id.done_tv_left);
            holder.image = (ImageView) convertView.findViewById(R.id.mission_iv);
            holder.firstHeader = convertView.findViewById(R.id.first_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the first row shows the header. The else branch is needed because a recycled
        // first-row view would otherwise keep the header visible further down the list.
        if (position == 0) {
            holder.firstHeader.setVisibility(View.VISIBLE);
        } else {
            holder.firstHeader.setVisibility(View.GONE);
        }
        APIMyMissonTaskSimple item = missions.get(position);
        holder.title.setText(item.getTask_title());
        holder.content.setText(item.getTask_describe());
        MissionViewUtils.loadImage(holder.image, imageLoader, item.getShow_pic());
        // For example, a finish count of 3 shows as "已完成 3".
        holder.leftText.setText("已完成 " + item.getFinish_num());
        // A review status of 0 gives the grey "已评价" label on mission_done_false. Any other value,
        // not only 1, gives the darker "立即评价" label on mission_done_true. Both branches set the
        // text, color and background, so a recycled row does not carry over the other state.
        if (item.getReviews_status() == 0) {
            holder.rightButton.setText("已评价");
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.s999999));
            holder.rightButton.setBackgroundResource(R.drawable.mission_done_false);
        } else {
            holder.rightButton.setText("立即评价");
            holder.rightButton.setTextColor(context.getResources().getColor(R.color.s333333));
            holder.rightButton.setBackgroundResource(R.drawable.mission_done_true);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView rightButton;
        private TextView leftText;
        private ImageView image;
        private View firstHeader;
    }
}

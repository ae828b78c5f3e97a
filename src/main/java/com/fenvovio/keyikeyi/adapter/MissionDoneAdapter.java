/*
 * Lists finished missions with a title, description, thumbnail and a pair of review labels, and
 * shows a section header above the first row only. Each row's label text, label color and button
 * background come from the buyer and owner review flags of its APIMyMissonTaskSimple. Rows are
 * inflated once and reused through a holder stored as the view tag.
 */
package com.fenvovio.keyikeyi.adapter;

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

public class MissionDoneAdapter extends BaseAdapter {
  private Context context;
  private List<APIMyMissonTaskSimple> missions; // task list
  private ImageLoader2 imageLoader;

  public MissionDoneAdapter(Context context, List<APIMyMissonTaskSimple> missions) {
    this.context = context;
    this.missions = missions;

    if (context != null) {
      imageLoader = GlideImageLoaders.with(this.context);
    }
    else {
      // A null context makes only the image loader use AppContext.getContext() instead.
      imageLoader = GlideImageLoaders.with(AppContext.getContext());
    }
  }

  @Override public int getCount() {
    return missions == null ? 0 : missions.size();
  }

  @Override public Object getItem(int position) {
    // Returns the position boxed as an Integer, not the task object.
    return position;
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;

    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = View.inflate(context, R.layout.item_mission_done, null);
      viewHolder.titleView =
          (TextView) convertView.findViewById(R.id.mission_tv_title); // mission title
      viewHolder.contentView =
          (TextView) convertView.findViewById(R.id.mission_tv_content); // mission content
      viewHolder.rightTextView =
          (TextView) convertView.findViewById(R.id.done_tv_right); // right evaluation button
      viewHolder.leftTextView =
          (TextView) convertView.findViewById(R.id.done_tv_left); // left evaluation status
      viewHolder.thumbView = (ImageView) convertView.findViewById(R.id.mission_iv);

      viewHolder.headerView = convertView.findViewById(R.id.first_header);
      convertView.setTag(viewHolder);
    }
    else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // header visibility
    if (position == 0) {
      // Every row holds a header view, so a recycled row must hide it again; only position 0 shows
      // it.
      viewHolder.headerView.setVisibility(View.VISIBLE);
    }
    else {
      viewHolder.headerView.setVisibility(View.GONE);
    }

    APIMyMissonTaskSimple task = missions.get(position);
    viewHolder.titleView.setText(task.getTask_title()); // mission title
    viewHolder.contentView.setText(task.getTask_describe());
    MissionViewUtils.loadImage(viewHolder.thumbView, imageLoader, task.getShow_pic()); // mission pic

    // evaluate button content and make sure its button status
    if (task.getBuyer_reviews() == 1 && task.getOwner_reviews() == 1) {
      // Going by the labels set here, a flag of 1 pairs with a finished review and 2 with a
      // pending one. When both sides have reviewed, the button offers 查看互评 (view mutual reviews)
      // on the inactive background.
      viewHolder.rightTextView.setText("查看互评");
      viewHolder.leftTextView.setText("对方已评价");
      viewHolder.leftTextView.setTextColor(context.getResources().getColor(R.color.s999999));
      viewHolder.rightTextView.setBackgroundResource(R.drawable.mission_done_false);
    }
    else if (task.getBuyer_reviews() == 1 && task.getOwner_reviews() == 2) {
      // Only the buyer has reviewed: the button reads 已评价 (reviewed), and the left label reads
      // 对方未评价 (other side not reviewed) in the highlight color.
      viewHolder.rightTextView.setText("已评价");
      viewHolder.leftTextView.setText("对方未评价");
      viewHolder.leftTextView.setTextColor(context.getResources().getColor(R.color.sff5e45));
      viewHolder.rightTextView.setBackgroundResource(R.drawable.mission_done_false);
    }
    else if (task.getBuyer_reviews() == 2 && task.getOwner_reviews() == 1) {
      // The buyer's review is pending while the owner's is done, so the button gets the active
      // background and reads 立即评价 (review now).
      viewHolder.rightTextView.setText("立即评价");
      viewHolder.leftTextView.setText("对方已评价");
      viewHolder.leftTextView.setTextColor(context.getResources().getColor(R.color.s999999));
      viewHolder.rightTextView.setBackgroundResource(R.drawable.mission_done_true);
    }
    else if (task.getBuyer_reviews() == 2 && task.getOwner_reviews() == 2) {
      viewHolder.rightTextView.setText("立即评价");
      viewHolder.leftTextView.setText("对方未评价");
      viewHolder.leftTextView.setTextColor(context.getResources().getColor(R.color.sff5e45));
      viewHolder.rightTextView.setBackgroundResource(R.drawable.mission_done_true);
    }

    // Flag values other than 1 or 2 match no branch, so a recycled row keeps the labels and colors
    // of the task it showed before.
    return convertView;
  }

  class ViewHolder {
    private View headerView;

    private TextView titleView;
    private TextView contentView;
    private TextView rightTextView;
    private TextView leftTextView;
    private ImageView thumbView;
  }
}

/*
 * Binds records of activity addressed to the user into rows with an avatar, a nickname, a reply
 * message, a time, a task price and a task title. getItemView takes the entity at the position,
 * then reuses a RelativeMeHolder from the view tag or inflates the row and builds one. It sets
 * every field on each call, so no value from a recycled row survives. Text fields go through
 * formatText from the base class, while the avatar URL is passed to the loader unchanged.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.RelativeMeEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;

import java.util.List;

public class RelativeMeAdapter extends BaseListAdapter<RelativeMeEntity> {

    private ImageLoader2 imageLoader;

    public RelativeMeAdapter(Context context, List<RelativeMeEntity> data) {
        super(context, data);
        imageLoader = GlideImageLoaders.with(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RelativeMeEntity entity = items.get(position);
        RelativeMeHolder holder;
        if(convertView == null) {
            holder = new RelativeMeHolder();
            convertView = View.inflate(context, R.layout.item_listview_relative_to_me, null);
            holder.faceView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_relative_to_me);
            holder.usernameView = (TextView) convertView.findViewById(R.id.tv_username_item_relative_to_me);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_message_item_relative_to_me);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_item_relative_to_me);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price_item_relative_to_me);
            holder.taskTitleView = (TextView) convertView.findViewById(R.id.tv_task_content_item_relative_to_me);
            // Storing the holder as the tag is what lets the else branch skip findViewById on
            // recycled rows.
            convertView.setTag(holder);
        }else {
            holder = (RelativeMeHolder) convertView.getTag();
        }
        // The face URL is handed over without formatText, unlike the text fields below.
        imageLoader.loadBitmap(entity.face, holder.faceView);
        holder.usernameView.setText(formatText(entity.nickname));
        holder.messageView.setText(formatText(entity.reply_message));
        // create_time is shown as the raw string, without the date formatting that
        // RelativeCommentsAdapter applies to its times.
        holder.timeView.setText(formatText(entity.create_time));
        holder.priceView.setText(formatText(entity.task_price));
        holder.taskTitleView.setText(formatText(entity.task_title));
        return convertView;
    }

    /**
     * Keeps the row's six views so a rebind only sets values.
     */
    class RelativeMeHolder {
        CircleImageView faceView;
        TextView usernameView;
        TextView messageView;
        TextView timeView;
        TextView priceView;
        TextView taskTitleView;
    }

}

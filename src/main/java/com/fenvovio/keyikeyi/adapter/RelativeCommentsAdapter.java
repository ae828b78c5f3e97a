/*
 * Binds comment records into rows with an avatar, a name, the comment text, a formatted time, and
 * either a text body or a picture. getItemView reads the entity first and reuses or builds a
 * CommentHolder. It then passes most fields through formatText from the base class before setting
 * them. The show_type field picks which of the content text view and the image view is used.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.RelativeCommentsEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.DateUtils;

import java.util.List;

public class RelativeCommentsAdapter extends BaseListAdapter<RelativeCommentsEntity> {

    private ImageLoader2 imageLoader;

    public RelativeCommentsAdapter(Context context, List<RelativeCommentsEntity> data) {
        super(context, data);
        imageLoader = GlideImageLoaders.with(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        RelativeCommentsEntity comment = items.get(position);
        CommentHolder holder;
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_relative_comments, null);
            holder = new CommentHolder();
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_avatar_item_relative_comments);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img_item_relative_comments);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_relative_comments);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment_item_relative_comments);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_item_relative_comments);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content_item_relative_comments);
            convertView.setTag(holder);
        }else {
            holder = (CommentHolder) convertView.getTag();
        }
        imageLoader.loadBitmap(formatText(comment.face), holder.avatarView);
        holder.nameView.setText(formatText(comment.show_name));
        holder.commentView.setText(formatText(comment.msg));
        // create_time is parsed as a long; if parsing throws, time stays 0 and that 0 is what gets
        // formatted, so a bad value still yields a time string instead of an exception.
        long time = 0;
        try {
            time = Long.parseLong(formatText(comment.create_time));
        }catch (Exception e) {

        }
        holder.timeView.setText(DateUtils.formatSeconds(time, 2));
        //显示文本 or 显示图片
        if(comment.show_type == 2) {
            // Type 2 shows the content as text and hides the picture; type 1 treats the content as
            // a picture URL and clears the text. Any other value sets neither view, so a recycled
            // row keeps whatever it last showed.
            holder.contentView.setText(comment.content);
            holder.imageView.setVisibility(View.GONE);
        }else if(comment.show_type == 1) {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.loadThumbnail(formatText(comment.content), holder.imageView);
            holder.contentView.setText("");
        }
        return convertView;
    }

    /**
     * Built once per inflated row and kept in the row's tag.
     */
    class CommentHolder {
        CircleImageView avatarView;
        ImageView imageView;
        TextView nameView;
        TextView commentView;
        TextView timeView;
        TextView contentView;
    }

}

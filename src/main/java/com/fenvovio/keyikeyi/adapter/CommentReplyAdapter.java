/*
 * Renders the replies of a comment detail list. Each row loads the replier's avatar, shows a name
 * line built as a styled span, the reply text and a formatted creation time. It also picks a top,
 * middle or bottom background from the row's position. Rows are inflated once and reused through a
 * holder kept in the view tag. The items list and the context come from BaseListAdapter.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.ReplyEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.DateUtils;

import java.util.List;

/**
 * Adapter for Comment Detail view.
 *
 */
public class CommentReplyAdapter extends BaseListAdapter<ReplyEntity> {
  /**
   * This field initializer runs only after the super(context, items) call in the constructor has
   * returned, so it reads the context field after the superclass constructor has finished.
   */
  private ImageLoader2 imageLoader = GlideImageLoaders.with(context);

  public CommentReplyAdapter(Context context, List<ReplyEntity> items) {
    super(context, items);
  }

  private Spannable buildNameSpannable(ReplyEntity replyEntity) {
    if (replyEntity == null) {
      return null;
    }

    SpannableString nameSpanned = null;
    String hisNickName = replyEntity.re_nickname; // 对方的昵称
    String nickName = replyEntity.u_nickname; // 昵称
    String replyMsg = replyEntity.reply_message;
    int id = replyEntity.snid;
    int u_id = replyEntity.uid;
    int entity_id = replyEntity.reply_id;

    // Whitespace-only names and the literal text "null" are treated like a missing reply target,
    // since trim and the equality checks catch both cases.
    if (hisNickName == null || hisNickName.trim().equalsIgnoreCase("") || hisNickName.trim()
        .equals("null")) {
      // 没有回复对象时只显示昵称

      nameSpanned = new SpannableString(nickName);
    }
    else {
      String content = nickName + "回复" + hisNickName;

      nameSpanned = new SpannableString(content);
      // Only the 回复 joiner is recolored. With nickName "Tom" the span covers indexes 3 to 5, so
      // both names keep the view's default color.
      nameSpanned.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_33)),
          nickName.length(), nickName.length() + "回复".length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return nameSpanned;
  }

  @Override protected View getItemView(int position, View convertView, ViewGroup parent) {
    CommentViewHolder holder;
    final ReplyEntity entity = items.get(position);

    if (convertView == null) {
      holder = new CommentViewHolder();
      convertView = View.inflate(context, R.layout.item_listview_comments_detail, null);
      //头像
      holder.avatarView =
          (CircleImageView) convertView.findViewById(R.id.iv_avatar_item_comments_detail);
      //名字
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_name_item_comments_detail);
      //评论的内容
      holder.contentView =
          (TextView) convertView.findViewById(R.id.tv_comment_item_comments_detail);
      //创建时间
      holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_item_comments_detail);

      convertView.setTag(holder);
    }
    else {
      holder = (CommentViewHolder) convertView.getTag();
    }

    // set data
    imageLoader.loadBitmap(entity.face, holder.avatarView);
    holder.nameView.setText(buildNameSpannable(entity));
    holder.contentView.setText(entity.reply_message);
    holder.timeView.setText(DateUtils.formatDateString(entity.create_time, 2));

    // make sure background, consider padding
    if (position == 0) {
      // The first-row test wins even when that row is also the last, so a single reply gets the
      // top background.
      convertView.setBackgroundResource(R.drawable.bg_gray_c4_top_selector);
    }
    else if (position == items.size() - 1) {
      convertView.setBackgroundResource(R.drawable.bg_gray_c4_bottom_selector);
    }
    else {
      convertView.setBackgroundResource(R.drawable.bg_gray_c4_selector);
    }

    return convertView;
  }

  class CommentViewHolder {
    CircleImageView avatarView;
    TextView nameView;
    TextView contentView;
    TextView timeView;
  }
}

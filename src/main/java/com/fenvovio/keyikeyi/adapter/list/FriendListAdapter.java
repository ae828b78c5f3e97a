/*
 * Backs a friend list whose first two rows are fixed entries ("新的朋友" and "群组"). The remaining rows
 * show the friends list shifted by two positions. Each friend row binds a name and an avatar, and
 * shows a letter header above itself only when its getAlphaSort value differs from the previous
 * friend's, so letters group correctly only when the list is ordered by that value. Views are
 * recycled through a holder kept in the view's tag.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.obj.FriendSortEntity;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

    private Context context;
    private List<FriendSortEntity> friends;
    private ImageLoader2 imageLoader;

    public FriendListAdapter(Context context, List<FriendSortEntity> friends) {
        this.context = context;
        this.imageLoader = GlideImageLoaders.with(this.context);
        this.friends = friends;
    }

    /**
     * Maps a list position to its friend by removing the two header rows: positions 0 and 1 give
     * null, position 2 gives the first friend, and position 5 gives the fourth.
     */
    public FriendSortEntity getFriendAt(int pos) {
        if (pos < 2)
            return null;
        else
            return friends.get(pos - 2);
    }

    @Override
    public int getCount() {
        // Both branches amount to size plus two, so an empty list still shows the two header rows.
        if (friends.size() > 0)
            return friends.size() + 2;
        else
            // 0和1只对应了头部的两项
            return 2;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the boxed position, not the friend; getFriendAt is the lookup that yields the
        // entity behind a row.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        FriendListViewHolder holder;
        if (null == convertView) {
            holder = new FriendListViewHolder();
            convertView = View.inflate(context, R.layout.layout_listitem_friend, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_friend);
            holder.nicknameView = (TextView) convertView.findViewById(R.id.textview_friend_nickname);
            holder.alphaView = (TextView) convertView.findViewById(R.id.alpha);

            convertView.setTag(holder);
        } else {
            holder = (FriendListViewHolder) convertView.getTag();
        }

        if (position < 2) {
            // Header rows must hide the letter header explicitly, because a recycled friend row
            // may have left it visible.
            holder.alphaView.setVisibility(View.GONE);

            if (position == 0) {
                // 新的朋友
                this.imageLoader.loadResized("new friend", holder.avatarView,
                        R.drawable.imageview_social_addpriend, R.drawable.default_iv_faile);
                holder.nicknameView.setText("新的朋友");
            } else {
                // 群组
                this.imageLoader.loadResized("group", holder.avatarView,
                        R.drawable.imageview_social_group, R.drawable.default_iv_faile);
                holder.nicknameView.setText("群组");
            }
        } else {
            FriendSortEntity entity = friends.get(position - 2);
            holder.nicknameView.setText(entity.getDisplayName());
            this.imageLoader.loadBitmap(entity.getFace(), holder.avatarView);

            // 对pinyin进行校验
            String alpha = friends.get(position - 2).getAlphaSort();
            String preAlpha = "";
            // The first friend (position 2) has no predecessor and compares against a single
            // space, so its letter shows unless its sort value is itself a space. Example: sort
            // values A, A, B at positions 2 to 4 show A, nothing, then B.
            if ((position - 2 - 1) >= 0) {
                preAlpha = friends.get((position - 2) - 1).getAlphaSort();
            } else {
                preAlpha = " ";
            }
            // 首字母与上一项不同时显示首字母布局
            if (!preAlpha.equals(alpha)) {
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(alpha);
            } else {
                holder.alphaView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class FriendListViewHolder {
        CircleImageView avatarView;
        TextView nicknameView;
        TextView alphaView;
    }
}

/*
 * Renders friend search results as rows with an avatar and a display name. Parts of the name that
 * match the current keyword are coloured light green. BaseListAdapter supplies the items list and
 * context and calls getItemView for each row. setKeyword stores the query for rows drawn
 * afterwards. Child views are cached in a holder stored as the tag when a row is first inflated.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.FriendSimpleEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.TextSpans;

import java.util.List;

public class FriendSearchAdapter extends BaseListAdapter<FriendSimpleEntity> {

    private ImageLoader2 imageDisplayer;
    private RequestQueue requestQueue = AppContext.getRequestQueue();
    /**
     * Null means no search term, and names are then shown without highlighting.
     */
    private String keyword;

    public FriendSearchAdapter(Context context, List<FriendSimpleEntity> list) {
        super(context, list);
        this.imageDisplayer = GlideImageLoaders.with(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        FriendHolder holder = null;
        FriendSimpleEntity friend = items.get(position);
        if (convertView == null) {
            holder = new FriendHolder();
            convertView = View.inflate(context, R.layout.item_listview_search_friend, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_face_item_search_friend);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_nickname_item_search_friend);
            convertView.setTag(holder);
        } else {
            holder = (FriendHolder) convertView.getTag();
        }

        String nickname;
        String displayName = friend.getDisplayName();
        // A missing display name is replaced by a fixed placeholder, so both the highlighting and
        // setText get a non-null string.
        if (displayName == null) {
            nickname = "unknownName";
        } else {
            nickname = friend.getDisplayName();
        }

        if (keyword != null) {
            // Matches of keyword inside the nickname are coloured with the light green resource
            // colour through TextSpans.
            holder.nameView.setText(TextSpans.highlightMatches(nickname, keyword, context.getResources().getColor(
                    R.color.keyikeyi_common_light_green), false));
        } else {
            holder.nameView.setText(nickname);
        }

        String avatarUrl = items.get(position).getFace();
        // The avatar is reloaded on every bind, so a recycled row's image is replaced with this
        // friend's.
        imageDisplayer.loadBitmap(avatarUrl, holder.avatarView);

        return convertView;
    }

    /**
     * Only rows bound after this call use the new keyword. Rows already on screen change only when
     * they are bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class FriendHolder {
        public CircleImageView avatarView;
        public TextView nameView;
    }
}

/*
 * Renders group search results, each with a composite group avatar and a group name highlighted
 * against the current keyword. BaseListAdapter provides context and items and calls getItemView
 * per row. The holder is built once at inflation, stored as the tag and rebound on each call. On
 * every bind the avatar view gets a URL suffix setting, a child corner value of 3 and a fresh copy
 * of the group's avatar URL list.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.friend.GroupSimpleEntity;
import com.fenvovio.keyikeyi.tt.ui.widget.IMGroupAvatar;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.utils.TextSpans;
import com.fenvovio.keyikeyi.utils.net.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAdapter extends BaseListAdapter<GroupSimpleEntity> {

    private RequestQueue requestQueue = AppContext.getRequestQueue();
    private String keyword;

    public GroupSearchAdapter(Context context, List<GroupSimpleEntity> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        GroupSimpleEntity group = items.get(position);
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = View.inflate(context, R.layout.item_listview_search_group, null);

            holder.avatarView = (IMGroupAvatar) convertView.findViewById(R.id.iv_face_item_search_group);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_group_name_item_search_group);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The emptiness check keeps highlighting from running on an empty or null name.
        if (keyword != null && !TextUtils.isEmpty(group.group_name)) {
            holder.nameView.setText(TextSpans.highlightMatches(group.group_name, keyword, context.getResources()
                    .getColor(R.color.keyikeyi_common_light_green), false));
        } else {
            // Used when there is no keyword or the name is empty, with a null name shown as an
            // empty string.
            holder.nameView.setText(group.group_name == null ? "" : group.group_name);
        }

        // 设置群组头像
        final ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
        // Both settings are reapplied on every bind, before the URLs, so new and recycled rows use
        // the same suffix and corner value.
        holder.avatarView.setAvatarUrlAppend("_32x32.jpg");
        holder.avatarView.setChildCorner(3);
        List<String> list = group.avatarList;
        if (list != null && list.size() > 0) {
            // Passing a new ArrayList copy means later changes to the entity's avatarList do not
            // reach the avatar view through this list.
            holder.avatarView.setAvatarUrls(new ArrayList<>(list));
        } else {
            // An empty list clears avatars left from the row's previous group.
            holder.avatarView.setAvatarUrls(new ArrayList<String>());
        }

        return convertView;
    }

    /**
     * Only rows bound after this call use the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    class GroupHolder {
        public IMGroupAvatar avatarView;
        public TextView nameView;
    }
}

/*
 * Lists users with an avatar, a nickname and an evaluation status label whose text and colour
 * depend on two review status codes. getView inflates a row once and caches its three child views
 * in a holder kept as the view's tag. On each call it fills those views from the user at that
 * position. Avatars load through the Glide-backed loader created in the constructor, and a null
 * user list counts as empty.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.APIMissionUserList.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EvaluationAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader2 imageDisplayer;
    private List<User> users;

    public EvaluationAdapter(Context context, List<User> users) {
        this.context = context;
        this.users = users;
        this.imageDisplayer = GlideImageLoaders.with(context);
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null guard and returns the User object at that index.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationHolder holder = null;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false lets the row use the parent's
            // layout parameters without adding it to the parent here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_eva, parent, false);
            holder = new EvaluationHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.mission_tv_name);
            holder.evaView = (TextView) convertView.findViewById(R.id.mission_tv_eva);
            holder.logoView = (CircleImageView) convertView.findViewById(R.id.mission_iv_logo);
        } else {
            holder = (EvaluationHolder) convertView.getTag();
        }

        User user = users.get(position);
        imageDisplayer.loadBitmap(user.getFace(), holder.logoView);
        holder.nameView.setText(user.getNickname());

        // Own status 1 wins whatever the other side's status is, and gets the highlight colour.
        // Own 2 with other 2 gets the second grey label. Any other pair, for example own 2 with
        // other 1, falls to the last grey label.
        if (user.getReviews_status() == 1) {
            // 去评价
            holder.evaView.setText("去评价");
            holder.evaView.setTextColor(context.getResources().getColor(R.color.sff5e45));
        } else if (user.getReviews_status() == 2 && user.getOther_reviews_status() == 2) {
            // 查看评价
            holder.evaView.setText("查看评价");
            holder.evaView.setTextColor(context.getResources().getColor(R.color.s999999));
        } else {
            // 等待对方评价
            holder.evaView.setText("等待对方评价");
            holder.evaView.setTextColor(context.getResources().getColor(R.color.s999999));
        }

        // Tagging on every call keeps the holder attached for the next time this row is recycled.
        convertView.setTag(holder);

        return convertView;
    }

    private class EvaluationHolder {
        CircleImageView logoView;
        TextView nameView;
        TextView evaView;
    }

}

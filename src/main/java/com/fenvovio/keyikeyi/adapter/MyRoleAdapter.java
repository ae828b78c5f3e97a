/*
 * Lists the user's roles. Each row shows a nickname, a creation time, counts of tasks in progress,
 * finished and unfinished, three rating counts and an avatar. getView inflates the row layout and
 * collects its views into a MyRoleHolder only when no recycled view is given. It then fills every
 * field from the APIRole at that position. The list is held by reference, so changes to it show up
 * once the adapter is told to refresh.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoader;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.obj.apiobj.APIRole;

import java.util.List;

/**
 * 我的角色Adapter
 */
public class MyRoleAdapter extends BaseAdapter {
    private Context context;
    private List<APIRole> roles;
    private GlideImageLoader imageLoader;

    public MyRoleAdapter(Context context, List<APIRole> data) {
        this.context = context;
        this.roles = data;
        imageLoader = GlideImageLoaders.with(this.context);
    }


    @Override
    public int getCount() {
        return roles.size();
    }

    @Override
    public Object getItem(int i) {
        return roles.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the slot rather than the role if the
        // list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyRoleHolder holder;
        // Only a fresh row runs the nine findViewById lookups; a reused row takes the holder from
        // its tag.
        if(view == null) {
            view = View.inflate(context, R.layout.layout_listitem_my_role, null);
            holder = new MyRoleHolder();
            holder.nameView = (TextView) view.findViewById(R.id.textview_role_name);
            holder.createTimeView = (TextView) view.findViewById(R.id.textview_role_create_time);
            holder.underwayView = (TextView) view.findViewById(R.id.textview_role_underway);
            holder.finishedView = (TextView) view.findViewById(R.id.textview_role_finished);
            holder.unfinishedView = (TextView) view.findViewById(R.id.textview_role_unfinished);
            holder.evaluateView1 = (TextView) view.findViewById(R.id.textview_role_evaluate_1);
            holder.evaluateView2 = (TextView) view.findViewById(R.id.textview_role_evaluate_2);
            holder.evaluateView3 = (TextView) view.findViewById(R.id.textview_role_evaluate_3);
            holder.avatarView = (ImageView) view.findViewById(R.id.networkimageview_myrole_avatar);
        }else {
            holder = (MyRoleHolder) view.getTag();
        }

        // Every text field and the avatar are written on each call, so nothing from the role a
        // recycled row showed earlier remains visible.
        APIRole role = roles.get(i);
        holder.nameView.setText(role.getRole_nickname());
        holder.createTimeView.setText(role.getCreate_time());
        // Each counter is concatenated with an empty string so setText receives text; a bare int
        // would be taken as a string resource id.
        holder.underwayView.setText(role.getIng() + "");
        holder.finishedView.setText(role.getFinsh() + "");
        holder.unfinishedView.setText(role.getUnfinish() + "");
        holder.evaluateView1.setText(role.getGood() + "");
        holder.evaluateView2.setText(role.getMedium() + "");
        holder.evaluateView3.setText(role.getBad() + "");
        imageLoader.loadResized(role.getPicurl(), holder.avatarView, -1, -1);

        // Setting the tag after binding on every call keeps the holder attached, which the reuse
        // branch above relies on.
        view.setTag(holder);
        return view;
    }

    private class MyRoleHolder {
        private TextView nameView;
        private TextView createTimeView;
        private TextView underwayView;
        private TextView finishedView;
        private TextView unfinishedView;
        private TextView evaluateView1;
        private TextView evaluateView2;
        private TextView evaluateView3;
        private ImageView avatarView;
    }
}

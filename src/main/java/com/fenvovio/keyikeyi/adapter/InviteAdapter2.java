/*
 * Binds a list of invite records to rows that show a nickname, an amount and a round avatar loaded
 * through the Glide-based loader. The list passed in is kept by reference, so getCount and getItem
 * read it as it currently stands. getView reuses recycled rows through an InviteHolder stored as
 * the view tag.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.Invite;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * @Description 我的邀请适配器
 */
public class InviteAdapter2 extends BaseAdapter {
    private Context context;
    private List<Invite.DataBean> inviteList;
    private ImageLoader2 imageLoader;

    public InviteAdapter2(Context context, List<Invite.DataBean> list) {
        this.context = context;
        this.inviteList = list;
        imageLoader = GlideImageLoaders.with(this.context);
    }

    @Override
    public int getCount() {
        return inviteList.size();
    }

    @Override
    public Object getItem(int i) {
        return inviteList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // On a fresh inflation the holder is filled by findViewById; on reuse it comes from the
        // tag set at the end of the previous bind.
        InviteHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_my_invite,null);
            holder = new InviteHolder();
            //初始化holder所有控件
            holder.nameView = (TextView) view.findViewById(R.id.invite_tv_name);
            holder.moneyView = (TextView) view.findViewById(R.id.invite_tv_money);
            holder.logoView = (CircleImageView) view.findViewById(R.id.invite_iv_logo);
        } else {
            holder = (InviteHolder) view.getTag();
        }

        //对holder的控件填充数据
        holder.nameView.setText(inviteList.get(i).getNickname());
        // The amount is shown exactly as getPrice returns it, with no formatting applied.
        holder.moneyView.setText(inviteList.get(i).getPrice());
        imageLoader.loadBitmap(inviteList.get(i).getFace(),holder.logoView);
        // The tag is set on every bind, including the first, which is what lets the else branch
        // above find the holder when this view comes back for reuse.
        view.setTag(holder);
        return view;
    }

    private class InviteHolder {
        TextView nameView;
        TextView moneyView;
        CircleImageView logoView;
    }
}

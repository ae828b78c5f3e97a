/*
 * Binds a list of invite records to a ListView, where each row shows the invitee's nickname,
 * creation time and price as text. The avatar is loaded through an image loader built once from
 * the context. getView uses the view-holder pattern: a row passed back for reuse keeps its
 * looked-up child views in the view tag and only receives new data.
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
import com.fenvovio.keyikeyi.obj.InviteCount;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 邀请记录adapter
 */
public class InviteAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show after the adapter is notified; it
     * must not be null, since getCount calls size() on it.
     */
    private List<InviteCount.DataBean.ListBean> inviteList;

    private ImageLoader2 imageLoader;

    public InviteAdapter(Context context, List<InviteCount.DataBean.ListBean> inviteList){
        this.context = context;
        this.inviteList = inviteList;
        imageLoader = GlideImageLoaders.with(context);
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
        // The row id is just the position, so ids do not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = View.inflate(context, R.layout.item_invite, null);

            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.invite_tv_name);
            holder.time1Text = (TextView) view.findViewById(R.id.invite_tv_time1);
            holder.time2Text = (TextView) view.findViewById(R.id.invite_tv_time2);
            holder.moneyText = (TextView) view.findViewById(R.id.invite_tv_money);
            holder.logoImage = (CircleImageView) view.findViewById(R.id.invite_iv_logo);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameText.setText(inviteList.get(i).getNickname());
        holder.time1Text.setText(inviteList.get(i).getCreate_time());
        holder.moneyText.setText(inviteList.get(i).getPrice());
        imageLoader.loadBitmap(inviteList.get(i).getFace(), holder.logoImage);

        // The tag is set after binding on every call; for a freshly inflated view this is what
        // lets the else branch read the holder back once the view is recycled.
        view.setTag(holder);

        return view;
    }

    /**
     * Caches the findViewById lookups for one row view, so they run only once per inflated view.
     */
    private class ViewHolder {
        TextView nameText;
        TextView time1Text;
        TextView time2Text;
        TextView moneyText;
        CircleImageView logoImage;
    }

}

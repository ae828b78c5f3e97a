/*
 * Lists unpublished tasks in swipeable rows whose hidden menu reports a delete. getView fills each
 * row's title, description and image, enables swiping and wires the menu click. That click calls
 * the OnTaskDeleteListener given through setListener with the row position, then closes the swipe.
 * The adapter itself never removes anything from tasks; it only reports the position.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.ui.witcherview.OnTaskDeleteListener;
import com.fenvovio.keyikeyi.ui.witcherview.SwipeLayout;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import java.util.List;

public class MissionUnpublishAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader2 imageDisplayer;
    private List<APIMyMissonTaskSimple> tasks;
    /**
     * Optional. With no listener, a menu tap only closes the row.
     */
    private OnTaskDeleteListener listener;

    public void setListener(OnTaskDeleteListener listener) {
        this.listener = listener;
    }

    public MissionUnpublishAdapter(Context context, List<APIMyMissonTaskSimple> tasks) {
        this.context = context;
        this.tasks = tasks;
        imageDisplayer = GlideImageLoaders.with(this.context);
    }

    @Override
    public int getCount() {
        // There is no null check here, so tasks must be non-null.
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can close this row's SwipeLayout.
        final UnpublishHolder holder;
        if (convertView == null) {
            holder = new UnpublishHolder();
            convertView = View.inflate(context, R.layout.item_mission_unpublish, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mission_iv);
            holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe);
            convertView.setTag(holder);
        } else {
            holder = (UnpublishHolder) convertView.getTag();
        }

        APIMyMissonTaskSimple task = tasks.get(position);

        holder.titleView.setText(task.getTask_title());
        holder.contentView.setText(task.getTask_describe());
        MissionViewUtils.loadImage(holder.imageView, imageDisplayer, task.getShow_pic());

        // Swiping is re-enabled on every bind, so a recycled row is always swipeable whatever
        // state it had before.
        holder.swipeLayout.setSwipeEnabled(true);
        // A new listener replaces the old one on each bind, so a recycled row reports its current
        // position, not the one it had when first inflated.
        holder.swipeLayout.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value passed is the adapter position captured when this row was last
                    // bound.
                    listener.onDelete(position);
                }
                holder.swipeLayout.close();
            }
        });

        return convertView;
    }

    class UnpublishHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView imageView;
        private SwipeLayout swipeLayout;
    }

}

/*
 * Shows the user's published tasks, each with a title, a description, a task image and an unread
 * message count. The constructor takes the Glide-backed loader from the given context, or from
 * AppContext's context when the given one is null. getView caches row views in a holder set as the
 * tag on first inflation. It then refills them from the task at that position, and a null task
 * list counts as empty.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APIMyMissonTaskSimple;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import java.util.List;

public class MissionPublishAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader2 imageDisplayer;
    private List<APIMyMissonTaskSimple> tasks;

    public MissionPublishAdapter(Context context, List<APIMyMissonTaskSimple> tasks) {
        this.context = context;
        this.tasks = tasks;
        // This fallback only affects the image loader. Inflation in getView still uses the context
        // field as given.
        if (context != null) {
            this.imageDisplayer = GlideImageLoaders.with(this.context);
        } else {
            this.imageDisplayer = GlideImageLoaders.with(AppContext.getContext());
        }
    }

    @Override
    public int getCount() {
        return tasks == null ? 0 : tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the task object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublishHolder holder = null;
        if (convertView == null) {
            holder = new PublishHolder();
            convertView = View.inflate(context, R.layout.item_mission_publish, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.msgView = (TextView) convertView.findViewById(R.id.mission_tv_msg);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mission_iv);
            convertView.setTag(holder);
        } else {
            holder = (PublishHolder) convertView.getTag();
        }

        APIMyMissonTaskSimple task = tasks.get(position);

        holder.titleView.setText(task.getTask_title());
        holder.contentView.setText(task.getTask_describe());

        // A zero count hides the label with GONE, so it takes no space. A count of 3 shows "3"
        // followed by the unread-message text. VISIBLE is set again because a recycled row may
        // have been hidden.
        if (task.getPm_count() == 0) {
            holder.msgView.setVisibility(View.GONE);
        } else {
            holder.msgView.setText(task.getPm_count() + "条未读消息");
            holder.msgView.setVisibility(View.VISIBLE);
        }

        // Image loading goes through MissionViewUtils with the shared loader and the task's
        // picture value.
        MissionViewUtils.loadImage(holder.imageView, imageDisplayer, task.getShow_pic());

        return convertView;
    }

    class PublishHolder {
        private TextView titleView;
        private TextView contentView;
        private TextView msgView;
        private ImageView imageView;
    }

}

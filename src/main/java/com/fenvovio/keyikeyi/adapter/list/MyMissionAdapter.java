/*
 * Binds the user's own missions into item_out_mission rows, each showing a title, a description
 * and the first picture. Views are recycled through a ViewHolder kept in the view tag. The list is
 * held by reference, so the row count follows the caller's list, and a null list gives zero rows.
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
import com.fenvovio.keyikeyi.utils.MissionViewUtils;

import java.util.List;

public class MyMissionAdapter extends BaseAdapter{

    private Context context;
    private List<APIMyMissonTaskSimple> missions;
    private ImageLoader2 imageLoader;

    public MyMissionAdapter(Context context, List<APIMyMissonTaskSimple> missions) {
        this.context = context;
        this.missions = missions;
        // Built once from the given context and reused for every row.
        imageLoader = GlideImageLoaders.with(this.context);
    }

    @Override
    public int getCount() {
        return missions == null ? 0 : missions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the mission; getView reads the mission from the list by
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_out_mission, null);
            holder.title = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.mission_tv_content);
            holder.image = (ImageView) convertView.findViewById(R.id.mission_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position must lie within the list; getCount reports the list's size, which keeps
        // ListView's positions in range.
        APIMyMissonTaskSimple item = missions.get(position);
        holder.title.setText(item.getTask_title());
        holder.content.setText(item.getTask_describe());
        // Both branches call loadImage, so every bind sets the image view. With no pictures,
        // the address passed is empty.
        if(item.getPic() != null && item.getPic().size() > 0) {
            // Only the first picture is used, and the list element is cast to String.
            MissionViewUtils.loadImage(holder.image, imageLoader, (String) item.getPic().get(0));
        }else {
            MissionViewUtils.loadImage(holder.image, imageLoader, "");
        }

        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private TextView content;
        private ImageView image;
    }
}

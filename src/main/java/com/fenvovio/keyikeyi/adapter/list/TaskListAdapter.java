/*
 * Binds task summaries into item_mission_list rows. Each row shows a title, a formatted price, a
 * description, the poster's name and avatar, a type badge, a certification icon, a picture area, a
 * status stamp, counts, a level tag and the distance from the user. Rows are recycled through a
 * ViewHolder stored as the view tag, so each bind must reset every view it may change; the picture
 * area in particular switches between one large image and a row of up to three thumbnails.
 * getTaskIdAt maps a row position back to a task id. The distance is computed from
 * AppState.currentLocation and the task's xy string through DistanceUtil.
 */
package com.fenvovio.keyikeyi.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.obj.apiobj.APITaskSimple;
import com.fenvovio.keyikeyi.ui.roundedimageview.RoundedImageView;
import com.fenvovio.keyikeyi.ui.view.CircleImageView;
import com.fenvovio.keyikeyi.utils.MissionViewUtils;
import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.List;

public class TaskListAdapter extends BaseAdapter {

    /**
     * May be null. In that case getView falls back to the parent's context, and the constructor
     * falls back to the application context.
     */
    private Context context;

    private List<APITaskSimple> tasks;

    private ImageLoader2 imageLoader;
    /**
     * Set to 3 in the constructor and applied to all three thumbnails on every bind.
     */
    private float cornerRadius;

    /**
     * The tasks field is still null when this runs, so the list passed in is itself stored and
     * shared with the caller.
     */
    public TaskListAdapter(Context context, List<APITaskSimple> tasks) {
        if(this.tasks == null){
            this.tasks = tasks;
        }else {
            this.tasks.addAll(tasks);
        }
        this.context = context;
        if (this.context == null) {
            imageLoader = GlideImageLoaders.with(AppContext.getContext());
        } else {
            imageLoader = GlideImageLoaders.with(this.context);
        }
        cornerRadius = 3;
    }

    /**
     * Returns 0 when the list, or the entry at that position, is null. A position outside the list
     * still throws from get.
     */
    public int getTaskIdAt(int position) {
        return tasks != null && tasks.get(position) != null ? tasks.get(position).getTask_id() : 0;
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // This local variable shadows the field, so the level colors near the end of the method
        // also use this fallback context.
        Context context = this.context != null ? this.context : parent.getContext();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_mission_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.mission_tv_title);
            holder.price = (TextView) convertView.findViewById(R.id.mission_tv_price);
            holder.introduce = (TextView) convertView.findViewById(R.id.textview_task_introduce);
            holder.address = (TextView) convertView.findViewById(R.id.textview_task_address);
            holder.time = (TextView) convertView.findViewById(R.id.textview_task_time);
            holder.name = (TextView) convertView.findViewById(R.id.mission_tv_name);
            holder.picNum = (TextView) convertView.findViewById(R.id.mission_tv_picnum);
            holder.talk = (TextView) convertView.findViewById(R.id.textview_task_talk);
            holder.approve = (ImageView) convertView.findViewById(R.id.mission_iv_approve);
            holder.type = (ImageView) convertView.findViewById(R.id.mission_iv_type);
            holder.level = (TextView) convertView.findViewById(R.id.mission_iv_lv);
            holder.yin = (ImageView) convertView.findViewById(R.id.mission_iv_yin);

            holder.picView = (ImageView) convertView.findViewById(R.id.iv);
            holder.image1 = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i1);
            holder.image2 = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i2);
            holder.image3 = (RoundedImageView) convertView.findViewById(R.id.mission_iv_i3);
            holder.logo = (CircleImageView) convertView.findViewById(R.id.mission_iv_logo);

            holder.picsLayout = (RelativeLayout) convertView.findViewById(R.id.mission_ll_ulrs);
            holder.picNumLayout = (RelativeLayout) convertView.findViewById(R.id.mission_rl_picnum);
            holder.picRow = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        APITaskSimple task = tasks.get(position);
        // A null entry leaves the recycled row's previous content in place.
        if (task != null) {
            holder.title.setText(task.getTask_title());
            String missionPrice = MissionViewUtils.formatMoney(task.getTask_price());
            holder.price.setText(missionPrice);
            holder.introduce.setText(task.getTask_describe());
            holder.name.setText(task.getNickname());
            // The view held as time shows the browse count.
            holder.time.setText(task.getBrowse_num());

            // Types 1 to 4 each set an icon and a background. Any other value sets neither, so the
            // badge keeps whatever the recycled row last showed.
            switch (task.getTask_type()) {
                case 1:
                    holder.type.setImageResource(R.drawable.bbb3);
                    holder.type.setBackgroundResource(R.drawable.maisisheng);
                    break;
                case 2:
                    holder.type.setImageResource(R.drawable.bbb4);
                    holder.type.setBackgroundResource(R.drawable.juan);
                    break;
                case 3:
                    holder.type.setImageResource(R.drawable.bbb2);
                    holder.type.setBackgroundResource(R.drawable.blue);
                    break;
                case 4:
                    holder.type.setImageResource(R.drawable.bbb1);
                    holder.type.setBackgroundResource(R.drawable.chou);
                    break;
            }

            holder.approve.setImageResource(MissionViewUtils.getMissionTypeIcon(task.getCertified()));
            // The avatar is loaded on every bind, so a recycled row does not keep another poster's
            // face.
            imageLoader.loadBitmap(task.getFace(), holder.logo);


            holder.image1.setCornerRadius(cornerRadius);
            holder.image2.setCornerRadius(cornerRadius);
            holder.image3.setCornerRadius(cornerRadius);
            List<String> picUrls = task.getPic();
            // A null list hides the whole picture area. A list with one item shows a single large
            // image and hides the thumbnail row. Any other size, including zero, shows the
            // thumbnail row and fills up to three thumbnails.
            if (picUrls != null) {
                holder.picsLayout.setVisibility(View.VISIBLE);
                if(picUrls.size() == 1){
                    holder.picRow.setVisibility(View.GONE);
                    holder.picView.setVisibility(View.VISIBLE);
                    imageLoader.loadThumbnail(picUrls.get(0), holder.picView);
                }else {
                    holder.picRow.setVisibility(View.VISIBLE);
                    holder.picView.setVisibility(View.GONE);
                    // The picture-count layout follows the first thumbnail: it is shown whenever
                    // there is at least one picture.
                    if (picUrls.size() > 0) {
                        imageLoader.loadThumbnail(picUrls.get(0), holder.image1);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.picNumLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.image1.setVisibility(View.GONE);
                        holder.picNumLayout.setVisibility(View.GONE);
                    }

                    if (picUrls.size() > 1) {
                        imageLoader.loadThumbnail(picUrls.get(1), holder.image2);
                        holder.image2.setVisibility(View.VISIBLE);
                    } else {
                        holder.image2.setVisibility(View.GONE);
                    }
                    if (picUrls.size() > 2) {
                        imageLoader.loadThumbnail(picUrls.get(2), holder.image3);
                        holder.image3.setVisibility(View.VISIBLE);
                    } else {
                        holder.image3.setVisibility(View.GONE);
                    }
                    // The count text appears only beyond three pictures. For example, five
                    // pictures fill the three thumbnails and show "共5张".
                    if (picUrls.size() > 3) {
                        holder.picNum.setVisibility(View.VISIBLE);
                        holder.picNum.setText("共" + picUrls.size() + "张");
                    } else {
                        holder.picNum.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.picsLayout.setVisibility(View.GONE);
            }

            // Status 1 hides the stamp, 2 shows yin_out, and any other value shows yin_done.
            if (task.getTask_status_show() == 1) {
                holder.yin.setVisibility(View.GONE);
            } else if (task.getTask_status_show() == 2) {
                holder.yin.setVisibility(View.VISIBLE);
                holder.yin.setImageResource(R.drawable.yin_out);
            } else {
                holder.yin.setVisibility(View.VISIBLE);
                holder.yin.setImageResource(R.drawable.yin_done);
            }
            // Appending "" turns the count into a String, because setText with a bare int would
            // treat the value as a string resource id.
            holder.talk.setText(task.getTask_count()+"");
            // xy holds "longitude,latitude"
            if (AppState.currentLocation != null) {
                String xy = task.getXy();
                // LatLng takes latitude first, hence split[1] comes before split[0]. An xy without
                // a comma, or with parts that are not numbers, throws inside the try and shows the
                // fallback text.
                String[] split = xy.split(",");
                try {
                    LatLng latLng = new LatLng(Double.valueOf(split[1]), Double.valueOf(split[0]));
                    double distance = DistanceUtil.getDistance(AppState.currentLocation, latLng);
                    // The raw distance is formatted through StringUtils before display.
                    String distanceStr = StringUtils.formatCompactNumber(distance);
                    holder.address.setText(distanceStr);
                } catch (Exception e) {
                    holder.address.setText("无法获取距离");
                }
            } else {
                holder.address.setText("无法获取距离");
            }
            // The server's level is shifted by one for display, so a level of 0 shows "Lv.1" and a
            // level of 5 shows "Lv.6".
            int level_name = task.getLevel_name()+1;
            holder.level.setText("Lv." + level_name);
            // cases fall through, so every level ends on sf69a16
            switch (level_name) {
                case 1:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
                case 2:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
                case 3:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
                case 4:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
                case 5:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
                case 6:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf67f16));
                case 7:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf67f16));
                case 8:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.saf4ecf));
                case 9:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.saf4ecf));
                default:
                    holder.level.setBackgroundColor(context.getResources().getColor(R.color.sf69a16));
            }
        }
        return convertView;
    }

    /**
     * Holds one row's views, looked up once when the row is inflated and reused on later binds.
     */
    class ViewHolder {
        private TextView title;
        private TextView price;
        private TextView introduce;
        private TextView address;
        private TextView time;
        private ImageView type;
        private TextView name;
        private ImageView approve;
        private CircleImageView logo;
        private TextView picNum;
        private ImageView yin;
        private TextView talk;
        private TextView level;

        private RoundedImageView image1, image2, image3;
        private ImageView picView;

        private RelativeLayout picsLayout;
        private RelativeLayout picNumLayout;
        private LinearLayout picRow;
    }

}

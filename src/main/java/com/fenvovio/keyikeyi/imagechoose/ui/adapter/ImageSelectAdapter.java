/*
 * Binds image paths to grid cells that show a thumbnail and, in multi-select mode, a check box.
 * The ticked state is read from SelectionCache on each bind. Taps on the box's click area update
 * the cache and post add or delete events on the default EventBus. With multi-select off, the box
 * and its click area are hidden, leaving plain thumbnails. Thumbnails load through
 * LocalImageLoader and are matched back to their cell by tag.
 */
package com.fenvovio.keyikeyi.imagechoose.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imagechoose.loader.LocalImageLoader;
import com.fenvovio.keyikeyi.imagechoose.util.SelectionCache;
import com.fenvovio.keyikeyi.imagechoose.widget.MyImageView;
import com.fenvovio.keyikeyi.obj.event.AddImageEvent;
import com.fenvovio.keyikeyi.obj.event.DeleteImageEvent;
import com.fenvovio.keyikeyi.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ImageSelectAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Searched by tag when a thumbnail finishes loading after getView has returned.
     */
    private View parentView = null;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    private Boolean multiSelect = true;

    /**
     * Defaults to multi-select, so each cell shows a check box.
     */
    public ImageSelectAdapter(Context context, ArrayList<String> images,
            View parent) {
        this(context, images, true, parent);
    }

    public ImageSelectAdapter(Context context, ArrayList<String> images,
            boolean isMultile, View parent) {
        this.imagePaths = images;
        this.context = context;
        this.parentView = parent;
        this.multiSelect = isMultile;
    }

    private void selectImage(String path) {
        SelectionCache.addSelectedPath(path);
    }

    private void deselectImage(String path) {
        SelectionCache.removeSelectedPath(path);
    }

    /**
     * Returns null for indexes outside the list, which LocalImageLoader and the tag then receive
     * as the path.
     */
    public String getPath(int index) {
        String path = null;
        if (index >= 0 && index < imagePaths.size()) {
            path = imagePaths.get(index);
        }
        return path;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder = null;

        if (convertView == null) {
            holder = new ImageViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.imagechooser_image_list_item, null);
            holder.thumbnail = (MyImageView) convertView.findViewById(R.id.list_item_iv);
            holder.clickArea = convertView.findViewById(R.id.list_item_cb_click_area);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.list_item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        final String path = getPath(position);

        // Tagging the view with its path lets the load callback find this exact view. A recycled
        // cell gets a new tag, so a late bitmap for its old path finds no view and is dropped.
        holder.thumbnail.setTag(path);
        Bitmap thumbnail = LocalImageLoader.getInstance().load(path, holder.thumbnail.getPoint(),
                new LocalImageLoader.LoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bm,String picPath) {
                        ImageView imageView = (ImageView) parentView.findViewWithTag(picPath);
                        if (bm != null && imageView != null) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
        if (thumbnail != null) {
            holder.thumbnail.setImageBitmap(thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.pic_thumb);
        }

        if (!multiSelect) {
            holder.checkBox.setVisibility(View.GONE);
            holder.clickArea.setVisibility(View.GONE);
        } else {
            holder.checkBox.setChecked(false);
            // The state comes from SelectionCache, not from the view, because a recycled cell
            // would otherwise keep another image's tick.
            if (SelectionCache.getSelectedPaths().contains(path)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            // The listener is replaced on every bind, so it captures the path this cell now shows
            // rather than the one it showed before recycling.
            final ImageViewHolder finalHolder =holder;
            holder.clickArea
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isChecked = finalHolder.checkBox.isChecked();
                                // Adding is refused with a toast when SelectionCache reports no
                                // room, and the early return leaves the box as it was. Removing is
                                // never limited. Both branches post their event and update the
                                // cache before the box is flipped to match.
                                if(!isChecked){
                                    if (!SelectionCache.canSelectMore()) {
                                        ToastUtils.show(context, "最多只能选取"+ SelectionCache.maxSelectCount + "张图片");
                                        return;
                                    }
                                    EventBus.getDefault().post(new AddImageEvent(path));
                                    selectImage(path);
                                } else {
                                	EventBus.getDefault().post(new DeleteImageEvent(path));
                                    deselectImage(path);
                                }
                                finalHolder.checkBox.setChecked(!isChecked);
                            }
                        });
        }
        return convertView;
    }

    /**
     * Keeps the cell's child views in the view tag, so a recycled cell skips the findViewById
     * lookups.
     */
    static class ImageViewHolder {
        public MyImageView thumbnail;
        public View clickArea;
        public CheckBox checkBox;
    }
}

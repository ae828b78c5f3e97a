/*
 * Shows picked picture URLs as a grid of thumbnails followed by one add-picture tile. getCount
 * reports one cell more than the base count. getItemView treats the position equal to items.size()
 * as that tile and loads a drawable resource for it instead of a URL. Holders are reused through
 * the view tag, and each URL load is logged.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.imageloader.ImageLoader2;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.utils.AppLogger;

import java.util.List;

public class PublishImageAdapter2 extends BaseListAdapter<String> {

    private ImageLoader2 imageLoader;

    public PublishImageAdapter2(Context context, List<String> data) {
        super(context, data);
        imageLoader = GlideImageLoaders.with(this.context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        if(convertView == null) {
            holder = new ImageHolder();
            convertView = View.inflate(context, R.layout.item_gridview_publish_coco, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item_publish_coco);
            convertView.setTag(holder);
        }else {
            holder = (ImageHolder) convertView.getTag();
        }
        // The last position has no matching item, so it must not read from items; with 2 URLs,
        // positions 0 and 1 show them and position 2 shows the add icon.
        if(position == items.size()) {
            imageLoader.loadResource(R.drawable.ic_add_pic_publish, holder.imageView);
        }else {
            String url = items.get(position);
            imageLoader.loadThumbnail(url, holder.imageView);
            AppLogger.info("cocopublish","url="+url);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // The extra cell is the add tile handled in getItemView.
        return super.getCount() + 1;
    }

    class ImageHolder {
        ImageView imageView;
    }
}

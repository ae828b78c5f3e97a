/*
 * Shows up to five pictures in a grid, followed by an add tile while fewer than five are present.
 * Each picture is either a URL loaded through the Glide-based loader or an in-memory Bitmap.
 * getCount adds the extra cell and getItem returns null for it. getView recognises that cell by
 * position == images.size(). Every call inflates a fresh view instead of reusing the recycled one.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoader;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;

import java.util.ArrayList;

/**
 * desc：加载本地图片
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Elements are read as String or Bitmap; an element of any other type leaves its image view
     * empty.
     */
    private ArrayList<Object> images;
    private GlideImageLoader imageLoader;

    public ImageGridAdapter(Context context, ArrayList<Object> images) {
        this.context = context;
        this.images = images;
        imageLoader = GlideImageLoaders.with(this.context);
    }

    @Override
    public int getCount() {
        if (images != null) {
            // With 3 images the grid has 4 cells, the last being the add tile; at 5 or more images
            // only the images are counted, so no add tile appears.
            return images.size() < 5 ? images.size() + 1 : images.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (images != null && i < images.size()) {
            return images.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // 添加最后一张作为选择按钮
        if (i == images.size()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_image_add,
                    null);
            TextView tvAdd = (TextView) view.findViewById(R.id.tv);
            // The label is chosen from the total cell count: a count of 6 selects the modify text
            // and any other count the add text.
            if (getCount() == 6) {
                tvAdd.setText("修改照片");
            } else {
                tvAdd.setText("添加照片");
            }
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.gridview_publishmisson_image_item, null);
            ImageView iv = (ImageView) view
                    .findViewById(R.id.imageview_publishmisson_gridviewitem);
            // The element's runtime type decides the path: a String goes to the loader as a URL,
            // while a Bitmap is set directly with no loading.
            if (images.get(i) instanceof String) {
                //从网络获取图片
                imageLoader.loadUrl((String) images.get(i),iv);
            } else if (images.get(i) instanceof Bitmap) {
                iv.setImageBitmap((Bitmap) images.get(i));
            }
        }
        return view;
    }
}

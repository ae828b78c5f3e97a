/*
 * Shows a flat list of picture URLs as rows of three thumbnails and opens a detail screen when one
 * is tapped. getCount turns the picture count into a row count. getItemView maps each row back to
 * the flat indices position*3, +1 and +2, and hides the middle and right cells that fall past the
 * end. Each cell's ClickListener turns its view id into a column, so openPicDetail can rebuild the
 * flat index. The loader is created once in the constructor from the base class context and shared
 * by all rows.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoader;
import com.fenvovio.keyikeyi.imageloader.GlideImageLoaders;
import com.fenvovio.keyikeyi.ui.activity.CoCoPicDetailActivity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CocoPicGridAdapter extends BaseListAdapter<String> {

    private GlideImageLoader imageLoader;

    public CocoPicGridAdapter(Context context, List<String> images) {
        super(context, images);
        imageLoader = GlideImageLoaders.with(this.context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // The holder is built and stored as the tag only on first inflation; a recycled row gets
        // its three image views back from the tag instead of calling findViewById again.
        RowHolder holder;
        if(convertView == null) {
            holder = new RowHolder();
            convertView = View.inflate(context, R.layout.item_xlistview_social_coco, null);
            holder.leftView = (ImageView) convertView.findViewById(R.id.iv1_item_xlistview_social_coco);
            holder.middleView = (ImageView) convertView.findViewById(R.id.iv2_item_xlistview_social_coco);
            holder.rightView = (ImageView) convertView.findViewById(R.id.iv3_item_xlistview_social_coco);
            convertView.setTag(holder);
        }else {
            holder = (RowHolder) convertView.getTag();
        }

        //设置 or 影藏右 中 图片
        imageLoader.loadThumbnail(items.get(position * 3), holder.leftView);
        // The left cell is loaded without a bounds check because every row counted by getCount
        // starts at an index below the list size. Middle and right must be set VISIBLE again
        // explicitly, because a recycled row may have hidden them.
        if(position * 3 + 1 < items.size()) {
            holder.middleView.setVisibility(View.VISIBLE);
            imageLoader.loadThumbnail(items.get(position * 3 + 1), holder.middleView);
        }else {
            holder.middleView.setVisibility(View.GONE);
        }
        if(position * 3 + 2 < items.size()) {
            holder.rightView.setVisibility(View.VISIBLE);
            imageLoader.loadThumbnail(items.get(position * 3 + 2), holder.rightView);
        }else {
            holder.rightView.setVisibility(View.GONE);
        }

        //设置click
        holder.leftView.setOnClickListener(new ClickListener(position));
        // A new listener is bound to all three cells on every call, so a recycled cell reports the
        // row it now shows rather than the row it was built for.
        holder.middleView.setOnClickListener(new ClickListener(position));
        holder.rightView.setOnClickListener(new ClickListener(position));
        return convertView;
    }

    @Override
    public int getCount() {
        // Rounds up to whole rows: 7 pictures give (7 + 2) / 3 = 3 rows, the last holding only
        // index 6, and 0 pictures give 0 rows.
        return (super.getCount() + 2) / 3;
    }

    class RowHolder {
        ImageView leftView;
        ImageView middleView;
        ImageView rightView;
    }

    /**
     * Holds only the row index; the column comes from which of the three ImageView ids was
     * clicked, and a click from any other id does nothing.
     */
    class ClickListener implements View.OnClickListener {

        private int position;

        public ClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv1_item_xlistview_social_coco:
                    openPicDetail(position, 0);
                    break;
                case R.id.iv2_item_xlistview_social_coco:
                    openPicDetail(position, 1);
                    break;
                case R.id.iv3_item_xlistview_social_coco:
                    openPicDetail(position, 2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the whole picture list plus the flat index of the tapped picture, so row 2, column 1
     * opens index 2 * 3 + 1 = 7.
     */
    private void openPicDetail(int row, int column) {
        Intent intent = new Intent(context, CoCoPicDetailActivity.class);
        // Copied into an ArrayList because putStringArrayListExtra takes that type rather than any
        // List.
        ArrayList<String> data = new ArrayList<>();
        data.addAll(items);
        intent.putStringArrayListExtra("pic_list", data);
        intent.putExtra("postion_pic_list", row * 3 + column);
        context.startActivity(intent);
    }
}

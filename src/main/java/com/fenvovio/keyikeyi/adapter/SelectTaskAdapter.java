/*
 * Shows task search results with the keyword highlighted in the title and description, plus a
 * price, a marker icon for the task's tag and a picture fetched by Volley. The constructor builds
 * a Volley ImageLoader on the app's request queue with its own in-memory LruImageCache, so each
 * adapter instance keeps a separate cache. getItemView cancels any picture request still attached
 * to a recycled holder before starting a new one. setKeyword only stores the text that is used the
 * next time rows are bound.
 */
package com.fenvovio.keyikeyi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.obj.SelectTaskEntity;
import com.fenvovio.keyikeyi.ui.base.BaseListAdapter;
import com.fenvovio.keyikeyi.utils.TextSpans;

import java.util.List;

public class SelectTaskAdapter extends BaseListAdapter<SelectTaskEntity> {

    private ImageLoader imageLoader;
    /**
     * Null until setKeyword is called, and passed to highlightMatches as is.
     */
    private String keyword;

    public SelectTaskAdapter(Context context, List<SelectTaskEntity> data) {
        super(context, data);
        RequestQueue requestQueue = AppContext.getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, new LruImageCache());
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        SelectTaskEntity entity = items.get(position);
        TaskHolder holder;
        if(convertView == null) {
            holder = new TaskHolder();
            convertView = View.inflate(context, R.layout.item_listview_select_task, null);
            holder.picView = (ImageView) convertView.findViewById(R.id.iv_item_select_task);
            holder.flagView = (ImageView) convertView.findViewById(R.id.iv_flag_item_select_task);
            holder.helpView = (ImageView) convertView.findViewById(R.id.iv_help_item_select_task);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_item_select_task);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content_item_select_task);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price_item_select_task);
            convertView.setTag(holder);
        }else {
            holder = (TaskHolder) convertView.getTag();
        }
        String title = formatText(entity.task_title);
        // The title and description go through the same highlight call with the same keyword and
        // theme color, so both mark matches the same way.
        holder.titleView.setText(TextSpans.highlightMatches(title, keyword, context.getResources().getColor(R.color.theme), true));

        String content = formatText(entity.task_describe);
        holder.contentView.setText(TextSpans.highlightMatches(content, keyword, context.getResources().getColor(R.color.theme), true));

        // The price string is prefixed with a full-width yen sign.
        holder.priceView.setText("￥" + formatText(entity.task_price));
        // Tags 1, 2 and 3 each pick a marker icon, and only tag 3 shows the help icon; any other
        // tag leaves both views as the recycled row had them.
        if(entity.tag == 1) {
            holder.flagView.setImageResource(R.drawable.ic_circle_publish);
            holder.helpView.setVisibility(View.GONE);
        }else if(entity.tag == 2) {
            holder.flagView.setImageResource(R.drawable.ic_circle_accept);
            holder.helpView.setVisibility(View.GONE);
        }else if(entity.tag == 3){
            holder.flagView.setImageResource(R.drawable.ic_circle_favor);
            holder.helpView.setVisibility(View.VISIBLE);
        }
        //设置图片
        if(holder.imageContainer != null) {
            // A recycled row may still have a request in flight for the task it showed before;
            // cancelling it keeps that older picture from landing on this row when it arrives.
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        // A task without a picture gets a fixed drawable and no request, which leaves
        // imageContainer null so the next bind has nothing to cancel.
        if(TextUtils.isEmpty(entity.pic)) {
            holder.picView.setImageResource(R.drawable.ic_link_white);
        }else {
            // The listener uses the same drawable while loading and on error, and the returned
            // container is kept so a later bind can cancel it.
            holder.imageContainer = imageLoader.get(entity.pic, ImageLoader.getImageListener(holder.picView, R.drawable.default_iv_faile, R.drawable.default_iv_faile));
        }
        return convertView;
    }

    class TaskHolder {
        ImageView picView;
        ImageView flagView;
        ImageView helpView;
        TextView titleView;
        TextView contentView;
        TextView priceView;
        ImageLoader.ImageContainer imageContainer;
    }

    class LruImageCache implements ImageLoader.ImageCache {
        /**
         * The capacity is 10 * 1024 * 1024 = 10,485,760 bytes, because sizeOf measures entries in
         * bytes rather than counting them.
         */
        private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            private int sizeOfBitmap(String key, Bitmap bitmap) {
                // Row bytes times height is the size of the pixel buffer: a 100 x 100 bitmap at 4
                // bytes per pixel has 400 row bytes and counts as 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        @Override
        public Bitmap getBitmap(String url) {
            return cache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            cache.put(url, bitmap);
        }
    }

    /**
     * Takes effect on the next rows bound; rows already on screen keep their old highlighting.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

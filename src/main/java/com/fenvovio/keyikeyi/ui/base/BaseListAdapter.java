/*
 * Generic list adapter that holds a context and the list it was given. Count and item lookups read
 * that list directly, and each row's view comes from the subclass's getItemView.
 */
package com.fenvovio.keyikeyi.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvovio.keyikeyi.utils.StringUtils;

import java.util.List;

/***
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /***
     * 获取单项对应的VIEW
     */
    protected abstract View getItemView(int position, View convertView,
                                        ViewGroup parent);

    @Override
    public int getCount() {
        // Throws NullPointerException if items is null; pass an empty list instead.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected String formatText(String text) {
        // Helper for subclasses that turns a null field into empty text before display.
        return StringUtils.nullToEmpty(text);
    }
}

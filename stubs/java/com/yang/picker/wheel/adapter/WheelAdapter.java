// Stands in for com.yang.picker's WheelAdapter (not served by any registry), written from its callers.
package com.yang.picker.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a wheel: getItemCount texts, each shown in the item layout, whose root is a
 * TextView (a plain centred TextView when the layout is 0).
 */
public abstract class WheelAdapter {
    private final Context context;
    private final int itemResource;

    public WheelAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemCount();

    protected abstract CharSequence getItem(int index);

    public View getItemView(int index, ViewGroup parent) {
        TextView view;
        if (itemResource != 0) {
            view = (TextView) LayoutInflater.from(context).inflate(itemResource, parent, false);
        } else {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(17);
            view.setSingleLine();
        }
        view.setText(getItem(index));
        return view;
    }
}

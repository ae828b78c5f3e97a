// Stands in for com.yang.picker's WheelPickerDialog (not served by any registry), written from its callers.
package com.yang.picker;

import android.content.Context;

import com.yang.picker.wheel.WheelView;
import com.yang.picker.wheel.adapter.WheelAdapter;

/**
 * Picks one row of an adapter on a single wheel.
 */
public class WheelPickerDialog extends PickerDialog {

    public interface OnWheelSelectListener {
        void onWheelSelected(WheelAdapter adapter, int index);
    }

    private final WheelView wheel;
    private final WheelAdapter adapter;
    private final OnWheelSelectListener listener;

    public WheelPickerDialog(Context context, WheelAdapter adapter, OnWheelSelectListener listener) {
        super(context);
        this.adapter = adapter;
        this.listener = listener;
        wheel = addWheel();
        wheel.setAdapter(adapter);
    }

    public void setCurrentItem(int index) {
        wheel.setCurrentItem(index);
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onWheelSelected(adapter, wheel.getCurrentItem());
        }
    }
}

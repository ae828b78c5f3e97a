package com.fenvovio.keyikeyi.ui.pickerview;

import android.content.Context;

import com.yang.picker.PickerDialog;

import java.util.Date;

/**
 * Picks a date on year, month and day wheels, opening on today. 确定 hands the date to the
 * OnTimeSelectListener.
 */
public class TimePickerDialog extends PickerDialog {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelTime wheelTime;
    private OnTimeSelectListener listener;

    public TimePickerDialog(Context context, WheelTime.Type type) {
        super(context);
        wheelTime = new WheelTime(addWheel(), addWheel(), addWheel());
    }

    /** Opens the year wheel on this year, keeping month and day. */
    public void setYear(int year) {
        wheelTime.setDate(year, wheelTime.getMonth(), wheelTime.getDay());
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(wheelTime.getTime());
        }
    }
}

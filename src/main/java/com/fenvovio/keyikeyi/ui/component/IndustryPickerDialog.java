/*
 * A two-wheel picker: the left wheel lists industries by career name, and the right wheel lists
 * the occupations of the current industry, refilled whenever the left wheel changes. The listener
 * receives two indexes, one into the industries list and one into that industry's occupation list,
 * not names.
 */
package com.fenvovio.keyikeyi.ui.component;

import android.content.Context;

import com.fenvovio.keyikeyi.obj.apiobj.APIIndustry;
import com.fenvovio.keyikeyi.obj.apiobj.APIOccupation;
import com.yang.picker.PickerDialog;
import com.yang.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an industry on the left wheel and one of its occupations on the right one. 确定 hands
 * both indexes to the listener. A null list (not loaded yet) shows empty wheels.
 */
public class IndustryPickerDialog extends PickerDialog {

    public interface OnOccupationSelectedListener {
        void onOccupationSelected(int industryIndex, int occupationIndex);
    }

    private final List<APIIndustry> industries;
    private final WheelView industryWheel, occupationWheel;
    private final OnOccupationSelectedListener listener;

    public IndustryPickerDialog(Context context, List<APIIndustry> industries, OnOccupationSelectedListener listener) {
        super(context);
        // A null list becomes an empty one, so the loop and the size check below need no null
        // tests.
        this.industries = industries != null ? industries : new ArrayList<APIIndustry>();
        this.listener = listener;
        industryWheel = addWheel();
        occupationWheel = addWheel();
        List<String> names = new ArrayList<>();
        for (APIIndustry industry : this.industries) {
            names.add(industry.getCareer_name());
        }
        industryWheel.setItems(names);
        // Called once here so the right wheel matches the first industry before any change
        // happens.
        fillOccupations();
        industryWheel.setOnItemChangedListener(new WheelView.OnItemChangedListener() {
            @Override
            public void onItemChanged(WheelView wheel, int index) {
                fillOccupations();
            }
        });
    }

    private void fillOccupations() {
        List<String> names = new ArrayList<>();
        // Handles the empty case: with no industries, index 0 is not below size 0, so the right
        // wheel gets an empty list.
        if (industryWheel.getCurrentItem() < industries.size()) {
            List<APIOccupation> occupations = industries.get(industryWheel.getCurrentItem()).getOccupation();
            for (int i = 0; occupations != null && i < occupations.size(); i++) {
                names.add(occupations.get(i).getOccupation_name());
            }
        }
        // Resets to the first occupation, because the old index may not exist in the new
        // industry's shorter list.
        occupationWheel.setCurrentItem(0);
        occupationWheel.setItems(names);
    }

    @Override
    protected void onConfirm() {
        // The indexes are passed exactly as the wheels report them; with empty wheels they need
        // not point at an item, so the listener should check them against its lists.
        listener.onOccupationSelected(industryWheel.getCurrentItem(), occupationWheel.getCurrentItem());
    }
}

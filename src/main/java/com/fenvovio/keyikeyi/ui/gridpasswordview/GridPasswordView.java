/*
 * Draws six equal boxes in a bordered row and lays an invisible numeric EditText over them, so
 * taps and typing go to that field. A text watcher on the field redraws the boxes on every change
 * and reports the digits to the listener. The field's filter and the completion check both use
 * LENGTH. showKeyboard focuses the field so the digits can be typed.
 */
package com.fenvovio.keyikeyi.ui.gridpasswordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-digit pay password. The digits go into a hidden field laid over the boxes;
 * each box shows a dot once its digit is typed.
 */
public class GridPasswordView extends FrameLayout {

    public interface PasswordChangeListener {
        /** The password, once all six digits are typed. */
        void onPasswordChanged(String psw);

        /** The digits typed so far, after each digit typed or deleted. */
        void onPasswordLengthChanged(String psw);
    }

    /**
     * This one constant sizes the box array, caps the hidden field, and decides when the password
     * counts as complete, so changing it changes all three together.
     */
    private static final int LENGTH = 6;
    private final TextView[] cells = new TextView[LENGTH];
    private final EditText input;
    private PasswordChangeListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density converts dp to pixels: on a screen with density 3.0, the 1 dp borders are 3 px
        // and the boxes are 144 px high.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout grid = new LinearLayout(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.WHITE);
        frame.setStroke((int) density, Color.LTGRAY);
        grid.setBackgroundDrawable(frame);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.LTGRAY);
        // A divider needs a set width to show; here it is 1 dp wide, the same as the outer stroke.
        divider.setSize((int) density, 1);
        grid.setDividerDrawable(divider);
        grid.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < LENGTH; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextColor(Color.BLACK);
            cells[i].setTextSize(20);
            // Zero width with weight 1 gives the six boxes equal shares of the row.
            grid.addView(cells[i], new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
        }
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Because it is added after the grid at full size, the field lies on top of the boxes, so
        // a tap anywhere on them lands on the field.
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter drops any input past six digits, so the text never grows longer than LENGTH.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setBackgroundDrawable(null);
        // Transparent text, no background and no cursor keep the field invisible; only the dots in
        // the boxes show.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        // Turning off long click keeps the text selection and paste menu from appearing.
        input.setLongClickable(false);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Every box is redrawn on each change: with three digits typed, boxes 0 to 2
                    // show a dot and boxes 3 to 5 are blank.
                    cells[i].setText(i < s.length() ? "●" : "");
                }
                if (listener != null) {
                    String psw = s.toString();
                    // Fires on every change, deletions included, so a listener can track partial
                    // input.
                    listener.onPasswordLengthChanged(psw);
                    if (psw.length() == LENGTH) {
                        // Fires each time the length reaches six, so deleting one digit and typing
                        // another fires it again with the new password.
                        listener.onPasswordChanged(psw);
                    }
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPasswordChangedListener(PasswordChangeListener listener) {
        this.listener = listener;
    }

    /** Focuses the entry and brings up the soft keyboard; the view must be in a showing window. */
    public void showKeyboard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The field is focused first because the input method shows the keyboard for the focused
        // view.
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }
}

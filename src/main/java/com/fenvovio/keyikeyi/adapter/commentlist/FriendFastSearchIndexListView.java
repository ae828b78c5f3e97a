/*
 * Fills the inherited letter bar with 28 entries (☆, A to Z, then #) and passes each letter that
 * the base class reports through onLetter on to one optional listener.
 */
package com.fenvovio.keyikeyi.adapter.commentlist;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvovio.keyikeyi.ui.view.LetterListView;

/**
 * The letter bar beside the friend list: ☆ (close friends), A to Z, then # (other names).
 */
public class FriendFastSearchIndexListView extends LetterListView {

    public interface OnTouchingLetterChangedListener {
        void onLetterSelected(String letter);
    }

    private OnTouchingLetterChangedListener letterListener;

    public FriendFastSearchIndexListView(Context context, AttributeSet attrs) {
        super(context, attrs, new String[]{"☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"});
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        // Only one listener is kept, so a later call replaces it, and passing null stops
        // forwarding.
        this.letterListener = listener;
    }

    @Override
    protected void onLetter(String letter) {
        super.onLetter(letter);
        // The base handling has already run, so without a listener a selection still reaches the
        // base class.
        if (letterListener != null) {
            letterListener.onLetterSelected(letter);
        }
    }
}

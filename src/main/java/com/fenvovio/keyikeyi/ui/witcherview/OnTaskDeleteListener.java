package com.fenvovio.keyikeyi.ui.witcherview;

/**
 * Told by a list adapter that the delete menu of the row at position was tapped.
 */
public interface OnTaskDeleteListener {
    void onDelete(int position);
}

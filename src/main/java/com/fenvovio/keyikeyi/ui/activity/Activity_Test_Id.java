/*
 * Shows the activity_test_id layout inside the BaseTitleActivity frame and does nothing else, with
 * no fields, listeners or data loading.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.os.Bundle;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

/**
 * 用来测试的activity
 */
public class Activity_Test_Id extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_id);
    }

}

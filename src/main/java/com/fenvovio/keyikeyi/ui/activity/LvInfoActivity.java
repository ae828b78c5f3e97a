/*
 * Static screen for level information. start launches it from another activity, and onCreate only
 * inflates its fixed layout and wires the title bar's back action.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

public class LvInfoActivity extends BaseTitleActivity {
    /**
     * 启动等级说明Activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LvInfoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lv_info_activity);

        setCommonTitleBackListener();
    }
}

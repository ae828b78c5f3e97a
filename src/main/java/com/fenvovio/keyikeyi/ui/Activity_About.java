/*
 * Shows an about screen with a back arrow, a hidden right button and three rows, each of which
 * opens Activity_WebView with a fixed address and title. onCreate sets the layout, then initViews
 * looks up the views and makes the activity the click listener for four of them. onClick then
 * routes each tap by view id.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

public class Activity_About extends BaseTitleActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView rightButton;
    private TextView titleText;
    private LinearLayout userAgreeLayout;
    private LinearLayout disclaimerLayout;
    private LinearLayout webSuitLayout;

    /**
     * Runs last in onCreate, after initViews has wired every view; its body is empty.
     */
    private void afterInit() {

    }

    /**
     * Launches this screen from any activity with a plain explicit intent that carries no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_About.class));
    }


    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * An id missing from activity_about would give null and make the following setOnClickListener
     * calls throw NullPointerException.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        titleText = (TextView) findViewById(R.id.textview_title_content);


        userAgreeLayout = (LinearLayout) findViewById(R.id.linear_user_argee);
        disclaimerLayout = (LinearLayout) findViewById(R.id.linear_disclaimer);
        webSuitLayout = (LinearLayout) findViewById(R.id.linear_websuit);

        backButton.setOnClickListener(this);
        userAgreeLayout.setOnClickListener(this);
        disclaimerLayout.setOnClickListener(this);
        webSuitLayout.setOnClickListener(this);


        rightButton.setVisibility(View.GONE);
        titleText.setText("关于可以可以");
    }

    @Override
    public void onClick(View v) {
        // Only the four ids registered in initViews reach this listener; any other id falls
        // through the switch with no action.
        switch (v.getId()) {
            case R.id.imagebutton_left_back:
                finish();
                break;
            case R.id.linear_user_argee:
                Activity_WebView.start(this,"http://m.app.example/index.php/Sys/protocol.html","用户协议");
                break;
            case R.id.linear_disclaimer:
                Activity_WebView.start(this,"http://m.app.example/index.php/Sys/statement.html","免责声明");
                break;
            case R.id.linear_websuit:
                Activity_WebView.start(this,"http://www.app.example/","可以可以官网");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        initViews();
        afterInit();
    }
}

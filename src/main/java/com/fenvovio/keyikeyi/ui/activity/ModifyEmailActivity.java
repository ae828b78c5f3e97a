/*
 * First step of changing the account email: shows the current address masked, and the button opens
 * a verification dialog whose success callback starts step two.
 */
package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.account.AppState;
import com.fenvovio.keyikeyi.ui.dialog.VerifyEmailDialog;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;
import com.fenvovio.keyikeyi.utils.StringUtils;

/**
 * Change Email Step 1
 */
public class ModifyEmailActivity extends BaseTitleActivity implements View.OnClickListener {

    private TextView emailView, okView;

    private VerifyEmailDialog tipDialog;

    private void initViews() {
        setCommonTitleBackListener();
        emailView = (TextView) findViewById(R.id.email_tv_email);
        okView = (TextView) findViewById(R.id.email_tv_ok);

        okView.setOnClickListener(this);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ModifyEmailActivity.class));
    }

    private void showEmail() {
        // Leaves the text unchanged when no user info has been loaded into AppState.
        if (AppState.userInfo != null) {
            emailView.setText(StringUtils.maskEmail(AppState.userInfo.getEmail()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.email_tv_ok:
                // The dialog is created once and reused on later clicks; the isShowing check stops
                // a double tap from showing it twice.
                if (tipDialog == null) {
                    tipDialog = new VerifyEmailDialog(mContext, new VerifyEmailDialog.VerifyEmailListener() {
                        @Override
                        public void onVerified() {
                            // Starts step two on top of this screen without finishing it, so
                            // backing out of step two returns here.
                            ModifyEmail2Activity.start(mContext);
                        }
                    });
                }
                if (!tipDialog.isShowing()) tipDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email1);
        initViews();
        showEmail();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so it does not outlive this activity's window.
        super.onDestroy();
        if (tipDialog != null) tipDialog.dismiss();
    }
}

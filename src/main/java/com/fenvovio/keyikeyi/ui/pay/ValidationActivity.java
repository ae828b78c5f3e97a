/*
 * Shows a menu of identity checks for recovering the payment password. Taps on the ID row and the
 * bank card row each open their own verification screen through its start method.
 */
package com.fenvovio.keyikeyi.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

public class ValidationActivity extends BaseTitleActivity implements View.OnClickListener {

    private RelativeLayout idLayout;
    private RelativeLayout questionLayout;
    private RelativeLayout bankCardLayout;

    private void initViews(){
        setCommonTitleBackListener();
        idLayout = (RelativeLayout)findViewById(R.id.vali_rl_id);
        questionLayout = (RelativeLayout)findViewById(R.id.vali_rl_question);
        bankCardLayout = (RelativeLayout)findViewById(R.id.vali_rl_bankcard);

        idLayout.setOnClickListener(this);
        questionLayout.setOnClickListener(this);
        bankCardLayout.setOnClickListener(this);
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ValidationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each handled row id opens exactly one target screen. Any other id matches no case and
        // does nothing.
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.vali_rl_id:
                IDValidationActivity.start(this);
                break;
            case R.id.vali_rl_bankcard:
                BankCardValidationActivity.start(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation);
        // Listeners are attached in initViews, so rows react only after the layout is set here.
        initViews();
    }
}

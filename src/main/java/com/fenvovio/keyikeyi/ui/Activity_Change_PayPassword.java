/*
 * Hosts one of two fragments in R.id.content: VerifyBankcardFragment or ChangePayPasswordFragment.
 * onCreate sets the layout, wires the title bar, builds both fragments and then picks the first
 * one to show from the CURRENT_MODE intent extra. showFragment swaps the container only when the
 * requested mode differs from selectedMode. showArgFragment puts a new ChangePayPasswordFragment
 * built from an id into the second slot and requests mode 1.
 */
package com.fenvovio.keyikeyi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

public class Activity_Change_PayPassword extends BaseTitleActivity {
    private static final String TAG = Activity_Change_PayPassword.class.getSimpleName();

    /**
     * Current display mode
     */
    private int currentMode = 1;

    /**
     * Selected display mode
     */
    private int selectedMode = -1;

    /**
     * FragmentManager
     */
    private FragmentManager fragmentManager;

    /**
     * FragmentTransaction
     */
    private FragmentTransaction transaction;

    /**
     * Two fragments
     */
    private Fragment firstFragment, secondFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pay_password);

        initTitleBar();
        initFragments();
        // Must follow initFragments, because showFragment passes the fragment fields to replace
        // and they are null before initFragments runs.
        initMode();
    }

    private void initTitleBar() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back arrow uses this listener; it behaves like the system back key.
                switch (v.getId()) {
                    case R.id.imagebutton_left_back:
                        Activity_Change_PayPassword.this.onBackPressed();
                        break;
                }
            }
        };

        TextView titleTextView = (TextView) findViewById(R.id.textview_title_content);
        titleTextView.setText("修改支付密码");

        ImageView leftImageButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        leftImageButton.setOnClickListener(listener);

        ImageView rightImageButton = (ImageView) findViewById(R.id.imagebutton_right_1);
        rightImageButton.setVisibility(View.GONE);

        TextView rightTextButton = (TextView) findViewById(R.id.textview_right_text);

        leftImageButton.setVisibility(View.VISIBLE);
    }

    private void initMode() {
        // A missing extra yields 1, which shows the password form; only the value 0 selects the
        // bank card check.
        currentMode = getIntent().getIntExtra("CURRENT_MODE", 1);

        switch (currentMode) {
            case 0:
                showFragment(0);// verify bankcard
                break;
            default:
                showFragment(1);// change payment password
                break;
        }
    }

    /**
     * When mode 1 is already selected, showFragment skips the transaction, so the new instance is
     * stored in secondFragment but not displayed.
     */
    public void showArgFragment(String id) {
        secondFragment = ChangePayPasswordFragment.newInstance(id);
        showFragment(1);
    }

    /**
     * selectedMode starts at -1, so the first call always commits. For example, CURRENT_MODE 0
     * sets selectedMode to 0, and a later showFragment(0) does nothing. Every mode other than 0
     * maps to secondFragment.
     */
    private void showFragment(int mode) {
        if (mode != selectedMode) {
            if (fragmentManager == null) {
                // Fetched on first use and kept for later calls.
                fragmentManager = getSupportFragmentManager();
            }
            transaction = fragmentManager.beginTransaction();

            switch (mode) {
                case 0:
                    transaction.replace(R.id.content, firstFragment);
                    break;
                default:
                    transaction.replace(R.id.content, secondFragment);
                    break;
            }

            // Recorded before commit. commit is scheduled, so the container actually changes on a
            // later pass of the main thread.
            selectedMode = mode;
            transaction.commit();
        }
    }

    /**
     * Both fragments are built up front so showFragment can swap between them without creating new
     * ones. showArgFragment is the only other place that writes secondFragment.
     */
    private void initFragments() {
        firstFragment = new VerifyBankcardFragment();
        secondFragment = new ChangePayPasswordFragment();
    }
}

/*
 * Hosts CocoListFragment for the friend id passed in the "friend_id" extra, under a title bar
 * reduced to a back button. onCreate reads the id and commits the fragment into layout_content,
 * then sets up the title bar.
 */
package com.fenvovio.keyikeyi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleFragmentActivity;

public class Activity_Friend_Coco extends BaseTitleFragmentActivity {

    /**
     * Defaults to 0 when the launching intent has no "friend_id" extra. It is passed unchanged to
     * CocoListFragment.newInstance.
     */
    private int friendId = 0;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private Fragment fragment;

    /**
     * Only the back button stays visible and active, and it calls onBackPressed. Both right
     * buttons and the right text are hidden.
     */
    private void initTitleBar() {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.imagebutton_left_back:
                    onBackPressed();
                    break;
                default:
                    break;
                }
            }
        };

        ImageView leftButton = (ImageView) findViewById(R.id.imagebutton_left_back);
        ImageView rightButton1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        ImageView rightButton2 = (ImageView) findViewById(R.id.imagebutton_right_2);
        TextView rightText = (TextView) findViewById(R.id.textview_right_text);
        rightButton1.setVisibility(View.GONE);
        rightButton2.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
        leftButton.setOnClickListener(listener);

        TextView titleText = (TextView) findViewById(R.id.textview_title_content);
        titleText.setText("可可圈");
    }

    private void prepare() {

    }

    /**
     * Each call starts and commits a new transaction that replaces whatever is in layout_content.
     * The fragment is created once per activity instance and reused. A later call with a different
     * id therefore still shows the first fragment with its original id.
     */
    private void showFragment(int friendId) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        transaction = fragmentManager.beginTransaction();

        if(fragment==null){
            fragment = CocoListFragment.newInstance(friendId);
        }
        transaction.replace(R.id.layout_content, fragment);
        transaction.commit();
    }

    /**
     * Reads the id from the launching intent and shows the list for it. Being called from
     * onCreate, the fragment is in place before the title bar is configured.
     */
    private void loadFriend() {
        Intent intent = getIntent();
        friendId = intent.getIntExtra("friend_id", 0);
        showFragment(friendId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_coco);
        prepare();
        loadFriend();
        initTitleBar();
    }

}

/*
 * Full-screen guide: a ViewPager pages through five GuideFragment instances, each given its page
 * number 0 to 4 under the "index" argument. The fragments are built once in initViewPager and
 * served by an adapter that reads the fragments list, so the page count is the list size. start
 * also puts isFromWeb and missionTid extras into the intent.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎
 */
public class Activity_Welcome extends BaseFragmentActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * The index goes in the arguments bundle, which a fragment keeps when it is recreated, so each
     * page can still read its number.
     */
    private GuideFragment createGuideFragment(int index) {
        GuideFragment fragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private FragmentPagerAdapter pagerAdapter;

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        fragments.add(createGuideFragment(0));
        fragments.add(createGuideFragment(1));
        fragments.add(createGuideFragment(2));
        fragments.add(createGuideFragment(3));
        fragments.add(createGuideFragment(4));

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // With five pages, at most four are ever off screen, so a limit of 5 keeps every page
        // alive while swiping.
        viewPager.setOffscreenPageLimit(5);
    }

    public static void start(Activity fromActivity, boolean isFromWeb, int mission_task_id) {
        Intent intent = new Intent(fromActivity, Activity_Welcome.class);
        intent.putExtra("isFromWeb", isFromWeb);
        intent.putExtra("missionTid", mission_task_id);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the guide is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        initViewPager();
    }
}

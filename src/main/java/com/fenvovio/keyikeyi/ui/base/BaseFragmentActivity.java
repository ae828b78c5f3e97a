/*
 * Base class for fragment-hosting activities. Like BaseActivity, it registers with the push agent
 * and ActivityStack when created and reports pause and resume to analytics. When recreated from
 * saved state, it launches Activity_Start but does not finish itself. Its title helpers are a
 * smaller set and need the same layout ids.
 */
package com.fenvovio.keyikeyi.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.log.Logger2;
import com.fenvovio.keyikeyi.log.LoggerFactory;
import com.fenvovio.keyikeyi.ui.Activity_Main;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Created per runtime subclass, so log lines name the concrete activity.
     */
    private final Logger2 mLogPrinter = LoggerFactory.get(getClass());

    /**
     * 获取当前的日志对象
     */
    protected Logger2 getLogger() {
        return mLogPrinter;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        getLogger().error("BaseFragmentActivity:onCreate");
        super.onCreate(arg0);
        PushAgent.getInstance(this).onAppStart();

        ActivityStack.currentActivity = this;
        ActivityStack.getInstance().push(this);

        if (arg0 != null) {
            // 系统内存机制,如果现在的activity在不是主界面,重启了
            getLogger().error("BaseFragmentActivity:onCreate,恢复");
            // The flag depends on the activity: a restored Activity_Main passes false, and any
            // other activity passes true. The restored activity is not finished, so its own
            // onCreate carries on.
            Activity_Start.start2(this, this instanceof Activity_Main ? false : true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityStack.currentActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Here the log is written before super restores the view state.
        getLogger().error("BaseFragmentActivity:onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 此activity的通用标题的左侧 返回按钮的监听,默认是点击后返回,如需自定义其他操作需要单独调用该函数进行修改
    public void setCommonTitleBackListener() {
        ImageView mImageButtonBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                BaseFragmentActivity.this.finish();
            }
        });
    }

    /**
     * 设置此activity的通用标题的右侧内容,图标button
     */
    public void setCommonTitleRightIv(View.OnClickListener l, int rightIconId) {
        ImageView mImageButtonRight1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        if (l == null) {
            mImageButtonRight1.setVisibility(View.GONE);
        } else {

            // The icon is set only when a listener is given; a null listener just hides the button
            // and leaves the old image.
            mImageButtonRight1.setImageResource(rightIconId);
            mImageButtonRight1.setOnClickListener(l);
        }
    }

    /**
     * 设置此activity的通用标题的右侧内容,图标button
     */
    public void setCommonTitleRightIvListener(View.OnClickListener l) {
        ImageView mImageButtonRight1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        if (l == null) {
            mImageButtonRight1.setVisibility(View.GONE);
        } else {
            // This variant never sets VISIBLE, so a button hidden by an earlier null call stays
            // hidden.
            mImageButtonRight1.setOnClickListener(l);
        }
    }

    /***
     * 设置此activity的通用标题的中间的内容
     */
    public void setCommonTitleText(String str) {
        TextView tv = (TextView) findViewById(R.id.textview_title_content);
        tv.setText(str != null ? str : "");
    }
}

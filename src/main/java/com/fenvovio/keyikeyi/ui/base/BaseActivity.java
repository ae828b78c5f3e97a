/*
 * Base class for the app's activities. On creation it tells the push agent the app has started,
 * records itself as ActivityStack's current activity and pushes itself onto that stack. If the
 * system recreates it from saved state, it restarts through Activity_Start instead. Pause and
 * resume are reported to MobclickAgent analytics. The title helpers find views by fixed ids, so
 * call them only after setContentView has loaded a layout with those ids; otherwise findViewById
 * returns null and the call throws NullPointerException.
 */
package com.fenvovio.keyikeyi.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.app.ActivityStack;
import com.fenvovio.keyikeyi.log.Logger2;
import com.fenvovio.keyikeyi.log.LoggerFactory;
import com.fenvovio.keyikeyi.ui.Activity_Start;
import com.fenvovio.keyikeyi.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * 当前活动的Activity
     */
    public Activity mContext;
    /**
     * Created when the field is initialised, using the runtime subclass, so each activity's log
     * lines carry its own class.
     */
    private final Logger2 mLogPrinter = LoggerFactory.get(getClass());

    /**
     * 获取当前的日志对象
     */
    protected Logger2 getLogger() {
        return mLogPrinter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getLogger().error("BaseActivity:onCreate");
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // mContext is null until this point, so showToast and toActivity must not be called before
        // onCreate.
        this.mContext = this;
        ActivityStack.currentActivity = this;
        ActivityStack.getInstance().push(this);

        // A non-null bundle means the system is recreating this activity. Saved state is not
        // restored: Activity_Start is launched with true and this activity finishes. Code in a
        // subclass's onCreate after super.onCreate still runs.
        if (savedInstanceState != null) {
            getLogger().error("BaseActivity:onCreate,恢复");
            Activity_Start.start2(this, true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance that receives a new intent becomes the current activity again, but it
        // is not pushed a second time.
        ActivityStack.currentActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        getLogger().error("BaseActivity:onRestoreInstanceState");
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
                finish();
            }
        });
    }

    // 此activity的通用标题的左侧 返回按钮的监听,默认是点击后返回,如需自定义其他操作需要单独调用该函数进行修改
    public void setCommonTitleBackListener(int resId) {
        ImageView mImageButtonBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        // Replaces the back icon with resId before adding the default finish behaviour.
        mImageButtonBack.setImageResource(resId);
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    // 此activity的通用标题的左侧 返回按钮的监听,默认是点击后返回,如需自定义其他操作需要单独调用该函数进行修改
    public void setCommonTitleBackListener(View.OnClickListener l) {
        ImageView mImageButtonBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        // A null listener falls back to the default, which finishes the activity.
        if (l != null) {
            mImageButtonBack.setOnClickListener(l);
        } else {
            mImageButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
    }

    /***
     * 设置此activity的通用标题的左侧文字
     */
    public void setCommonTitleLeftTextListener(String contentText,
                                               View.OnClickListener l) {
        ImageView mImageButtonBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        // The back icon is hidden and the left text is shown in its place. A null text shows as
        // empty, and the given listener is attached as is.
        mImageButtonBack.setVisibility(View.GONE);

        TextView mTextViewLeft = (TextView) findViewById(R.id.title_textview_left_text);
        mTextViewLeft.setVisibility(View.VISIBLE);
        mTextViewLeft.setText(contentText != null ? contentText : "");
        mTextViewLeft.setOnClickListener(l);
    }

    /**
     * 设置此activity的通用标题的右侧内容,图标button
     */
    public void setCommonTitleRightIvListener(int rightIconId, View.OnClickListener l) {
        ImageView mImageButtonRight1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        // The icon is set even when a null listener then hides the button. A non-null listener
        // leaves visibility unchanged, so the button must already be visible in the layout.
        mImageButtonRight1.setImageResource(rightIconId);
        if (l == null) {
            mImageButtonRight1.setVisibility(View.GONE);
        } else {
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
            mImageButtonRight1.setOnClickListener(l);
            // Unlike the icon overload, this one makes the button visible again when a listener is
            // given.
            mImageButtonRight1.setVisibility(View.VISIBLE);
        }
    }

    /***
     * 设置此activity的通用标题的右侧文字
     */
    public void setCommonTitleRightTextListener(String contentText,
                                                View.OnClickListener l) {
        ImageView mImageButtonRight1 = (ImageView) findViewById(R.id.imagebutton_right_1);
        // Right text and right icon share the slot: showing the text hides the icon.
        mImageButtonRight1.setVisibility(View.GONE);

        TextView mTextViewRight = (TextView) findViewById(R.id.textview_right_text);
        mTextViewRight.setVisibility(View.VISIBLE);
        mTextViewRight.setText(contentText != null ? contentText : "");
        mTextViewRight.setOnClickListener(l);
    }

    /***
     * 设置此activity的通用标题的中间的内容
     */
    public void setCommonTitleText(String str) {
        TextView tv = (TextView) findViewById(R.id.textview_title_content);
        tv.setText(str != null ? str : "");
    }

    public void showToast(String content) {
        ToastUtils.show(mContext, content);
    }

    public void toActivity(Class c) {
        // Starts the target class with no extras or flags, from mContext.
        final Intent intent = new Intent();
        intent.setClass(mContext, c);
        startActivity(intent);
    }
}

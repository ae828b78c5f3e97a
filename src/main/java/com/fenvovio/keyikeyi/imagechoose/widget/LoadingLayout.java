/*
 * Status panel that shows either a spinner or a failure/message area with text, and hides itself
 * when loading ends. Its child views are looked up by id once inflation finishes, so it works only
 * when inflated from a layout holding those ids, and the show methods must not run before then.
 * One flag decides whether touches on the failure area count as retry requests: showError turns it
 * on and showMessage turns it off.
 */
package com.fenvovio.keyikeyi.imagechoose.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;

public class LoadingLayout extends LinearLayout {

    private ProgressBar progressBar = null;
    private LinearLayout failLayout = null;           //空视图
    private TextView failText = null;
    private OnRetryListener retryListener = null;
    private boolean retryEnabled = true;              //在需要执行重试是更改为true

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout (Context context, AttributeSet attrs) {
        super (context, attrs);
    }


    private void initViews() {
        this.progressBar = (ProgressBar) findViewById(R.id.loading_pb);
        this.failLayout = (LinearLayout) findViewById(R.id.loading_fail_layout);
        // 捕获如果在重试时候的事件，禁止对内部的子View可以点击
        failLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While retry is on, every touch on the failure area is consumed, so its children
                // get none, and onRetry fires once per gesture, on ACTION_DOWN. With retry off,
                // returning false lets touches reach the children as usual.
                if (retryEnabled) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (retryListener != null)
                            retryListener.onRetry();
                    }
                    return true;
                }
                return false;
            }
        });
        this.failText = (TextView) findViewById(R.id.loading_fail_tv);
    }

    // 显示错误
    public void showError(CharSequence text) {
        setVisibility(VISIBLE);
        this.progressBar.setVisibility(GONE);
        this.failLayout.setVisibility(VISIBLE);
        this.failText.setText(text);
        this.failText.setTextColor(getResources().getColor(android.R.color.black));
        // Turns retry back on after an earlier showMessage switched it off.
        if (!retryEnabled) retryEnabled = true;
    }

    // 显示加载
    public void showProgress(boolean show) {
        if (show) {
            setVisibility(VISIBLE);
            this.progressBar.setVisibility(VISIBLE);
            this.failLayout.setVisibility(GONE);
        } else {
            // Hiding affects the whole layout; the inner children keep the visibility they had.
            setVisibility(GONE);
        }
    }

    // 显示消息
    public void showMessage(CharSequence text) {
        setVisibility(VISIBLE);
        this.progressBar.setVisibility(GONE);
        this.failLayout.setVisibility(VISIBLE);
        this.failText.setText(text);
        this.failText.setTextColor(getResources().getColor(android.R.color.background_dark));
        // Passing 0 for all four sides removes any drawables around the text.
        this.failText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        retryEnabled = false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    // 设置重试监听器
    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}

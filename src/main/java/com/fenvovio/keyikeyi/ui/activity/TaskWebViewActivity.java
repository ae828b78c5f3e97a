package com.fenvovio.keyikeyi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.utils.ApiUrls;
import com.fenvovio.keyikeyi.utils.AppLogger;

/**
 * 任务web
 */
public class TaskWebViewActivity extends FragmentActivity implements View.OnClickListener {

    // 上下文
    private Activity activity;
    // 组件
    private TextView tvBack, tvTitle;
    private WebView webView;
    private ProgressBar progressBar;
    // 任务的url
    private String taskUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_webview);
        initAll();
    }

    private void initAll(){
        findViews();
        initData();
        bindListeners();
    }

    private void findViews(){
        tvBack = (TextView)findViewById(R.id.tv_back_task_webview);
        tvTitle = (TextView) findViewById(R.id.tv_title_task_webview);
        webView = (WebView)findViewById(R.id.webView_task);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_task_webview);
    }

    private void initData(){
        activity = this;
        taskUrl = getIntent().getStringExtra("url_task");
        setupWebView();
    }

    private void bindListeners(){
        tvBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 返回键
            case R.id.tv_back_task_webview:
                finish();
                break;
            default:
                break;
        }
    }

    private void setupWebView(){
        // 允许加载js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AppLogger.info("sendtask", "url="+url);
                // Returning true tells the WebView that the host has handled the URL, so the page
                // stays where it is and the link is only logged.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 percent the title is set and the bar is hidden. Lower values leave both
                // untouched.
                if(newProgress == 100){
                    tvTitle.setText("任务");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        if (taskUrl.startsWith("http://www.")) {
            taskUrl = ApiUrls.toMobileTaskUrl(taskUrl);
        }

        webView.loadUrl(taskUrl);
        AppLogger.info("sendtask", "mTaskUrl="+taskUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page while the WebView has one. Otherwise the default
        // handling closes the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

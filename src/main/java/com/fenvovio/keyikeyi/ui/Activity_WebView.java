/*
 * Shows one web page: start puts the url and title into the intent, initViews shows the title and
 * makes the back button finish the screen, and initWebView enables JavaScript and loads the url.
 * Links followed inside the page load in the same WebView.
 */
package com.fenvovio.keyikeyi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovio.keyikeyi.R;
import com.fenvovio.keyikeyi.ui.base.BaseTitleActivity;

/**
 * 网页
 */
public class Activity_WebView extends BaseTitleActivity implements View.OnClickListener {

    private ImageView imageViewBack;
    private ImageView rightButton;
    private TextView titleView;

    private WebView webView;

    private void initViews() {
        imageViewBack = (ImageView) findViewById(R.id.imagebutton_left_back);
        rightButton = (ImageView) findViewById(R.id.imagebutton_right_1);

        titleView = (TextView) findViewById(R.id.textview_title_content);
        webView = (WebView) findViewById(R.id.webview);

        imageViewBack.setOnClickListener(this);
        // The right button is hidden and gets no listener.
        rightButton.setVisibility(View.GONE);

        // Without extras the title keeps its layout default.
        if (getIntent()!=null&&getIntent().getExtras()!=null){
            titleView.setText(getIntent().getExtras().getString("title"));
        }
    }


    public static void start(Activity fromActivity,String url,String title){
        Intent intent = new Intent(fromActivity,Activity_WebView.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        fromActivity.startActivity(intent);
    }


    private class CustomWebViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false makes the WebView load the url itself instead of handing it to
            // another app.
            return false;
        }
    }


    private void initWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());

        // Without extras nothing is loaded and the page stays blank.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String url = getIntent().getExtras().getString("url");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imagebutton_left_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        // Runs after initViews, which looks up webView.
        initWebView();
    }
}

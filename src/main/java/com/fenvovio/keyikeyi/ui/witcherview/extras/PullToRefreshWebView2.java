/*
 * Hosts a web page inside the pull-to-refresh container and lets the page report whether a pull
 * may start. createWebView builds the view and attaches a bridge object. The two readiness checks
 * call page functions and return the matching flag.
 */
package com.fenvovio.keyikeyi.ui.witcherview.extras;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.fenvovio.keyikeyi.ui.witcherview.PullToRefreshWebView;

import java.util.concurrent.atomic.AtomicBoolean;

public class PullToRefreshWebView2 extends PullToRefreshWebView {

    // Exposed to page scripts under the name "ptr"
    final class JsBridge {}

    private final AtomicBoolean pullUpReady = new AtomicBoolean(false);
    private final AtomicBoolean pullDownReady = new AtomicBoolean(false);
    private JsBridge jsBridge;

    public PullToRefreshWebView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Delegating here makes the refreshable view the same WebView that receives the bridge.
        return createWebView(context, attrs);
    }

    @Override
    protected WebView createWebView(Context context, AttributeSet attrs) {
        WebView wv = super.createWebView(context, attrs);
        jsBridge = new JsBridge();
        wv.addJavascriptInterface(jsBridge, "ptr");
        return wv;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ((WebView)getRefreshableView()).loadUrl("javascript:isReadyForPullDown();");
        // loadUrl queues the script rather than waiting for it, so this returns the flag as it
        // stood before the page function ran.
        return pullDownReady.get();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ((WebView)getRefreshableView()).loadUrl("javascript:isReadyForPullUp();");
        return pullUpReady.get();
    }
}

/*
 * Receives the WeChat SDK's pay result in a short-lived activity. It hands each incoming intent to
 * the SDK, which calls back onReq or onResp. It posts only pay responses, as WeixinPayResult
 * events on the default EventBus, and always finishes.
 */
package com.fenvovio.keyikeyi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvovio.keyikeyi.obj.event.WeixinPayResult;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调: 微信 SDK 启动本页并交来结果, 以 WeixinPayResult 事件发给发起支付的页面, 然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without an app id; handleIntent parses the SDK's extras and calls onReq or
        // onResp synchronously.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the latest one, not the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // 本页只接收支付结果
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode: 0 成功, -1 失败, -2 用户取消
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Only subscribers registered on the default bus at this moment receive the error
            // code.
            EventBus.getDefault().post(new WeixinPayResult(resp.errCode));
        }
        finish();
    }
}

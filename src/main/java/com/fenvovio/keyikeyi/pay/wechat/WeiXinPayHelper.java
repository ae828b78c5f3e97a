/*
 * Launches a WeChat payment by copying the order fields from payInfo.getData() into a PayReq, then
 * sending it through an IWXAPI created for the stored context.
 */
package com.fenvovio.keyikeyi.pay.wechat;

import android.content.Context;

import com.fenvovio.keyikeyi.obj.WeiXinPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 发起微信支付
 */
public class WeiXinPayHelper {

    private Context context;
    private WeiXinPay payInfo;

    public WeiXinPayHelper(Context context,WeiXinPay payInfo) {
        this.context = context;
        this.payInfo = payInfo;
    }
    /**
     * 拉起微信支付
     */
    public void pay() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        PayReq req = new PayReq();
        // getData() is read for every field, so a null data object throws NullPointerException
        // here, before anything is sent.
        req.appId = payInfo.getData().getAppid();
        req.partnerId = payInfo.getData().getPartnerid();
        req.prepayId = payInfo.getData().getPrepayid();
        req.nonceStr = payInfo.getData().getNoncestr();
        req.timeStamp = payInfo.getData().getTimestamp();
        req.packageValue = payInfo.getData().getPackagevalue();
        req.sign = payInfo.getData().getSign();

        msgApi.sendReq(req);
    }


}

/*
 * Reads incoming SMS PDUs from the broadcast and posts, for each PDU, an SmsEvent carrying up to
 * the first six digits found in its message body.
 */
package com.fenvovio.keyikeyi.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.fenvovio.keyikeyi.obj.event.SmsEvent;

import de.greenrobot.event.EventBus;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();//获取短信内容
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");//根据pdus关键字获取短信
            // Each PDU is handled and posted on its own, so a message delivered in several parts
            // yields one event per part.
            for (Object pdu : pdus) {
                byte[] data = (byte[]) pdu;
                //获取短信对象
                SmsMessage sms = SmsMessage.createFromPdu(data);
                // Despite its name, this variable holds the message body, not the sender address.
                String sender = sms.getMessageBody();
                String regExp2 = "";
                // 取短信中前6位数字作为验证码并发送事件
                for (char compile : sender.toCharArray()) {
                    // Characters strictly between '/' and ':' are the digits '0' to '9'. For
                    // example, "Code 12 34 56 78" gives "123456".
                    if (compile > '/' && compile < ':') {
                        regExp2 += compile;
                    }
                    // Scanning stops once six digits are collected. A body with fewer digits gives
                    // a shorter string, possibly empty, which is still posted.
                    if (regExp2.length() == 6) {
                        break;
                    }
                }
                try {
                    EventBus.getDefault().post(new SmsEvent(regExp2));
                } catch (Exception e) {
                }
            }

        }

    }
}

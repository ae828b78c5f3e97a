/*
 * Turns a Umeng message's raw JSON into multi-line text for logging. The text holds the top-level
 * ids, the known body fields, and the extra object. When extra carries msgType, a type label from
 * PushMessageHandler.describeMsgType goes in front. dispatchMessage in PushMessageHandler logs
 * this text for every message.
 */
package com.fenvovio.keyikeyi.push;

import com.fenvovio.keyikeyi.utils.ErrorUtils;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushMessageLogger {

    public static String formatRawMessage(UMessage uMessage) {
        // The text starts as a bare newline; a msg_id replaces it, and every other field appends
        // to it.
        String tipMessage = "\n";
        try {
            JSONObject jsonObject = uMessage.getRaw();

            new PushRawEntity();
            if (jsonObject.has("msg_id")) {
                tipMessage = "\nmsg_id=" + jsonObject.getString("msg_id") + "\n";
            }
            if (jsonObject.has("display_type")) {
                tipMessage += "display_type=" + jsonObject.getString("display_type") + "\n";
            }
            if (jsonObject.has("random_min")) {
                tipMessage += "random_min=" + jsonObject.getString("random_min") + "\n";
            }

            if (jsonObject.has("body")) {
                // Only keys present in body are written, each on an indented line, so absent
                // fields leave nothing.
                JSONObject body = jsonObject.getJSONObject("body");
                tipMessage += "body={\n";

                if (body.has("custom")) {
                    tipMessage += "    custom=" + body.getString("custom") + "\n";
                }
                if (body.has("title")) {
                    tipMessage += "    title=" + body.getString("title") + "\n";
                }
                if (body.has("text")) {
                    tipMessage += "    text=" + body.getString("text") + "\n";
                }
                if (body.has("ticker")) {
                    tipMessage += "    ticker=" + body.getString("ticker") + "\n";
                }
                if (body.has("after_open")) {
                    tipMessage += "    after_open=" + body.getString("after_open") + "\n";
                }
                if (body.has("play_lights")) {
                    tipMessage += "    play_lights=" + body.getString("play_lights") + "\n";
                }
                if (body.has("play_vibrate")) {
                    tipMessage += "    play_vibrate=" + body.getString("play_vibrate") + "\n";
                }
                if (body.has("play_sound")) {
                    tipMessage += "    play_sound=" + body.getString("play_sound") + "\n";
                }
                tipMessage += "}\n";
            }

            if (jsonObject.has("extra")) {
                // Written as the extra object's text on one line, without a trailing newline.
                tipMessage += "extra=" + jsonObject.getString("extra");
                // 解析出push消息的msgType信息
                JSONObject extra = jsonObject.getJSONObject("extra");
                if (extra.has("msgType")) {
                    String msgType = extra.getString("msgType");
                    String typeDesc = PushMessageHandler.describeMsgType(msgType);
                    // The label is prepended. Example: msgType "5" with a msg_id makes the text
                    // begin with a newline, then 好友请求通知, then the msg_id line.
                    tipMessage = "\n" + typeDesc + tipMessage;
                }
            }

        } catch (Exception e) {
            // Any JSON error, or a null raw object, is reported to ErrorUtils, and the text built
            // so far is returned.
            ErrorUtils.handleException(e);
        }
        return tipMessage;
    }

}

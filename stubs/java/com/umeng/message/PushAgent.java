// Stand-in for the Umeng push SDK's PushAgent: keeps the app's handlers and aliases; deliver() hands a message to the handler.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {
    private static PushAgent instance;
    private Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private final Map<String, String> aliases = new HashMap<>();

    /** One agent per process; it follows the application that asks for it last. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void onAppStart() {
    }

    public void enable(IUmengRegisterCallback callback) {
        if (callback != null) callback.onRegistered("device-" + context.getPackageName());
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public boolean setAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public boolean removeAlias(String alias, String type) {
        return alias != null && alias.equals(aliases.get(type)) && aliases.remove(type) != null;
    }

    /** A push arriving: a "custom" message goes to dealWithCustomMessage, any other to dealWithNotificationMessage. */
    public void deliver(UMessage msg) {
        if ("custom".equals(msg.display_type)) messageHandler.dealWithCustomMessage(context, msg);
        else messageHandler.dealWithNotificationMessage(context, msg);
    }
}

/*
 * Binds and removes the Umeng push alias of type "useralias" for this device. The current alias is
 * kept in AppState.searchKeyword so a later unbind can find it.
 */
package com.fenvovio.keyikeyi.push;

import android.content.Context;

import com.fenvovio.keyikeyi.app.AppContext;
import com.fenvovio.keyikeyi.account.AppState;
import com.umeng.message.PushAgent;

/**
 * 这是Push设置Alias的管理类
 */
public class PushAliasManager {

	/**
	 * Uses the current time in milliseconds as the alias, so each call binds a fresh one.
	 */
	public static void bindNewAlias() {
		bindAlias("" + System.currentTimeMillis(), AppContext.getContext());
	}
	
	public static void unbindAlias(Context context){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		try {
			// This removes whatever alias the last bindAlias stored; any exception is swallowed.
			mPushAgent.removeAlias(AppState.searchKeyword, "useralias");
		} catch (Exception e) {
		}
	}

	public static void bindAlias(String command, Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setAlias(command, "useralias");

		// Stored after setAlias so that unbindAlias and the login check in PushMessageHandler
		// compare against this value.
		AppState.searchKeyword = command;
	}
}

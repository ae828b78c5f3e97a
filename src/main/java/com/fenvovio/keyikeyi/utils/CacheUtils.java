/*
 * Stores and reads one JSON string per class in a JsonCache, keyed by the class's fully qualified
 * name. Each method reopens the shared static cache when it is null or closed, and closes it after
 * its single operation.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;

import com.fenvovio.keyikeyi.db.cache.JsonCache;

public class CacheUtils {

	public static String readCache(Context context,Class clazz) {
		if(needsCacheOpen()){
			cache = new JsonCache(context);
		}
		String result = cache.queryJson(clazz.getName());
		cache.close();
		return result;
	}

	public static void writeCache(Context context,Class clazz,String result) {
		if(needsCacheOpen()){
			cache = new JsonCache(context);
		}
		// The old entry is deleted before the new one is saved, so each class name keeps one
		// stored string.
		cache.deleteJson(clazz.getName());
		cache.saveJson(result, clazz.getName());
		cache.close();
	}
	private static JsonCache cache = null;
	private static boolean needsCacheOpen(){
		return cache==null || !cache.isOpen();
	}
}

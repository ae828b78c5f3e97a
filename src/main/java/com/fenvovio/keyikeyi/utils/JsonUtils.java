/*
 * Quotes each argument with JSONObject.quote and logs the assembled object text.
 */
package com.fenvovio.keyikeyi.utils;

import org.json.JSONObject;

//按"键,值,键,值..."的顺序拼出一个扁平的json对象字符串
public class JsonUtils {
	public static String buildJson(String... objs){
		String ret = "{}";
		// Needs a non-empty, even number of arguments, otherwise it returns "{}".
		// ("a","1","b",null) gives {"a":"1","b":"null"}.
		if(objs!=null && objs.length>0 && objs.length%2==0){
			String tmp = "";
			for(int i=0;i<objs.length/2;i++){
				tmp += JSONObject.quote(String.valueOf(objs[2*i])) +":"+JSONObject.quote(String.valueOf(objs[2*i+1]))+",";
			}
			ret = "{"+tmp.substring(0, tmp.lastIndexOf(","))+"}";
			AppLogger.info("sendtask", "合成的json字符串是="+ret);
		}
		return ret;
	}
	
}

package com.fenvovio.keyikeyi.utils;

//按"键,值,键,值..."的顺序拼出一个扁平的json对象字符串
public class JsonUtils {
	public static String buildJson(String... objs){
		String ret = "{}";
		// Null, empty or odd-length input yields "{}". Every value is quoted as a string, so
		// ("a","1") gives {"a":"1"}.
		if(objs!=null && objs.length>0 && objs.length%2==0){
			String tmp = "";
			for(int i=0;i<objs.length/2;i++){
				tmp += "\""+escape(objs[2*i]) +"\":"+"\""+escape(objs[2*i+1])+"\",";
			}
			// Strips the trailing comma.
			ret = "{"+tmp.substring(0, tmp.lastIndexOf(","))+"}";
			AppLogger.info("sendtask", "合成的json字符串是="+ret);
		}
		return ret;
	}

	private static String escape(String s){
		if(s==null) return "null";
		StringBuilder sb = new StringBuilder();
		for(char c : s.toCharArray()){
			switch(c){
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if(c<0x20) sb.append(String.format("\\u%04x",(int)c)); else sb.append(c);
			}
		}
		return sb.toString();
	}
	
}

/*
 * Wraps one SharedPreferences file, named "complex_preferences" when created through getInstance,
 * as a lazily created process-wide singleton, with Gson used to read stored objects back from JSON
 * strings. Each setter writes through a shared editor and commits at once.
 */
package com.fenvovio.keyikeyi.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferenceHelper {
	private static PreferenceHelper instance = null;
	
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor = null;
	private static Gson gson = new Gson();
	
	private PreferenceHelper(Context context,String preferenceName,int preferenceMode){
			if (preferenceName != null && !preferenceName.equals("")) {
				preferences = context.getSharedPreferences(preferenceName, preferenceMode);
			}else{
				preferences = context.getSharedPreferences("complex_preferences",preferenceMode);
			}
		// One editor is reused for every write; each setter calls commit, which writes
		// synchronously, so the value is stored when the setter returns.
		editor = preferences.edit();
	}
	public static PreferenceHelper getInstance(Context context) {
		// Only the first context is used; mode 0 is Context.MODE_PRIVATE.
		if (instance == null) {
			instance = new PreferenceHelper(context, null, 0);
		}
		return instance;
	}
	
	public <T> T getObject(String key,Class<T> clazz){
		String objStr = preferences.getString(key, null);
		// A missing key gives null; text that Gson cannot map onto clazz raises
		// IllegalArgumentException.
		if(objStr == null){
			return null;
		}
		try{
			return gson.fromJson(objStr,clazz);
		}catch(Exception e){
			throw new IllegalArgumentException("Object storaged with key "+ key + " is instanceof other class");
		}
	}

	public String getString(String key){
		return preferences.getString(key, null);
	}
	public void setInt(String key, int value){
		editor.putInt(key, value);
		editor.commit();
	}
	public void setBoolean(String key,Boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
	}
	public void setString(String key, String value){
		editor.putString(key, value);
		editor.commit();
	}

	public int getInt(String key){
		// Returns 0 for a missing key, which DataManager reads as no logged-in user.
		return preferences.getInt(key, 0);
	}

}

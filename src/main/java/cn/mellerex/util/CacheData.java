/*
 * Wraps one private SharedPreferences file, named at construction, as simple string and boolean
 * storage: reads fall back to "" or false when a key is absent, and each write is saved before the
 * method returns.
 */
package cn.mellerex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheData {
	private SharedPreferences cachefilename;

	public CacheData(Context context, String Filename) {
		cachefilename = context.getSharedPreferences(Filename, Context.MODE_PRIVATE);
	}

	public String getacheData(String key) {
		String value = cachefilename.getString(key, "");
		return value;
	}
	
	public void updateacheData(String key, String value) {
		SharedPreferences.Editor editor = cachefilename.edit();
		editor.putString(key, value);
		// commit() blocks until the write is saved, unlike apply().
		editor.commit();
	}
	
	public Boolean getacheDatabyBoolean(String key) {
		Boolean value = cachefilename.getBoolean(key, false);
		return value;
	}
	
	public void updateacheDatabyBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = cachefilename.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}

/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each setter calls
 * commit, which writes to storage on the calling thread. The getters without a default parameter
 * fall back to "", false, true or 0.
 */
package cn.mellerex.istudy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil
{

	private static SharedPreferencesUtil spu = null;
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context)
	{
		sp = context.getSharedPreferences("YIXIAOTONG_SP", Context.MODE_PRIVATE);
	}

	/**
	 * The first caller's context builds the shared instance, and contexts passed on later calls
	 * are ignored.
	 */
	public static SharedPreferencesUtil getInstance(Context context)
	{
		if (spu == null)
			spu = new SharedPreferencesUtil(context);
		return spu;
	}

	public void setBoolean(String key, boolean value)
	{
		// commit returns whether the write succeeded, but that result is dropped here and in every
		// other setter.
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defult)
	{
		return sp.getBoolean(key, defult);
	}

	public void setString(String key, String value)
	{
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String default_value)
	{
		return sp.getString(key, default_value);
	}
	
	
	public void setInt(String key, int value)
	{
		sp.edit().putInt(key, value).commit();
	}
	
	public int getInt(String key, int default_value)
	{
		return sp.getInt(key, default_value);
	}

	/** "" when unset. */
	public String getString(String key)
	{
		return sp.getString(key, "");
	}

	/** false when unset. */
	public boolean getBoolean(String key)
	{
		return sp.getBoolean(key, false);
	}

	/** For on/off settings, which are on until turned off. */
	public boolean getIncallSettingBoolean(String key)
	{
		return sp.getBoolean(key, true);
	}

	public int getInt(String key)
	{
		return sp.getInt(key, 0);
	}

	public void setLong(String key, long value)
	{
		sp.edit().putLong(key, value).commit();
	}

	public long getLong(String key, long default_value)
	{
		return sp.getLong(key, default_value);
	}
	
	
	

}

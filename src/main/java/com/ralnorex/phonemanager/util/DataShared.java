/*
 * Reads and writes string and boolean values in the app's default shared preferences through one
 * shared instance built from Util.getContext().
 */
package com.ralnorex.phonemanager.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * DataShared Class
 * 
 */
public class DataShared {
	private SharedPreferences _sharedPreferences;
	private static DataShared m_sInstance = null;
	
	public static DataShared getInstance() {
		if(m_sInstance == null)
			new DataShared();
		
		return m_sInstance;
	}
	
	public DataShared() {
		m_sInstance = this;
		
		_sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Util.getContext()); 
	}
	
	public String getStringValue(String key,String defValue){
		return _sharedPreferences.getString(key, defValue);
	}
	
	public void setStringValue(String key,String value){
		// commit() writes to disk before it returns, unlike apply(), so the write is finished when
		// the setter returns.
		_sharedPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolValue(String key,boolean defValue){
		return _sharedPreferences.getBoolean(key, defValue);
	}

	public void setBoolValue(String key,boolean value){
		_sharedPreferences.edit().putBoolean(key, value).commit();
	}
}

/*
 * Wraps one private SharedPreferences file as a lazily created singleton. The instance keeps the
 * application context, and every getter and putter reopens the file by NAME to read or write a
 * single key. Writes use apply, so they reach disk later but are visible to reads at once.
 * Overloads that take two key parts join them into one key. getInstance must first run with a
 * non-null context, because the instance methods read the static context.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 数据持久化工具
 * 
 * 
 */
public class SPHelper {
	/**
	 * Key names used in the file. Each …CONT/…TIME pair holds a count and a time for one kind of
	 * exposure.
	 */
	public final static String SDCARD = "SDCARD";
	public final static String APPID = "appid";
	public final static String LTD = "ltd";
	public final static String LGD = "lgd";
	public final static String NTIME = "NTIME";//新用户曝光时间
	public final static String NCONT = "NCONT";//新用户曝光数量
	public final static String ICONT = "ICONT";//互动曝光总数量
	public final static String ITIME = "ITIME";//互动曝光时间
	public final static String SCONT = "SCONT";//开屏曝光总数量
	public final static String STIME = "STIME";//开屏曝光时间
	public final static String OPENMDID = "OPENMDID";
	public final static String VCONT = "VCONT";//视频广告  正常广告  曝光总数量
	public final static String VTIME = "VTIME";//视频广告  正常广告  曝光时间
	public final static String CCONT = "CCONT";//信息流   正常广告  曝光总数量
	public final static String CTIME = "CTIME";//信息流   正常广告  曝光时间
	public final static String BCONT = "BCONT";//banner  广告       正常广告  曝光总数据
	public final static String BTIME = "BTIME";//banner  广告       正常广告  曝光时间
	public final static String DEL_DIR_TIME = "DEL_DIR_TIME";//删除缓存文件夹垃圾文件时间
	public final static String NOADWAIT = "NOADWAIT";//当前轮询多久获取不到广告
	public final static String NOADNUM = "NOADNUM";//当前轮询获取不到广告的次数



	public final static String NAME = "Altavel";
	public final static String DID = "altavel_did";
	private static SPHelper instance;
	/**
	 * Static and set to the application context, so every instance method depends on getInstance
	 * having succeeded once.
	 */
	private static Context context;






	public final static String OAID = "OAID";
	public final static String AAID = "AAID";
	public final static String VAID = "VAID";


	private SPHelper(Context c) {
		context = c.getApplicationContext();
	}






	/**
	 * Returns null while no instance exists and c is null. Once the instance is built, later
	 * contexts are ignored.
	 */
	public static synchronized SPHelper getInstance(Context c) {
		if(instance == null && c != null) {
			instance = new SPHelper(c);
		}
		return instance;
	}
	/**
	 * Removes every key, including the device id and all counters.
	 */
	public void clear() {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.apply();
	}
	public SharedPreferences getSp() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}






	/**
	 * Applies the same normalisation as saveDid, so any value stored directly under DID also comes
	 * back without dashes and at most 32 characters. For example, a 36-character UUID loses its
	 * four dashes and returns as 32 characters.
	 */
	public String getDid() {
		String did = getString(DID,null);
		if(did != null) {
			did = did.replace("-", "").trim();
		}
		if(did != null && did.length() > 32) {
			did = did.substring(0, 32);
		}
		return did;
	}
	public void saveDid(String did) {
		if(did != null) {
			did = did.replace("-", "").trim();
		}
		if(did != null && did.length() > 32) {
			did = did.substring(0, 32);
		}
		// A null did is passed through, and SharedPreferences treats a null string value as
		// removing the key.
		putString(DID, did);
	}



	public String getString(String key,String def) {
		SharedPreferences sp = getSp();
		return sp.getString(key, def);
	}
	/**
	 * The parts are concatenated with no separator, so ("A","BC") and ("AB","C") address the same
	 * entry.
	 */
	public String getString(String key,String key2,String def) {
		SharedPreferences sp = getSp();
		return sp.getString(key+key2, def);
	}
	public void putString(String key,String value) {
		SharedPreferences sp = getSp();
		sp.edit().putString(key, value).apply();
	}
	public void putString(String key,String key2,String value) {
		SharedPreferences sp = getSp();
		sp.edit().putString(key+key2, value).apply();
	}

	/**
	 * SharedPreferences throws ClassCastException if the key holds a non-int value.
	 */
	public int getInt(String key,int def) {
		SharedPreferences sp = getSp();
		return sp.getInt(key, def);
	}
	public int getInt(String key,String key2,int def) {
		SharedPreferences sp = getSp();
		return sp.getInt(key+key2, def);
	}
	public void putInt(String key,int value) {
		SharedPreferences sp = getSp();
		sp.edit().putInt(key, value).apply();
	}
	public void putInt(String key,String key2,int value) {
		SharedPreferences sp = getSp();
		sp.edit().putInt(key+key2, value).apply();
	}

	public long getLong(String key,long def) {
		SharedPreferences sp = getSp();
		return sp.getLong(key, def);
	}
	public void putLong(String key,long value) {
		SharedPreferences sp = getSp();
		sp.edit().putLong(key, value).apply();
	}

	public boolean getBoolean(String key,boolean def) {
		SharedPreferences sp = getSp();
		return sp.getBoolean(key, def);
	}
	public void putBoolean(String key,boolean value) {
		SharedPreferences sp = getSp();
		sp.edit().putBoolean(key, value).apply();
	}
}

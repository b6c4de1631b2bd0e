package com.zalroria.rsa.utils;

import android.content.Context;

/**
 * Reads and writes single values; name is the SharedPreferences file name (private mode).
 */
public class SharePreferencesHelper {

	private SharePreferencesHelper() {
	}

	/**
	 * Returns whether the value was written.
	 */
	public static boolean saveData(Context context, String name, String key, boolean value) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static boolean getDataBoolean(Context context, String name, String key, boolean def) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static String getDataString(Context context, String name, String key, String def) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, def);
	}
}

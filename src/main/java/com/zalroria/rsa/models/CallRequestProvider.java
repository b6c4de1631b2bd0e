package com.zalroria.rsa.models;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * History of roadside calls, kept as a JSON array in SharedPreferences, oldest first.
 */
public class CallRequestProvider {

	private static final String PREFS_NAME = "CALL_REQUEST_HISTORY";
	private static final String DEFAULT_KEY = "CALL_REQUESTS";

	private CallRequestProvider() {
	}

	/**
	 * Appends record to the history list named key (null = the call history getCallRequests
	 * reads).
	 */
	public static synchronized void saveCallRequest(Context context, String key, JSONObject record) {
		if (record == null) {
			return;
		}
		String listKey = key != null ? key : DEFAULT_KEY;
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		JSONArray list = read(sp, listKey);
		list.put(record);
		sp.edit().putString(listKey, list.toString()).commit();
	}

	/**
	 * The stored call records, oldest first; an empty array when none.
	 */
	public static synchronized JSONArray getCallRequests(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return read(sp, DEFAULT_KEY);
	}

	private static JSONArray read(SharedPreferences sp, String key) {
		try {
			return new JSONArray(sp.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}

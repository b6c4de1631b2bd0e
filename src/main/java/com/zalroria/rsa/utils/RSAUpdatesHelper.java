package com.zalroria.rsa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether a roadside status update waits to be read: the status loop stores each reply under
 * "PUSH_NOTIFICATION_MESSAGES" and sets "PUSH_NOTIFICATION_PENDING"; opening the update clears
 * the flag and keeps the message.
 */
public class RSAUpdatesHelper {

	private static final String PREFS_NAME = "PUSH_NOTIFICATION_MESSAGES";
	private static final String KEY_MESSAGE = "PUSH_NOTIFICATION_MESSAGES";
	private static final String KEY_PENDING = "PUSH_NOTIFICATION_PENDING";

	private RSAUpdatesHelper() {
	}

	public static boolean isUpdatable(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String message = sp.getString(KEY_MESSAGE, "");
		return sp.getBoolean(KEY_PENDING, false) && message != null && message.length() > 0;
	}
}

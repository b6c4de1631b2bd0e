package com.zalroria.rsa.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device and package facts.
 */
public class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * The device's Android id; may be null.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}

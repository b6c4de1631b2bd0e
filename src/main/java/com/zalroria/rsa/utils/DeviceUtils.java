package com.zalroria.rsa.utils;

import android.content.Context;
import android.provider.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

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

	/**
	 * The full printStackTrace text of throwable.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		PrintWriter printer = new PrintWriter(writer);
		throwable.printStackTrace(printer);
		printer.flush();
		return writer.toString();
	}
}

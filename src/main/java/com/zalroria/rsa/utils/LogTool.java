package com.zalroria.rsa.utils;

import android.util.Log;

/**
 * Debug log that accepts null messages.
 */
public class LogTool {

	private LogTool() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag == null ? "RSA" : tag, msg == null ? "null" : msg);
	}
}

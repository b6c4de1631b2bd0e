package com.zalroria.rsa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks.
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * True when there is an active, connected network.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * As isConnected(Context); when offline it also shows the Retry/Close dialog with the given
	 * strings and callback, and returns false.
	 */
	public static boolean isConnected(Context context, int titleId, int msgId, int retryId, int closeId,
			DialogHelper.RSADialogCallback callback) {
		if (isConnected(context)) {
			return true;
		}
		DialogHelper.alertDialog(context, titleId, msgId, retryId, closeId, callback);
		return false;
	}
}

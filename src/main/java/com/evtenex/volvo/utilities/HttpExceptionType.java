package com.evtenex.volvo.utilities;

import android.app.Activity;

import com.evtenex.volvo.R;
import com.zalroria.rsa.utils.DialogHelper;

import org.apache.http.conn.ConnectTimeoutException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Tells the user why a gateway request failed, from the cause of the helper's exception.
 */
public final class HttpExceptionType {

	private HttpExceptionType() {
	}

	/**
	 * Connection problems (host unknown or unreachable, timeouts) get the connection dialog with
	 * retry and close, through callback; anything else (bad reply, unknown, null) the server error
	 * with close only.
	 * @return true when a dialog was shown (always)
	 */
	public static boolean exceptionTypeAlert(Activity activity, Throwable cause,
			DialogHelper.RSADialogCallback callback) {
		if (cause instanceof UnknownHostException || cause instanceof SocketTimeoutException
				|| cause instanceof ConnectException || cause instanceof ConnectTimeoutException) {
			DialogHelper.alertDialog(activity, R.string.connection_issue_title, R.string.connection_issue_text,
					R.string.retry, R.string.close, callback);
		} else {
			DialogHelper.alertDialog(activity, R.string.server_error, R.string.close);
		}
		return true;
	}
}

/*
 * Stand-in for the analytics library's LocalyticsSession (no analytics service here): the members
 * the activities call, each only writing a log line.
 */
package com.localytics.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public final class LocalyticsSession {

	private static final String TAG = "LocalyticsSession";

	public LocalyticsSession(Context context) {
		Log.d(TAG, "new session");
	}

	public void open() {
		Log.d(TAG, "open");
	}

	public void close() {
		Log.d(TAG, "close");
	}

	public void upload() {
		Log.d(TAG, "upload");
	}

	public void tagScreen(String screen) {
		Log.d(TAG, "screen: " + screen);
	}

	public void tagEvent(String event) {
		Log.d(TAG, "event: " + event);
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		Log.d(TAG, "event: " + event + (attributes == null ? "" : " " + attributes));
	}
}

/*
 * Stand-in for the push messaging client library's GCMRegistrar (no push service here). Only the
 * members MainActivity calls: plain device and manifest checks, and a registration that hands out an
 * id at once and keeps it in SharedPreferences, so later launches find it as the service's would.
 */
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.util.Log;

public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";
	private static final String PREFS = "gcm_stand_in";
	private static final String KEY_ID = "registration_id";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException below API 8 (push messaging needs it). */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
	}

	/** Throws IllegalStateException unless the package declares <package>.permission.C2D_MESSAGE. */
	public static void checkManifest(Context context) {
		String name = context.getPackageName() + ".permission.C2D_MESSAGE";
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPermissionInfo(name, PackageManager.GET_PERMISSIONS);
			return;
		} catch (PackageManager.NameNotFoundException e) {
			// look among the package's own declared permissions below
		}
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
			if (info.permissions != null)
				for (PermissionInfo p : info.permissions)
					if (name.equals(p.name))
						return;
		} catch (PackageManager.NameNotFoundException e) {
			// not declared
		}
		throw new IllegalStateException("Application does not define permission " + name);
	}

	/** The stored registration id, "" when none. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(KEY_ID, "");
	}

	/** Hands out a new registration id and stores it. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0)
			throw new IllegalArgumentException("No senderIds");
		String id = "stub-" + UUID.randomUUID().toString().replace("-", "");
		prefs(context).edit().putString(KEY_ID, id).commit();
		Log.d(TAG, "registered " + id + " for sender " + senderIds[0]);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

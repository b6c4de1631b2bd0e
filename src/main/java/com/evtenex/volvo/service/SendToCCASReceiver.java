package com.evtenex.volvo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evtenex.volvo.utilities.RSAUtils;
import com.google.android.gcm.GCMRegistrar;

/**
 * "com.crosscountry.push.sendtoccas": sends the push registration id to the gateway again (with the
 * phone just entered), and tries again after the stored backoff while it is not submitted.
 */
public class SendToCCASReceiver extends BroadcastReceiver {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static Runnable sRetry;

	@Override
	public void onReceive(Context context, Intent intent) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new RSAUtils(appContext).setSubmittedToCCAS(false);
		send(appContext);
	}

	private static void send(final Context context) {
		if (sRetry != null) {
			sHandler.removeCallbacks(sRetry);
			sRetry = null;
		}
		RSAUtils utils = new RSAUtils(context);
		if (utils.isSubmittedToCCAS()) {
			return;
		}
		String registrationId = GCMRegistrar.getRegistrationId(context);
		if (registrationId == null || registrationId.length() == 0) {
			return;
		}
		utils.sendRegisterIdToCCAS(registrationId);
		sRetry = new Runnable() {
			@Override
			public void run() {
				sRetry = null;
				send(context);
			}
		};
		sHandler.postDelayed(sRetry, utils.getBackoff());
	}
}

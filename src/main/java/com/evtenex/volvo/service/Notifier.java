/*
 * Builds one status-bar notification from a roadside status reply and posts it under a fixed id,
 * so each call replaces the previous one. notifyStatus reads the provider name and arrival
 * estimate from the Body and picks a message by NotificationType. It returns without posting when
 * there is no manager, no Body or an unknown type. The tap action is a PendingIntent to Home.
 */
package com.evtenex.volvo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evtenex.volvo.HomeActivity;
import com.evtenex.volvo.R;

import org.json.JSONObject;

import java.text.MessageFormat;

/**
 * The one status-bar notification of the roadside status, replaced by each new status.
 */
public final class Notifier {

	public static final int PUSH_NOTIFICATION_ID = 1001;
	private static final String CHANNEL_ID = "roadside_status";

	private Notifier() {
	}

	/**
	 * Posts the status reply (its Body: NotificationType, ServiceProvider.Name,
	 * Service.EstimatedTimeOfArrivalInMinutes). Tapping it opens Home, which offers the update.
	 */
	public static void notifyStatus(Context context, JSONObject reply) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		JSONObject body = reply == null ? null : reply.optJSONObject("Body");
		if (body == null) {
			return;
		}
		JSONObject provider = body.optJSONObject("ServiceProvider");
		JSONObject service = body.optJSONObject("Service");
		// Missing parts become "", so the message still formats, with empty slots instead of
		// "null".
		String providerName = provider == null ? "" : provider.optString("Name", "");
		String eta = service == null ? "" : service.optString("EstimatedTimeOfArrivalInMinutes", "");
		String text;
		switch (body.optInt("NotificationType", -1)) {
		case 0:
			// providerName is argument {0} and eta is argument {1} for the resource's pattern.
			text = MessageFormat.format(context.getString(R.string.notification_dispatched), providerName, eta);
			break;
		case 1:
			text = MessageFormat.format(context.getString(R.string.notification_en_route), providerName, eta);
			break;
		case 2:
			text = context.getString(R.string.notification_completed);
			break;
		default:
			// Any other type, including a missing one read as -1, posts nothing.
			return;
		}

		Intent intent = new Intent(context, HomeActivity.class);
		// NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TOP
		// brings an existing Home forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and UPDATE_CURRENT, one PendingIntent is reused. IMMUTABLE exists
		// from API 23, and newer releases require a mutability flag.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, flags);

		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 a notification needs a channel. Creating one that already exists is
			// harmless, so it is done on every call.
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.notification_title))
				.setContentText(text)
				.setTicker(text)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		// The same id is used every time, so a new status overwrites the one shown.
		manager.notify(PUSH_NOTIFICATION_ID, builder.build());
	}
}

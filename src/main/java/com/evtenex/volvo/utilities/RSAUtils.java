package com.evtenex.volvo.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtenex.volvo.R;
import com.evtenex.volvo.service.Notifier;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAHttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

/**
 * Roadside helpers: the save request and its status loop, the stored status message, phone calls,
 * the push id sent to the gateway, and a few small shared tools.
 */
public class RSAUtils {

	private static final String TAG = "RSAUtils";

	/** Prefs file and key of the last status message (read by Home, the menu and the update screens). */
	private static final String PUSH_PREFS = "PUSH_NOTIFICATION_MESSAGES";
	private static final String PUSH_MESSAGE_KEY = "PUSH_NOTIFICATION_MESSAGES";
	private static final String PUSH_PENDING_KEY = "PUSH_NOTIFICATION_PENDING";
	private static final String PUSH_TIME_KEY = "PUSH_NOTIFICATION_TIME";

	private static final String RSA_PREFS = "RSA_UTILS";
	private static final String TRANSACTION_ID_KEY = "TransactionId";
	private static final String REFERENCE_NUMBER_KEY = "CustomerReferenceNumber";
	private static final String BACKOFF_KEY = "backoff";
	private static final String SUBMITTED_KEY = "submittedToCCAS";

	public static final String SAVE_REQUEST_TYPE = "SAVE_RSA_DTA";
	public static final String CLOSED_LOOP_REQUEST_TYPE = "GET_CLSD_LOOP_DTA";
	/** Status polling interval. */
	public static final long CLOSED_LOOP_INTERVAL = 30 * 1000L;
	/** Stored status older than this is out of date. */
	public static final long OUT_OF_DATE_MILLIS = 24 * 60 * 60 * 1000L;
	public static final long DEFAULT_BACKOFF = 2 * 60 * 1000L;

	private static final int TYPE_COMPLETED = 2;

	private static Handler sMainHandler;
	private static ClosedLoop sClosedLoop;
	private static Runnable sClearRunnable;
	private static AlertDialog sSingleDialog;

	private Context mContext;

	public RSAUtils(Context context) {
		mContext = context;
	}

	private static synchronized Handler mainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	private SharedPreferences rsaPrefs() {
		return mContext.getSharedPreferences(RSA_PREFS, Context.MODE_PRIVATE);
	}

	private SharedPreferences pushPrefs() {
		return mContext.getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- status message

	/**
	 * Type of a stored status message (Body.NotificationType): 0 dispatched, 1 en route, 2 completed;
	 * -1 when there is none or it cannot be read.
	 */
	public int getNotificationType(String message) {
		if (message == null || message.length() == 0) {
			return -1;
		}
		try {
			JSONObject body = new JSONObject(message).optJSONObject("Body");
			if (body == null || !body.has("NotificationType")) {
				return -1;
			}
			int type = body.getInt("NotificationType");
			return (type >= 0 && type <= TYPE_COMPLETED) ? type : -1;
		} catch (JSONException e) {
			return -1;
		}
	}

	/**
	 * Ends the pending update and removes the status-bar notification. The message itself stays
	 * for the update screens.
	 */
	public void clearNotification() {
		pushPrefs().edit().putBoolean(PUSH_PENDING_KEY, false).commit();
		cancelStatusNotification();
	}

	private void cancelStatusNotification() {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(Notifier.PUSH_NOTIFICATION_ID);
		}
	}

	/**
	 * Clears stored status data that is out of date now, and again when the current message runs
	 * out of date while the process lives.
	 */
	public void fireClearOutOfDate() {
		RSApplication.isScheduled = true;
		final Context appContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		final RSAUtils utils = new RSAUtils(appContext);
		long remaining = utils.clearOutOfDate();
		if (remaining > 0) {
			Handler handler = mainHandler();
			if (sClearRunnable != null) {
				handler.removeCallbacks(sClearRunnable);
			}
			sClearRunnable = new Runnable() {
				@Override
				public void run() {
					sClearRunnable = null;
					utils.fireClearOutOfDate();
				}
			};
			handler.postDelayed(sClearRunnable, remaining);
		}
	}

	/**
	 * Removes the stored message, its pending flag and notification when older than a day.
	 * @return millis until the kept message runs out of date, or 0 when nothing is kept
	 */
	private long clearOutOfDate() {
		SharedPreferences prefs = pushPrefs();
		String message = prefs.getString(PUSH_MESSAGE_KEY, "");
		if (message.length() == 0) {
			return 0;
		}
		long now = System.currentTimeMillis();
		long storedAt = prefs.getLong(PUSH_TIME_KEY, 0);
		if (storedAt <= 0) {
			// Stored without a time: its day starts now.
			prefs.edit().putLong(PUSH_TIME_KEY, now).commit();
			storedAt = now;
		}
		long age = now - storedAt;
		if (age >= OUT_OF_DATE_MILLIS || age < 0) {
			LogTool.d(TAG, "clearing out-of-date roadside status");
			prefs.edit().remove(PUSH_MESSAGE_KEY).remove(PUSH_TIME_KEY).putBoolean(PUSH_PENDING_KEY, false).commit();
			cancelStatusNotification();
			return 0;
		}
		return OUT_OF_DATE_MILLIS - age;
	}

	// ---------------------------------------------------------------- saving a request

	/** True iff the request was built for the emergency path (Body.Emergency "yes"). */
	public boolean isEmergency(String requestJson) {
		if (requestJson == null) {
			return false;
		}
		try {
			JSONObject body = new JSONObject(requestJson).optJSONObject("Body");
			return body != null && "yes".equalsIgnoreCase(body.optString("Emergency"));
		} catch (JSONException e) {
			return false;
		}
	}

	/** The address in the keys of the save request; missing parts are JSON null. */
	public JSONObject getAddressJson(com.zalroria.rsa.models.Address address) {
		JSONObject json = new JSONObject();
		if (address == null) {
			return json;
		}
		try {
			json.put("City", orNull(address.getCity()));
			json.put("Country", orNull(address.getCountry()));
			json.put("State", orNull(address.getState()));
			json.put("StreetAddress1", orNull(address.getStreet()));
			json.put("StreetAddress2", orNull(address.getStreet1()));
			json.put("Zip", orNull(address.getZip()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private static Object orNull(Object value) {
		return value == null ? JSONObject.NULL : value;
	}

	/**
	 * Sends the roadside request with the address and the coordinates (location's "Coordinates",
	 * may be absent). A reply carrying a TransactionId is remembered for the status loop before the
	 * caller's handler gets it (what 255, as RSAHttpHelper sends it).
	 */
	public void saveRoadsideCallRequest(JSONObject callRequest, JSONObject address, JSONObject location,
			final Handler handler) {
		JSONObject request;
		try {
			request = callRequest != null ? new JSONObject(callRequest.toString()) : new JSONObject();
			JSONObject body = request.optJSONObject("Body");
			if (body == null) {
				body = new JSONObject();
				request.put("Body", body);
			}
			body.put("Address", orNull(address));
			Object coordinates = location != null ? location.opt("Coordinates") : null;
			body.put("Coordinates", orNull(coordinates));
			JSONObject header = request.optJSONObject("Header");
			if (header == null) {
				header = new JSONObject();
				request.put("Header", header);
			}
			header.put("RequestType", SAVE_REQUEST_TYPE);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		Handler replyHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 255 && msg.obj instanceof JSONObject) {
					rememberTransaction((JSONObject) msg.obj);
				}
				if (handler != null) {
					Message copy = Message.obtain(msg);
					copy.setTarget(handler);
					copy.sendToTarget();
				}
			}
		};
		new RSAHttpHelper().doPost(mContext.getString(R.string.CCAS_Mobile_Gateway), request.toString(), replyHandler);
	}

	private void rememberTransaction(JSONObject reply) {
		JSONObject header = reply.optJSONObject("Header");
		if (header != null && header.has("Success") && !header.optBoolean("Success")) {
			return;
		}
		JSONObject body = reply.optJSONObject("Body");
		if (body == null || !body.has("TransactionId") || body.isNull("TransactionId")) {
			return;
		}
		String transactionId = body.optString("TransactionId");
		LogTool.d(TAG, "roadside request saved, TransactionId=" + transactionId);
		rsaPrefs().edit().putString(TRANSACTION_ID_KEY, transactionId)
				.putString(REFERENCE_NUMBER_KEY, body.optString("CustomerReferenceNumber", "")).commit();
		// A new request: the status of the previous one no longer applies.
		pushPrefs().edit().remove(PUSH_MESSAGE_KEY).remove(PUSH_TIME_KEY).putBoolean(PUSH_PENDING_KEY, false).commit();
		cancelStatusNotification();
	}

	/**
	 * Follows the last saved request: asks the gateway for its status now and every 30 seconds
	 * until it is completed. Each new status is stored, marked pending and notified.
	 */
	public void startClosedLoopRequest() {
		Context appContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		String transactionId = rsaPrefs().getString(TRANSACTION_ID_KEY, "");
		if (sClosedLoop != null) {
			mainHandler().removeCallbacks(sClosedLoop);
			sClosedLoop = null;
		}
		if (transactionId.length() == 0) {
			LogTool.d(TAG, "no saved roadside request to follow");
			return;
		}
		sClosedLoop = new ClosedLoop(appContext, transactionId);
		mainHandler().post(sClosedLoop);
	}

	/**
	 * One status loop, run on the main looper. A newer loop replaces it; a replaced loop stops.
	 */
	private static class ClosedLoop implements Runnable {
		private final Context context;
		private final String transactionId;
		private final Handler replyHandler;

		ClosedLoop(Context context, String transactionId) {
			this.context = context;
			this.transactionId = transactionId;
			this.replyHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					onReply(msg);
				}
			};
		}

		@Override
		public void run() {
			if (sClosedLoop != this) {
				return;
			}
			try {
				RSARequestJSONObject request = new RSARequestJSONObject();
				request.setHeader(new RequestHeader(context, CLOSED_LOOP_REQUEST_TYPE,
						context.getString(R.string.Application_Key)));
				JSONObject body = new JSONObject();
				body.put("TransactionId", transactionId);
				request.setBody(body);
				new RSAHttpHelper().doPost(context.getString(R.string.CCAS_Mobile_Gateway),
						request.toJSON().toString(), replyHandler);
			} catch (JSONException e) {
				e.printStackTrace();
				mainHandler().postDelayed(this, CLOSED_LOOP_INTERVAL);
			}
		}

		private void onReply(Message msg) {
			if (msg.what != 255 || sClosedLoop != this) {
				return;
			}
			boolean completed = false;
			if (msg.obj instanceof JSONObject) {
				completed = new RSAUtils(context).storeStatus((JSONObject) msg.obj, transactionId);
			} else {
				LogTool.d(TAG, "status request failed: " + msg.obj);
			}
			if (completed) {
				sClosedLoop = null;
			} else {
				mainHandler().postDelayed(this, CLOSED_LOOP_INTERVAL);
			}
		}
	}

	/**
	 * Stores a status reply that has a Body, whole, for the update screens.
	 * @return true when the reply says the service is completed
	 */
	private boolean storeStatus(JSONObject reply, String transactionId) {
		Object body = reply.opt("Body");
		if (!(body instanceof JSONObject)) {
			return false;
		}
		String replyId = ((JSONObject) body).optString("TransactionId", transactionId);
		if (!transactionId.equals(replyId)) {
			return false;
		}
		String message = reply.toString();
		pushPrefs().edit().putString(PUSH_MESSAGE_KEY, message)
				.putLong(PUSH_TIME_KEY, System.currentTimeMillis())
				.putBoolean(PUSH_PENDING_KEY, true).commit();
		Notifier.notifyStatus(mContext, reply);
		return getNotificationType(message) == TYPE_COMPLETED;
	}

	// ---------------------------------------------------------------- calls

	/** Calls roadside assistance. */
	public void doCall() {
		doNoneDTMFCall();
	}

	/**
	 * Calls roadside assistance; with dtmf the reference number of the saved request follows as
	 * tones after a pause, so the call is matched to the request.
	 */
	public void doCall(boolean dtmf) {
		String number = digits(mContext.getString(R.string.roadside_Number));
		if (dtmf) {
			String reference = digits(rsaPrefs().getString(REFERENCE_NUMBER_KEY, ""));
			if (reference.length() == 0) {
				reference = digits(ProfileInfoProvider.getProfileInfoInstance(mContext).getPersonInfo().getPhone());
			}
			if (reference.length() > 0) {
				number = number + "," + reference;
			}
		}
		placeCall(number);
	}

	/** Calls a number (the service provider's); name is only logged. */
	public void doCall(String number, String name) {
		LogTool.d(TAG, "calling " + name + " " + number);
		placeCall(digits(number));
	}

	/** Calls roadside assistance, no tones. */
	public void doNoneDTMFCall() {
		placeCall(digits(mContext.getString(R.string.roadside_Number)));
	}

	private static String digits(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private void placeCall(String number) {
		if (number == null || number.length() == 0) {
			return;
		}
		Uri uri = Uri.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			mContext.startActivity(intent);
		} catch (SecurityException e) {
			// No call permission: let the dialer place it.
			Intent dial = new Intent(Intent.ACTION_DIAL, uri);
			if (!(mContext instanceof Activity)) {
				dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				mContext.startActivity(dial);
			} catch (ActivityNotFoundException e1) {
				LogTool.d(TAG, "no dialer");
			}
		} catch (ActivityNotFoundException e) {
			LogTool.d(TAG, "no dialer");
		}
	}

	// ---------------------------------------------------------------- push id

	public void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Sends the push registration id with the customer's phone to the gateway; a successful reply
	 * marks it submitted.
	 */
	public void sendRegisterIdToCCAS(String registrationId) {
		if (registrationId == null || registrationId.length() == 0) {
			return;
		}
		final Context appContext = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
		try {
			RSARequestJSONObject request = new RSARequestJSONObject();
			request.setHeader(new RequestHeader(appContext, "APP_SVC", appContext.getString(R.string.Application_Key)));
			JSONObject body = new JSONObject();
			body.put("PushRegistrationId", registrationId);
			String phone = ProfileInfoProvider.getProfileInfoInstance(appContext).getPersonInfo().getPhone();
			body.put("PhoneNumber", phone == null ? "" : phone);
			request.setBody(body);
			JSONObject json = request.toJSON();
			json.getJSONObject("Header").put("RequestService", "PushRegistration");

			Handler replyHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 255 && msg.obj instanceof JSONObject) {
						JSONObject header = ((JSONObject) msg.obj).optJSONObject("Header");
						if (header != null && header.optBoolean("Success")) {
							new RSAUtils(appContext).setSubmittedToCCAS(true);
						}
					} else if (msg.what == 255) {
						LogTool.d(TAG, "push id not sent: " + msg.obj);
					}
				}
			};
			new RSAHttpHelper().doPost(appContext.getString(R.string.CCAS_Mobile_Gateway), json.toString(), replyHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setBackoff(long millis) {
		rsaPrefs().edit().putLong(BACKOFF_KEY, millis).commit();
	}

	public long getBackoff() {
		return rsaPrefs().getLong(BACKOFF_KEY, DEFAULT_BACKOFF);
	}

	public void setSubmittedToCCAS(boolean submitted) {
		rsaPrefs().edit().putBoolean(SUBMITTED_KEY, submitted).commit();
	}

	public boolean isSubmittedToCCAS() {
		return rsaPrefs().getBoolean(SUBMITTED_KEY, false);
	}

	// ---------------------------------------------------------------- small tools

	/** null or "null" arguments print as "", then MessageFormat. */
	public String buildString(String template, Object... args) {
		Object[] values = new Object[args == null ? 0 : args.length];
		for (int i = 0; i < values.length; i++) {
			Object arg = args[i];
			values[i] = (arg == null || "null".equals(arg.toString())) ? "" : arg;
		}
		return MessageFormat.format(template, values);
	}

	/**
	 * Shows a message with retry and close buttons, one at a time: while one is showing further
	 * calls show nothing. Title 0 = no title.
	 */
	public static void showSingleMessageDialogWithTitle(Context context, int titleRes, int messageRes,
			int retryRes, int closeRes, final DialogHelper.RSADialogCallback callback) {
		// A dialog left by a destroyed screen (e.g. rotated) still reports showing: it blocks nothing.
		Activity owner = sSingleDialog == null ? null : sSingleDialog.getOwnerActivity();
		if (sSingleDialog != null && sSingleDialog.isShowing() && (owner == null || !owner.isDestroyed())) {
			return;
		}
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		builder.setMessage(messageRes);
		builder.setCancelable(false);
		builder.setPositiveButton(retryRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sSingleDialog = null;
				if (callback != null) {
					callback.onRetry();
				}
			}
		});
		builder.setNegativeButton(closeRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				sSingleDialog = null;
				if (callback != null) {
					callback.onClose();
				}
			}
		});
		sSingleDialog = builder.create();
		if (context instanceof Activity) {
			sSingleDialog.setOwnerActivity((Activity) context);
		}
		sSingleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (sSingleDialog == dialog) {
					sSingleDialog = null;
				}
			}
		});
		sSingleDialog.show();
	}

	/** HTTP GET of url; the body decoded with charset. */
	public static String getTextContent(String url, String charset) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(60 * 1000);
		connection.setReadTimeout(60 * 1000);
		connection.setRequestMethod("GET");
		try {
			int code = connection.getResponseCode();
			if (code >= 400) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				return new String(out.toByteArray(), charset);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	public static ColorStateList getButtonTextColor(Context context) {
		return context.getResources().getColorStateList(R.drawable.text_button_color);
	}

	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}

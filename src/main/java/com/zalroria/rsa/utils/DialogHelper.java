package com.zalroria.rsa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Alert, progress and toast helpers. Every int is an app string id. Dialogs whose buttons carry
 * the flow through a callback cannot be cancelled with the back key.
 */
public class DialogHelper {

	private DialogHelper() {
	}

	public interface RSADialogCallback {
		void onRetry();

		void onClose();

		void onEnter();
	}

	public interface RSADialogCallbackOnlyBtn {
		void onOk();
	}

	public interface RSAProgressDialogCallback {
		void onCancle();
	}

	/**
	 * Title, message, Retry (onRetry) and Close (onClose).
	 */
	public static void alertDialog(Context context, int titleId, int msgId, int retryId, int closeId, final RSADialogCallback callback) {
		AlertDialog.Builder builder = builder(context);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(retryId, call(callback, RETRY));
		builder.setNegativeButton(closeId, call(callback, CLOSE));
		show(context, builder, false);
	}

	/**
	 * Title, message, Cancel (onClose), Enter (onEnter) and Retry (onRetry).
	 */
	public static void alertDialog(Context context, int titleId, int msgId, int cancelId, int enterId, int retryId,
			final RSADialogCallback callback) {
		AlertDialog.Builder builder = builder(context);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setNegativeButton(cancelId, call(callback, CLOSE));
		builder.setNeutralButton(enterId, call(callback, ENTER));
		builder.setPositiveButton(retryId, call(callback, RETRY));
		show(context, builder, false);
	}

	/**
	 * Message without title, Close (onClose) and Retry (onRetry).
	 */
	public static void alertDialog(Context context, int msgId, int closeId, int retryId, final RSADialogCallback callback) {
		AlertDialog.Builder builder = builder(context);
		builder.setMessage(msgId);
		builder.setNegativeButton(closeId, call(callback, CLOSE));
		builder.setPositiveButton(retryId, call(callback, RETRY));
		show(context, builder, false);
	}

	private static final int RETRY = 0;
	private static final int CLOSE = 1;
	private static final int ENTER = 2;

	/**
	 * A button that dismisses its dialog, then calls the callback's onRetry, onClose or onEnter.
	 */
	private static DialogInterface.OnClickListener call(final RSADialogCallback callback, final int which) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				dialog.dismiss();
				if (callback == null) {
					return;
				}
				if (which == RETRY) {
					callback.onRetry();
				} else if (which == CLOSE) {
					callback.onClose();
				} else {
					callback.onEnter();
				}
			}
		};
	}

	/**
	 * Message and one button (onOk).
	 */
	public static void alertDialog(Context context, int msgId, int btnId, final RSADialogCallbackOnlyBtn callback) {
		AlertDialog.Builder builder = builder(context);
		builder.setMessage(msgId);
		builder.setPositiveButton(btnId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onOk();
				}
			}
		});
		show(context, builder, false);
	}

	/**
	 * Title, message and one button handled by listener.
	 */
	public static void alertDialog(Context context, int titleId, int msgId, int btnId, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = builder(context);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(btnId, listener);
		show(context, builder, false);
	}

	/**
	 * Title, message and a button that closes the dialog.
	 */
	public static void alertDialog(Context context, int titleId, int msgId, int btnId) {
		AlertDialog.Builder builder = builder(context);
		builder.setTitle(titleId);
		builder.setMessage(msgId);
		builder.setPositiveButton(btnId, null);
		show(context, builder, true);
	}

	/**
	 * Message and a button that closes the dialog.
	 */
	public static void alertDialog(Context context, int msgId, int btnId) {
		AlertDialog.Builder builder = builder(context);
		builder.setMessage(msgId);
		builder.setPositiveButton(btnId, null);
		show(context, builder, true);
	}

	/**
	 * Message text and a button that closes the dialog.
	 */
	public static void alertDialog(Context context, String msg, int btnId) {
		AlertDialog.Builder builder = builder(context);
		builder.setMessage(msg);
		builder.setPositiveButton(btnId, null);
		show(context, builder, true);
	}

	/**
	 * Sets style (ProgressDialog.STYLE_SPINNER = 0) and message on dialog and shows it.
	 */
	public static void progressDialog(ProgressDialog dialog, Context context, int style, String msg) {
		if (dialog == null || isFinishing(context)) {
			return;
		}
		dialog.setProgressStyle(style);
		dialog.setMessage(msg);
		dialog.show();
	}

	/**
	 * As above, with an optional title (null = none) and a Cancel button that closes the dialog
	 * and calls onCancle().
	 */
	public static void progressDialog(final ProgressDialog dialog, Context context, int style, String msg, String title,
			final RSAProgressDialogCallback callback) {
		if (dialog == null || isFinishing(context)) {
			return;
		}
		dialog.setProgressStyle(style);
		dialog.setMessage(msg);
		if (title != null) {
			dialog.setTitle(title);
		}
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText(context), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				dialog.dismiss();
				if (callback != null) {
					callback.onCancle();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Toast of the app string named name (the name itself when there is no such string).
	 */
	public static void showToastTextOnResourceName(Context context, String name) {
		if (name == null) {
			return;
		}
		int id = context.getResources().getIdentifier(name, "string", DeviceUtils.getPackageName(context));
		CharSequence text = id != 0 ? context.getText(id) : name;
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	private static AlertDialog.Builder builder(Context context) {
		return new AlertDialog.Builder(context);
	}

	private static void show(Context context, AlertDialog.Builder builder, boolean cancelable) {
		if (isFinishing(context)) {
			return;
		}
		builder.setCancelable(cancelable);
		builder.create().show();
	}

	private static boolean isFinishing(Context context) {
		return context instanceof Activity && ((Activity) context).isFinishing();
	}

	private static CharSequence cancelText(Context context) {
		int id = context.getResources().getIdentifier("cancel", "string", DeviceUtils.getPackageName(context));
		return context.getText(id != 0 ? id : android.R.string.cancel);
	}
}

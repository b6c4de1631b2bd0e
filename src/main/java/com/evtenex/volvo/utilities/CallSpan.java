/*
 * Makes a span that picks a number from its fields and calls it through RSAUtils, either at once
 * or from a confirmation dialog. Drawing only adds an underline.
 */
package com.evtenex.volvo.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evtenex.volvo.R;

/**
 * A phone number in a text: a tap calls it, after a confirmation when confirm is set. The caller
 * colours the text.
 */
public class CallSpan extends ClickableSpan {

	private final String mUrl;
	private final Context mContext;
	private final String mNumber;
	private final String mName;
	private final boolean mConfirm;

	public CallSpan(String url, Context context, String number, String name, boolean confirm) {
		mUrl = url;
		mContext = context;
		mNumber = number;
		mName = name;
		mConfirm = confirm;
	}

	@Override
	public void onClick(View widget) {
		final String number = (mNumber == null || mNumber.length() == 0) && mUrl != null
				? mUrl.replace("tel:", "").replace("/", "") : mNumber;
		// With no number from either source the tap does nothing and no dialog appears.
		if (number == null || number.length() == 0) {
			return;
		}
		if (!mConfirm) {
			new RSAUtils(mContext).doCall(number, mName);
			return;
		}
		// The dialog title falls back to the number when there is no name.
		String title = (mName == null || mName.length() == 0) ? number : mName;
		new AlertDialog.Builder(mContext)
				.setTitle(title)
				.setMessage(number)
				.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new RSAUtils(mContext).doCall(number, mName);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Keeps the caller's colour; only underlines.
		ds.setUnderlineText(true);
	}
}

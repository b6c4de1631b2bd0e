package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Edit field of a phone row. getText() stays exactly as typed (the digits), since the screens
 * save the raw text and format it only to validate or to show it.
 */
public class PhoneNumberEdit extends RSAEditText {

	public PhoneNumberEdit(Context context) {
		super(context);
	}

	public PhoneNumberEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneNumberEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

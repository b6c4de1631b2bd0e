/*
 * Adds nothing to EditText. Each constructor passes straight to the matching super constructor, so
 * the view works from code or from XML inflation.
 */
package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain EditText used by the layouts.
 */
public class RSAEditText extends EditText {

	public RSAEditText(Context context) {
		super(context);
	}

	public RSAEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSAEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

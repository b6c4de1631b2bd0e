/*
 * Adds nothing to TextView. Each constructor passes straight to the matching super constructor, so
 * the view works from code or from XML inflation.
 */
package com.zalroria.rsa.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Plain TextView used by the layouts.
 */
public class RSATextView extends TextView {

	public RSATextView(Context context) {
		super(context);
	}

	public RSATextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RSATextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

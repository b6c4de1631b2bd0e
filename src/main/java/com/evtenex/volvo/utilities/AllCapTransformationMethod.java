package com.evtenex.volvo.utilities;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows ASCII letters in upper case; the text itself is unchanged.
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	public AllCapTransformationMethod() {
	}

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}

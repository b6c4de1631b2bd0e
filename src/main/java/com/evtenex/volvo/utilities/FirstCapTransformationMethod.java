/*
 * Shows text with the first lower-case ASCII letter of each word capitalised. It wraps the source
 * in a view that converts each character as it is read, so edits to the source show without a new
 * transformation. A Spanned source gets a subclass that forwards span queries, so spans keep their
 * offsets.
 */
package com.evtenex.volvo.utilities;

import android.graphics.Rect;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows the first ASCII letter of each word in upper case; same length, the text itself is
 * unchanged. The shown text follows edits of the source.
 */
public class FirstCapTransformationMethod implements TransformationMethod {

	public FirstCapTransformationMethod() {
	}

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		if (source == null) {
			return null;
		}
		if (source instanceof Spanned) {
			return new SpannedFirstCapSequence((Spanned) source);
		}
		return new FirstCapSequence(source);
	}

	@Override
	public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}

	private static class FirstCapSequence implements CharSequence {
		protected final CharSequence mSource;

		FirstCapSequence(CharSequence source) {
			mSource = source;
		}

		@Override
		public int length() {
			return mSource.length();
		}

		@Override
		public char charAt(int index) {
			char c = mSource.charAt(index);
			// A word starts at index 0 or after whitespace, so "hello-world foo" shows as
			// "Hello-world Foo". Letters outside a-z, such as accented ones, are never changed.
			if (c >= 'a' && c <= 'z' && (index == 0 || Character.isWhitespace(mSource.charAt(index - 1)))) {
				// Stays within ASCII: 'q' - 'a' + 'A' gives 'Q'.
				return (char) (c - 'a' + 'A');
			}
			return c;
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			// Each character goes through charAt on the full source, so the word boundary sees
			// characters before start; subSequence(6, 9) of "hello foo" gives "Foo". The result is
			// a plain String without spans.
			StringBuilder sb = new StringBuilder(end - start);
			for (int i = start; i < end; i++) {
				sb.append(charAt(i));
			}
			return sb.toString();
		}

		@Override
		public String toString() {
			return subSequence(0, length()).toString();
		}
	}

	/**
	 * Length and positions match the source one to one, so span queries can use source offsets
	 * unchanged.
	 */
	private static class SpannedFirstCapSequence extends FirstCapSequence implements Spanned {
		private final Spanned mSpanned;

		SpannedFirstCapSequence(Spanned source) {
			super(source);
			mSpanned = source;
		}

		@Override
		public <T> T[] getSpans(int start, int end, Class<T> type) {
			return mSpanned.getSpans(start, end, type);
		}

		@Override
		public int getSpanStart(Object tag) {
			return mSpanned.getSpanStart(tag);
		}

		@Override
		public int getSpanEnd(Object tag) {
			return mSpanned.getSpanEnd(tag);
		}

		@Override
		public int getSpanFlags(Object tag) {
			return mSpanned.getSpanFlags(tag);
		}

		@Override
		public int nextSpanTransition(int start, int limit, Class type) {
			return mSpanned.nextSpanTransition(start, limit, type);
		}
	}
}

/*
 * Builds input filters from one base class that drops rejected characters and can cap the total
 * length; each factory method supplies the character test and the cap.
 */
package com.evtenex.volvo.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters of the edit fields.
 */
public final class InputFilterFactory {

	public static final int VIN_LENGTH = 17;

	private InputFilterFactory() {
	}

	/** Digits only. */
	public static InputFilter createNumberInputFilter() {
		// A cap of -1 turns off the length limit.
		return new CharFilter(-1) {
			@Override
			boolean accept(char c) {
				return c >= '0' && c <= '9';
			}
		};
	}

	/** ASCII letters and digits, at most 17 of them. */
	public static InputFilter createVINInputFilter() {
		return new CharFilter(VIN_LENGTH) {
			@Override
			boolean accept(char c) {
				return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
			}
		};
	}

	/** Drops the characters not accepted and, when max >= 0, what would pass max characters. */
	private abstract static class CharFilter implements InputFilter {
		private final int mMax;

		CharFilter(int max) {
			mMax = max;
		}

		abstract boolean accept(char c);

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder kept = new StringBuilder();
			boolean changed = false;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (accept(c)) {
					kept.append(c);
				} else {
					changed = true;
				}
			}
			if (mMax >= 0) {
				// The free room is the cap minus the text that remains once dest[dstart, dend) is
				// replaced. With a cap of 17, a 15-character dest and 2 characters replaced, 17 -
				// 13 leaves room for 4.
				int room = mMax - (dest.length() - (dend - dstart));
				// When dest already exceeds the cap the room is clamped to 0, so setLength never
				// gets a negative value.
				if (room < 0) {
					room = 0;
				}
				if (kept.length() > room) {
					kept.setLength(room);
					changed = true;
				}
			}
			// Null tells the framework to keep the input as typed; a String replaces it and loses
			// any spans.
			return changed ? kept.toString() : null;
		}
	}
}

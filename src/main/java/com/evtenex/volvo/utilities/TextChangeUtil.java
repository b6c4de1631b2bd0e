/*
 * Rewrites the letter case of text for edit fields. Two methods capitalise each word by raising an
 * ASCII letter at the start or after a space, and two convert the whole string to lower or upper
 * case. Case is changed by shifting the character code by 32, so only a–z and A–Z change and every
 * other character passes through. The word-capitalising methods return "" for null or empty input,
 * while the whole-string methods return null.
 */
package com.evtenex.volvo.utilities;

public class TextChangeUtil {

	public static String firstCapText(String editStr) {
		String result = null;

		if (editStr != null && !editStr.equals("")) {
			char[] chars = editStr.trim().toCharArray();

			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				// Any non-space default works here, since previous is only read from the array
				// once i reaches 2.
				char previous = '0';

				if (i > 1) {
					previous = chars[i - 1];
				}

				// Trace: "hello world" gives "Hello World", and "2nd ave" gives "2nd Ave" because
				// '2' is not a–z.
				if ((i == 0 || previous == ' ') && (c >= 'a' && c <= 'z')) {
					c -= 32; // 97 ('a') - 65 ('A')
					chars[i] = c;
				}
			}
			result = String.valueOf(chars);
		}

		if (result == null) {
			result = "";
		}
		return result;
	}

	public static String firstCapTextChange(String editStr) {
		String result = null;

		if (editStr != null && !editStr.equals("")) {
			// TextChangeUtil调用firstCap的时候，所有字母都小写化了，这里state也得特殊处理
			if (editStr.length() == 2) {
				return editStr.toUpperCase();
			}
			// Lowering everything first yields proper case, e.g. "NEW YORK" becomes "New York".
			char[] chars = editStr.toLowerCase().trim().toCharArray();

			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				char previous = '0';

				if (i > 1) {
					previous = chars[i - 1];
				}

				if ((i == 0 || previous == ' ') && (c >= 'a' && c <= 'z')) {
					c -= 32; // 97 ('a') - 65 ('A')
					chars[i] = c;
				}
			}
			result = String.valueOf(chars);
		}

		if (result == null) {
			result = "";
		}
		return result;
	}

	public static String changeStateString(String editStr) {
		String finalStr = null;
		// Requires non-null input, and its length test trims, so " ca " returns " CA " with its
		// spaces kept.
		if (editStr.trim().length() != 2) {
			finalStr = firstCapTextChange(editStr);
		}
		else {
			finalStr = editStr.toUpperCase();
		}
		return finalStr;
	}

	/*
	 * the added methods for editing view text change
	 */

	// change all caps text to lower case
	public static String allCapLowerCaseTextChange(String editStr) {
		String result = null;

		if (editStr != null && !editStr.equals("")) {
			char[] chars = editStr.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				// Only ASCII capitals move, so "ÄB" becomes "Äb".
				if (c >= 'A' && c <= 'Z') {
					c += 32; // 'a' - 'A' = 32
					chars[i] = c;
				}
			}

			result = String.valueOf(chars);
		}

		return result;
	}

	// change all lower case text to upper case
	public static String allCapUpperCaseTextChange(String editStr) {
		String result = null;

		if (editStr != null && !editStr.equals("")) {
			char[] chars = editStr.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				if (c >= 'a' && c <= 'z') {
					c -= 32;
					chars[i] = c;
				}
			}

			result = String.valueOf(chars);
		}

		return result;
	}
}

package com.zalroria.rsa.utils;

/**
 * Text format checks.
 */
public class ParameterCheckHelper {

	private ParameterCheckHelper() {
	}

	/**
	 * True iff text is a formatted phone number "(ddd)ddd-dddd".
	 */
	public static boolean checkPhoneNumber(String text) {
		return text != null && text.matches("\\(\\d{3}\\)\\d{3}-\\d{4}");
	}

	/**
	 * True iff text is non-empty and only upper-case letters A-Z and digits.
	 */
	public static boolean checkUpperAndNumber(String text) {
		return text != null && text.matches("[A-Z0-9]+");
	}

	/**
	 * Display form of a stored phone: 10 digits become "(ddd)ddd-dddd"; anything else (null
	 * included) is returned unchanged.
	 */
	public static String formatPhoneNumber(String phone) {
		if (phone != null && phone.matches("\\d{10}")) {
			return "(" + phone.substring(0, 3) + ")" + phone.substring(3, 6) + "-" + phone.substring(6, 10);
		}
		return phone;
	}
}

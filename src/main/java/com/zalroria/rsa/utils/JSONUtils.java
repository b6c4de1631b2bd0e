package com.zalroria.rsa.utils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JSONUtils {

	private JSONUtils() {
	}

	/**
	 * True for null, for no keys, and when every value is JSON null or "".
	 */
	public static boolean isEmpty(JSONObject json) {
		if (json == null) {
			return true;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			Object value = json.opt(keys.next());
			if (value != null && !JSONObject.NULL.equals(value) && !"".equals(value)) {
				return false;
			}
		}
		return true;
	}
}

package com.zalroria.rsa.models;

import com.zalroria.rsa.exception.RSAException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the library's data objects. Properties are the declared fields, named like the JSON
 * keys (Name, Email, Street...); toJSON writes each field under its own name.
 */
public abstract class RSAObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public RSAObject() {
		super();
	}

	/**
	 * Every declared non-static field, from this class up to RSAObject. A null value is written
	 * as JSON null, so the key stays present; a nested RSAObject is written as its own JSON.
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		Class<?> cls = getClass();
		while (cls != null && cls != RSAObject.class) {
			for (Field field : cls.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(this);
					if (value == null) {
						value = JSONObject.NULL;
					} else if (value instanceof RSAObject) {
						value = ((RSAObject) value).toJSON();
					}
					if (!json.has(field.getName())) {
						json.put(field.getName(), value);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			cls = cls.getSuperclass();
		}
		return json;
	}

	/**
	 * The value of the property named key, as text; null when unset. An unknown key throws.
	 */
	public String getProperty(String key) throws RSAException {
		Field field = findField(key);
		try {
			Object value = field.get(this);
			return value == null ? null : value.toString();
		} catch (IllegalAccessException e) {
			throw new RSAException(e);
		}
	}

	/**
	 * Sets the property named key from its text; numeric properties are parsed ("" or null
	 * clears an Integer). An unknown key throws.
	 */
	public void setProperty(String key, String value) throws RSAException {
		Field field = findField(key);
		Class<?> type = field.getType();
		try {
			if (type == String.class) {
				field.set(this, value);
			} else if (type == Integer.class) {
				field.set(this, value == null || value.trim().length() == 0 ? null : Integer.valueOf(value.trim()));
			} else if (type == int.class) {
				field.setInt(this, value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim()));
			} else if (type == double.class) {
				field.setDouble(this, value == null || value.trim().length() == 0 ? 0.0 : Double.parseDouble(value.trim()));
			} else {
				throw new RSAException("Property " + key + " cannot be set from text");
			}
		} catch (IllegalAccessException e) {
			throw new RSAException(e);
		} catch (NumberFormatException e) {
			throw new RSAException(e);
		}
	}

	/**
	 * "" or null when the value is acceptable for the property, else the name of an app string
	 * telling what is wrong. Every value is valid here; subclasses check their own properties.
	 */
	public String validFormat(String key, String value) {
		return "";
	}

	private Field findField(String key) throws RSAException {
		if (key == null) {
			throw new RSAException("No property name");
		}
		Class<?> cls = getClass();
		while (cls != null && cls != RSAObject.class) {
			try {
				Field field = cls.getDeclaredField(key);
				if (!Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					return field;
				}
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
			cls = cls.getSuperclass();
		}
		throw new RSAException("Unknown property: " + key);
	}
}

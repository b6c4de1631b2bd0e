/*
 * Turns a model into a JSONObject by reflection, with no per-class code. toJSON walks from the
 * runtime class up through its superclasses and hands each field's value to toJSONValue, which
 * recurses into nested models and collections.
 */
package com.evtenex.volvo.model;

import com.zalroria.rsa.models.RSAObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * Base of the map models. toJSON writes every declared instance field, from the runtime class up
 * to this one, under its own name; null becomes JSON null and a nested model its own JSON.
 */
public abstract class MapObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public MapObject() {
	}

	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		Class<?> clazz = getClass();
		// Because the walk stops at MapObject, fields declared here or in any class above are
		// never written.
		while (clazz != null && clazz != MapObject.class && clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static fields such as serialVersionUID, transient fields and synthetic fields
				// are skipped.
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				try {
					field.setAccessible(true);
					// The subclass is visited first, so when a superclass has a field with the
					// same name, the subclass's value is kept.
					if (!json.has(field.getName())) {
						json.put(field.getName(), toJSONValue(field.get(this)));
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			clazz = clazz.getSuperclass();
		}
		return json;
	}

	private static Object toJSONValue(Object value) {
		if (value == null) {
			return JSONObject.NULL;
		}
		if (value instanceof MapObject) {
			return ((MapObject) value).toJSON();
		}
		if (value instanceof RSAObject) {
			return ((RSAObject) value).toJSON();
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			// Each item goes through the same conversion, so a list of models becomes an array of
			// objects and null items become JSON null.
			for (Object item : (Collection<?>) value) {
				array.put(toJSONValue(item));
			}
			return array;
		}
		if (value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value;
		}
		// A value of any other type, for example an enum, is written as its toString text.
		return value.toString();
	}
}

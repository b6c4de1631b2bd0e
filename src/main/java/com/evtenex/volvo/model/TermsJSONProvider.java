/*
 * Builds the request that reports the legal terms as accepted: a Header naming the application
 * key, platform and device, and a Body whose SubRequest carries Accepted true. A fresh object is
 * built on each call and returned without being sent.
 */
package com.evtenex.volvo.model;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsJSONProvider {

	public static JSONObject createJSONObjectTermsConditions(Context context, String applicationKey)
			throws JSONException {
		JSONObject jsonObjSend = new JSONObject();
		/**
		 * Header json object
		 **/
		JSONObject jsonObjHeader = new JSONObject();
		jsonObjHeader.put("ApplicationKey",applicationKey);
		jsonObjHeader.put("DevicePlatform","Android");
		
		String deviceId = DeviceUtils.getDeviceId(context);
		// Without a device id, the same fixed placeholder that MapRequestHeader uses is sent
		// instead.
		deviceId = deviceId != null ? deviceId : "0000000000000";
		jsonObjHeader.put("MobileDeviceID",deviceId);
		jsonObjHeader.put("RequestService","LegalTermsAccepted");
		jsonObjHeader.put("RequestType", "APP_SVC");

		// JSONObject.NULL keeps these keys in the output with a JSON null value, whereas a Java
		// null would remove them.
		jsonObjHeader.put("VersionId", JSONObject.NULL);
		jsonObjHeader.put("RequestTimeStamp", JSONObject.NULL);

		/**
		 * Body json object
		 **/
		JSONObject jsonObjBody = new JSONObject();

		/**
		 * Request json object
		 **/
		JSONObject jsonObjectRequest = new JSONObject();
		jsonObjectRequest.put("Accepted", true);
		jsonObjBody.put("SubRequest", jsonObjectRequest);

		jsonObjSend.put("Header", jsonObjHeader);
		jsonObjSend.put("Body", jsonObjBody);

		return jsonObjSend;
	}
}

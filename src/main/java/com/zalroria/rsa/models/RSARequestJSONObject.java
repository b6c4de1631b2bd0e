/*
 * Builds a gateway request's JSON from a header and a body set beforehand; toJSON nests the
 * header's own JSON under "Header".
 */
package com.zalroria.rsa.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request envelope, serialised as {"Header": ..., "Body": ...}; a null Body leaves the key out.
 */
public class RSARequestJSONObject extends RSAObject {

	private static final long serialVersionUID = 1L;
	private RequestHeader mHeader;
	private transient JSONObject mBody;

	public RSARequestJSONObject() {
		super();
	}

	public void setHeader(RequestHeader header) {
		this.mHeader = header;
	}

	public void setBody(JSONObject body) {
		this.mBody = body;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject value = new JSONObject();
		try {
			if (mHeader != null) {
				value.put("Header", mHeader.toJSON());
			}
			// JSONObject.put with a null value removes the key, so an unset body leaves "Body"
			// out.
			value.put("Body", mBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}

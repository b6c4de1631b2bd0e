/*
 * Pairs a MapRequestHeader with an arbitrary JSON body and serializes them as one object with
 * Header and Body keys.
 */
package com.evtenex.volvo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MapReqJSONObject extends MapObject {
	private static final long serialVersionUID = 1L;
	private MapRequestHeader mHeader;
	private JSONObject mBody;

	public MapRequestHeader getHeader() {
		return mHeader;
	}

	public void setHeader(MapRequestHeader mHeader) {
		this.mHeader = mHeader;
	}

	public JSONObject getBody() {
		return mBody;
	}

	public void setBody(JSONObject mBody) {
		this.mBody = mBody;
	}

	public MapReqJSONObject() {
		super();
	}

	@Override
	public JSONObject toJSON() {
		JSONObject value = new JSONObject();
		try {
			// mHeader must be set first, or this throws NullPointerException. A null mBody makes
			// put drop the Body key, leaving only Header in the result.
			value.put("Header", mHeader.toJSON());

			value.put("Body", mBody);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
}

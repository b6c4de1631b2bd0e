/*
 * Pairs a request header with a JSON body and serialises them as one object with Header and Body
 * keys, the form posted by the HTTP helper.
 */
package com.evtenex.volvo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BingMapReqJSONObject extends BingMapObject {
		private static final long serialVersionUID = 1L;
		private BingMapRequestHeader mHeader;
		private JSONObject mBody;

		/**
		 * @return the mHeader
		 */
		public BingMapRequestHeader getHeader() {
			return mHeader;
		}

		/**
		 * @param mHeader
		 *            the mHeader to set
		 */
		public void setHeader(BingMapRequestHeader mHeader) {
			this.mHeader = mHeader;
		}

		/**
		 * @return the mBody
		 */
		public JSONObject getBody() {
			return mBody;
		}

		/**
		 * @param mBody
		 *            the mBody to set
		 */
		public void setBody(JSONObject mBody) {
			this.mBody = mBody;
		}

		@Override
		public JSONObject toJSON() {
			JSONObject object = new JSONObject();
			try {
				object.put("Header", mHeader.toJSON());
				object.put("Body", mBody);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return object;
		}

	
}

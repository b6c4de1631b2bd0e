/*
 * A single static lookup that, for any context and exception, returns null.
 */
package com.evtenex.volvo.model;

import android.content.Context;

public class BingMapExceptionProvider {
	
	public static String getErrMessage(Context ctx, BaseException ex){
		return null;
	}

}

/*
 * getErrMessage returns null for any context and exception passed in.
 */
package com.evtenex.volvo.model;

import android.content.Context;

/**
 * Error message provider 
 * */
public class MapExceptionProvider {
	
	public static  String getErrMessage(Context context,BaseException e){
		return null;
	}
}

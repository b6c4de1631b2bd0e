package com.zalroria.rsa.component;

import android.app.Application;

/**
 * Application class of the app.
 */
public class RSApplication extends Application {

	/** Set once the clearing of out-of-date stored data has been scheduled in this process. */
	public static boolean isScheduled = false;
}

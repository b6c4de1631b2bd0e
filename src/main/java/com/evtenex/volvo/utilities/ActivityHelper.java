package com.evtenex.volvo.utilities;

import android.app.Activity;

/**
 * Sets a screen's layout and the title shown in its title bar.
 */
public final class ActivityHelper {

	private ActivityHelper() {
	}

	public static void setLayoutTitle(Activity activity, int layoutRes, int titleRes) {
		setLayoutTitle(activity, layoutRes, activity.getString(titleRes));
	}

	public static void setLayoutTitle(Activity activity, int layoutRes, String title) {
		activity.setContentView(layoutRes);
		activity.setTitle(title);
	}
}

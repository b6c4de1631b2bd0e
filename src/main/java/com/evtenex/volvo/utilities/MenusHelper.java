/*
 * Builds the shared options menu for screens and starts the next screen after a notification.
 * displayMenu skips any activity whose simple class name appears in a configured property.
 * Otherwise it inflates update_menu, hides item 1 when no update is available, and disables the
 * item that leads to the current screen. redirectActivity starts the given default activity,
 * unless value is 1 and a stored push notification selects another screen.
 */
package com.evtenex.volvo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;

import com.evtenex.volvo.BaseActivity;
import com.evtenex.volvo.ConfirmationActivity;
import com.evtenex.volvo.HomeActivity;
import com.evtenex.volvo.MoreActivity;
import com.evtenex.volvo.PushNotificationActivity;
import com.evtenex.volvo.R;
import com.evtenex.volvo.RecallVehiclesActivity;
import com.evtenex.volvo.RetailerLocatorActivity;
import com.evtenex.volvo.SafetyActitity;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

public final class MenusHelper {

	private static final String MAZDA_CONF_PATH_STRING = "conf/volvo.properties";
	private static final String NO_MENU_ACTIVITIES_KEY = "no_menu_activities";
	/**
	 * Used when the properties file has no value for the key.
	 */
	private static final String NO_MENU_ACTIVITIES_DEF = "MainActivity";

	private MenusHelper() {

	}

	public static boolean displayMenu(Activity activity, Menu menu) {
		boolean isDisplay = false;

		// contains is a substring test on the whole property string, so a simple name that occurs
		// anywhere inside the listed text also counts as listed.
		boolean isNoMenuActivity = PropertiesHelper
				.getInstance(activity)
				.getProperty(MAZDA_CONF_PATH_STRING, NO_MENU_ACTIVITIES_KEY,
						NO_MENU_ACTIVITIES_DEF)
				.contains(activity.getClass().getSimpleName());

		if (!isNoMenuActivity) {
			// Clearing first keeps repeated calls from stacking duplicate items.
			menu.clear();
			MenuInflater menuInflater = new MenuInflater(activity);
			menuInflater.inflate(R.menu.update_menu, menu);

			if (!RSAUpdatesHelper.isUpdatable(activity)){
				menu.getItem(1).setVisible(false);
			}

			if(activity instanceof HomeActivity){
				menu.getItem(0).setEnabled(false);
			}
			if(activity instanceof SafetyActitity) {
				// Positions are counted from the end of update_menu, so they depend on its item
				// order; hiding item 1 keeps it in the menu, so size() is unchanged.
				menu.getItem(menu.size() - 4).setEnabled(false);
			}
            if(activity instanceof PushNotificationActivity
                    || activity instanceof ConfirmationActivity){
                menu.getItem(menu.size() - 5).setEnabled(false);
            }

            if (activity instanceof RecallVehiclesActivity) {
                menu.getItem(menu.size() - 3).setEnabled(false);
            }
            if (activity instanceof RetailerLocatorActivity) {
                menu.getItem(menu.size() - 2).setEnabled(false);
            }
            if (activity instanceof MoreActivity) {
                menu.getItem(menu.size() - 1).setEnabled(false);
            }
			isDisplay = true;
		}

		// False only for listed activities, letting the caller skip showing a menu.
		return isDisplay;
	}

    public static void redirectActivity(Context context, Class<? extends BaseActivity> defaultActivity, int value) {

        Intent intent = new Intent(context, defaultActivity);
        switch (value){
            case 1:
                RSAUtils utils = new RSAUtils(context);
                String response = SharePreferencesHelper.getDataString(context,
                        "PUSH_NOTIFICATION_MESSAGES",
                        "PUSH_NOTIFICATION_MESSAGES", "");
                // Types 0 and 1 open PushNotificationActivity and 2 opens ConfirmationActivity;
                // any other type keeps the default intent.
                int notificationType = utils.getNotificationType(response);
                switch (notificationType){
                    case 0:
                    case 1:
                        intent = new Intent(context, PushNotificationActivity.class);
                        break;
                    case 2:
                        intent = new Intent(context, ConfirmationActivity.class);
                        break;
                }
                // Every type except -1 clears the stored notification, including unknown types
                // that fall through to the default screen.
                if(notificationType != -1){
                    utils.clearNotification();
                }
                break;
        }

        context.startActivity(intent);
    }
}

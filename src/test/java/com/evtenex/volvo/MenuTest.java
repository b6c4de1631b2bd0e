/*
 * Checks the options menu the screens share: which entries Home shows, enables and hides, that
 * each entry opens its screen, that launch and view-mode terms show no menu, and that the update
 * entry follows a stored roadside status. menuOf builds the menu as the window would, creating it
 * and then preparing it. storeStatus writes a pending status into SharedPreferences before the
 * screen is built.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.view.Menu;

import com.zalroria.rsa.utils.RSAUpdatesHelper;

/** The shared options menu: its entries, the disabled own entry, the update entry. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/** The options panel's menu as the window builds it: created, then prepared on opening. */
	private static Menu menuOf(Activity a) {
		// A PopupMenu serves only to obtain an empty Menu to fill.
		Menu menu = new android.widget.PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		// Create runs before prepare, since entries are enabled or hidden during prepare.
		assertTrue(a.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu));
		assertTrue(a.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu));
		return menu;
	}

	private static String open(Activity a, int itemId) {
		// clickMenuItem returns true only when the activity handled the item.
		assertTrue(shadowOf(a).clickMenuItem(itemId));
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Stores a roadside status reply as the status loop does, pending to be read. */
	private static void storeStatus(int type) {
		// The reply is stored in the PUSH_NOTIFICATION_MESSAGES preferences under a key of the
		// same name, with PUSH_NOTIFICATION_PENDING set true; only NotificationType changes
		// between calls.
		RuntimeEnvironment.getApplication().getSharedPreferences("PUSH_NOTIFICATION_MESSAGES", Context.MODE_PRIVATE)
				.edit().putString("PUSH_NOTIFICATION_MESSAGES", "{\"Header\":{\"ResponseType\":\"GET_CLSD_LOOP_DTA\","
						+ "\"ResponseService\":\"\",\"Success\":true},\"Body\":{\"NotificationType\":" + type
						+ ",\"TransactionId\":\"T1\"}}")
				.putBoolean("PUSH_NOTIFICATION_PENDING", true).commit();
	}

	@Test
	public void homeMenuHasSixEntriesOwnDisabledUpdateHiddenAndEachOpensItsScreen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Menu menu = menuOf(home);
		// Order is fixed: Home at 0 (disabled on Home itself), update at 1 (hidden with nothing
		// pending), then four enabled entries.
		assertEquals(6, menu.size());
		assertEquals(R.id.menu_home, menu.getItem(0).getItemId());
		assertFalse(menu.getItem(0).isEnabled());
		assertEquals(R.id.menu_update, menu.getItem(1).getItemId());
		assertFalse(menu.getItem(1).isVisible());
		for (int i = 2; i < 6; i++)
			assertTrue(menu.getItem(i).isEnabled() && menu.getItem(i).isVisible());

		assertEquals(HomeActivity.class.getName(), open(home, R.id.menu_home));
		assertEquals(SafetyActitity.class.getName(), open(home, R.id.menu_roadside));
		assertEquals(RecallVehiclesActivity.class.getName(), open(home, R.id.menu_recalls));
		assertEquals(RetailerLocatorActivity.class.getName(), open(home, R.id.menu_retailer));
		assertEquals(MoreActivity.class.getName(), open(home, R.id.menu_more));
	}

	@Test
	public void launchAndUnacceptedTermsHaveNoMenu() {
		// MainActivity is built without setup and still returns false, so launch never shows a
		// menu.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
		assertFalse(main.onCreateOptionsMenu(new android.widget.PopupMenu(main, null).getMenu()));
		TermsActivity terms = Robolectric.buildActivity(TermsActivity.class,
				new android.content.Intent(main, TermsActivity.class).putExtra("status", "view")).setup().get();
		// Terms in view mode refuses the menu at prepare time.
		assertFalse(terms.onPrepareOptionsMenu(new android.widget.PopupMenu(terms, null).getMenu()));
	}

	@Test
	public void updateEntryShowsWhenPendingAndOpensTheStatusScreen() {
		// Type 1 opens PushNotificationActivity, and opening it clears the pending flag, so a
		// newly prepared menu hides the entry again.
		storeStatus(1);
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertTrue(menuOf(more).findItem(R.id.menu_update).isVisible());
		assertEquals(PushNotificationActivity.class.getName(), open(more, R.id.menu_update));
		assertFalse(RSAUpdatesHelper.isUpdatable(more));
		assertFalse(menuOf(more).findItem(R.id.menu_update).isVisible());

		// A new pending reply of type 2 sends the same entry to ConfirmationActivity instead, and
		// reading it clears the flag too.
		storeStatus(2);
		assertEquals(ConfirmationActivity.class.getName(), open(more, R.id.menu_update));
		assertFalse(RSAUpdatesHelper.isUpdatable(more));
	}
}

/*
 * Checks that Home's rows start the screens they lead to and that Home asks for GPS location
 * without crashing. Each click's started intent is taken off the shadow activity, so the next
 * click sees only its own intent. The GPS test first resets the GPSManager singleton by
 * reflection, then grants permissions and enables the provider before Home is built.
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

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import org.norriza.app.GPSManager;

/** Home: each row opens its screen; a GPS fix is taken without failing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * getNextStartedActivity consumes the intent, so consecutive clicks on one activity each
	 * return their own.
	 */
	private static Intent click(HomeActivity home, int id) {
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(SafetyActitity.class.getName(), click(home, R.id.home_rsa).getComponent().getClassName());
		assertEquals(HistoryActivity.class.getName(), click(home, R.id.home_history).getComponent().getClassName());
		assertEquals(MaintenanceSelectMileageActivity.class.getName(),
				click(home, R.id.home_Maintenance).getComponent().getClassName());
		Intent terms = click(home, R.id.home_terms);
		assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
		// Terms opened from Home carries status "accept"; the launch prompt's View opens it with
		// "view" instead.
		assertEquals("accept", terms.getStringExtra("status"));
	}

	/** GPSManager is a process-wide singleton; Robolectric keeps statics between tests, not the
	 * LocationManager it holds, so start from a fresh process's state. */
	private static void freshGpsManager() throws Exception {
		// Sets the static field shareInstant to null so the next use creates a new GPSManager
		// bound to this test's LocationManager.
		java.lang.reflect.Field f = GPSManager.class.getDeclaredField("shareInstant");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void takesOneGpsFix() throws Exception {
		freshGpsManager();
		Context app = RuntimeEnvironment.getApplication();
		// Permissions and the enabled provider must be in place before HomeActivity is built,
		// since the check right after setup expects a GPS listener already registered.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertFalse(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(42.36);
		fix.setLongitude(-71.06);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the location to the registered listeners; idling the looper runs
		// whatever they posted.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(home.isFinishing());
		// After a single location every update listener is gone, so Home takes one reading and
		// stops listening.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}
}

/*
 * Checks two edge rules under Robolectric: that the request and status readers of RSAUtils give
 * false or -1 for null, unparseable or incomplete JSON, and that the location screen leaves
 * saved-address rows unclickable when the saved address lacks a field. The second test builds a
 * request with SaveRoadsideAssistanceUtils.generate and passes it in the extra that
 * VehicleLocationActivity reads. It then taps every row and checks that no activity was started.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;

/** Rules the roadside jobs rest on, for input the job tests do not give. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideRulesTest {

	/**
	 * Robolectric's application, used by both tests; ProfileInfoProvider is fetched through it.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void requestAndStatusReadersRejectBadInput() {
		RSAUtils u = new RSAUtils(app);
		assertFalse(u.isEmergency(null));
		assertFalse(u.isEmergency("not json"));
		// A Header with no Body is not an emergency, and neither is null or non-JSON text; only
		// Body.Emergency set to "YES" gives true here.
		assertFalse(u.isEmergency("{\"Header\":{}}"));
		assertTrue(u.isEmergency("{\"Body\":{\"Emergency\":\"YES\"}}"));
		// Empty text, unparseable text, a Body with no type, and type 3 each give -1, so 3 falls
		// outside the accepted range, while type 2 below comes back as is.
		for (String bad : new String[] { "", "garbage", "{\"Body\":{}}", "{\"Body\":{\"NotificationType\":3}}" })
			assertEquals(bad, -1, u.getNotificationType(bad));
		assertEquals(2, u.getNotificationType("{\"Body\":{\"NotificationType\":2}}"));
	}

	@Test
	public void incompleteSavedAddressRowsAreDisabled() throws Exception {
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(app);
		Address home = p.getLocations().get(0);
		p.saveProfileItemDataTemp(home, "Street", "500 Castro St");
		p.saveProfileItemDataTemp(home, "City", "Mountain View");
		// Zip is left unset, so the Home address is incomplete, which is the case under test.
		p.saveProfileItemDataTemp(home, "State", "CA"); // no zip
		Intent intent = new Intent(app, VehicleLocationActivity.class);
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
				SaveRoadsideAssistanceUtils.generate(app, null, "Tow", "no").toJSON().toString());
		VehicleLocationActivity location = Robolectric.buildActivity(VehicleLocationActivity.class, intent)
				.setup().get();
		ViewGroup rows = (ViewGroup) location.findViewById(R.id.LinearLayoutChooseLocation);
		assertEquals(3, rows.getChildCount()); // Home, Work, Other
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i).findViewById(R.id.TextViewVehicleLocation);
			// Each row must have no click listener, and the performClick that follows shows that a
			// tap still starts nothing.
			assertFalse(row.hasOnClickListeners());
			row.performClick();
		}
		// Drains the main looper, so any start that was posted would already be recorded before
		// the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(location).getNextStartedActivity());
	}
}

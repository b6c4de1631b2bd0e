/*
 * Walks the recall screens under Robolectric, starting from HomeActivity's menu. The path goes
 * through the vehicle list with counts, a vehicle's recall dates and one recall's details, and
 * ends at the retailer locator button. Vehicles are put into the shared ProfileInfoProvider before
 * the list opens. Each next screen is built by openFromHomeMenu and openRow from the intent the
 * previous one started. One test swaps the search reply for a local HttpServer to check that
 * unusable replies end in a retry dialog, and one checks the empty state with no vehicles.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** Recalls: Home's menu -> vehicles with their recall counts -> dates -> details -> retailer locator. */
@RunWith(RobolectricTestRunner.class)
public class RecallTest {

	@After
	public void tearDown() {
		// Runs after every test, including the one that points http.proxyPort at its own server.
		AppTestSupport.clearProxy();
	}

	@Test
	public void recallsListDatesAndDetailsPerVehicle() throws Exception {
		AppTestSupport.startServer();
		// The vehicles are added 2013 first, then 2010, so the order checked below comes from
		// sorting by year, not from insertion order.
		addVehicle("YV4952DZ5A2000001", 2013, "Volvo", "S80");
		addVehicle("YV4992DZ0A2018910", 2010, "Volvo", "XC 60");
		Activity vehicles = openFromHomeMenu();
		final ListView list = (ListView) vehicles.findViewById(R.id.recall_vehicle_list);
		// The list loads behind a dialog, and the wait ends when the latest dialog is no longer
		// showing, for up to 20 seconds. The result is not asserted, so a timeout shows up in the
		// row checks instead.
		AppTestSupport.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && !d.isShowing();
		}, 20000);
		// Sorted by year; row 0 is the header. The count is what the search returned.
		assertEquals("2010 Volvo XC 60", rowText(list, 1, R.id.tv01));
		// tv02 holds the recall count as text: 2 for the XC 60 and 0 for the S80.
		assertEquals("2", rowText(list, 1, R.id.tv02));
		assertEquals("2013 Volvo S80", rowText(list, 2, R.id.tv01));
		assertEquals("0", rowText(list, 2, R.id.tv02));

		Activity dates = openRow(vehicles, list, 1);
		ListView dateList = (ListView) dates.findViewById(R.id.recall_date_list);
		// Newest first, also when a date's month and day are the same.
		assertEquals("SEPTEMBER 09, 2010", rowText(dateList, 1, R.id.listItem));
		assertEquals("SEPTEMBER 03, 2010", rowText(dateList, 2, R.id.listItem));
		// The row text equals the recall_date value in the adapter's backing map, so the adapter
		// shows that value unchanged.
		assertEquals("SEPTEMBER 03, 2010", ((Map<?, ?>) dateList.getItemAtPosition(2)).get("recall_date"));
		// Position 3 is the footer row, which has no data item.
		assertNull("footer", dateList.getItemAtPosition(3));

		// Position 2 opens the older of the two dates.
		Activity details = openRow(dates, dateList, 2);
		assertEquals("SEPTEMBER 03, 2010", text(details, R.id.recall_detail_date));
		// The vehicle line is upper-cased: "2010 Volvo XC 60" becomes "2010 VOLVO XC 60".
		assertEquals("2010 VOLVO XC 60", text(details, R.id.recall_vehicle_content));
		assertEquals("Fuel pump relay may fail", text(details, R.id.recall_subject_content1));
		assertEquals("The engine may stall without warning, increasing the risk of a crash.",
				text(details, R.id.recall_reason_content));
		assertEquals("Dealers will replace the fuel pump relay free of charge.",
				text(details, R.id.recall_correct_content));
		details.findViewById(R.id.recalldetail_btn).performClick();
		// Only the started intent's target is checked; the locator itself is not built here.
		assertEquals(RetailerLocatorActivity.class.getName(),
				shadowOf(details).getNextStartedActivity().getComponent().getClassName());

		// A vehicle whose search found nothing opens the empty state.
		Activity none = openRow(vehicles, list, 2);
		// The empty state shows recall_date_null_ll and hides recall_date_ll at the same time.
		assertEquals(View.VISIBLE, none.findViewById(R.id.recall_date_null_ll).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.recall_date_ll).getVisibility());
	}

	/** A search reply without "success", or with a null one, closes the loading dialog and offers a retry. */
	@Test
	public void unusableSearchReplyOffersRetry() throws Exception {
		AppTestSupport.startServer();
		addVehicle("YV4992DZ0A2018910", 2010, "Volvo", "XC 60");
		// A one-element array lets the handler lambda read whichever reply the loop set last,
		// because a reassigned local could not be captured.
		String[] reply = new String[1];
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer search = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		search.createContext("/", exchange -> {
			byte[] body = reply[0].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		search.start();
		// With http.proxyPort set to this server's port, the search is expected to get reply[0].
		System.setProperty("http.proxyPort", String.valueOf(search.getAddress().getPort()));
		try {
			// Two unusable replies are tried: one with no success key and one where success is
			// null.
			for (String r : new String[] { "{}", "{\"success\":null}" }) {
				reply[0] = r;
				Activity vehicles = openFromHomeMenu();
				String retry = vehicles.getString(R.string.connection_issue_text);
				assertTrue(r, AppTestSupport.waitFor(() -> {
					AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
					return d != null && d.isShowing() && retry.equals(String.valueOf(shadowOf(d).getMessage()));
				}, 10000));
				// The loading dialog must be closed, not left open behind the retry prompt.
				for (Dialog d : ShadowDialog.getShownDialogs())
					assertFalse(r, d instanceof ProgressDialog && d.isShowing());
				// The negative button dismisses the prompt, so the next round matches its own
				// alert rather than this one.
				ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Stopped in finally so that a failed assertion does not leave the port bound.
			search.stop(0);
		}
	}

	@Test
	public void noVehiclesShowsRecallEmpty() throws Exception {
		// This test adds no vehicles and starts no server before opening the list.
		Activity vehicles = openFromHomeMenu();
		assertEquals(vehicles.getString(R.string.recall_empty), text(vehicles, R.id.history_empty_label));
	}

	private static void addVehicle(String vin, int year, String make, String model) {
		Vehicle v = new Vehicle();
		v.setVin(vin);
		v.setYear(year);
		v.setMake(make);
		v.setModel(model);
		ProfileInfoProvider.getProfileInfoInstance(RuntimeEnvironment.getApplication()).addVehicle(v);
	}

	private static Activity openFromHomeMenu() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The recalls menu item must start RecallVehiclesActivity, and that exact intent is then
		// built into the activity.
		shadowOf(home).clickMenuItem(R.id.menu_recalls);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(RecallVehiclesActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecallVehiclesActivity.class, intent).setup().get();
	}

	private static Activity openRow(Activity from, ListView list, int position) throws Exception {
		// A row view is made from the adapter and clicked with both position and id equal to
		// position, which is what the list's click listener receives.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it also
		// works for rows that are off screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

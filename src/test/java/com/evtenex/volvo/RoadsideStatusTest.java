/*
 * Follows a saved roadside request through its status updates and checks the push id submission at
 * launch. After the confirm button, pollUntil moves the main looper forward in 30 s steps until
 * the status stored in the PUSH_NOTIFICATION_MESSAGES preferences reads type 0, then 1, then 2.
 * After each status, tapUpdate finds Home's ROADSIDE UPDATE button, checks that the notification
 * is posted and that the tap clears it, and opens the screen Home starts. Types 0 and 1 lead to
 * PushNotificationActivity and type 2 leads to ConfirmationActivity.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtenex.volvo.service.Notifier;
import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.google.android.gcm.GCMRegistrar;
import com.zalroria.rsa.models.ProfileInfoProvider;

/** Roadside status: the loop after a save, Home's ROADSIDE UPDATE button, the update screens; the push id. */
@RunWith(RobolectricTestRunner.class)
public class RoadsideStatusTest {

	private Application app;
	/**
	 * Used to check the notification with Notifier.PUSH_NOTIFICATION_ID before and after each
	 * update tap.
	 */
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startServer();
		// Set before any activity is built, so it is in place for the whole test.
		System.setProperty("stub.minuteMillis", "500");
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(app);
		// The phone stored here is the one the update screens show as the reference.
		p.saveProfileItemDataTemp(p.getPersonInfo(), "Phone", "(650)555-0199");
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	/**
	 * A missing entry is read as empty text, which the parser turns into -1, so it matches none of
	 * the wanted types.
	 */
	private int storedType() {
		return new RSAUtils(app).getNotificationType(
				app.getSharedPreferences("PUSH_NOTIFICATION_MESSAGES", 0).getString("PUSH_NOTIFICATION_MESSAGES", ""));
	}

	/** Lets 30 s poll intervals pass until the stored status has the type. */
	private boolean pollUntil(int type) throws Exception {
		// Each round waits up to 1.5 s of real time for the type, then moves the main looper's
		// clock ahead 30 s so the next poll can run; after 60 s of real time the loop gives up and
		// returns false.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			if (AppTestSupport.waitFor(() -> storedType() == type, 1500))
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		}
		return false;
	}

	private static View updateButton(Activity home) {
		// Home's buttons are children of home_layout, each holding a profile_btn; the one labelled
		// ROADSIDE UPDATE is returned, or null while it is not shown.
		ViewGroup layout = (ViewGroup) home.findViewById(R.id.home_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View b = layout.getChildAt(i).findViewById(R.id.profile_btn);
			if (b != null && "ROADSIDE UPDATE".equals(((TextView) b).getText().toString()))
				return b;
		}
		return null;
	}

	/** Waits for Home's update button, taps it and opens the screen it starts. */
	private Activity tapUpdate(HomeActivity home, Class<? extends Activity> expected) throws Exception {
		assertNotNull("notification not posted", shadowOf(notifications).getNotification(Notifier.PUSH_NOTIFICATION_ID));
		// The button can appear after the notification, so it is polled for up to 6 s.
		assertTrue("no ROADSIDE UPDATE", AppTestSupport.waitFor(() -> updateButton(home) != null, 6000));
		updateButton(home).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("notification not cleared", shadowOf(notifications).getNotification(Notifier.PUSH_NOTIFICATION_ID));
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void savedRequestStatusReachesHomeAndUpdateScreens() throws Exception {
		Intent confirmIntent = new Intent(app, RoadAssistanceActivity.class);
		confirmIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
				SaveRoadsideAssistanceUtils.generate(app, null, "Tow", "no").toJSON().toString());
		confirmIntent.putExtra("LOCATION", new JSONObject().put("Address", new JSONObject().put("City", "Mountain View")
				.put("State", "CA").put("StreetAddress1", "500 Castro St").put("Zip", "94041")).toString());
		RoadAssistanceActivity confirm = Robolectric.buildActivity(RoadAssistanceActivity.class, confirmIntent)
				.setup().get();
		confirm.findViewById(R.id.roadassist_confirm_row).findViewById(R.id.profile_btn).performClick();
		assertTrue("no dispatched status", pollUntil(0));
		// Home is built only after the first status has been stored.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		Activity push = tapUpdate(home, PushNotificationActivity.class);
		// Status 0 shows the ETA as whole minutes, such as "25 min.", and status 1 below adds "
		// remaining".
		assertTrue(text(push, R.id.TextViewETA), text(push, R.id.TextViewETA).matches("\\d+ min\\."));
		assertEquals("Tow", text(push, R.id.TextViewService));
		assertEquals("(650)555-0199", text(push, R.id.TextViewReference));
		assertTrue(text(push, R.id.TextViewServiceProviderAddress).startsWith("Bay Area Roadside & Auto\n"));

		assertTrue("no en-route status", pollUntil(1));
		push = tapUpdate(home, PushNotificationActivity.class);
		assertTrue(text(push, R.id.TextViewETA), text(push, R.id.TextViewETA).matches("\\d+ min\\. remaining"));

		assertTrue("no completed status", pollUntil(2));
		// The completed status opens ConfirmationActivity instead, which shows the completed text
		// where the ETA would be.
		Activity done = tapUpdate(home, ConfirmationActivity.class);
		assertEquals("Tow", text(done, R.id.TextViewService));
		assertEquals(app.getString(R.string.confirmation_completed), text(done, R.id.TextViewETA));
		assertEquals("(650)555-0199", text(done, R.id.TextViewReference));
	}

	@Test
	public void pushIdReachesGatewayOnLaunch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, MainActivity.class);
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		// The next launch sends the id it registered, with the phone, to the gateway.
		ByteArrayOutputStream serverLog = AppTestSupport.watchServerLog();
		Robolectric.buildActivity(MainActivity.class, launch).setup();
		// The submitted flag is polled first, so the log is searched only after the flag is set.
		assertTrue("push id not submitted", AppTestSupport.waitFor(() -> new RSAUtils(app).isSubmittedToCCAS(), 15000));
		assertTrue(serverLog.toString(), serverLog.toString().contains(
				"push id " + GCMRegistrar.getRegistrationId(app) + " recorded with phone \"(650)555-0199\""));
	}
}

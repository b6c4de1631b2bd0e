/*
 * Checks the launch flow of MainActivity: version check, terms prompt, accepted terms, forced
 * update and offline handling. setUp starts the local GatewayServer and routes HTTP through it,
 * and tearDown removes the proxy again. Since the app's requests run on real threads, the tests
 * poll through AppTestSupport.waitFor for dialogs and started activities. Terms acceptance is read
 * and written as the boolean firstFlag in startFlag.xml, and connectivity is switched through the
 * shadow ConnectivityManager.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalroria.rsa.utils.SharePreferencesHelper;

/** Launch: version check, terms prompt, accepted terms, forced update, offline. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Context app;

	@Before
	public void setUp() {
		// Runs before any launch so the version check's HTTP request reaches the local server.
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Removes the proxy so it does not carry over to tests that expect direct connections.
		AppTestSupport.clearProxy();
	}

	private MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Waits until an alert dialog showing message msgId is up and returns it. */
	private AlertDialog dialogWith(final int msgId) throws Exception {
		// Polls for up to 10 seconds; the latest dialog counts only if it is showing and its
		// message equals the given string, so an earlier dialog with other text does not match.
		assertTrue("dialog " + app.getString(msgId), AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing()
						&& app.getString(msgId).equals(String.valueOf(shadowOf(d).getMessage()));
			}
		}, 10000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Polls with peek so waiting consumes nothing, then takes the intent with get; if nothing
	 * started in 10 seconds it returns null and the caller's assertion fails.
	 */
	private Intent nextStarted(final MainActivity a) throws Exception {
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}, 10000);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// Runs the click listener's posted work on the main looper before the test looks at its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean accepted() {
		// Reads false when the flag was never written, as on a first run.
		return SharePreferencesHelper.getDataBoolean(app, "startFlag.xml", "firstFlag", false);
	}

	private void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both branches install a non-null network info, connected or disconnected Wi-Fi, so the
		// app always gets an object and must read its state.
		shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void firstRunTermsPromptAcceptOpensProfileEditor() throws Exception {
		MainActivity a = launch();
		AlertDialog prompt = dialogWith(R.string.term_alert_info);
		// The prompt cannot be dismissed; Accept is the negative button, so the tests accept with
		// BUTTON_NEGATIVE and view with BUTTON_POSITIVE.
		assertFalse(shadowOf(prompt).isCancelable());
		assertEquals("View", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Accept", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		Intent next = nextStarted(a);
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		// The extra marks the editor as opened by the first run.
		assertEquals("firstProfileValue", next.getStringExtra("firstProfileTag"));
		assertTrue(accepted());
		assertTrue(a.isFinishing());
	}

	@Test
	public void viewOnThePromptOpensTermsInViewMode() throws Exception {
		MainActivity a = launch();
		click(dialogWith(R.string.term_alert_info), DialogInterface.BUTTON_POSITIVE);
		Intent next = nextStarted(a);
		assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("view", next.getStringExtra("status"));
		assertFalse(accepted());
	}

	@Test
	public void acceptedTermsLeadHome() throws Exception {
		SharePreferencesHelper.saveData(app, "startFlag.xml", "firstFlag", true);
		MainActivity a = launch();
		Intent next = nextStarted(a);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// With terms accepted and the version check passing, the launch goes to Home without
		// showing any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** An installed build older than the stand-in's minimum version is blocked; OK opens the store. */
	@Test
	public void olderVersionIsForcedToUpdate() throws Exception {
		SharePreferencesHelper.saveData(app, "startFlag.xml", "firstFlag", true);
		// versionName is changed on the package info before launch so the version check reads 0.9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		MainActivity a = launch();
		AlertDialog d = dialogWith(R.string.version_issue_text);
		assertFalse(shadowOf(d).isCancelable());
		click(d, DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is built from the app's own package name.
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
				store.getDataString());
		assertTrue(a.isFinishing());
	}

	/** Offline: Retry/Close dialog; Retry checks again; offline Accept is retried once back online. */
	@Test
	public void offlineDialogRetriesVersionCheckAndAcceptance() throws Exception {
		// Going offline before launch makes the very first version check hit the offline dialog.
		setOnline(false);
		MainActivity a = launch();
		AlertDialog d = dialogWith(R.string.network_offline);
		assertEquals("Retry", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Close", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Back online before Retry, so the repeated version check passes and the terms prompt
		// follows.
		setOnline(true);
		click(d, DialogInterface.BUTTON_POSITIVE);
		AlertDialog prompt = dialogWith(R.string.term_alert_info);

		// Offline again before Accept: the acceptance is not stored and the offline dialog
		// returns; Retry once online stores it and opens the editor.
		setOnline(false);
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		d = dialogWith(R.string.network_offline);
		assertFalse(accepted());
		setOnline(true);
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals(ProfileEditActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertTrue(accepted());
	}

	/** Close on the offline dialog during the version check moves on; during the acceptance it quits. */
	@Test
	public void offlineCloseContinuesBeforeTermsAndQuitsAfter() throws Exception {
		setOnline(false);
		MainActivity a = launch();
		// This first Close falls during the version check, so the terms prompt still follows.
		click(dialogWith(R.string.network_offline), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog prompt = dialogWith(R.string.term_alert_info);
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		click(dialogWith(R.string.network_offline), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertFalse(accepted());
	}
}

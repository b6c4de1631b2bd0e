/*
 * Tests TermsActivity in its two modes, chosen by the status extra. In view mode the Accept row is
 * visible, and accepting sets the firstFlag boolean in startFlag.xml, finishes the screen and
 * opens ProfileEditActivity with the firstProfileTag extra. With no active network, accepting
 * shows the offline message and stores nothing, and the dialog's positive button retries once the
 * network is back. In accept mode the row is hidden and only the terms and title are shown.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zalroria.rsa.utils.SharePreferencesHelper;

/** The terms screen: "view" mode accepts, "accept" mode (from Home) only shows the text. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

	private Context app;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	private TermsActivity openInViewMode() {
		Intent intent = new Intent(app, TermsActivity.class).putExtra("status", "view");
		return Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
	}

	private static void clickAccept(TermsActivity a) {
		TextView accept = (TextView) a.findViewById(R.id.terms_accept_row).findViewById(R.id.profile_btn);
		// Checked by text because profile_btn is an id that several row layouts share.
		assertEquals("Accept", accept.getText().toString());
		accept.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForProfileEditor(final TermsActivity a) throws Exception {
		// Acceptance completes after the click, so the started activity is polled for up to 10 s.
		assertTrue(AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		}, 10000));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProfileEditActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("firstProfileValue", next.getStringExtra("firstProfileTag"));
		assertTrue(a.isFinishing());
	}

	private boolean accepted() {
		// Defaults to false when the flag was never written, so each test starts unaccepted.
		return SharePreferencesHelper.getDataBoolean(app, "startFlag.xml", "firstFlag", false);
	}

	@Test
	public void viewModeAcceptStoresAcceptanceAndOpensProfileEditor() throws Exception {
		TermsActivity a = openInViewMode();
		assertEquals(View.VISIBLE, a.findViewById(R.id.terms_accept_row).getVisibility());
		clickAccept(a);
		waitForProfileEditor(a);
		assertTrue(accepted());
	}

	@Test
	public void offlineAcceptOffersRetry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connected network info can be restored before the retry.
		android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
		// A null active network makes the accept show the offline message.
		shadowOf(cm).setActiveNetworkInfo(null);
		TermsActivity a = openInViewMode();
		clickAccept(a);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.network_offline), shadowOf(d).getMessage().toString());
		assertFalse(accepted());
		// The network is restored before the retry is pressed, so the retry succeeds and opens the
		// editor.
		shadowOf(cm).setActiveNetworkInfo(connected);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitForProfileEditor(a);
		assertTrue(accepted());
	}

	@Test
	public void acceptModeOnlyShowsTheTerms() {
		Intent intent = new Intent(app, TermsActivity.class).putExtra("status", "accept");
		TermsActivity a = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.terms_accept_row).getVisibility());
		assertEquals(app.getString(R.string.terms_title), a.getTitle().toString());
	}
}

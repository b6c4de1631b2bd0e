/*
 * Drives the profile editor activity under Robolectric against the server that AppTestSupport
 * starts before each test. One test fills the person rows and taps register. It confirms the saved
 * dialog, then reads the registration id and person JSON from the profileInfo preferences and
 * checks the switch to ProfileFilledActivity. The other test types malformed values to see each
 * field blanked with a toast, then taps register with the required fields empty and again with a
 * half-filled Home address. The helpers type, field and alert find rows by tag, edit them as a
 * user would and match the showing alert by its message.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtenex.volvo.ui.helper.ProfileListView;

/** Filling in the profile editor as after the terms, registering it, and the checks that stop a bad profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

	/**
	 * Editor built fresh in setUp for each test; both tests read its views and its preferences.
	 */
	private ProfileEditActivity editor;

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// The editor is started with this extra rather than a bare intent, so its setup runs with
		// firstProfileTag present.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("firstProfileTag", "firstProfileValue");
		// setup() runs create, start and resume, so the form's rows exist before the tests look
		// them up.
		editor = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		AppTestSupport.clearProxy();
	}

	@Test
	public void typedProfileRegistersAndOpensProfileView() throws Exception {
		// The person rows share one parent. Taking the Name row's parent gives the group that
		// field() also walks for Email and Phone.
		ViewGroup person = (ViewGroup) editor.findViewById(R.id.LinearLayout01).findViewWithTag("Name").getParent();
		type(field(person, "Name"), "jane doe");
		type(field(person, "Email"), "jane@example.com");
		type(field(person, "Phone"), "6175550123");
		editor.findViewById(R.id.LinearLayout01).findViewWithTag("button_register").performClick();
		// Idling the main looper runs the work the click posted, so the register request starts.
		shadowOf(Looper.getMainLooper()).idle();

		// The reply comes asynchronously, so the test polls for the saved alert for up to 10
		// seconds instead of checking once.
		assertTrue("registered dialog", AppTestSupport.waitFor(() -> alert("Your profile has been saved.") != null, 10000));
		// The next screen only opens after this dialog is confirmed, and every check below depends
		// on that.
		alert("Your profile has been saved.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		String id = editor.getSharedPreferences("profileInfo", Context.MODE_PRIVATE).getString("RegistrationId", "");
		assertFalse("RegistrationId stored", id.isEmpty());
		JSONObject stored = new JSONObject(editor.getSharedPreferences("profileInfo", Context.MODE_PRIVATE).getString("PersonInfo", "{}"));
		// The name was typed as "jane doe" but is stored as "Jane Doe", so the stored copy holds a
		// capitalised form.
		assertEquals("Jane Doe", stored.getString("Name"));
		assertEquals("jane@example.com", stored.getString("Email"));
		assertEquals("6175550123", stored.getString("Phone"));
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ProfileFilledActivity.class.getName(), next.getComponent().getClassName());
		// isFinishing shows that the editor closed itself after starting the profile view.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void badFieldsAreBlankedAndRegisterNeedsRequiredAndWholeAddresses() throws Exception {
		ViewGroup form = (ViewGroup) editor.findViewById(R.id.LinearLayout01);
		ViewGroup person = (ViewGroup) form.findViewWithTag("Name").getParent();
		ProfileListView home = (ProfileListView) form.findViewWithTag("Home-details");
		// Each entry holds a field tag, a bad input and the expected toast text. Zip is in the
		// Home address list and the others are in the person list, and the loop picks between
		// them.
		String[][] bad = { { "Email", "jane@example", "Please enter a valid email address." },
				{ "Phone", "617555", "Please enter a 10-digit phone number." },
				{ "Zip", "0210", "Please enter a 5-digit ZIP code." } };
		for (String[] c : bad) {
			EditText et = field("Zip".equals(c[0]) ? home : person, c[0]);
			type(et, c[1]);
			// Leaving a field with a bad value empties it, so the later register tap sees these
			// fields as blank.
			assertEquals(c[0] + " blanked", "", et.getText().toString());
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}

		View register = form.findViewWithTag("button_register");
		register.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the loop Name, Email and Phone are empty, so register stops at the required-fields
		// alert.
		assertNotNull("required fields", alert("Please fill in all required fields."));

		type(field(person, "Name"), "jane doe");
		type(field(person, "Email"), "jane@example.com");
		type(field(person, "Phone"), "6175550123");
		// Only Street is given for Home. The alert must then list the three other Home fields,
		// each on its own line after ". ".
		type(field(home, "Street"), "1 main st");
		register.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog missing = alert("Please enter valid information for the following:\n. Home City\n. Home State\n. Home Zip Code\n");
		assertNotNull("half-filled Home address", missing);
		// No showing ProgressDialog means that neither rejected register tap started a request.
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			assertFalse("no request sent", d instanceof ProgressDialog && d.isShowing());
	}

	/** Focuses the row's field, types the text and moves focus away, as a user leaving the field does. */
	private static void type(EditText et, String text) {
		// Focus is taken and then cleared around the edit so that any check tied to leaving the
		// field runs. The looper is idled so the blanking and toast happen before the caller
		// asserts.
		et.requestFocus();
		et.setText(text);
		et.clearFocus();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans only the direct children of list for the row whose tag equals tag and returns that
	 * row's et view. A missing row fails the test with AssertionError instead of returning null.
	 */
	private static EditText field(ViewGroup list, String tag) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (tag.equals(row.getTag()))
				return (EditText) row.findViewById(R.id.et);
		}
		throw new AssertionError("no row " + tag);
	}

	/**
	 * Returns the latest AlertDialog only when it is showing, is not a ProgressDialog (a subclass
	 * of AlertDialog) and its message equals message exactly. Otherwise it returns null, which
	 * lets waitFor poll on it.
	 */
	private static AlertDialog alert(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || !d.isShowing() || d instanceof ProgressDialog)
			return null;
		CharSequence m = shadowOf(d).getMessage();
		// A null message counts as no match.
		return m != null && message.equals(m.toString()) ? d : null;
	}
}

/*
 * Checks the state picker in the profile editor's Home block. Tapping the State row starts
 * StateListActivity with the current value in intoState, and the list marks that state with the
 * gray background and every other visible state with the default one. The tapped row comes back as
 * value_state and stateItem. pick() runs one full round and feeds the result back to the editor.
 * The test runs it twice to show that a second pick replaces the first in the temporary Home
 * location while Work's state stays empty.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalroria.rsa.models.ProfileInfoProvider;

/** Picking a state for an address: the editor's State row, the state list, and the chosen state back in the row. */
@RunWith(RobolectricTestRunner.class)
public class StateListTest {

	@Test
	public void stateRowOpensListThatHighlightsCurrentAndReturnsTheTappedState() {
		// The firstProfileTag extra matches the one TermsTest expects when terms open the editor.
		Intent start = new Intent().putExtra("firstProfileTag", "firstProfileValue");
		ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, start).setup().get();
		// The State row of the Home-details block writes to location 0 of the temporary locations,
		// as the asserts below check.
		ViewGroup home = (ViewGroup) editor.findViewById(R.id.LinearLayout01).findViewWithTag("Home-details");

		pick(editor, home, 4, "CA");
		assertEquals("CA", ProfileInfoProvider.getProfileInfoInstance(editor).getLocationsTmp().get(0).getState());

		// Opened again, the list marks CA and the new pick replaces it.
		pick(editor, home, 2, "AZ");
		assertEquals("AZ", ProfileInfoProvider.getProfileInfoInstance(editor).getLocationsTmp().get(0).getState());
		String work = ProfileInfoProvider.getProfileInfoInstance(editor).getLocationsTmp().get(1).getState();
		assertTrue("Work keeps no state", work == null || work.isEmpty());
	}

	/** Taps the State row, checks the list's highlight, taps row position and hands the result back. */
	private static void pick(ProfileEditActivity editor, ViewGroup block, int position, String expected) {
		View stateRow = block.findViewWithTag("State");
		String current = ((TextView) stateRow.findViewById(R.id.tv02)).getText().toString();
		tap(stateRow.findViewById(R.id.tv01));
		Intent open = shadowOf(editor).getNextStartedActivity();
		assertEquals(StateListActivity.class.getName(), open.getComponent().getClassName());
		// The label tv02 showed before the tap must be what the list receives as intoState.
		assertEquals(current, open.getStringExtra("intoState"));

		StateListActivity list = Robolectric.buildActivity(StateListActivity.class, open).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.List);
		for (int i = 0; i < lv.getChildCount(); i++) {
			String name = ((TextView) lv.getChildAt(i).findViewById(R.id.stateItem)).getText().toString();
			int bg = shadowOf(lv.getChildAt(i).findViewById(R.id.statell).getBackground()).getCreatedFromResId();
			// Only the row whose name equals the current state uses btn_half_gray, so on the
			// second pick CA alone is gray.
			assertEquals(name, name.equals(current) ? R.drawable.btn_half_gray : R.drawable.btn_half_default, bg);
		}
		// The clicked position also comes back as stateItem: position 2 gives stateItem 2 together
		// with value_state AZ.
		shadowOf(lv).performItemClick(position);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Intent result = shadowOf(list).getResultIntent();
		assertEquals(expected, result.getStringExtra("value_state"));
		assertEquals(position, result.getIntExtra("stateItem", -1));

		// The result is delivered against the same intent the editor started, then the looper is
		// idled before the row is read.
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, ((TextView) block.findViewWithTag("State").findViewById(R.id.tv02)).getText().toString());
	}

	private static void tap(View v) {
		// Sends a down and an up 40 ms apart at (2, 2) inside the view, then idles the looper so
		// that a click handled from the touch has run.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 2, 2, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Checks both maintenance screens. The mileage path starts at Home's Maintenance row, picks 15,000
 * on MaintenanceSelectMileageActivity and opens MaintenanceNewDetailActivity from the intent that
 * pick started. The older MaintenanceDetailActivity is built directly with a mileage extra. On
 * both screens the last row leads to RetailerLocatorActivity.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

/** Maintenance: the schedule by mileage (from Home) and the older checklist screen, each ending at the retailer locator. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

	@Test
	public void scheduleForPickedMileageListsItemsNotesAndRetailerRow() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_Maintenance).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		Activity select = Robolectric.buildActivity(MaintenanceSelectMileageActivity.class, intent).setup().get();
		ListView mileages = (ListView) select.findViewById(R.id.maintenance_list);
		// Position 1 holds 15,000, so that row is the one clicked next.
		assertEquals("15,000", rowText(mileages, 1, R.id.stateItem));
		// The item click passes 1 as both position and id.
		mileages.performItemClick(mileages.getAdapter().getView(1, null, mileages), 1, 1);

		Activity detail = Robolectric.buildActivity(MaintenanceNewDetailActivity.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals("15,000  MILES", detail.getTitle().toString());
		ListView rows = (ListView) detail.findViewById(R.id.maintenance_detail_list);
		// For 15,000 the list has 11 rows: row 0 is an item whose asterisk points to the footnote
		// in row 1, and row 10 is the retailer row.
		assertEquals(11, rows.getAdapter().getCount());
		assertEquals("Climate control\nReplace cabin air filter*", rowText(rows, 0, R.id.recall_textonly));
		assertEquals("*Recommended to replace at least once a year or more often in heavy traffic or dirty/dust areas.",
				rowText(rows, 1, R.id.recall_textonly));
		assertEquals(RetailerLocatorActivity.class.getName(), clickRow(detail, rows, 10));
	}

	@Test
	public void olderChecklistShowsItemsDueAtMileage() {
		// The extra key is spelled "Milleage" and holds an int, so it is written exactly as here.
		Intent intent = new Intent().putExtra("Milleage", 15000);
		Activity detail = Robolectric.buildActivity(MaintenanceDetailActivity.class, intent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.maintenance_detail_list);
		// Seven boxes (six categories and one footnote), the label row, the button row.
		assertEquals(9, rows.getAdapter().getCount());
		assertEquals("ENGINE\nEngine oil and oil filter\nDrive belt inspection\n", rowText(rows, 0, R.id.recall_textonly));
		// Climate control's two notes share one box (more marks first); the next box keeps its own title.
		assertEquals("**Have the refrigerant level checked as well.\n"
				+ "*Replace at least once a year, or more often in heavy traffic or dusty areas.\n",
				rowText(rows, 4, R.id.recall_textonly));
		assertEquals("FLUIDS", rowText(rows, 5, R.id.recall_textonly).split("\n")[0]);
		// The label row at position 7 starts nothing; only the button row at 8 opens the locator.
		assertEquals(null, clickRow(detail, rows, 7));
		assertEquals(RetailerLocatorActivity.class.getName(), clickRow(detail, rows, 8));
	}

	/** Clicks a row; the class the screen then starts, or null. */
	private static String clickRow(Activity a, ListView list, int position) {
		// Passes the position as the id too, as the mileage test does.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}

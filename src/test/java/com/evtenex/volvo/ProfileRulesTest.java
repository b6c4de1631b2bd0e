/*
 * Exercises ProfileInfoProvider directly, without screens. It covers the split between temporary
 * and stored copies, the address completeness check, the register request body and the format
 * check on cleared values. The first test fills the temporary person, the Home and additional
 * addresses and one vehicle, then calls tranlateSharePreference. It then edits again to show that
 * generateRegisterRequest reads only the stored copy.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

/** The rules under the profile jobs that the screen tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

	@Test
	public void registerBodyIsBuiltFromStoredCopyWithFilledAddressesAndVehicles() throws Exception {
		ProfileInfoProvider p = ProfileInfoProvider.getProfileInfoInstance(RuntimeEnvironment.getApplication());
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Name", "Jane Doe");
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Email", "jane@example.com");
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Phone", "6175550123");
		Address home = p.getLocationsTmp().get(0);
		// This is the address that the request later sends as type Other, and the only one given a
		// nickname here.
		Address other = p.getAdditionalAddressTmp();
		String[][] fields = { { "Street", "1 Main St" }, { "City", "Boston" }, { "State", "MA" }, { "Zip", "02101" } };
		for (String[] f : fields) {
			p.saveProfileItemDataTemp(home, f[0], f[1]);
			p.saveProfileItemDataTemp(other, f[0], f[1]);
		}
		p.saveProfileItemDataTemp(other, "NickName", "Cabin");
		Vehicle v = new Vehicle();
		v.setVin("YV1982AS6D1234567");
		v.setMake("Volvo");
		v.setModel("S60");
		v.setDriveLine("FWD");
		v.setYear(2013);
		v.setColor("Red");
		p.addVehicle(v);
		// Before tranlateSharePreference the stored person still has no name.
		assertEquals("unregistered edits stay out of the stored copy", null, p.getPersonInfo().getName());
		// An empty string from checkAddressFiledTmp means no address is partly filled.
		// ProfileEditTest shows the non-empty message that lists missing fields.
		assertEquals("complete addresses pass", "", p.checkAddressFiledTmp());

		p.tranlateSharePreference();
		// Because this edit is made after the copy step, it must not show in the request body.
		p.saveProfileItemDataTemp(p.getPersonInfoTmp(), "Name", "Later Edit");
		JSONObject body = p.generateRegisterRequest();
		// The whole Customer string is compared, so the key order, Phone being sent as PhoneNumber
		// and the absence of other keys are all checked.
		assertEquals("{\"Name\":\"Jane Doe\",\"Email\":\"jane@example.com\",\"PhoneNumber\":\"6175550123\"}",
				body.getJSONObject("Customer").toString());
		JSONObject car = body.getJSONArray("Vehicles").getJSONObject(0);
		// No nickname was set, so NickName is the empty string between Vin and Make. Year is read
		// with get and keeps its number value 2013.
		assertEquals("YV1982AS6D1234567||Volvo|S60|FWD|Red|2013", car.getString("Vin") + "|" + car.getString("NickName") + "|"
				+ car.getString("Make") + "|" + car.getString("Model") + "|" + car.getString("DriveLine") + "|" + car.getString("Color") + "|" + car.get("Year"));
		JSONArray places = body.getJSONArray("Addresses");
		// Work has no fields filled, so it is left out; Home comes first and Other second.
		assertEquals("Home and Other, not the empty Work", 2, places.length());
		JSONObject h = places.getJSONObject(0);
		assertEquals("Home||1 Main St|Boston|MA|02101", h.getString("Type") + "|" + h.getString("NickName") + "|" + h.getString("StreetAddress1") + "|"
				+ h.getString("City") + "|" + h.getString("State") + "|" + h.getString("Zip"));
		assertEquals("Other|Cabin", places.getJSONObject(1).getString("Type") + "|" + places.getJSONObject(1).getString("NickName"));
		// StreetAddress2 and Country are present even though they were never set.
		assertTrue(places.getJSONObject(1).has("StreetAddress2") && places.getJSONObject(1).has("Country"));
	}

	@Test
	public void clearedFieldsAreAccepted() {
		// A cleared field is accepted (register asks for the required ones).
		assertEquals("", new PersonInfo().validFormat("Email", ""));
		// A Zip of one space also passes, so whitespace alone counts as a cleared field.
		assertEquals("", new Address("Home").validFormat("Zip", " "));
	}
}

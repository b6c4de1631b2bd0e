/*
 * Keeps the user's profile in memory and mirrors it into one SharedPreferences file. The
 * constructor loads the stored copy, the temp copy, the vehicle list and the chosen vehicle
 * position. Each setter writes through with commit. Screens edit the temp objects through
 * saveProfileItemDataTemp and check them with checkRequiredFiledTmp and checkAddressFiledTmp.
 * tranlateSharePreference then copies the temp objects into the stored ones, and
 * generateRegisterRequest builds the register body from those. Objects are converted to and from
 * JSON with RSAObject's reflective toJSON and setProperty.
 */
package com.zalroria.rsa.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.LogTool;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's profile, kept in two copies, both persisted in SharedPreferences: the stored copy
 * (last registered: person, locations, registration id; vehicles live only here) and the temp
 * copy edited field by field on the profile screen, copied into the stored one just before
 * registering.
 */
public class ProfileInfoProvider {

	private static final String PREFS_NAME = "profileInfo";
	private static final String KEY_REGISTRATION_ID = "RegistrationId";
	private static final String KEY_PERSON = "PersonInfo";
	private static final String KEY_PERSON_TMP = "PersonInfoTmp";
	private static final String KEY_LOCATIONS = "Locations";
	private static final String KEY_LOCATIONS_TMP = "LocationsTmp";
	private static final String KEY_VEHICLES = "Vehicles";
	private static final String KEY_VIN_POSITION = "VinPosition";

	private static final String TYPE_HOME = "Home";
	private static final String TYPE_WORK = "Work";

	/**
	 * addVehicle silently drops a seventh vehicle.
	 */
	private static final int MAX_VEHICLES = 6;

	private static ProfileInfoProvider sInstance;

	private Context mContext;
	private String mRegistrationId;
	private PersonInfo mPersonInfo;
	private Address mHome;
	private Address mWork;
	private AddtionalAddress mAdditional;
	private PersonInfo mPersonInfoTmp;
	private Address mHomeTmp;
	private Address mWorkTmp;
	private AddtionalAddress mAdditionalTmp;
	private ArrayList<Vehicle> mVehicles;
	/**
	 * An index into mVehicles; -1 means no vehicle is chosen.
	 */
	private int mVinPosition;

	/**
	 * The one instance for the application context (a new application context, as in a fresh
	 * process, loads the profile again).
	 */
	public static synchronized ProfileInfoProvider getProfileInfoInstance(Context context) {
		// Using the application context lets the singleton outlive any activity that asks for it.
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// Contexts are compared by identity. A different context replaces the instance and reloads
		// everything from preferences.
		if (sInstance == null || sInstance.mContext != appContext) {
			sInstance = new ProfileInfoProvider(appContext);
		}
		return sInstance;
	}

	private ProfileInfoProvider(Context context) {
		mContext = context;
		load();
	}

	public String getRegistrationId() {
		return mRegistrationId;
	}

	public void setRegistrationId(String registrationId) {
		mRegistrationId = registrationId;
		// commit writes synchronously, so the value is on disk when this returns.
		prefs().edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
	}

	/**
	 * The live list of stored vehicles, never null.
	 */
	public ArrayList<Vehicle> getVehicles() {
		return mVehicles;
	}

	public void addVehicle(Vehicle vehicle) {
		if (vehicle == null || mVehicles.size() >= MAX_VEHICLES) {
			return;
		}
		mVehicles.add(vehicle);
		saveVehicles();
	}

	/**
	 * Replaces the vehicle at position (loaded with oldVin) and persists the list.
	 */
	public void updateVehicle(int position, Vehicle vehicle, String oldVin) {
		// An out-of-range position or a null vehicle is ignored; oldVin is only logged.
		if (position < 0 || position >= mVehicles.size() || vehicle == null) {
			return;
		}
		LogTool.d("ProfileInfoProvider", "updateVehicle " + position + " " + oldVin + " -> " + vehicle.getVin());
		mVehicles.set(position, vehicle);
		saveVehicles();
	}

	public void removeVehicle(int position) {
		if (position < 0 || position >= mVehicles.size()) {
			return;
		}
		mVehicles.remove(position);
		// Keeps the chosen index on the same vehicle. Removing the chosen vehicle clears the
		// choice. Removing one before it shifts it down, so with the choice at 3, removing 1 gives
		// 2.
		if (mVinPosition == position) {
			mVinPosition = -1;
		} else if (mVinPosition > position) {
			mVinPosition--;
		}
		saveVehicles();
	}

	/**
	 * Chooses the vehicle (index in getVehicles) a roadside request is for.
	 */
	public void setVinPosition(int position) {
		// There is no range check here. getTempVin and getVehicle treat an out-of-range value as
		// no choice.
		mVinPosition = position;
		prefs().edit().putInt(KEY_VIN_POSITION, position).commit();
	}

	/**
	 * The VIN of the chosen vehicle, null when none is chosen.
	 */
	public String getTempVin() {
		if (mVinPosition >= 0 && mVinPosition < mVehicles.size()) {
			return mVehicles.get(mVinPosition).getVin();
		}
		return null;
	}

	/**
	 * The chosen vehicle, else the first one; null without vehicles.
	 */
	public Vehicle getVehicle() {
		if (mVinPosition >= 0 && mVinPosition < mVehicles.size()) {
			return mVehicles.get(mVinPosition);
		}
		return mVehicles.isEmpty() ? null : mVehicles.get(0);
	}

	public PersonInfo getPersonInfo() {
		return mPersonInfo;
	}

	public PersonInfo getPersonInfoTmp() {
		return mPersonInfoTmp;
	}

	/**
	 * Stored locations: Home, Work, then the additional address when it has a value. A fresh list.
	 */
	public ArrayList<Address> getLocations() {
		// Home and Work are always included, even as empty objects; only the additional address
		// depends on hasValue.
		ArrayList<Address> list = new ArrayList<Address>();
		list.add(mHome);
		list.add(mWork);
		if (hasValue(mAdditional)) {
			list.add(mAdditional);
		}
		return list;
	}

	/**
	 * Temp locations: Home, Work and the additional address (always three).
	 */
	public ArrayList<Address> getLocationsTmp() {
		ArrayList<Address> list = new ArrayList<Address>();
		list.add(mHomeTmp);
		list.add(mWorkTmp);
		list.add(mAdditionalTmp);
		return list;
	}

	public Address getAdditionalAddressTmp() {
		return mAdditionalTmp;
	}

	/**
	 * Sets the property on obj and persists the copy obj belongs to.
	 */
	public void saveProfileItemDataTemp(RSAObject obj, String key, String value) throws RSAException {
		if (obj == null) {
			throw new RSAException("No profile object");
		}
		obj.setProperty(key, value);
		// Identity decides which copy is saved. The four stored objects save the stored copy; any
		// other object, including the temp ones, saves the temp copy. An unknown key throws in
		// setProperty before anything is written.
		if (obj == mPersonInfo || obj == mHome || obj == mWork || obj == mAdditional) {
			saveStored();
		} else {
			saveTemp();
		}
	}

	/**
	 * 0 when name, email and phone of the temp copy are filled, else the id of the app string
	 * "required_fields".
	 */
	public int checkRequiredFiledTmp() {
		if (isEmpty(mPersonInfoTmp.getName()) || isEmpty(mPersonInfoTmp.getEmail()) || isEmpty(mPersonInfoTmp.getPhone())) {
			// The string is looked up by name at runtime. If it is absent, a platform string id is
			// used, so a missing field still yields a nonzero result.
			int id = mContext.getResources().getIdentifier("required_fields", "string", mContext.getPackageName());
			return id != 0 ? id : android.R.string.dialog_alert_title;
		}
		return 0;
	}

	/**
	 * "" when each temp address is either empty or complete, else the text listing what is
	 * missing.
	 */
	public String checkAddressFiledTmp() {
		StringBuffer alterStr = new StringBuffer();
		checkAddress(alterStr, mHomeTmp, null);
		checkAddress(alterStr, mWorkTmp, null);
		// Only the additional address has a nickname to check, so its nickname is passed
		// separately.
		checkAddress(alterStr, mAdditionalTmp, mAdditionalTmp.getNickName());
		if (alterStr.length() > 0) {
			// The heading is added only when at least one line was appended.
			alterStr.insert(0, "Please enter valid information for the following:\n");
		}
		return alterStr.toString();
	}

	/**
	 * Copies the temp person and locations into the stored copy and persists it.
	 */
	public void tranlateSharePreference() {
		// New objects filled through a JSON round trip keep later temp edits from changing the
		// stored copy.
		mPersonInfo = (PersonInfo) copy(mPersonInfoTmp, new PersonInfo());
		mHome = (Address) copy(mHomeTmp, new Address(TYPE_HOME));
		mWork = (Address) copy(mWorkTmp, new Address(TYPE_WORK));
		mAdditional = (AddtionalAddress) copy(mAdditionalTmp, new AddtionalAddress());
		saveStored();
	}

	/**
	 * The register (APP_REG) body from the stored copy.
	 */
	public JSONObject generateRegisterRequest() {
		JSONObject body = new JSONObject();
		try {
			JSONObject customer = new JSONObject();
			// Reads the stored copy, so temp edits appear only after tranlateSharePreference.
			customer.put("Name", text(mPersonInfo.getName()));
			customer.put("Email", text(mPersonInfo.getEmail()));
			customer.put("PhoneNumber", text(mPersonInfo.getPhone()));
			body.put("Customer", customer);

			JSONArray vehicles = new JSONArray();
			for (Vehicle v : mVehicles) {
				JSONObject vehicle = new JSONObject();
				vehicle.put("Vin", text(v.getVin()));
				vehicle.put("NickName", text(v.getNickName()));
				// Year is sent as its own value, or as JSON null when missing, while text fields
				// become "".
				vehicle.put("Year", v.getYear() != null ? v.getYear() : JSONObject.NULL);
				vehicle.put("Make", text(v.getMake()));
				vehicle.put("Model", text(v.getModel()));
				vehicle.put("DriveLine", text(v.getDriveLine()));
				vehicle.put("Color", text(v.getColor()));
				vehicles.put(vehicle);
			}
			body.put("Vehicles", vehicles);

			JSONArray addresses = new JSONArray();
			for (Address a : getLocations()) {
				// Drops empty Home and Work entries as well as an empty additional address.
				if (!hasValue(a)) {
					continue;
				}
				JSONObject address = new JSONObject();
				address.put("Type", text(a.getType()));
				address.put("NickName", a instanceof AddtionalAddress ? text(((AddtionalAddress) a).getNickName()) : "");
				address.put("StreetAddress1", text(a.getStreet()));
				address.put("StreetAddress2", text(a.getStreet1()));
				address.put("City", text(a.getCity()));
				address.put("State", text(a.getState()));
				address.put("Zip", text(a.getZip()));
				address.put("Country", text(a.getCountry()));
				addresses.put(address);
			}
			body.put("Addresses", addresses);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * The version check body: {"SubRequest":{"ApplicationVersion":"x.y"}}.
	 */
	public JSONObject checkVersionRequestBody(String versionName) {
		JSONObject body = new JSONObject();
		try {
			JSONObject subRequest = new JSONObject();
			subRequest.put("ApplicationVersion", text(versionName));
			body.put("SubRequest", subRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	private void checkAddress(StringBuffer alterStr, Address address, String nickName) {
		String type = address.getType();
		boolean additional = address instanceof AddtionalAddress;
		// An empty address passes. A partly filled one gets one line per missing part. For
		// example, a Work address with only City set adds ". Work Street Address", ". Work State"
		// and ". Work Zip Code".
		if (!hasValue(address)) {
			return;
		}
		String format = ". %s %s\n";
		if (additional && isEmpty(nickName)) {
			alterStr.append(String.format(format, type, "New Address Name"));
		}
		if (isEmpty(address.getStreet())) {
			alterStr.append(String.format(format, type, "Street Address"));
		}
		if (isEmpty(address.getCity())) {
			alterStr.append(String.format(format, type, "City"));
		}
		if (isEmpty(address.getState())) {
			alterStr.append(String.format(format, type, "State"));
		}
		if (isEmpty(address.getZip())) {
			alterStr.append(String.format(format, type, "Zip Code"));
		}
	}

	private static boolean hasValue(Address address) {
		if (address == null) {
			return false;
		}
		// A nickname alone counts as a value for the additional address. Street1 and Country are
		// never checked.
		if (address instanceof AddtionalAddress && !isEmpty(((AddtionalAddress) address).getNickName())) {
			return true;
		}
		return !isEmpty(address.getStreet()) || !isEmpty(address.getCity()) || !isEmpty(address.getState())
				|| !isEmpty(address.getZip());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void load() {
		SharedPreferences sp = prefs();
		mRegistrationId = sp.getString(KEY_REGISTRATION_ID, null);
		// -1 means no vehicle is chosen.
		mVinPosition = sp.getInt(KEY_VIN_POSITION, -1);

		mPersonInfo = (PersonInfo) fromJSON(readObject(sp, KEY_PERSON), new PersonInfo());
		JSONArray locations = readArray(sp, KEY_LOCATIONS);
		// The locations array has a fixed layout: 0 is Home, 1 is Work, 2 is the additional
		// address. A missing entry leaves an empty object of the right type.
		mHome = (Address) fromJSON(locations.optJSONObject(0), new Address(TYPE_HOME));
		mWork = (Address) fromJSON(locations.optJSONObject(1), new Address(TYPE_WORK));
		mAdditional = (AddtionalAddress) fromJSON(locations.optJSONObject(2), new AddtionalAddress());

		// Without a temp copy of its own, editing starts from the stored one.
		if (sp.contains(KEY_PERSON_TMP)) {
			mPersonInfoTmp = (PersonInfo) fromJSON(readObject(sp, KEY_PERSON_TMP), new PersonInfo());
		} else {
			mPersonInfoTmp = (PersonInfo) copy(mPersonInfo, new PersonInfo());
		}
		if (sp.contains(KEY_LOCATIONS_TMP)) {
			JSONArray tmp = readArray(sp, KEY_LOCATIONS_TMP);
			mHomeTmp = (Address) fromJSON(tmp.optJSONObject(0), new Address(TYPE_HOME));
			mWorkTmp = (Address) fromJSON(tmp.optJSONObject(1), new Address(TYPE_WORK));
			mAdditionalTmp = (AddtionalAddress) fromJSON(tmp.optJSONObject(2), new AddtionalAddress());
		} else {
			mHomeTmp = (Address) copy(mHome, new Address(TYPE_HOME));
			mWorkTmp = (Address) copy(mWork, new Address(TYPE_WORK));
			mAdditionalTmp = (AddtionalAddress) copy(mAdditional, new AddtionalAddress());
		}

		mVehicles = new ArrayList<Vehicle>();
		JSONArray vehicles = readArray(sp, KEY_VEHICLES);
		for (int i = 0; i < vehicles.length(); i++) {
			// Non-object entries in the stored array are skipped.
			JSONObject json = vehicles.optJSONObject(i);
			if (json != null) {
				mVehicles.add((Vehicle) fromJSON(json, new Vehicle()));
			}
		}
	}

	private void saveStored() {
		JSONArray locations = new JSONArray();
		// All three entries are written even when empty, keeping the index layout that load
		// expects.
		locations.put(mHome.toJSON());
		locations.put(mWork.toJSON());
		locations.put(mAdditional.toJSON());
		prefs().edit().putString(KEY_PERSON, mPersonInfo.toJSON().toString())
				.putString(KEY_LOCATIONS, locations.toString()).commit();
	}

	private void saveTemp() {
		JSONArray locations = new JSONArray();
		locations.put(mHomeTmp.toJSON());
		locations.put(mWorkTmp.toJSON());
		locations.put(mAdditionalTmp.toJSON());
		prefs().edit().putString(KEY_PERSON_TMP, mPersonInfoTmp.toJSON().toString())
				.putString(KEY_LOCATIONS_TMP, locations.toString()).commit();
	}

	private void saveVehicles() {
		JSONArray vehicles = new JSONArray();
		for (Vehicle v : mVehicles) {
			vehicles.put(v.toJSON());
		}
		// Vehicles have their own key, so saveStored and saveTemp never touch them.
		prefs().edit().putString(KEY_VEHICLES, vehicles.toString()).commit();
	}

	private static JSONObject readObject(SharedPreferences sp, String key) {
		try {
			// A missing key reads as an empty object, and unparsable text also gives an empty
			// object instead of an exception.
			return new JSONObject(sp.getString(key, "{}"));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static JSONArray readArray(SharedPreferences sp, String key) {
		try {
			return new JSONArray(sp.getString(key, "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}

	/**
	 * Sets every property of target named in json (JSON null and unknown keys are skipped).
	 */
	private static RSAObject fromJSON(JSONObject json, RSAObject target) {
		if (json == null) {
			return target;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.opt(key);
			// JSON null is skipped, so the target keeps its own value. Other values, numbers
			// included, are passed as text and parsed by setProperty.
			if (value == null || JSONObject.NULL.equals(value)) {
				continue;
			}
			try {
				target.setProperty(key, value.toString());
			} catch (RSAException e) {
				LogTool.d("ProfileInfoProvider", "skipped " + key + ": " + e.getMessage());
			}
		}
		return target;
	}

	private static RSAObject copy(RSAObject source, RSAObject target) {
		// Null fields in source become JSON null and are skipped, so the target keeps its own
		// values for them.
		return fromJSON(source.toJSON(), target);
	}
}

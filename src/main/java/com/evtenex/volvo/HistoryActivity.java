package com.evtenex.volvo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stored roadside calls, newest first: service name, then time of dispatch, vehicle
 * and reference number.
 */
public class HistoryActivity extends BaseActivity {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		localyticsSession.open();
		localyticsSession.tagScreen("History Screen");
		localyticsSession.upload();

		// Stored oldest first.
		JSONArray records = CallRequestProvider.getCallRequests(this);
		if (records == null || records.length() == 0) {
			ActivityHelper.setLayoutTitle(this, R.layout.history_empty, R.string.history_title);
			((TextView) findViewById(R.id.history_empty_label)).setText(R.string.history_empty_text);
			return;
		}
		ActivityHelper.setLayoutTitle(this, R.layout.screen_history, R.string.history_title);
		LinearLayout list = (LinearLayout) findViewById(R.id.history_list);
		for (int i = records.length() - 1; i >= 0; i--) {
			JSONObject record = records.optJSONObject(i);
			if (record != null) {
				list.addView(row(record));
			}
		}
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	private View row(JSONObject record) {
		JSONObject service = record.optJSONObject("Service");
		String name = service != null ? text(service, "ServiceName") : "";
		if (name.equals("")) {
			name = text(record, "ServiceType");
		}
		StringBuilder value = new StringBuilder(service != null ? text(service, "TimeOfDispatch") : "");
		String vin = text(record, "Vin");
		if (!vin.equals("")) {
			value.append('\n').append(getString(R.string.history_vehicle, vehicleName(vin)));
		}
		String reference = text(record, "CustomerReferenceNumber");
		if (!reference.equals("")) {
			value.append('\n').append(getString(R.string.history_reference, reference));
		}

		View view = LayoutInflater.from(this).inflate(R.layout.profile_row_template_with_tag, null);
		((TextView) view.findViewById(R.id.TextViewLocationTag)).setText(name);
		((TextView) view.findViewById(R.id.TextViewLocationValue)).setText(value.toString());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 15);
		view.setLayoutParams(params);
		return view;
	}

	/**
	 * The vehicle's nickname when the profile still has a vehicle with this VIN, else the VIN.
	 */
	private String vehicleName(String vin) {
		ArrayList<Vehicle> vehicles = ProfileInfoProvider.getProfileInfoInstance(this).getVehicles();
		if (vehicles != null) {
			for (Vehicle vehicle : vehicles) {
				if (vin.equals(vehicle.getVin()) && vehicle.getNickName() != null
						&& !vehicle.getNickName().equals("")) {
					return vehicle.getNickName();
				}
			}
		}
		return vin;
	}

	/** The text under key, or "" when it is missing or JSON null. */
	private static String text(JSONObject object, String key) {
		return object.isNull(key) ? "" : object.optString(key);
	}
}

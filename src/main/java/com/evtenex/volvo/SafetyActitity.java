/*
 * Offers two roadside choices, being in a safe location or needing emergency help, and sends the
 * user on to the screen for that choice. A tap first checks the stored profile for a phone number.
 * If there is none, a number-entry dialog runs, and its callback sends a broadcast before routing.
 * Routing reads the vehicle list. With more than one vehicle it opens the vehicle picker and
 * passes a "status" extra. Otherwise it selects vehicle 0, if there is one, and goes straight to
 * the next screen.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.InputNumberDialogHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;

public class SafetyActitity extends BaseActivity implements View.OnClickListener {
	private TextView mButtonIAmInSafeLocation;
	private TextView mButtonINeedEmergencyHelp;
	/**
	 * Fetched once in onCreateEqually and used only to read the phone number in onClick, while
	 * dealWith fetches its own instance.
	 */
	private ProfileInfoProvider mProfileInfoProvider;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);

		ActivityHelper.setLayoutTitle(this, R.layout.safety,
				R.string.roadside_assistance_title);
		// The analytics session is opened, tagged with this screen and uploaded during creation,
		// then reopened in onStartEqually and closed in onStopEqually.
		localyticsSession.open();
		localyticsSession.tagScreen("Safe Screen");
		localyticsSession.upload();
		mProfileInfoProvider = ProfileInfoProvider
				.getProfileInfoInstance(this);
		mButtonIAmInSafeLocation = (TextView) findViewById(R.id.ButtonIAmInSafeLocation);
		mButtonINeedEmergencyHelp = (TextView) findViewById(R.id.ButtonINeedEmergencyHelp);

		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/VOLVBR.TTF");
		mButtonIAmInSafeLocation.setTypeface(type);
		mButtonINeedEmergencyHelp.setTypeface(type);

		// Both buttons share this activity as listener, so onClick must tell them apart by view
		// id.
		mButtonIAmInSafeLocation.setOnClickListener(this);
		mButtonINeedEmergencyHelp.setOnClickListener(this);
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
			// The session is closed before upload, so the upload includes the events tagged while
			// it was open.
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	/**
	 * Picks the next screen from the button id; any other id does nothing. Each branch reads the
	 * current vehicle list, so vehicles added while a dialog was open are counted.
	 */
	private void dealWith(int viewId) {
		if (viewId == R.id.ButtonIAmInSafeLocation) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("I am In Safe Location Request");
			}
			ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
					.getProfileInfoInstance(this);
			ArrayList<Vehicle> vehicles = profileInfoProvider.getVehicles();
			// Example: three vehicles open the picker; one vehicle sets position 0; an empty or
			// null list opens the next screen without setting any position.
			if (vehicles != null && vehicles.size() > 1) {
				Intent selectVehicleIntent = new Intent(this,
						SelectVehicleActivity.class);
				// SelectVehicleActivity compares this value exactly, so both strings must match
				// what it checks for.
				selectVehicleIntent.putExtra("status", "IAmInSafeLocation");
				startActivity(selectVehicleIntent);
			} else {
				if (vehicles != null && vehicles.size() > 0) {
					profileInfoProvider.setVinPosition(0);
				}
				Intent disableTypeIntent = new Intent(this,
						DisableTypeActivity.class);
				startActivity(disableTypeIntent);
			}
		} else if (viewId == R.id.ButtonINeedEmergencyHelp) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("I need Emergency Help Request");
			}
			ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
					.getProfileInfoInstance(this);
			ArrayList<Vehicle> vehicles = profileInfoProvider.getVehicles();
			if (vehicles != null && vehicles.size() > 1) {
				Intent helpIntent = new Intent(this,
						SelectVehicleActivity.class);
				helpIntent.putExtra("status", "INeedEmergencyHelp");
				startActivity(helpIntent);
			} else {
				if (vehicles != null && vehicles.size() > 0) {
					profileInfoProvider.setVinPosition(0);
				}
				// The request is built here and serialized to a JSON string, because extras carry
				// strings, not this object. SelectVehicleActivity uses the same extra key.
				RSARequestJSONObject callRequest = SaveRoadsideAssistanceUtils
						.generate(this, null, null, "yes");
				Intent callIntent = new Intent(this,
						VehicleLocationActivity.class);
				callIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON",
						callRequest.toJSON().toString());
				startActivity(callIntent);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		// A null phone and an empty phone both count as missing, and either one triggers the
		// dialog.
		if ((mProfileInfoProvider.getPersonInfo().getPhone() == null || ""
				.equals(mProfileInfoProvider.getPersonInfo().getPhone()))) {
			// The callback keeps the clicked view v, so after validation dealWith routes for the
			// button that opened the dialog.
			InputNumberDialogHelper.ICallBack callBack = new InputNumberDialogHelper.ICallBack() {
				@Override
				public void afterValidated() {
					RSAUtils rsaUtils = new RSAUtils(SafetyActitity.this);
					// The backoff is set before sendBroadcast so the broadcast uses the default
					// backoff.
					rsaUtils.setBackoff(RSAUtils.DEFAULT_BACKOFF);
					rsaUtils.sendBroadcast("com.crosscountry.push.sendtoccas");
					dealWith(v.getId());
				}
			};
			// The safe-location button opens the dialog with the one-argument constructor; the
			// help button passes true.
			if (v.getId() == R.id.ButtonIAmInSafeLocation) {
				new InputNumberDialogHelper(this).show(callBack);
			} else {
				new InputNumberDialogHelper(this, true).show(callBack);
			}
		} else {
			dealWith(v.getId());
		}
	}
}

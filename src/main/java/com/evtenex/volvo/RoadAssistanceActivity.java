package com.evtenex.volvo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.component.RequestDialog;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.NetworkUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last step of a roadside request with a chosen or typed location: shows the vehicle, the problem
 * and the location of the request and, on confirm (an emergency request at once), saves it
 * (SAVE_RSA_DTA). A saved request is recorded in the call history,
 * the roadside line is called and its status followed.
 */
public class RoadAssistanceActivity extends BaseActivity implements View.OnClickListener {

	private RSAUtils mUtils;
	private JSONObject mCallRequestJsonObject;
	private JSONObject mLocationJsonObject;
	private JSONObject mAddressJsonObject;
	private RSATextView mConfirm;
	private Dialog mProgressDialog = null;

	/**
	 * Gets the one 255 message of the save: an Exception or the reply JSONObject.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			if (msg.what != 255) {
				return;
			}
			if (msg.obj instanceof Exception) {
				// Network failures may be retried; anything else offers a plain call.
				if (((Exception) msg.obj).getCause() instanceof IOException) {
					showConnectionIssue();
				} else {
					showResponseError();
				}
				return;
			}
			if (!(msg.obj instanceof JSONObject)) {
				return;
			}
			JSONObject body = ((JSONObject) msg.obj).optJSONObject("Body");
			if (body == null || !body.has("TransactionId")) {
				showResponseError();
				return;
			}
			saveCallRecord(RoadAssistanceActivity.this, serviceType(mCallRequestJsonObject));
			mConfirm.setEnabled(false);
			mConfirm.setBackgroundResource(R.drawable.btn_lg_gray);
			mConfirm.setTextColor(Color.parseColor("#bcbfc4"));
			mUtils.doCall(true);
			mUtils.startClosedLoopRequest();
		}
	};

	private DialogHelper.RSADialogCallback mRetryCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			save();
		}

		@Override
		public void onEnter() {
		}

		@Override
		public void onClose() {
		}
	};

	private DialogHelper.RSADialogCallbackOnlyBtn mPlainCallCallback =
			new DialogHelper.RSADialogCallbackOnlyBtn() {
				@Override
				public void onOk() {
					mUtils.doNoneDTMFCall();
				}
			};

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_road_assistance,
				R.string.roadside_assistance_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Road Assistance Screen");
		localyticsSession.upload();

		mUtils = new RSAUtils(this);
		try {
			mCallRequestJsonObject = new JSONObject(getIntent().getStringExtra(
					"SAVE_ROADSIDE_CALL_REQUEST_JSON"));
			mLocationJsonObject = new JSONObject(getIntent().getStringExtra("LOCATION"));
		} catch (Exception e) {
			// Both extras are always sent; without them there is nothing to confirm.
			finish();
			return;
		}
		mAddressJsonObject = mLocationJsonObject.optJSONObject("Address");

		JSONObject body = mCallRequestJsonObject.optJSONObject("Body");
		JSONObject vehicle = body != null ? body.optJSONObject("Vehicle") : null;
		String vehicleText = "";
		if (vehicle != null) {
			vehicleText = join(" ", text(vehicle, "Year"), text(vehicle, "Make"),
					text(vehicle, "Model"));
			if (vehicleText.equals("")) {
				vehicleText = text(vehicle, "Vin");
			}
		}
		TextView vehicleView = (TextView) findViewById(R.id.roadassist_vehicle);
		if (vehicleText.equals("")) {
			vehicleView.setVisibility(View.GONE);
		} else {
			vehicleView.setText(getString(R.string.roadassist_vehicle, vehicleText));
		}
		((TextView) findViewById(R.id.roadassist_problem)).setText(getString(
				R.string.roadassist_problem, serviceType(mCallRequestJsonObject)));
		((TextView) findViewById(R.id.roadassist_location)).setText(getString(
				R.string.roadassist_location, addressText(mAddressJsonObject)));
		if (mLocationJsonObject.has("Coordinates")) {
			View mapView = findViewById(R.id.roadassist_map);
			mapView.setVisibility(View.VISIBLE);
			mapView.setOnClickListener(this);
		}

		mConfirm = (RSATextView) findViewById(R.id.roadassist_confirm_row).findViewById(
				R.id.profile_btn);
		mConfirm.setText(R.string.roadassist_confirm);
		mConfirm.setOnClickListener(this);
		// An emergency request (typed address, NewAddressActivity) is sent at once, as
		// VehicleLocationActivity sends it for a saved address.
		if (mUtils.isEmergency(mCallRequestJsonObject.toString())) {
			save();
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

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.roadassist_map) {
			Intent intent = new Intent(this, ShowToMapActivity.class);
			intent.putExtra("LOCATION", mLocationJsonObject.toString());
			startActivity(intent);
			return;
		}
		if (localyticsSession != null) {
			localyticsSession.tagEvent("Road Assistance Request");
		}
		save();
	}

	private void save() {
		if (!NetworkUtils.isConnected(this)) {
			showConnectionIssue();
			return;
		}
		mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, mAddressJsonObject,
				mLocationJsonObject, mHandler);
		mProgressDialog = new RequestDialog(this, getString(R.string.mazda_assist_sending_data_title),
				getString(R.string.mazda_assist_sending_data));
		mProgressDialog.show();
	}

	private void showConnectionIssue() {
		DialogHelper.alertDialog(this, R.string.connection_issue_title,
				R.string.connection_issue_text, R.string.retry, R.string.close, mRetryCallback);
	}

	private void showResponseError() {
		DialogHelper.alertDialog(this, R.string.response_error, R.string.ok, mPlainCallCallback);
	}

	/**
	 * Records a saved roadside call for HistoryActivity, shaped as VehicleLocationActivity records
	 * an emergency call: Vin, reference number and type only when a vehicle was chosen.
	 */
	private static void saveCallRecord(Context context, String serviceType) {
		try {
			JSONObject service = new JSONObject();
			service.put("ServiceType", serviceType);
			service.put("ServiceName", serviceType);
			service.put("TimeOfDispatch", new SimpleDateFormat("M/dd/yy h:mma").format(new Date()));
			JSONObject record = new JSONObject();
			ProfileInfoProvider provider = ProfileInfoProvider.getProfileInfoInstance(context);
			if (provider.getTempVin() != null) {
				record.put("Vin", provider.getTempVin());
				record.put("CustomerReferenceNumber", provider.getPersonInfo().getPhone());
				record.put("ServiceType", serviceType);
			}
			record.put("Service", service);
			CallRequestProvider.saveCallRequest(context, null, record);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Body.Service.ServiceType of a roadside request, or "". */
	static String serviceType(JSONObject callRequest) {
		JSONObject body = callRequest.optJSONObject("Body");
		JSONObject service = body != null ? body.optJSONObject("Service") : null;
		return service != null ? text(service, "ServiceType") : "";
	}

	/** "Street1 Street2\nCity, State Zip", leaving out empty parts. */
	static String addressText(JSONObject address) {
		if (address == null) {
			return "";
		}
		String city = text(address, "City");
		String street = join(" ", text(address, "StreetAddress1"), text(address, "StreetAddress2"));
		String place = join(" ", city.equals("") ? "" : city + ",", text(address, "State"),
				text(address, "Zip"));
		return join("\n", street, place);
	}

	/** The text under key, or "" when it is missing, JSON null or the text "null". */
	private static String text(JSONObject object, String key) {
		String value = object.isNull(key) ? "" : object.optString(key).trim();
		return value.equals("null") ? "" : value;
	}

	private static String join(String separator, String... parts) {
		StringBuilder builder = new StringBuilder();
		for (String part : parts) {
			if (!part.equals("")) {
				if (builder.length() > 0) {
					builder.append(separator);
				}
				builder.append(part);
			}
		}
		return builder.toString();
	}
}

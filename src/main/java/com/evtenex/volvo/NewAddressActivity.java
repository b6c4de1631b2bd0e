package com.evtenex.volvo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.adapters.NewAddressAdapter;
import com.evtenex.volvo.component.RequestDialog;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed vehicle location: street, city, state (picked from StateListActivity) and zip. Next is
 * enabled by NewAddressAdapter once street, city and state are filled. A safe-location request
 * goes on to RoadAssistanceActivity; an emergency request is saved at once, as
 * VehicleLocationActivity does for a saved address.
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {

	private static final int STATE_REQUEST_CODE = 0;

	private LinearLayout mFieldList;
	private RSAUtils mUtils;
	private String mCallRequest;
	private JSONObject mCallRequestJsonObject;
	private JSONObject mAddressJsonObject;
	private Dialog mProgressDialog = null;

	/**
	 * Emergency save only: gets the one 255 message, an Exception or the reply JSONObject.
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
			RoadAssistanceActivity.saveCallRecord(NewAddressActivity.this, "Emergency Call");
			mUtils.doCall(true);
			mUtils.startClosedLoopRequest();
		}
	};

	private DialogHelper.RSADialogCallback mRetryCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			saveEmergency();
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

	@SuppressWarnings("unchecked")
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_new_address,
				R.string.vehicle_location_title);
		localyticsSession.open();
		localyticsSession.tagScreen("New Address Screen");
		localyticsSession.upload();

		mUtils = new RSAUtils(this);
		mCallRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
		try {
			mCallRequestJsonObject = new JSONObject(mCallRequest);
		} catch (Exception e) {
			// VehicleLocationActivity always sends the request; without it nothing can be sent.
			finish();
			return;
		}

		ArrayList<ProfileItem> items;
		try {
			HashMap<String, Object> elements = XmlParser.parseProfileUIXML(getResources()
					.openRawResource(R.raw.profile_elements));
			items = (ArrayList<ProfileItem>) elements.get("address");
		} catch (Exception e) {
			throw new RSAException("UI Error");
		}

		RSATextView next = (RSATextView) findViewById(R.id.newaddress_next_row).findViewById(
				R.id.profile_btn);
		next.setText(R.string.newaddress_next);
		next.setOnClickListener(this);
		// Disabled until the adapter sees street, city and state filled.
		next.setEnabled(false);
		next.setBackgroundResource(R.drawable.btn_lg_gray);
		next.setTextColor(Color.parseColor("#bcbfc4"));

		NewAddressAdapter adapter = new NewAddressAdapter(this, items, new Address("Other"), next);
		mFieldList = (LinearLayout) findViewById(R.id.newaddress_list);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, mFieldList);
			// The State row is read-only; a tap picks the state from the list.
			if ("State".equals(row.getTag())) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(NewAddressActivity.this, StateListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("intoState", value("State"));
						intent.putExtras(bundle);
						startActivityForResult(intent, STATE_REQUEST_CODE);
					}
				});
			}
			mFieldList.addView(row, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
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
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws RSAException {
		if (requestCode == STATE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			View row = mFieldList.findViewWithTag("State");
			if (row != null) {
				// Setting the text runs the adapter's watcher, which may enable Next.
				((TextView) row.findViewById(R.id.tv02)).setText(data.getExtras().getString(
						"value_state"));
			}
		}
	}

	/**
	 * Next: builds the address and either hands it on (safe location) or saves at once
	 * (emergency).
	 */
	@Override
	public void onClick(View v) {
		if (localyticsSession != null) {
			localyticsSession.tagEvent("New Address Next Request");
		}
		mAddressJsonObject = new JSONObject();
		try {
			mAddressJsonObject.put("City", value("City"));
			mAddressJsonObject.put("Country", JSONObject.NULL);
			mAddressJsonObject.put("State", value("State"));
			mAddressJsonObject.put("StreetAddress1", value("Street"));
			mAddressJsonObject.put("StreetAddress2", JSONObject.NULL);
			mAddressJsonObject.put("Zip", value("Zip"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mUtils.isEmergency(mCallRequest)) {
			saveEmergency();
		} else {
			JSONObject location = new JSONObject();
			try {
				location.put("Address", mAddressJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, RoadAssistanceActivity.class);
			intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequest);
			intent.putExtra("LOCATION", location.toString());
			startActivity(intent);
		}
	}

	/**
	 * Text of the field row tagged with tag: its edit text, or the label of the read-only row.
	 */
	private String value(String tag) {
		View row = mFieldList.findViewWithTag(tag);
		if (row == null) {
			return "";
		}
		View field = row.findViewById(R.id.et);
		if (field == null) {
			field = row.findViewById(R.id.tv02);
		}
		return field == null ? "" : ((TextView) field).getText().toString().trim();
	}

	private void saveEmergency() {
		if (!NetworkUtils.isConnected(this)) {
			showConnectionIssue();
			return;
		}
		mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, mAddressJsonObject, null, mHandler);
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
}

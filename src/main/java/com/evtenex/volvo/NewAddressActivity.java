package com.evtenex.volvo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.adapters.NewAddressAdapter;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.utils.XmlParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed vehicle location: street, city, state (picked from StateListActivity) and zip. Next is
 * enabled by NewAddressAdapter once street, city and state are filled; the address goes on to
 * RoadAssistanceActivity.
 */
public class NewAddressActivity extends BaseActivity implements View.OnClickListener {

	private static final int STATE_REQUEST_CODE = 0;

	private LinearLayout mFieldList;
	private String mCallRequest;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_new_address,
				R.string.vehicle_location_title);
		localyticsSession.open();
		localyticsSession.tagScreen("New Address Screen");
		localyticsSession.upload();

		mCallRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");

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
	 * Next: hands the typed address on to RoadAssistanceActivity, which sends an emergency
	 * request at once.
	 */
	@Override
	public void onClick(View v) {
		if (localyticsSession != null) {
			localyticsSession.tagEvent("New Address Next Request");
		}
		JSONObject address = new JSONObject();
		JSONObject location = new JSONObject();
		try {
			address.put("City", value("City"));
			address.put("Country", JSONObject.NULL);
			address.put("State", value("State"));
			address.put("StreetAddress1", value("Street"));
			address.put("StreetAddress2", JSONObject.NULL);
			address.put("Zip", value("Zip"));
			location.put("Address", address);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(this, RoadAssistanceActivity.class);
		intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequest);
		intent.putExtra("LOCATION", location.toString());
		startActivity(intent);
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
}

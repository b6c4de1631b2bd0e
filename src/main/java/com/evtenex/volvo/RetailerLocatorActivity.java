package com.evtenex.volvo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evtenex.volvo.model.Dealer;
import com.evtenex.volvo.model.MapAddress;
import com.evtenex.volvo.model.MapHttpHelper;
import com.evtenex.volvo.model.MapJSONProvider;
import com.evtenex.volvo.model.MapParser;
import com.evtenex.volvo.model.MapRequestType;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.utils.DialogHelper;

import org.norriza.app.GPSManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds retailers near the current position (GPS fix) or near a typed city / state / zip
 * (geocoded first, GEOCD), then lists them (LOCATE_DEALERS) in RetailerLocatorListActivity.
 */
public class RetailerLocatorActivity extends BaseActivity implements View.OnClickListener {

	private static final int STATE_REQUEST_CODE = 0;

	private RSATextView mCurrentButton;
	private RSATextView mSearchButton;
	private EditText mCity;
	private TextView mState;
	private EditText mZip;
	private GPSManager mGPSManager;
	private ProgressDialog mProgressDialog = null;
	/** The last request sent, resent by Retry. */
	private String mLastRequest;

	private DialogHelper.RSADialogCallback mRetryCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			post(mLastRequest);
		}

		@Override
		public void onEnter() {
		}

		@Override
		public void onClose() {
		}
	};

	private DialogHelper.RSADialogCallback mGPSRetryCallback = new DialogHelper.RSADialogCallback() {
		@Override
		public void onRetry() {
			searchCurrentLocation();
		}

		@Override
		public void onEnter() {
		}

		@Override
		public void onClose() {
		}
	};

	/**
	 * MapHttpHelper messages: 25 = GEOCD reply, 24 = LOCATE_DEALERS reply, 255 = failure or reply
	 * without Body (obj = RSAException or null). A failed post first sends -1, then 255, so -1
	 * is left to the 255 that follows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing() || msg.what == -1) {
				return;
			}
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			try {
				switch (msg.what) {
				case MapRequestType.GEOCodeRequestType:
					Coordinates coordinates = MapParser.parseCoordinates((JSONObject) msg.obj);
					if (coordinates == null) {
						DialogHelper.alertDialog(RetailerLocatorActivity.this,
								R.string.retailer_not_found, R.string.ok);
					} else {
						searchDealers(coordinates);
					}
					break;
				case MapRequestType.LocateDealersRequestType:
					ArrayList<Dealer> dealers = MapParser.parseDealer((JSONObject) msg.obj);
					if (dealers.isEmpty()) {
						DialogHelper.alertDialog(RetailerLocatorActivity.this,
								R.string.retailer_none, R.string.ok);
					} else {
						Intent intent = new Intent(RetailerLocatorActivity.this,
								RetailerLocatorListActivity.class);
						intent.putExtra("dealerlist", dealers);
						startActivity(intent);
					}
					break;
				case 255:
					if (msg.obj instanceof RSAException
							&& ((RSAException) msg.obj).getCause() instanceof IOException) {
						showConnectionIssue();
					} else {
						showServerError();
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				showServerError();
			}
		}
	};

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_retailer, R.string.retailer_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Retailer Locator Screen");
		localyticsSession.upload();

		mCurrentButton = (RSATextView) findViewById(R.id.retailer_current_row).findViewById(
				R.id.profile_btn);
		mSearchButton = (RSATextView) findViewById(R.id.retailer_search_row).findViewById(
				R.id.profile_btn);
		mCity = (EditText) findViewById(R.id.retailer_city);
		mState = (TextView) findViewById(R.id.retailer_state);
		mZip = (EditText) findViewById(R.id.retailer_zip);
		mCurrentButton.setText(R.string.retailer_current);
		mSearchButton.setText(R.string.retailer_search);
		mCurrentButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mState.setOnClickListener(this);

		// Started now so that a fix may be there by the time the user asks for it.
		mGPSManager = GPSManager.getGPSManagerInstance(this);
		mGPSManager.registerGPS(this);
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
	public void onDestroyEqually() throws RSAException {
		super.onDestroyEqually();
		if (mGPSManager != null) {
			mGPSManager.unRegisterGPS(this);
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws RSAException {
		if (requestCode == STATE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			mState.setText(data.getExtras().getString("value_state"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mCurrentButton) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Retailer Locator - Current Location Request");
			}
			searchCurrentLocation();
		} else if (v == mSearchButton) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Retailer Locator - Search Request");
			}
			searchPlace();
		} else if (v == mState) {
			Intent intent = new Intent(this, StateListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("intoState", mState.getText().toString());
			intent.putExtras(bundle);
			startActivityForResult(intent, STATE_REQUEST_CODE);
		}
	}

	/**
	 * GPSManager status: 20 no provider on, 21 no fix yet, 22 fix.
	 */
	private void searchCurrentLocation() {
		mGPSManager.registerGPS(this);
		switch (mGPSManager.getGPSStatus()) {
		case 20:
			DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
					new DialogHelper.RSADialogCallbackOnlyBtn() {
						@Override
						public void onOk() {
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					});
			break;
		case 22:
			Coordinates coordinates = new Coordinates();
			coordinates.setLatitude(mGPSManager.GetCoordinate().Latitude);
			coordinates.setLongitude(mGPSManager.GetCoordinate().Longitude);
			searchDealers(coordinates);
			break;
		default:
			DialogHelper.alertDialog(this, R.string.gpsErrorTitle, R.string.gpsError,
					R.string.retry, R.string.close, mGPSRetryCallback);
			break;
		}
	}

	/**
	 * Zip alone, or city with state, is enough to geocode.
	 */
	private void searchPlace() {
		String city = mCity.getText().toString().trim();
		String state = mState.getText().toString().trim();
		String zip = mZip.getText().toString().trim();
		if (zip.equals("") && (city.equals("") || state.equals(""))) {
			DialogHelper.alertDialog(this, R.string.retailer_enter_place, R.string.ok);
			return;
		}
		MapAddress address = new MapAddress();
		address.setCity(city.equals("") ? null : city);
		address.setState(state.equals("") ? null : state);
		address.setZip(zip);
		try {
			post(MapJSONProvider.createMapAddressJson(this, address).toString());
		} catch (JSONException e) {
			showServerError();
		}
	}

	private void searchDealers(Coordinates coordinates) {
		try {
			post(MapJSONProvider.createDealerJson(this, coordinates).toString());
		} catch (JSONException e) {
			showServerError();
		}
	}

	private void post(String request) {
		mLastRequest = request;
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(this);
			DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER,
					getString(R.string.retailer_searching));
		}
		new MapHttpHelper().doPost(getString(R.string.CCAS_Mobile_Gateway), request, mHandler);
	}

	private void showConnectionIssue() {
		DialogHelper.alertDialog(this, R.string.connection_issue_title,
				R.string.connection_issue_text, R.string.retry, R.string.close, mRetryCallback);
	}

	private void showServerError() {
		DialogHelper.alertDialog(this, R.string.server_error, R.string.close);
	}
}

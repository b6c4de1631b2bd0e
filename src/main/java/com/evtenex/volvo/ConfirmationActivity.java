package com.evtenex.volvo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.TextChangeUtil;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last stage of a roadside request (notification type 2): shows the service, reference number
 * and provider of the stored status message, with buttons to call the provider or the roadside
 * line. Finishes when the stored message cannot be read.
 */
public class ConfirmationActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextViewService, mTextViewETA, mTextViewReference,
			mTextViewServiceProviderAddress;
	private RSAUtils mUtils;
	private String mNumber;
	private String mName;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.push, R.string.push_activity_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Confirmation Screen");
		localyticsSession.upload();

		mUtils = new RSAUtils(this);
		mTextViewService = (TextView) findViewById(R.id.TextViewService);
		mTextViewETA = (TextView) findViewById(R.id.TextViewETA);
		mTextViewReference = (TextView) findViewById(R.id.TextViewReference);
		mTextViewServiceProviderAddress = (TextView) findViewById(R.id.TextViewServiceProviderAddress);
		((RSATextView) findViewById(R.id.ButtonCallServiceProvider)).setOnClickListener(this);
		((RSATextView) findViewById(R.id.ButtonCallMazdaRoadSide)).setOnClickListener(this);
	}

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
		loadData();
	}

	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	/**
	 * Reads the stored message as PushNotificationActivity.loadData does; the ETA line shows
	 * that the service is completed.
	 */
	private void loadData() {
		try {
			JSONObject response = new JSONObject(SharePreferencesHelper.getDataString(this,
					"PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", ""));
			JSONObject body = response.getJSONObject("Body");
			JSONObject serviceProvider = body.getJSONObject("ServiceProvider");
			mNumber = serviceProvider.getString("PhoneNumber");
			mName = serviceProvider.getString("Name");

			mTextViewService.setText(body.getJSONObject("Service").getString("ServiceName"));
			mTextViewETA.setText(R.string.confirmation_completed);
			mTextViewReference.setText(body.getString("CustomerReferenceNumber"));

			String cityStr = TextChangeUtil.firstCapTextChange(serviceProvider.getString("City"));
			String state = TextChangeUtil.changeStateString(serviceProvider.getString("State"));
			String locationStr = mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}",
					TextChangeUtil.firstCapTextChange(mName),
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")),
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")),
					"".equals(cityStr) ? cityStr : cityStr + ",", state,
					serviceProvider.getString("Zipcode"));
			mTextViewServiceProviderAddress.setText(locationStr);
		} catch (JSONException e) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonCallServiceProvider:
			mUtils.doCall(mNumber, mName);
			break;
		case R.id.ButtonCallMazdaRoadSide:
			mUtils.doCall();
			break;
		default:
			break;
		}
	}
}

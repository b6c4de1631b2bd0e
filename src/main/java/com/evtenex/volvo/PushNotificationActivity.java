/*
 * Shows details of a service request read from a push-notification JSON message stored in shared
 * preferences: service name, arrival estimate, reference number and the provider's formatted
 * address. init, called from onCreateEqually, looks up the views and wires the two call buttons.
 * loadData, called from onStart and onRestart, fills those views and records the provider's phone
 * number and name for the first call button. A missing field closes the screen.
 */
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

public class PushNotificationActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextViewService, mTextViewETA, mTextViewReference, mTextViewServiceProviderAddress;
    private RSATextView mButtonCallServiceProvider;
    private RSATextView mButtonCallMazdaRoadside;
    private RSAUtils mUtils;
    /**
     * Last parsed message; its Body object holds ServiceProvider, Service and
     * CustomerReferenceNumber.
     */
    private JSONObject mResponse;
    /**
     * Provider phone number and name from the last loadData, used by the provider call button;
     * null until loadData succeeds.
     */
    private String mNumber;
    private String mName;


    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);
        ActivityHelper.setLayoutTitle(this, R.layout.push, R.string.push_activity_title);
        // Opens an analytics session, tags this screen by name and uploads.
        localyticsSession.open();
        localyticsSession.tagScreen("Push Notification Screen");
        localyticsSession.upload();
        init();
    }


    /**
     * This method will initialize the UI
     */
    private void init() {
        // Runs in onCreateEqually, before onStart calls loadData, so the views are found before
        // they are written to.
        mUtils = new RSAUtils(this);
        mTextViewService = (TextView) findViewById(R.id.TextViewService);
        mTextViewETA = (TextView) findViewById(R.id.TextViewETA);
        mTextViewReference = (TextView) findViewById(R.id.TextViewReference);
        mTextViewServiceProviderAddress = (TextView) findViewById(R.id.TextViewServiceProviderAddress);
        mButtonCallServiceProvider = (RSATextView) findViewById(R.id.ButtonCallServiceProvider);
        mButtonCallMazdaRoadside = (RSATextView) findViewById(R.id.ButtonCallMazdaRoadSide);
        mButtonCallServiceProvider.setOnClickListener(this);
        mButtonCallMazdaRoadside.setOnClickListener(this);
    }

    /**
     * This method will populate UI controls and all information
     */
    private void loadData() {
        try {
            // If nothing is stored, the empty default is not a JSON object, so this throws and the
            // catch below closes the screen.
            mResponse = new JSONObject(SharePreferencesHelper.getDataString(this, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", ""));

            // getString throws when a key is missing, so any absent field jumps to the catch, and
            // views already set keep their new text.
            mNumber = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider").getString("PhoneNumber");
            mName = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider").getString("Name");

            mTextViewService.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("ServiceName"));

            // Type 1 appends " min. remaining" and any other type appends " min.": an ETA of 20
            // shows "20 min. remaining" or "20 min.".
            int type = this.mUtils.getNotificationType(mResponse.toString());
            if (type == 1) {
                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("EstimatedTimeOfArrivalInMinutes") + " min. remaining");
            } else {
                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service").getString("EstimatedTimeOfArrivalInMinutes") + " min.");
            }
            mTextViewReference.setText(mResponse.getJSONObject("Body").getString("CustomerReferenceNumber"));

            JSONObject serviceProvider = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider");
            String state = serviceProvider.getString("State");
            String cityStr = serviceProvider.getString("City");
            cityStr = TextChangeUtil.firstCapTextChange(cityStr);
            state = TextChangeUtil.changeStateString(state);
            String locationStr = this.mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}", TextChangeUtil.firstCapTextChange(serviceProvider.getString("Name")), TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")), TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")), "".equals(cityStr) ? cityStr : cityStr + ",", state, serviceProvider.getString("Zipcode"));
            mTextViewServiceProviderAddress.setText(locationStr);
        } catch (JSONException e) {
            // Any JSONException while reading the message closes the screen.
            this.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reads the stored message again when the screen restarts.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading on every start fills the views from whatever message is stored at that moment.
        loadData();
    }

    /**
     * on click listener for the call service provider and call mazda road side button
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonCallServiceProvider:
                // Uses the number and name saved by the last loadData.
                this.mUtils.doCall(mNumber, mName);
                break;
            case R.id.ButtonCallMazdaRoadSide:
                // The second button calls doCall with no arguments.
                this.mUtils.doCall();
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user pick where the vehicle is for a roadside request: a saved address, the phone's
 * current position, or a new address typed on another screen. Current position comes from GPS and
 * network providers, with a 45-second timer that falls back to the last network fix; the
 * coordinates are then posted as a reverse-geocode request to a gateway. Location callbacks, the
 * timer and network replies all report through mHandler, keyed by message code 0 (no fix), 1 (fix
 * ready) or 255 (server reply). The shared isCancel flag lets mHandler drop replies the user
 * already dismissed. In emergency mode the chosen address is saved as a call request and a call is
 * placed; otherwise RoadAssistanceActivity opens with the location.
 */
package com.evtenex.volvo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenex.volvo.component.LocationProgressDialog;
import com.evtenex.volvo.component.RequestDialog;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.evtenex.volvo.utilities.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.Coordinates;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAHttpHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container for the address rows; onStartEqually empties and refills it each time the screen
     * starts.
     */
    private LinearLayout mChooseLocationLayout;
    private RSATextView mUseMyCurrentTextView;
    private RSATextView mEnterNewAddressTextView;

    /**
     * Helper that parses the call request, saves it and places calls; it is created in
     * onCreateEqually, so it must exist before any row is clicked.
     */
    private RSAUtils mUtils;

    private LocationManager mLocationManager = null;
    /**
     * Reset at each location attempt alongside the other attempt state.
     */
    boolean gps_ok = false;
    boolean agps_ok = false;

    /**
     * Set each time neither provider is enabled; its only button opens the system location
     * settings.
     */
    private DialogHelper.RSADialogCallbackOnlyBtn mOpenSecurityLocationCallBack = null;

    /**
     * Request code passed to startActivityForResult when the location settings screen is opened
     * (0x100, that is 256).
     */
    private final int LOCATION_SECURITY_REQUEST_CODE = 0x00000100;

    /**
     * Holds whichever dialog is currently up, the location spinner or the sending dialog, so
     * mHandler can cancel it when a reply arrives.
     */
    private Dialog mProgressDialog = null;
    /**
     * Fallback timer for one location attempt; it is cancelled when a fix arrives, when the user
     * cancels, or before a new attempt starts.
     */
    private Timer mTimer = null;
    private ConnectivityManager mConnectionManager = null;

    /**
     * Coordinates of the accepted fix, read by the geocode request and copied into the location
     * JSON sent onward.
     */
    private double mLat;
    private double mLng;

    public LocationListener mLocationListener = null;
    /**
     * Last network fix, stored as latitude then longitude, kept while waiting for GPS; a pair of 0
     * and 0 means no network fix arrived during this attempt.
     */
    private double[] mAgpsDatas = new double[2];

    private DialogHelper.RSADialogCallback mTimeoutCallback = null;
    /**
     * True once the user cancels or closes a dialog; mHandler then ignores a server reply that
     * arrives later. Each new request sets it back to false.
     */
    private boolean isCancel = false;

    /**
     * Taken from the incoming call request in onCreateEqually; it decides whether a chosen address
     * is saved and called in, or passed to RoadAssistanceActivity.
     */
    private boolean isEmergency = false;
    /**
     * Parsed from the SAVE_ROADSIDE_CALL_REQUEST_JSON extra; it is forwarded to every next screen
     * and to each save request.
     */
    private JSONObject mCallRequestJsonObject;
    /**
     * Last address from the geocode reply in emergency mode, kept so the save retry can resend the
     * same address.
     */
    private JSONObject mAddressJsonObject;
    /**
     * Current position wrapped as {"Coordinates": {...}}, built by sendLocationToServer and sent
     * with a saved address in emergency mode.
     */
    private JSONObject mCoordinatesJsonObject;

    /**
     * Builds the screen, wires the two fixed buttons to this activity's onClick, and reads the
     * call request from the starting intent.
     */
    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        super.onCreateEqually(savedInstanceState);

        ActivityHelper.setLayoutTitle(this, R.layout.vehiclelocation, R.string.vehicle_location_title);

        localyticsSession.open();
        localyticsSession.tagScreen("Vehicle location Screen");
        localyticsSession.upload();

        mChooseLocationLayout = (LinearLayout) findViewById(R.id.LinearLayoutChooseLocation);
        mUseMyCurrentTextView = (RSATextView) findViewById(R.id.ButtonUseMyCurrentLocation);
        mEnterNewAddressTextView = (RSATextView) findViewById(R.id.ButtonEnterNewAddress);
        mUseMyCurrentTextView.setOnClickListener(this);
        mEnterNewAddressTextView.setOnClickListener(this);

        String callRequestJson = this.getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
        // If the extra does not parse, the stack trace is printed and mCallRequestJsonObject keeps
        // its previous value, null on first creation.
        try {
            mCallRequestJsonObject = new JSONObject(callRequestJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mUtils = new RSAUtils(this);

        // Uses the raw string, not the parsed object, so the emergency check does not depend on
        // the parse above.
        isEmergency = mUtils.isEmergency(callRequestJson);

    }

    /**
     * Rebuilds the saved-address rows on every start, so edits made on other screens show up when
     * the user returns.
     */
    @Override
    public void onStartEqually() throws RSAException {
        super.onStartEqually();

        if (localyticsSession != null) localyticsSession.open();

        // Clearing first keeps rows from being added twice when the activity stops and starts
        // again.
        if (mChooseLocationLayout != null) {
            mChooseLocationLayout.removeAllViews();
        } else {
            mChooseLocationLayout = (LinearLayout) findViewById(R.id.LinearLayoutChooseLocation);
        }

        List<Address> addresses = ProfileInfoProvider.getProfileInfoInstance(this).getLocations();

        // Adds an "Other" row when fewer than three are saved; for example, two saved addresses
        // give three rows.
        if (addresses.size() < 3) {
            addresses.add(new Address("Other"));
        }

        addAddressRows(addresses);
    }

    /**
     * Closes the analytics session before uploading, matching the open done in onStartEqually.
     */
    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();

        if (localyticsSession != null) {
            localyticsSession.close();
            localyticsSession.upload();
        }
    }

    /**
     * Resets the state of a location attempt and creates the location manager and listener the
     * first time; later calls reuse the same listener.
     */
    private void initCurrentLocations() {
        gps_ok = false;
        agps_ok = false;
        isCancel = false;
        mAgpsDatas[0] = 0;
        mAgpsDatas[1] = 0;

        if (mLocationManager == null) {
            mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }

        // One listener serves both providers, so onLocationChanged branches on which provider sent
        // the fix.
        if (mLocationListener == null) {
            mLocationListener = new LocationListener() {

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                // A GPS fix is accepted at once. A network fix is accepted only when GPS is off;
                // otherwise it is stored for the timer to use.
                @Override
                public void onLocationChanged(Location location) {
                    String providerName = location.getProvider();
                    float accuracy = location.getAccuracy();
                    LogTool.d(this.getClass().getName(), "accuracy" + accuracy);
                    if (providerName.equals(LocationManager.NETWORK_PROVIDER)) {
                        boolean isGPSenable = mLocationManager
                                .isProviderEnabled(LocationManager.GPS_PROVIDER);
                        if (isGPSenable) {
                            // Keep the network fix as a fallback while waiting for GPS
                            mAgpsDatas[0] = location.getLatitude();
                            mAgpsDatas[1] = location.getLongitude();
                            LogTool.d(this.getClass().getName(), "waitting for GPS data!");
                        } else {
                            LogTool.d(this.getClass().getName(),
                                    "Get Data from A-GPS Successfully");
                            // GPS is disabled, so waiting would only end in the timeout; the
                            // network fix is used right away.
                            sendMessageAfterLocationSuccess(location);
                        }
                    } else {
                        LogTool.d(this.getClass().getName(), "Get Data from GPS Successfully");
                        sendMessageAfterLocationSuccess(location);
                    }
                }
            };
        }
    }

    /**
     * Accepts a fix: stops updates so later fixes are ignored, cancels the timer so its fallback
     * cannot also fire, and posts code 1 so mHandler starts the geocode step.
     */
    private void sendMessageAfterLocationSuccess(Location location) {
        mLocationManager.removeUpdates(mLocationListener);
        mLat = location.getLatitude();
        mLng = location.getLongitude();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        // Posting through mHandler moves the work onto the handler's thread, which matters for the
        // timer path that runs on a background thread.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * Adds one row per address; the "Other" check with an empty address JSON and the plain case
     * both add the row the same way.
     */
    private void addAddressRows(List<Address> addresses) {
        for (Address address : addresses) {
            if (address.getType().equals("Other")
                    && JSONUtils.isEmpty(mUtils.getAddressJson(address))) {
                addAddressRow(mChooseLocationLayout, address);
            } else {
                addAddressRow(mChooseLocationLayout, address);
            }
        }
    }

    /**
     * Created once and reused: its Retry repeats the geocode call, and its Close marks the request
     * cancelled so a late reply is dropped.
     */
    private DialogHelper.RSADialogCallback mConnectionIssueCallBack = null;

    /**
     * Sends the current mLat and mLng for reverse geocoding once the device has a network
     * connection; otherwise it shows a retry dialog that calls back into this method.
     */
    private void sendLatLngForAddress(boolean isTry) {
        isCancel = false;

        if (mConnectionIssueCallBack == null) {
            mConnectionIssueCallBack = new DialogHelper.RSADialogCallback() {
                @Override
                public void onRetry() {
                    sendLatLngForAddress(true);
                }

                @Override
                public void onEnter() {

                }

                @Override
                public void onClose() {
                    isCancel = true;
                }
            };
        }// end of if

        // When offline, the spinner is closed first so the alert is not left behind a dialog the
        // user cannot dismiss.
        if (!isConnected()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            DialogHelper.alertDialog(this, R.string.connection_issue_title,
                    R.string.connection_issue_text, R.string.retry, R.string.close,
                    mConnectionIssueCallBack);

        } else {
            // Reuses a spinner still showing from the location step rather than stacking a second
            // one.
            if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing()))
                showProgressDialog();
            sendLocationToServer();
        }// end of if/else
    }// end of method

    /**
     * Connected only when an active network exists and reports itself connected; no active network
     * counts as offline.
     */
    private boolean isConnected() {
        if (mConnectionManager == null) {
            mConnectionManager = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = mConnectionManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Starts a location attempt: asks for updates from each enabled provider, shows a spinner, and
     * arms a 45-second fallback timer.
     */
    private void useCurrentLocation() {
        initCurrentLocations();
        boolean isGPSenable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isAGPSenable = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off no fix can come, so the user is sent to the system location
        // settings instead.
        if (!isGPSenable && !isAGPSenable) {
            mOpenSecurityLocationCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

                @Override
                public void onOk() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, LOCATION_SECURITY_REQUEST_CODE);
                }
            };
            DialogHelper.alertDialog(this, R.string.openGPS, R.string.ok,
                    mOpenSecurityLocationCallBack);
        } else {
            if (isGPSenable) {
                Criteria gpsCriteria = getCriteria(LocationManager.GPS_PROVIDER);

                gpsCriteria.setAccuracy(Criteria.ACCURACY_FINE);

                mLocationManager.getBestProvider(gpsCriteria, true);

                // A minimum time and distance of 0 mean every fix is delivered; the first one
                // accepted removes the listener.
                mLocationManager.requestLocationUpdates(
                        mLocationManager.getBestProvider(gpsCriteria, true), 0, 0,
                        mLocationListener);
            }
            // The network provider is registered too even when GPS is on, so its fix can serve as
            // the timeout fallback.
            if (isAGPSenable) {
                Criteria agpsCriteria = getCriteria(LocationManager.NETWORK_PROVIDER);
                mLocationManager.requestLocationUpdates(
                        mLocationManager.getBestProvider(agpsCriteria, true), 0, 0,
                        mLocationListener);
            }
            showProgressDialog();
            // Cancels a timer left from an earlier attempt so two timeouts cannot both post.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer.purge();
            }
            mTimer = new Timer();
            // On timeout, fall back to the network fix if one was received
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    mLocationManager.removeUpdates(mLocationListener);
                    // With no stored network fix, code 0 brings up the GPS error dialog; otherwise
                    // the stored fix is used and code 1 continues as if a fix had just arrived.
                    if (mAgpsDatas[0] == 0 && mAgpsDatas[1] == 0) {
                        Message message = new Message();
                        message.what = 0;
                        mHandler.sendMessage(message);
                    } else {
                        mLat = mAgpsDatas[0];
                        mLng = mAgpsDatas[1];
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                }
            };
            // 45 * 1000 gives 45000 ms, the longest the user waits for a GPS fix.
            mTimer.schedule(task, 45 * 1000);
        }

    }

    /**
     * Shows the "finding location" spinner; the back key cannot close it, so its cancel callback
     * is the only way out.
     */
    private void showProgressDialog() {
        mProgressDialog = new LocationProgressDialog(this);
        mProgressDialog.setCancelable(false);
        String msg = getResources().getString(R.string.find_location);
        // Cancelling stops the timer, stops location updates and sets isCancel, so no location
        // result or server reply is acted on afterwards.
        DialogHelper.RSAProgressDialogCallback gpsFindingCallback =
                new DialogHelper.RSAProgressDialogCallback() {

                    @Override
                    public void onCancle() {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer.purge();
                        }
                        isCancel = true;
                        mLocationManager.removeUpdates(mLocationListener);
                    }
                };
        DialogHelper.progressDialog((ProgressDialog)mProgressDialog, this, ProgressDialog.STYLE_SPINNER,
                msg, null, gpsFindingCallback);
    }// end of method

    /**
     * GPS gets fine accuracy with high power; any other provider gets coarse accuracy with medium
     * power. Neither asks for altitude, bearing or speed, and cost is allowed.
     */
    private Criteria getCriteria(String provider) {
        Criteria criteria = new Criteria();

        if (LocationManager.GPS_PROVIDER.equals(provider)) {
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setPowerRequirement(Criteria.POWER_HIGH);
        } else {
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        }

        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        return criteria;
    }

    /**
     * True only when zip, city, state and street are all non-null and non-empty; an address with a
     * city but an empty zip is shown gray and cannot be clicked.
     */
    private boolean isHasValue(Address address) {
        String zip = address.getZip();
        String city = address.getCity();
        String state = address.getState();
        String street = address.getStreet();
        return !(zip == null || zip.equals("")) && !(city == null || city.equals("")) && !(state == null || state.equals("")) && !(street == null || street.equals(""));
    }

    /**
     * Click handler for one saved-address row; it holds the address it was built for.
     */
    private class ClickAddressListener implements View.OnClickListener {

        private Address address;
        private TextView showAddress;

        public ClickAddressListener(Address address, TextView showAddress) {
            this.address = address;
            this.showAddress = showAddress;
        }

        /**
         * An extra guard on click; rows only get this listener when isHasValue passed, so city is
         * normally set.
         */
        public boolean hasCity() {
            String city = address.getCity();
            return !(city == null || city.equals(""));
        }

        @Override
        public void onClick(View v) {
            if (hasCity()) {

                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Vehicle Location Request");
                }
                // Emergency mode saves the call request with this address and waits for the reply;
                // other modes open RoadAssistanceActivity with the address alone.
                if (isEmergency) {
                    // A new request, so a cancel of an earlier one does not drop its reply.
                    isCancel = false;
                    JSONObject addressJsonObject = new JSONObject();
                    try {
                        // Null fields become JSONObject.NULL so each key is still written, since
                        // org.json drops a key whose value is Java null.
                        addressJsonObject.put("City",
                                address.getCity() == null ? JSONObject.NULL : address.getCity());
                        addressJsonObject.put("Country", address.getCountry() == null ? JSONObject.NULL : address.getCountry());
                        addressJsonObject.put("State",
                                address.getState() == null ? JSONObject.NULL : address.getState());
                        addressJsonObject.put("StreetAddress1",
                                address.getStreet() == null ? JSONObject.NULL : address.getStreet());
                        addressJsonObject.put("StreetAddress2",
                                address.getStreet1() == null ? JSONObject.NULL : address.getStreet1());
                        addressJsonObject.put("Zip",
                                address.getZip() == null ? JSONObject.NULL : address.getZip());
                        // Sends whatever mCoordinatesJsonObject holds from the last geocode step,
                        // since a saved address has no coordinates of its own; the reply reaches
                        // mHandler as code 255.
                        mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject, mCoordinatesJsonObject, mHandler);
                        waiting(getString(R.string.mazda_assist_sending_data_title), getString(R.string.mazda_assist_sending_data));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(VehicleLocationActivity.this, RoadAssistanceActivity.class);
                    intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequestJsonObject.toString());
                    JSONObject addressJsonObject = new JSONObject();
                    JSONObject locationJsonObject = new JSONObject();
                    // Country and StreetAddress2 are sent as JSON null here; the other four fields
                    // passed isHasValue, so they are set.
                    try {
                        addressJsonObject.put("City",
                                address.getCity());
                        addressJsonObject.put("Country", JSONObject.NULL);
                        addressJsonObject.put("State",
                                address.getState());
                        addressJsonObject.put("StreetAddress1",
                                address.getStreet());
                        addressJsonObject.put("StreetAddress2",
                                JSONObject.NULL);
                        addressJsonObject.put("Zip",
                                address.getZip());

                        locationJsonObject.put("Address", addressJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only an Address object is sent, with no Coordinates, unlike the
                    // current-location path.
                    intent.putExtra("LOCATION", locationJsonObject.toString());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Inflates one row labelled with the address type in upper case; incomplete addresses get gray
     * styling and no click listener.
     */
    private void addAddressRow(ViewGroup parentView, Address address) {
        View view = LayoutInflater.from(this).inflate(R.layout.choose_location, null);
        TextView textViewVehicleLocation = (TextView) view.findViewById(R.id.TextViewVehicleLocation);
        if (!isHasValue(address)) {
            textViewVehicleLocation.setBackgroundResource(R.drawable.btn_lg_gray);
            textViewVehicleLocation.setTextColor(Color.parseColor("#bcbfc4"));
        } else {
            textViewVehicleLocation.setOnClickListener(new ClickAddressListener(address, textViewVehicleLocation));
        }
        textViewVehicleLocation.setText(address.getType().toUpperCase());
        parentView.addView(view);
    }

    /**
     * Handles clicks on the two fixed buttons and on the background view, which hides the soft
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.vehiclelocation_background:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // Starts locating the device; the rest of that flow continues through mHandler.
            case R.id.ButtonUseMyCurrentLocation:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Use Current Addess Request");
                }
                useCurrentLocation();
                break;
            // Skips locating and passes the call request on so the next screen can finish the
            // request.
            case R.id.ButtonEnterNewAddress:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("New Address Request");
                }
                Intent intent = new Intent(this, NewAddressActivity.class);
                intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequestJsonObject.toString());
                startActivity(intent);
                break;

        }// end of switch
    }

    /**
     * Send location to server
     */
    private void sendLocationToServer() {
        // Keeps a copy of the coordinates for later save requests before posting the geocode
        // request.
        JSONObject coordinates = new JSONObject();
        try {
            coordinates.put("Latitude", mLat);
            coordinates.put("Longitude", mLng);
            mCoordinatesJsonObject = new JSONObject();
            mCoordinatesJsonObject.put("Coordinates", coordinates);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The request type RVRS_GEOCD comes back as the reply's ResponseType, which is how
        // mHandler and handlerException recognise a geocode reply.
        RequestHeader header = new RequestHeader(this, "RVRS_GEOCD",
                getString(R.string.Application_Key));
        postReverseGeocodeRequest(header);
    }

    /**
     * Builds a request with the given header and a body of {"Coordinates": ...} from mLat and
     * mLng, and posts it to the gateway URL; the reply or the error reaches mHandler.
     */
    public void postReverseGeocodeRequest(RequestHeader header) {
        RSARequestJSONObject request = new RSARequestJSONObject();
        request.setHeader(header);
        JSONObject body = new JSONObject();
        Coordinates coordinates = new Coordinates();
        coordinates.setLatitude(mLat);
        coordinates.setLongitude(mLng);
        try {
            body.put("Coordinates", coordinates.toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setBody(body);
        String url = getString(R.string.CCAS_Mobile_Gateway);
        RSAHttpHelper task = new RSAHttpHelper();
        Log.d("VehicleLocationActivity", request.toJSON().toString());
        task.doPost(url, request.toJSON().toString(), mHandler);
    }

    /**
     * Shows the "sending data" dialog unless the activity is finishing or a dialog is already up;
     * it becomes mProgressDialog so mHandler can close it when the reply arrives.
     */
    private void waiting(String title, String msg) {

        if (!VehicleLocationActivity.this.isFinishing()) {
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    // A dialog that was closed is replaced by a new one rather than shown again.
                    mProgressDialog = new RequestDialog(this, title, msg);
                    mProgressDialog.show();
                }
            } else {
                mProgressDialog = new LocationProgressDialog(this);
                mProgressDialog = new RequestDialog(this, title, msg);
                mProgressDialog.show();
            }
        }
    }

    /**
     * Opens RoadAssistanceActivity with the geocoded address and coordinates plus the original
     * call request.
     */
    private void gotoRoadAssistanceActivity(JSONObject locationJsonObject) {
        LogTool.d("VehicleLoactionActivity", "locationJsonObject=" + locationJsonObject.toString());
        Intent intent = new Intent(this, RoadAssistanceActivity.class);
        intent.putExtra("LOCATION", locationJsonObject.toString());
        intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequestJsonObject.toString());
        startActivity(intent);
    }

    /**
     * Copies the five address fields and the zip from a geocode reply; optString gives "" for a
     * missing key, so every key is always written.
     */
    @SuppressWarnings("deprecation")
    private JSONObject parseAddressObj(JSONObject adressObject) {
        JSONObject addressJsonObject = new JSONObject();
        try {
            addressJsonObject
                    .put("City", adressObject.optString("City"));
            addressJsonObject
                    .put("Country", adressObject.optString("Country"));
            addressJsonObject
                    .put("State", adressObject.optString("State"));
            addressJsonObject.put("StreetAddress1",
                    adressObject.optString("StreetAddress1"));
            addressJsonObject.put("StreetAddress2",
                    adressObject.optString("StreetAddress2"));

            // The zip is cut to its first five characters, for example "12345-6789" becomes
            // "12345"; shorter values are left as they are.
            String zip = adressObject.optString("Zip");
            if (zip.length() > 5) {
                zip = zip.substring(0, 5);
            }

            addressJsonObject.put("Zip", zip);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressJsonObject;
    }

    /**
     * Retry dialog for a failed save: Retry resends the saved request with mAddressJsonObject and
     * mCoordinatesJsonObject, or shows the offline dialog again; Close marks the request
     * cancelled.
     */
    DialogHelper.RSADialogCallback saveCallResonRequestCallback =
            new DialogHelper.RSADialogCallback() {

                @Override
                public void onRetry() {
                    isCancel = false;

                    // While still offline the same dialog is shown again with this callback, so
                    // the user can keep retrying.
                    if (!isConnected()) {
                        DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.connection_issue_title,
                                R.string.connection_issue_text, R.string.retry, R.string.close,
                                saveCallResonRequestCallback);
                    } else {
                        mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, mAddressJsonObject, mCoordinatesJsonObject, mHandler);
                        waiting(getString(R.string.mazda_assist_sending_data_title), getString(R.string.mazda_assist_sending_data));
                    }
                }

                @Override
                public void onEnter() {

                }

                @Override
                public void onClose() {
                    isCancel = true;
                }

            };

    /**
     * Shows an error for a failed request. Geocode failures reuse the geocode retry callback and
     * others use the save retry; host and timeout errors offer Retry, and any other error,
     * including a null cause, only offers Close.
     */
    private void handlerException(Throwable exception, String requestType) {
        DialogHelper.RSADialogCallback callback;
        if (requestType.equals("RVRS_GEOCD")) {
            callback = mConnectionIssueCallBack;
        } else {
            callback = saveCallResonRequestCallback;
        }
        if (exception instanceof UnknownHostException) {
            DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.connection_issue_title,
                    R.string.connection_issue_text, R.string.retry, R.string.close, callback);
        } else if (exception instanceof SocketTimeoutException) {
            DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.connection_issue_title,
                    R.string.connection_issue_text, R.string.retry, R.string.close, callback);
        } else if (exception instanceof JSONException) {
            DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.server_error,
                    R.string.close);
        } else {
            DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.server_error,
                    R.string.close);
        }
    }

    /**
     * Created on the main thread, so location results, timer posts and HTTP replies are all
     * handled there.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            // Drops messages that arrive after the activity starts finishing, so no dialog opens
            // on a closing window.
            if (isFinishing()) {
                return;
            }

            // Code 1 leaves the spinner up, so the same dialog covers both locating and geocoding;
            // every other code closes it before showing a result.
            if (1 != msg.what && mProgressDialog != null
                    && mProgressDialog.isShowing()) {
                mProgressDialog.cancel();
            }
            switch (msg.what) {
                // Code 0: the timer ran out with no fix at all; the dialog offers Retry, Enter New
                // Address, or Cancel.
                case 0:
                    if (mTimeoutCallback == null) {
                        mTimeoutCallback = new DialogHelper.RSADialogCallback() {

                            @Override
                            public void onRetry() {
                                useCurrentLocation();
                            }

                            @Override
                            public void onEnter() {
                                Intent intent =
                                        new Intent(VehicleLocationActivity.this,
                                                NewAddressActivity.class);
                                intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequestJsonObject.toString());
                                startActivity(intent);
                            }

                            @Override
                            public void onClose() {
                                isCancel = true;
                            }
                        };
                    }
                    DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.gpsErrorTitle,
                            R.string.gpsError, R.string.cancel, R.string.enter_new_address,
                            R.string.retry, mTimeoutCallback);
                    break;
                // Code 1: mLat and mLng hold the accepted fix; the geocode request is sent next.
                case 1:
                    LogTool.d(this.getClass().getName(), "Latitude: " + mLat + "    Longitude: "
                            + mLng);
                    sendLatLngForAddress(false);
                    break;
                // Code 255: a server reply, either an Exception or a JSONObject whose
                // Header.ResponseType names the request.
                case 255:

                    // A reply to a request the user cancelled meanwhile is dropped.
                    if (isCancel) {
                        break;
                    }

                    if (msg.obj instanceof Exception) {
                        Exception exception = (Exception) msg.obj;
                        Throwable cause = exception.getCause();
                        String requestType = msg.getData().getString("RequestType");
                        // A failed save does not offer a retry; its only button runs
                        // makeCallResonRequestCallback.
                        if (RSAUtils.SAVE_REQUEST_TYPE.equals(requestType)) {
                            DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.response_error,
                                    R.string.ok, makeCallResonRequestCallback);
                            return;
                        }
                        // The exception's cause is checked, not the exception itself, so the
                        // wrapped network error decides which dialog is shown.
                        handlerException(cause, requestType);
                    } else if (msg.obj instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Log.d("VehicleLocationActivity", jsonObject.toString());
                        JSONObject adress;
                        String requestType = "";
                        try {
                            // A missing Header or ResponseType throws JSONException; requestType
                            // then stays "" and the catch shows nothing.
                            requestType = jsonObject.getJSONObject("Header").getString("ResponseType");

                            // A missing or JSON-null Body is a failed reply: geocode offers Retry,
                            // save goes to the call dialog, and any other type is ignored.
                            Object o = jsonObject.opt("Body");
                            if (o == null || JSONObject.NULL.equals(o)) {
                                if ("RVRS_GEOCD".equals(requestType)) {
                                    DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.no_address,
                                            R.string.close, R.string.retry,
                                            mConnectionIssueCallBack);
                                } else if (RSAUtils.SAVE_REQUEST_TYPE.equals(requestType)) {
                                    DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.response_error,
                                            R.string.ok, makeCallResonRequestCallback);
                                }
                                return;
                            }

                            JSONObject body = jsonObject.getJSONObject("Body");

                            // A TransactionId in the body marks a successful save; in emergency
                            // mode a local emergency call record is stored, then the call is
                            // placed and the closed-loop request starts.
                            if (body.has("TransactionId")) {

                                if (isEmergency) {
                                    JSONObject saveRequest = new JSONObject();
                                    JSONObject service = new JSONObject();
                                    service.put("ServiceType", SaveRoadsideAssistanceUtils.EMERGENCY_SERVICE_TYPE);
                                    service.put("ServiceName", "Emergency Call");
                                    // TimeOfDispatch is the current local time in the pattern
                                    // M/dd/yy h:mma.
                                    service.put("TimeOfDispatch", new SimpleDateFormat("M/dd/yy h:mma").format(new Date()));
                                    ProfileInfoProvider profileInfoProvider =
                                            ProfileInfoProvider.getProfileInfoInstance(VehicleLocationActivity.this);
                                    // Vin, CustomerReferenceNumber and ServiceType are only added
                                    // when a temporary VIN is set; Service is always added.
                                    if (profileInfoProvider.getTempVin() != null) {
                                        saveRequest.put("Vin", profileInfoProvider.getTempVin());
                                        saveRequest.put("CustomerReferenceNumber", profileInfoProvider.getPersonInfo().getPhone());
                                        saveRequest.put("ServiceType", SaveRoadsideAssistanceUtils.EMERGENCY_SERVICE_TYPE);
                                    }
                                    saveRequest.put("Service", service);
                                    CallRequestProvider.saveCallRequest(VehicleLocationActivity.this,
                                            null, saveRequest);
                                }
                                mUtils.doCall(true);
                                mUtils.startClosedLoopRequest();
                                return;
                            }

                            // A missing or null Address gives null and the no-address dialog.
                            adress = body.optJSONObject("Address");
                            // Setting isCancel here also drops any reply that arrives later, until
                            // the next request resets it.
                            if (adress == null) {
                                isCancel = true;
                                DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.no_address,
                                        R.string.close);
                                return;
                            }

                            // The location sent onward pairs the cleaned address with the
                            // coordinates that were geocoded.
                            JSONObject addressJsonObject = parseAddressObj(adress);
                            JSONObject coordinatesJsonObject = new JSONObject();
                            coordinatesJsonObject.put("Latitude", mLat);
                            coordinatesJsonObject.put("Longitude", mLng);

                            JSONObject locationJsonObject = new JSONObject();
                            locationJsonObject.put("Address", addressJsonObject);
                            locationJsonObject.put("Coordinates", coordinatesJsonObject);

                            // Emergency mode keeps the address for a save retry and saves right
                            // away; otherwise the location is handed to RoadAssistanceActivity.
                            if (isEmergency) {
                                mAddressJsonObject = addressJsonObject;
                                mUtils.saveRoadsideCallRequest(mCallRequestJsonObject, addressJsonObject, locationJsonObject, mHandler);
                                waiting(getString(R.string.mazda_assist_sending_data_title), getString(R.string.mazda_assist_sending_data));
                            } else {
                                gotoRoadAssistanceActivity(locationJsonObject);
                            }
                        } catch (JSONException e) {
                            // A reply to a save that cannot be parsed still goes to the call
                            // dialog; a geocode reply that cannot be parsed is only logged.
                            if (RSAUtils.SAVE_REQUEST_TYPE.equals(requestType)) {
                                DialogHelper.alertDialog(VehicleLocationActivity.this, R.string.response_error,
                                        R.string.ok, makeCallResonRequestCallback);
                            }
                            e.printStackTrace();
                        }
                    }
                    break;

            }// end of switch
        };
    };

    /**
     * Single-button callback used when a save fails; its OK places a call through
     * mUtils.doNoneDTMFCall.
     */
    DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback =
            new DialogHelper.RSADialogCallbackOnlyBtn() {

                @Override
                public void onOk() {
                    mUtils.doNoneDTMFCall();
                }
            };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    };
}

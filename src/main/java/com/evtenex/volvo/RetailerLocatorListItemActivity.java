/*
 * Shows one dealer received as the "dealer" intent extra: name, street, city line, distance and a
 * tappable phone number. A button starts navigation to the dealer's coordinates. The dealer is
 * kept in a field so onClick can use it after onCreateEqually returns.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evtenex.volvo.model.Dealer;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.CallSpan;
import com.evtenex.volvo.utilities.PhoneNumberUtil;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;

public class RetailerLocatorListItemActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String DISTANCE = "Distance: ";
	private Dealer dealer;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(RetailerLocatorListItemActivity.this,
				R.layout.retailer_listitem,
				R.string.retailer_locator_listItem_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Retailer Detail Screen");
		localyticsSession.upload();
		RSATextView mName = (RSATextView) findViewById(R.id.details_name);
		RSATextView mAddress = (RSATextView) findViewById(R.id.details_address);
		RSATextView mCity = (RSATextView) findViewById(R.id.details_city);
		RSATextView mDistance = (RSATextView) findViewById(R.id.details_distance);
		RSATextView directionsButton = (RSATextView) findViewById(R.id.details_button);

		// The extra must hold a Dealer, since its fields are read straight away.
		dealer = (Dealer) getIntent().getSerializableExtra("dealer");
		mName.setText(dealer.getName());
		mAddress.setText(dealer.getAddress().getStreetAddress1());
		// The city line is city, comma, state and zip, for example "Town, ST 12345".
		mCity.setText(dealer.getAddress().getCity() + ", "
				+ dealer.getAddress().getState() + " "
				+ dealer.getAddress().getZip());
		// Unlike the list row, there is no space before the unit: 3.5 gives "Distance: 3.5mi".
		mDistance.setText(DISTANCE + dealer.getDrivingDistance() + "mi");
		textContentAction(dealer, dealer.getName());
		directionsButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.details_button:
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Get Direction Request");
			}
			if(dealer != null) {
				// Latitude 42.1 and longitude -83.2 give "google.navigation:q=42.1,-83.2", and
				// ACTION_VIEW lets the system choose an app that handles that scheme.
				String navigationUri = "google.navigation:q="+dealer.getGeographicCoordinates().getLatitude()+","+dealer.getGeographicCoordinates().getLongitude();
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUri));
				startActivity(i);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the dealer's number as formatted by PhoneNumberUtil, tinted and tappable. The CallSpan
	 * gets the raw number from the Dealer, with dealerName passed along.
	 */
	private void textContentAction(Dealer dealer, String dealerName) {
		RSATextView mPhone = (RSATextView) findViewById(R.id.details_phone);
		String phoneNumber = dealer.getDealerPhoneNumber();
		SpannableString ss = new SpannableString(PhoneNumberUtil.encodePhoneNumberWithLine(phoneNumber));
		ForegroundColorSpan hintColor = new ForegroundColorSpan(
				getResources().getColor(R.color.smallTitleColor));
		// Both spans cover the first 12 characters of the formatted number, and a shorter result
		// makes setSpan throw IndexOutOfBoundsException.
		ss.setSpan(hintColor, 0, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(
				new CallSpan("tel://" + dealer.getDealerPhoneNumber(), this, ""
						+ dealer.getDealerPhoneNumber(), dealerName, true), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mPhone.setText(ss);
		mPhone.setTextColor(getResources().getColor(R.color.smallTitleColor));
		// Without this, taps on the number would not reach the CallSpan.
		mPhone.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
}

/*
 * Shows one recall record for a vehicle. onCreateEqually reads the vehicle, the recall JSON text
 * and a title date from the launching intent's extras. initTextView then fills the text views, and
 * initBottomButton wires the single button. The hotline line and the website line come from
 * setCallLinkText and setUrlLinkText, which each colour a character range and attach a click span
 * to that same range. The button opens RetailerLocatorActivity.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.CallSpan;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Vehicle;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private RSATextView mTitleDate;
	private String mTitleDateStr;
	private RSATextView mVehicleContent;
	private Vehicle mVehicle;
	private RSATextView mSubjectContent1;
	private RSATextView mReasonContent;
	private RSATextView mCorrectContent;
	private RSATextView mContactContent1;
	private RSATextView mContactContent2;
	private RSATextView mButton;
	private JSONObject mJsonObject;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(RecallDetailsActivity.this,
				R.layout.recall_detail, R.string.recall_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Recall Detail Screen");
		localyticsSession.upload();
		// The caller must put "recall_vehicle" (a Vehicle), "recall_object" (the recall as JSON
		// text) and "recall_title_date" into the extras; getExtras() is dereferenced directly, so
		// an intent without extras fails here.
		mVehicle = (Vehicle) getIntent().getExtras().get("recall_vehicle");
		String recallJson = (String) getIntent().getExtras().get("recall_object");
		mTitleDateStr = getIntent().getExtras().getString("recall_title_date");
		// A parse failure is only logged, and mJsonObject then stays null when initTextView reads
		// it.
		try {
			mJsonObject = new JSONObject(recallJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		initTextView();
		initBottomButton();
	}

	private void initTextView() {
		mTitleDate = (RSATextView) findViewById(R.id.recall_detail_date);
		mVehicleContent = (RSATextView) findViewById(R.id.recall_vehicle_content);
		mSubjectContent1 = (RSATextView) findViewById(R.id.recall_subject_content1);
		mReasonContent = (RSATextView) findViewById(R.id.recall_reason_content);
		mCorrectContent = (RSATextView) findViewById(R.id.recall_correct_content);
		mContactContent1 = (RSATextView) findViewById(R.id.recall_contact_content1);
		mContactContent2 = (RSATextView) findViewById(R.id.recall_contact_content2);

		mTitleDate.setText(mTitleDateStr);
		// Year, make and model, with make and model upper-cased: for example 2014, "ab" and "cd"
		// give "2014 AB CD".
		String vehicleStr = mVehicle.getYear() + " "
				+ mVehicle.getMake().toUpperCase() + " "
				+ mVehicle.getModel().toUpperCase();
		mVehicleContent.setText(vehicleStr);
		String subjectStr = "";
		String summaryStr = "";
		String correctiveStr = "";
		// Fields are read in order, and getString throws at the first absent key, so earlier
		// fields keep their values and later ones stay empty.
		try {
			subjectStr = mJsonObject.getString("recall_subject");
			summaryStr = mJsonObject.getString("consequence_summary");
			correctiveStr = mJsonObject.getString("corrective_summary");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mSubjectContent1.setText(subjectStr);
		mReasonContent.setText(summaryStr);
		mCorrectContent.setText(correctiveStr);
		
		//contact area1
		String hotlineText = "NHTSA HOTLINE: 1-888-327-4236";
		// The range 15 to 29 covers the digits: "NHTSA HOTLINE: " is 15 characters and the number
		// adds 14, ending at the string's length of 29. Tapping dials the number from
		// R.string.recall_Phone_Number, not the displayed digits.
		SpannableString ss = setCallLinkText(hotlineText, 15, 29);
		mContactContent1.setText(ss);
		// Without LinkMovementMethod, taps on the text are not routed to the CallSpan.
		mContactContent1.setMovementMethod(LinkMovementMethod.getInstance());
		//contact area2
		SpannableString webLink = setUrlLinkText(
				getResources().getString(R.string.recalldetail_web1), 0, 16,"http://www.safercar.gov");
		// The link covers characters 0 to 16 of R.string.recalldetail_web1, so that string needs
		// at least 16 characters or setSpan throws IndexOutOfBoundsException.
		mContactContent2.setText(webLink);
		mContactContent2.setTextColor(getResources().getColor(R.color.smallTitleColor));
		mContactContent2.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Returns a SpannableString of textStr whose range fromPosition to toPosition (end exclusive)
	 * is tinted smallTitleColor and dials through a CallSpan built on the phone number resource;
	 * textStr only supplies the visible text.
	 */
	private SpannableString setCallLinkText(String textStr, int fromPosition, int toPosition) {
		SpannableString ss = new SpannableString(textStr);
		ForegroundColorSpan hintColor = new ForegroundColorSpan(
				getResources().getColor(R.color.smallTitleColor));
		// The colour span and the click span cover the same range.
		ss.setSpan(hintColor, fromPosition, toPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(
				new CallSpan("tel://" + getString(R.string.recall_Phone_Number),
						this, getString(R.string.recall_Phone_Number), "", false),
				fromPosition, toPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}
	
	/**
	 * Uses the same tint-and-link pattern as setCallLinkText, but the range opens url through a
	 * URLSpan instead of dialling.
	 */
	private SpannableString setUrlLinkText(String textStr, int fromPosition, int toPosition, String url){
		SpannableString ss = new SpannableString(textStr);
		ForegroundColorSpan hintColor = new ForegroundColorSpan(
				getResources().getColor(R.color.smallTitleColor));
		ss.setSpan(hintColor, fromPosition, toPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(
				new URLSpan(url),
				fromPosition, toPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void initBottomButton() {
		mButton = (RSATextView) findViewById(R.id.recalldetail_btn);
		mButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recalldetail_btn:
			// Logging the event is skipped when there is no analytics session; the retailer
			// locator is opened with no extras either way.
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Recall Detail Screen - Recall Find Retailer Request");
			}
			Intent intent = new Intent(RecallDetailsActivity.this,
					RetailerLocatorActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}

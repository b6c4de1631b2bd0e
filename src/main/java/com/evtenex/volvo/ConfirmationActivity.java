package com.evtenex.volvo;

import android.widget.TextView;

/**
 * Last stage of a roadside request (notification type 2): PushNotificationActivity's screen for
 * the stored status message (service, reference number, provider, the two call buttons), with
 * the ETA line saying that the service is completed. Finishes when the message cannot be read.
 */
public class ConfirmationActivity extends PushNotificationActivity {

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.TextViewETA)).setText(R.string.confirmation_completed);
	}
}

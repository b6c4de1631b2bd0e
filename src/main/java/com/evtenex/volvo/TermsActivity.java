/*
 * Lets the user read the terms and, in "view" mode, accept them by posting a terms-conditions JSON
 * to the gateway. A click, or Retry on the offline dialog, runs sendAccept, which opens a progress
 * dialog and hands mHandler to the post. The handler closes that dialog and checks the reply. The
 * app moves on to the profile editor and finishes this screen only when the Body is not JSON null,
 * the Header names APP_SVC and LegalTermsAccepted, and the first-run flag is saved; every other
 * outcome shows the data error.
 */
package com.evtenex.volvo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;

import com.evtenex.volvo.model.TermsJSONProvider;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the terms. With "status" = "view" (terms not accepted yet) it also offers Accept, which
 * sends the acceptance as MainActivity does and then opens the profile editor; with "accept" it
 * is read-only.
 */
public class TermsActivity extends BaseActivity implements View.OnClickListener,
		DialogHelper.RSADialogCallback {

	/**
	 * A new dialog is created for each send, and the handler cancels whichever one is current
	 * before it reads the reply.
	 */
	private ProgressDialog mProgressDialog = null;

	/**
	 * Gets the one 255 message of the terms post: an Exception or the reply JSONObject.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives while the screen is finishing is dropped, so nothing opens on a
			// closing activity.
			if (TermsActivity.this.isFinishing()) {
				return;
			}
			// The dialog is closed for any message, even one with another what, so the spinner
			// cannot stay up.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}
			if (msg.what != 255) {
				return;
			}
			// An Exception, or any object that is not a JSONObject, counts as a failed send.
			if (!(msg.obj instanceof JSONObject)) {
				showDataError();
				return;
			}
			JSONObject result = (JSONObject) msg.obj;
			Object body = result.opt("Body");
			// A Body that is present but set to JSON null is a failure; a missing Body is passed
			// on to the Header check.
			if (body != null && JSONObject.NULL.equals(body)) {
				showDataError();
				return;
			}
			JSONObject header = result.optJSONObject("Header");
			// The flag write is the last condition, so it runs only after the header matches; if
			// the write fails the user stays here, sees the error and can accept again.
			if (header != null
					&& "APP_SVC".equalsIgnoreCase(header.optString("ResponseType"))
					&& "LegalTermsAccepted".equalsIgnoreCase(header.optString("ResponseService"))
					&& SharePreferencesHelper.saveData(TermsActivity.this, "startFlag.xml",
							"firstFlag", true)) {
				Intent intent = new Intent(TermsActivity.this, ProfileEditActivity.class);
				intent.putExtra("firstProfileTag", "firstProfileValue");
				startActivity(intent);
				// Finishing removes this screen, so Back from the profile editor does not return
				// to Accept.
				finish();
			} else {
				showDataError();
			}
		}
	};

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_terms, R.string.terms_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Terms Screen");
		localyticsSession.upload();

		RSATextView accept = (RSATextView) findViewById(R.id.terms_accept_row).findViewById(
				R.id.profile_btn);
		// Only the first-run "view" mode can accept; "accept" mode just shows the text.
		if ("view".equals(getIntent().getStringExtra("status"))) {
			accept.setText(R.string.term_alert_accept);
			accept.setOnClickListener(this);
		} else {
			findViewById(R.id.terms_accept_row).setVisibility(View.GONE);
		}
	}

	/**
	 * No menu before the terms are accepted ("view" mode): no other screen opens until then.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Short-circuit: in "view" mode the base class is not asked at all, and false hides the
		// menu.
		return !"view".equals(getIntent().getStringExtra("status")) && super.onPrepareOptionsMenu(menu);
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
		if (localyticsSession != null) {
			localyticsSession.tagEvent("Accept on T&C Page");
		}
		sendAccept();
	}

	private void sendAccept() {
		// When offline, no post is made; the dialog's Retry calls onRetry, which runs this check
		// again.
		if (!NetworkUtils.isConnected(this)) {
			DialogHelper.alertDialog(this, R.string.network_offline_title,
					R.string.network_offline, R.string.retry, R.string.close, this);
			return;
		}
		try {
			// The JSON is built before the dialog appears, so a JSONException shows only the error
			// and leaves no spinner open.
			JSONObject terms = TermsJSONProvider.createJSONObjectTermsConditions(this,
					getString(R.string.Application_Key));
			mProgressDialog = new ProgressDialog(this);
			DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, getString(R.string.send_license));
			// The gateway's reply reaches mHandler, and the spinner stays up until it does.
			new RSAHttpHelper().doPost(getString(R.string.CCAS_Mobile_Gateway), terms.toString(),
					mHandler);
		} catch (JSONException e) {
			showDataError();
		}
	}

	/**
	 * The terms stay unaccepted; the user may press Accept again.
	 */
	private void showDataError() {
		DialogHelper.alertDialog(this, R.string.network_data_error, R.string.close);
	}

	@Override
	public void onRetry() {
		sendAccept();
	}

	/**
	 * Close and Enter only dismiss the dialog; nothing is sent again.
	 */
	@Override
	public void onClose() {
	}

	@Override
	public void onEnter() {
	}
}

/*
 * Launch screen that first registers the device for push messages and then asks the gateway
 * whether the app version must be updated. Requests go through RSAHttpHelper.doPost with mHandler,
 * so the version reply and the terms-accept reply are told apart in one handler by their header
 * fields. A non-forced version reply continues after 1.5 seconds to the home page when firstFlag
 * in startFlag.xml is set, or else to a terms prompt. Accepting sends the terms request, and a
 * matching reply saves the flag and opens profile editing. The flags isOldVersion and
 * isPassCheckVersion decide what the shared retry, close and OK dialog buttons do next.
 */
package com.evtenex.volvo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.evtenex.volvo.model.TermsJSONProvider;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.google.android.gcm.GCMRegistrar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch screen. It registers for push messages, checks the application
 * version and then leads to the terms prompt or the home page.
 */
public class MainActivity extends BaseActivity implements
		DialogHelper.RSADialogCallback {

	private ProgressBar mProgressBar;
	private AlertDialog mTermsDialog;
	/**
	 * isOldVersion becomes true on a forced update; isPassCheckVersion becomes true once
	 * sendAccept runs, switching the dialog callbacks from version mode to terms mode.
	 */
	private Boolean isOldVersion = false;
	private Boolean isAccept = false;
	private Boolean isPassCheckVersion = false;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Static, set in onCreateEqually and read by mCallBack to build the store link.
	 */
	public static String PACKAGE_NAME = null;
	private String registrationId="";
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			// Replies that arrive after the activity started finishing are dropped, so no dialog
			// is shown on a finishing window.
			if (MainActivity.this.isFinishing()) {
				return;
			}

			// Any reply ends the spinner that sendAccept shows through waiting.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.cancel();
			}

			switch (msg.what) {
			case 254:
				LogTool.d("error message", msg.getData().getString("error"));
				break;
			case 255:
				Boolean isForcedUpdate = false;
                // A reply object that is an Exception gets the data error dialog rather than the
                // network one.
                if(msg.obj instanceof Exception){
                	showErrorDialog(0, 1);
                }else if (msg.obj instanceof JSONObject) {
					JSONObject result = (JSONObject) msg.obj;
					LogTool.d("main handle", result.toString());
					Object o = null;
					try {
						o = result.get("Body");
					} catch (JSONException e2) {

					}

					// An explicit null Body is a data error. A missing Body leaves o null: the
					// terms reply needs none, and the version check fails when it reads Body.
					if (o != null && JSONObject.NULL.equals(o)) {
						isOldVersion = false;
						showErrorDialog(0, 1);
						break;
					}
					try {
						// Only replies whose Header carries both ResponseType and ResponseService
						// are acted on; others fall through with no dialog and no navigation.
						if (result.getJSONObject("Header").has("ResponseType")
								&& result.getJSONObject("Header").has(
										"ResponseService")) {
							String responseType = result.getJSONObject("Header")
									.getString("ResponseType");
							String responseService = result.getJSONObject("Header")
									.getString("ResponseService");

							// Terms reply: the accept flag must be saved before leaving, since
							// goAction and judgeTerms read it on later launches. A failed save
							// shows the data error instead.
							if (responseType.equalsIgnoreCase("APP_SVC")
									&& responseService.equalsIgnoreCase("LegalTermsAccepted")) {
								boolean isSaveAccept = SharePreferencesHelper
										.saveData(MainActivity.this,
												"startFlag.xml", "firstFlag",
												true);
								if (!isSaveAccept) {
									showErrorDialog(0, 1);
									break;
								}
								Intent intent = new Intent(MainActivity.this,
										ProfileEditActivity.class);
								intent.putExtra("firstProfileTag",
										"firstProfileValue");
								MainActivity.this.startActivity(intent);
								MainActivity.this.finish();
								break;
							}
							// A LegalTermsAccepted reply whose type is not APP_SVC is treated as a
							// data error.
							if (responseService
									.equalsIgnoreCase("LegalTermsAccepted")) {
								showErrorDialog(0, 1);
								break;
							}
							// Every other reply is read as the version check. A missing level
							// along Body, ServiceResponse, VersionUpdateInfo, IsForcedUpdate
							// throws JSONException and ends in the data error dialog.
							isForcedUpdate = result.getJSONObject("Body")
									.getJSONObject("ServiceResponse")
									.getJSONObject("VersionUpdateInfo")
									.getBoolean("IsForcedUpdate");
							if (!isForcedUpdate) {
								goNextPage();
							} else {
								// Marking the old version makes a later onRetry continue with
								// goNextPage instead of checking the version again.
								isOldVersion = true;
								mProgressBar.setVisibility(View.GONE);
								DialogHelper.alertDialog(MainActivity.this,
										R.string.version_issue_text,
										R.string.version_ok, mCallBack);
							}
						}
					} catch (JSONException e1) {
						showErrorDialog(0, 1);
					}
				}

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Open the App in the app store if the version need be updated
	 */
	private DialogHelper.RSADialogCallbackOnlyBtn mCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

		// Opens the store page for PACKAGE_NAME and finishes. If no activity can view the link,
		// showVersionInfo explains this; other Throwables are caught with no action.
		@Override
		public void onOk() {
			try {
				Uri mUri = Uri
						.parse("https://play.google.com/store/apps/details?id="
								+ PACKAGE_NAME);
				Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			} catch (Throwable e) {
				if (e instanceof ActivityNotFoundException) {
					showVersionInfo();
				}
			}
		}
	};

	/**
	 * Closes the app when the terms were not accepted, otherwise continues
	 * after a data error
	 */
	private DialogHelper.RSADialogCallbackOnlyBtn mDataCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {

		// In terms mode the app closes unless the accept flag was saved; before that, closing a
		// data error still continues to goNextPage, so a bad version reply does not stop startup.
		@Override
		public void onOk() {
			if (isPassCheckVersion) {
				Boolean isAccept = SharePreferencesHelper.getDataBoolean(
						MainActivity.this, "startFlag.xml", "firstFlag", false);
				if (!isAccept) {
					MainActivity.this.finish();
				}
			} else {
				goNextPage();
			}
		}
	};

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// When this activity is not the task root and was started as a launcher MAIN intent, it
		// finishes at once so relaunching from the launcher returns to the running task.
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			final String intentAction = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				LogTool.d("Warning",
						"Main Activity is not the root.  Finishing Main Activity instead of launching.");
				finish();
				return;
			}
		}
		setContentView(R.layout.main);

		mProgressBar = (ProgressBar) findViewById(R.id.widget43);
		isAccept = SharePreferencesHelper.getDataBoolean(MainActivity.this,
				"startFlag.xml", "firstFlag", false);

		// The push registration runs before the version check.
		sendPushTokenToServer();
		
		PACKAGE_NAME = getPackageName();

		checkVersion();

	}

	/**
	 * With no stored id, GCM registration is started. Otherwise the stored id is sent again after
	 * its submitted state is reset to false. Either of the two named exceptions shows the no-push
	 * dialog, whose retry and close buttons come back to onRetry and onClose here.
	 */
	private void sendPushTokenToServer(){
		try{
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registrationId = GCMRegistrar.getRegistrationId(this);

			LogTool.d("GCMToken", registrationId);
			if (registrationId.equals(""))
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			else
			{
				RSAUtils utils = new RSAUtils(this);
				utils.setSubmittedToCCAS(false);
				utils.sendRegisterIdToCCAS(registrationId);
			}
		}
		catch(UnsupportedOperationException ex)
		{
			RSAUtils.showSingleMessageDialogWithTitle(this, 0, R.string.noPushMessage, R.string.retry, R.string.close, this);
		}
		catch(IllegalStateException e)
		{
			RSAUtils.showSingleMessageDialogWithTitle(this, 0, R.string.noPushMessage, R.string.retry, R.string.close, this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * To verify that the application is updated to the latest version. The
	 * server's answer tells whether an update is forced.
	 */
	private void checkVersion() {
		// Offline shows the network dialog; its retry reaches onRetry, which repeats this check
		// while neither flag is set.
		if (NetworkUtils.isConnected(this)) {
			RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
			RequestHeader header = new RequestHeader(this,
					getString(R.string.Application_Key));
			JSONObject bodyJsonObject = ProfileInfoProvider
					.getProfileInfoInstance(this).checkVersionRequestBody(
							RSAUtils.getAppVersionName(this));
			rsaRequestJSONObject.setHeader(header);
			rsaRequestJSONObject.setBody(bodyJsonObject);
			RSAHttpHelper task = new RSAHttpHelper();
			task.doPost(getString(R.string.CCAS_Mobile_Gateway),
					rsaRequestJSONObject.toJSON().toString(), mHandler);
		} else {
			showErrorDialog(0, 0);
		}
	}

	/**
	 * Continue to the home page or the terms prompt after a short delay
	 */
	private void goNextPage() {
		// The delay is 1500 ms and the Runnable runs on the thread that calls goNextPage.
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				goAction();
			}
		}, 1500);
	}

	@Override
	public void onRetry() {
		if (isPassCheckVersion) {
			Boolean isAccept = SharePreferencesHelper.getDataBoolean(
					MainActivity.this, "startFlag.xml", "firstFlag", false);
			if (!isAccept) {
				sendAccept();
			}
		} else if (isOldVersion) {
			goNextPage();
		} else {
			checkVersion();
		}
	}

	@Override
	public void onClose() {
		if (isPassCheckVersion) {
			Boolean isAccept = SharePreferencesHelper.getDataBoolean(
					MainActivity.this, "startFlag.xml", "firstFlag", false);
			if (!isAccept) {
				MainActivity.this.finish();
			}
		} else {
			goNextPage();
		}
	}

	@Override
	public void onEnter() {

	}

	/**
	 * Opens the home page if the terms were already accepted, otherwise asks
	 * the user to accept them.
	 */
	private void goAction() {

		// Reread rather than using the value from onCreateEqually, because a terms reply may have
		// saved the flag since.
		isAccept = SharePreferencesHelper.getDataBoolean(MainActivity.this,
				"startFlag.xml", "firstFlag", false);
		if (isAccept) {
			Intent intent = new Intent(MainActivity.this, HomeActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		} else {
			judgeTerms();
		}

	}

	/**
	 * Shows the terms prompt if the stored accept flag is not set, otherwise
	 * opens the home page.
	 */
	private void judgeTerms() {
		Boolean isAccept = SharePreferencesHelper.getDataBoolean(
				MainActivity.this, "startFlag.xml", "firstFlag", false);
		if (!isAccept) {
			mProgressBar.setVisibility(View.GONE);
			showTCAlert();
		} else {
			Intent intent = new Intent(MainActivity.this, HomeActivity.class);
			startActivity(intent);
			MainActivity.this.finish();
		}
	}

	/**
	 * Shows the terms prompt, from which the user can view or accept the
	 * terms.
	 */
	private void showTCAlert() {
		// Any prompt still showing is dismissed first, so repeated calls leave one dialog.
		if (mTermsDialog != null && mTermsDialog.isShowing()) {
			mTermsDialog.dismiss();
		}
		mTermsDialog = new AlertDialog.Builder(MainActivity.this).create();
		mTermsDialog.setTitle(getString(R.string.term_alert_title));
		mTermsDialog.setMessage(getString(R.string.term_alert_info));
		// "View" opens TermsActivity with status "view" and finishes this activity.
		mTermsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getString(R.string.term_alert_view),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent termsIntent = new Intent(MainActivity.this,
								TermsActivity.class);
						termsIntent.putExtra("status", "view");
						MainActivity.this.startActivity(termsIntent);
						MainActivity.this.finish();
					}
				});
		mTermsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.term_alert_accept),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (MainActivity.this.localyticsSession != null) {
							MainActivity.this.localyticsSession.tagEvent("Accept on T&C Page");
					    }
						sendAccept();
					}
				});
		// Not cancelable, so the prompt only closes through one of its two buttons.
		mTermsDialog.setCancelable(false);
		if (!MainActivity.this.isFinishing()) {
			mTermsDialog.show();
		}
	}

	private void sendAccept() {

		// Set before the connectivity check, so even the offline dialog's retry and close act in
		// terms mode.
		isPassCheckVersion = true;
		if (NetworkUtils.isConnected(this)) {
			try {
				JSONObject terms = TermsJSONProvider
						.createJSONObjectTermsConditions(MainActivity.this,
								MainActivity.this.getResources().getString(
										R.string.Application_Key));
				// When the provider returns null, no request is sent and no dialog is shown.
				if (terms != null) {
					waiting(MainActivity.this.getResources().getString(
							R.string.send_license));
					mProgressBar.setVisibility(View.INVISIBLE);
					RSAHttpHelper task = new RSAHttpHelper();
					task.doPost(getString(R.string.CCAS_Mobile_Gateway),
							terms.toString(), mHandler);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			showErrorDialog(0, 0);
		}

	}

	/**
	 * Network error or data error. Both of the two reasons above can prompt
	 * pop-up box if error type is 0 then will pop up network wrong prompt,
	 * if error type is 1 then will pop up the data error prompt.
	 */
	private void showErrorDialog(int actionType, int errorType) {
		// The progress bar is hidden for every error type; only 0 and 1 show a dialog.
		mProgressBar.setVisibility(View.GONE);
		if (errorType == 0) {
			DialogHelper.alertDialog(MainActivity.this,
					R.string.network_offline_title, R.string.network_offline,
					R.string.retry, R.string.close, this);
		} else if (errorType == 1) {
			DialogHelper.alertDialog(MainActivity.this,
					R.string.network_data_error, R.string.close, mDataCallBack);
		}
	}

	/**
	 * Show progress dialog
	 */
	private void waiting(String msg) {
		// Kept in mProgressDialog so mHandler can cancel it when the reply arrives.
		mProgressDialog = new ProgressDialog(MainActivity.this);
		if (!MainActivity.this.isFinishing()) {
			DialogHelper.progressDialog(mProgressDialog,
					MainActivity.this, ProgressDialog.STYLE_SPINNER, msg);
		}
	}

	/**
	 * prompt a dialog when the application is not updated on GooglePlay
	 */
	private void showVersionInfo() {
		// The user can only acknowledge; OK closes the dialog and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MainActivity.this);
		builder.setMessage(R.string.termsDialog)
				.setCancelable(true)
				.setPositiveButton(R.string.version_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								MainActivity.this.finish();
							}
						});
		AlertDialog tip = builder.create();
		tip.show();
	}

}

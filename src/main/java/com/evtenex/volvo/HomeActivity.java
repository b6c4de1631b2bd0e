/*
 * Home screen that links to the roadside request, history, maintenance and terms screens, and
 * shows a red update button while updates are pending. A GPS listener is attached and GPS
 * registered in onCreateEqually; the listener logs one coordinate and unregisters once the manager
 * reports status 22. Between onResumeEqually and onPauseEqually a Timer thread checks
 * RSAUpdatesHelper.isUpdatable every 2 seconds. It posts 0 or 1 to mHandler, which adds or removes
 * the button on the main thread. Tapping that button routes to a page chosen by the stored push
 * notification type.
 */
package com.evtenex.volvo;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.norriza.app.GPSManager;
import org.norriza.app.BingMapLocationListener;
import com.evtenex.volvo.service.Notifier;
import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.component.RSApplication;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSAUpdatesHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private RSATextView mUpdateButton;
	private NotificationManager mNotificationManager;
	private Timer mTimer;
	private View updateButtonView;
	private RSAUtils mUtils;
	private GPSManager mGPSManager;
	private ViewGroup mHomeLayout;
	/**
	 * Built in a field initializer, so the handler belongs to the thread that creates the
	 * activity, which lets the timer thread's results change views. What 0 means nothing is
	 * updatable: the push notification is cancelled and the button removed. What 1 adds the
	 * button.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// all UI change needs to be processed in handler
			switch (msg.what) {
			case 0:
				if (mNotificationManager != null) {
					mNotificationManager
							.cancel(Notifier.PUSH_NOTIFICATION_ID);
				}
				showUpdateButton(false);
				break;
			case 1:
				showUpdateButton(true);
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);

		ActivityHelper.setLayoutTitle(this, R.layout.home, R.string.home);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mUtils = new RSAUtils(this);

		RSATextView rsaRow = (RSATextView) findViewById(R.id.home_rsa);
		TextView historyRow = (TextView) findViewById(R.id.home_history);
		TextView maintenanceRow = (TextView) findViewById(R.id.home_Maintenance);

		// The inherited session is opened, tagged and uploaded once per creation; onResumeEqually
		// and onPauseEqually then open and close it around each visible period.
		localyticsSession.open();
		localyticsSession.tagScreen("Home Screen");
		localyticsSession.upload();

		// The listener is set before registerGPS, so the first location updates already reach
		// GPSLocationListener.
		mGPSManager = GPSManager.getGPSManagerInstance(this);
		mGPSManager
				.setBingMapLocationListener(new GPSLocationListener());
		// start the GPS sensor
		mGPSManager.registerGPS(this);

		TextView terms = (TextView) findViewById(R.id.home_terms);
		terms.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		terms.getPaint().setAntiAlias(true);
		mHomeLayout = (ViewGroup) findViewById(R.id.home_layout);

		rsaRow.setOnClickListener(this);
		historyRow.setOnClickListener(this);
		maintenanceRow.setOnClickListener(this);
		terms.setOnClickListener(this);

		LogTool.d(HomeActivity.class.getSimpleName(), "RSApplication.isScheduled=" + RSApplication.isScheduled);
		// Out-of-date cleanup is started only when RSApplication.isScheduled is false.
		if (!RSApplication.isScheduled) {
	    	   LogTool.d(HomeActivity.class.getSimpleName(), "fireClearOutOfDate");
	           mUtils.fireClearOutOfDate();
		}
		
		mGPSManager.registerGPS(this);
	}

	/**
	 * updateButtonView doubles as the "shown" flag: non-null means the button is in mHomeLayout.
	 * Because repeated calls with the same value do nothing, the 2-second poll never stacks
	 * buttons or removes one twice.
	 */
	private void showUpdateButton(boolean show) {
		if (show) {
			// Adds status label
			if (updateButtonView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View buttonView = inflater.inflate(
						R.layout.profile_button, null);
				mUpdateButton = (RSATextView) buttonView.findViewById(R.id.profile_btn);
				mUpdateButton.setText("ROADSIDE UPDATE");
				mUpdateButton.setTextColor(Color.parseColor("#ffffff"));
				mUpdateButton.setBackgroundResource(R.drawable.btn_lg_emergency_red);
				// The button's id is profile_btn, which matches no case in onClick, so a tap
				// reaches the default branch and gotoUpdatesPage.
				mUpdateButton.setOnClickListener(this);				
				updateButtonView = buttonView;

				// Appended after the existing children of home_layout, so it appears at the end of
				// the layout.
				mHomeLayout.addView(updateButtonView);
			}
		} else {
			if (updateButtonView != null) {
				mHomeLayout.removeView(updateButtonView);
				updateButtonView = null;
			}
		}
	}

	@Override
	public void onResumeEqually() throws RSAException {
		if (this.localyticsSession != null) {
		      this.localyticsSession.open();
		}
		// A new Timer is needed on each resume because onPauseEqually cancels the old one and a
		// cancelled Timer cannot schedule again.
		mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				int what = 0;
				boolean isUpdatable = RSAUpdatesHelper
						.isUpdatable(HomeActivity.this);
				if (isUpdatable) {
					what = 1;
				}
				mHandler.sendEmptyMessage(what);

			}
		};
		// Delay 0 and period 2000 ms: the first check runs at once, then e.g. about six checks
		// during twelve visible seconds. isUpdatable runs on the timer thread and only the message
		// reaches the UI.
		mTimer.scheduleAtFixedRate(task, 0, 2000);
	}

	@Override
	public void onPauseEqually() throws RSAException {
		// Call Localytics close and upload at the end of each session.
	    if (this.localyticsSession != null) {
	        this.localyticsSession.close();
	        this.localyticsSession.upload();
	    }
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_rsa:
			if (this.localyticsSession != null) {
				      this.localyticsSession.tagEvent("Home Screen - Roadside Assistance Request");
			}
			Intent intent = new Intent(HomeActivity.this, SafetyActitity.class);
			startActivity(intent);
			break;
		case R.id.home_history:
			if (this.localyticsSession != null) {
				      this.localyticsSession.tagEvent("Home Screen - Home History Request");
		    }
			Intent historyIntent = new Intent(HomeActivity.this,
					HistoryActivity.class);
			startActivity(historyIntent);
			break;
		case R.id.home_Maintenance:
			if (this.localyticsSession != null) {
				      this.localyticsSession.tagEvent("Home Screen - Maintenance Request");
		    }
			Intent maintenanceIntent = new Intent(HomeActivity.this,
					MaintenanceSelectMileageActivity.class);
			startActivity(maintenanceIntent);
			break;
		case R.id.home_terms:
			if (this.localyticsSession != null) {
				      this.localyticsSession.tagEvent("Home Screen - Terms Request");
		    }
			Intent termsIntent = new Intent(HomeActivity.this,
					TermsActivity.class);
			// The "accept" status extra distinguishes this entry from the launch prompt, which
			// passes "view".
			termsIntent.putExtra("status", "accept");
			startActivity(termsIntent);
			break;
		// Reached by any clicked view whose id is none of the four rows; the only other view given
		// this listener is the update button.
		default:
			// we are in the updates pages, so goto page relying on push
			// notification data
			gotoUpdatesPage();
			break;
		}
	}

	/**
	 * Reads the saved push message (empty string when none) and asks mUtils for its type. A type
	 * of -1 does nothing. Otherwise the notification is cleared, and types 0 and 1 open
	 * PushNotificationActivity while 2 opens ConfirmationActivity.
	 */
	private void gotoUpdatesPage() {
		Intent updateIntent = null;
		String response = SharePreferencesHelper.getDataString(
				HomeActivity.this, "PUSH_NOTIFICATION_MESSAGES",
				"PUSH_NOTIFICATION_MESSAGES", "");
		int notificationType = mUtils.getNotificationType(response);
		if (notificationType != -1) {
			mUtils.clearNotification();
			switch (notificationType) {
			case 0:
			case 1:
				updateIntent = new Intent(HomeActivity.this,
						PushNotificationActivity.class);
				break;
			case 2:
				updateIntent = new Intent(HomeActivity.this,
						ConfirmationActivity.class);
				break;
			}

			startActivity(updateIntent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On API levels above ECLAIR_MR1 the activity just finishes; on older ones the package is
		// restarted through ActivityManager. Either way the key is still passed to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				finish();
			} else {
				ActivityManager activityMgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityMgr.restartPackage(getPackageName());
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops GPS after the first update that arrives while the manager reports status 22, so later
	 * fixes are ignored until registerGPS is called again.
	 */
	class GPSLocationListener implements BingMapLocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (mGPSManager != null) {
				if (mGPSManager.getGPSStatus() == 22) {
					Log.i("HomeActivity", mGPSManager.GetCoordinate()
							.toString());
					mGPSManager.unRegisterGPS(HomeActivity.this);
				}

			}
		}
	}
}

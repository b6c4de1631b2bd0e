package com.evtenex.volvo;

import android.os.Bundle;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.RSAUtils;
import com.zalroria.rsa.exception.RSAException;

/**
 * Static "about" screen: application name, version and a short description.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.screen_about, R.string.about_title);
		localyticsSession.open();
		localyticsSession.tagScreen("About Us Screen");
		localyticsSession.upload();

		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version,
				RSAUtils.getAppVersionName(this)));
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
}

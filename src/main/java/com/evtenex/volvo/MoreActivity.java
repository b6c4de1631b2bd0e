/*
 * Menu screen with four entries; onClick dispatches on the tapped view's id. Support and about-us
 * open their activities, tell-a-friend opens a mail chooser, and profile opens either the filled
 * view or the editor. The analytics session is opened in onCreateEqually and onResumeEqually, and
 * closed then uploaded in onPauseEqually. Support, tell-a-friend and about-us taps tag events;
 * profile taps tag none.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.SharePreferencesHelper;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
	      //localytics
		localyticsSession.open();
		
		localyticsSession.tagScreen("Menu More Screen");
		localyticsSession.upload();

		// 设置界面Titile
		ActivityHelper.setLayoutTitle(this, R.layout.more, R.string.more_title);

		// Support and tell-a-friend are looked up as plain TextViews, profile and about-us as
		// RSATextView; all four use this activity as click listener.
		TextView mMoreSupport = (TextView) findViewById(R.id.more_support);
		
		
		TextView mMoreTellFriend = (TextView) findViewById(R.id.more_tellfriend);
		RSATextView mMoreProfile = (RSATextView) findViewById(R.id.more_profile);
		RSATextView mMoreAboutUs = (RSATextView) findViewById(R.id.more_aboutus);
		mMoreSupport.setOnClickListener(this);
		mMoreTellFriend.setOnClickListener(this);
		mMoreProfile.setOnClickListener(this);
		mMoreAboutUs.setOnClickListener(this);
	}
	
	@Override
	public void onPauseEqually() throws RSAException {
	    super.onPauseEqually();
	    // Each use checks for null, so a missing session skips analytics instead of failing.
	    if (localyticsSession != null) {
	        localyticsSession.close();
	        // Closes before uploading, so the closed session is included in the upload.
	        localyticsSession.upload();
	    }
	}

	@Override
	public void onResumeEqually() throws RSAException {
	    super.onResumeEqually();
	    if (localyticsSession != null) {
	        localyticsSession.open();
	    }
	}

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        //support
            case R.id.more_support:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("More Screen - Support Request");
                }
                Intent supportIntent = new Intent(MoreActivity.this,
                        SupportMainActivity.class);
                startActivity(supportIntent);
                break;
        //tell a friend
            case R.id.more_tellfriend:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("More Screen - Tell A Friend Request");
                }
                sendMail(getString(R.string.tellfriend_email_titletext),
                                getString(R.string.tellfriend_email_text));

                break;
        //profile
            case R.id.more_profile:
                // The filled profile is shown only with a non-empty registration id and a stored
                // "profile_editMode" of false. The default is true, so a flag that was never
                // stored opens the editor.
                String registerID = ProfileInfoProvider.getProfileInfoInstance(
                                MoreActivity.this).getRegistrationId();
                // The Boolean is unboxed at !editable below.
                Boolean editable = SharePreferencesHelper
                                .getDataBoolean(MoreActivity.this, "profileShow",
                                                "profile_editMode", true);
                if (registerID != null && registerID.length() > 0 && !editable) {
                    // view profile
                    Intent intent = new Intent(this, ProfileFilledActivity.class);
                    startActivity(intent);
                } else {
                    // new edit profile
                    Intent intent = new Intent(this, ProfileEditActivity.class);
                    startActivity(intent);
                }
                break;
        //about us
            case R.id.more_aboutus:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("More Screen - About us Request");
                }
                Intent aboutIntent = new Intent(MoreActivity.this, AboutUsActivity.class);
                startActivity(aboutIntent);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * receivers is a varargs array, so calling with none yields an empty array, not null.
     */
    private void sendMail(String mailSubject, String mailText, String... receivers) {
        Intent mailIntent = new Intent(Intent.ACTION_SEND);
        // The mail MIME type, so the chooser lists mail apps.
        mailIntent.setType("message/rfc822");
        // Tell a friend passes no receivers, so the chosen app starts with no recipient.
        mailIntent.putExtra(Intent.EXTRA_EMAIL, receivers);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject); // mail
                                                                         // title
        mailIntent
                        .putExtra(
                                        Intent.EXTRA_TEXT,
                                        Html.fromHtml(mailText + "<br><b>Volvo Roadside app:</b> <br> <a href=\"https://play.google.com/store/apps/details?id=com.evtenex.volvo\">https://play.google.com/store/apps/details?id=com.evtenex.volvo</a>")); // sended text
        // Always goes through a chooser titled "Email:" rather than a default app.
        startActivity(Intent.createChooser(mailIntent, "Email:"));
    }

}

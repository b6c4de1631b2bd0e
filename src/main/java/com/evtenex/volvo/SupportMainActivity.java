/*
 * A support screen. It has two tappable labels, one for support and one for suggestions, and each
 * opens a mail chooser with its own subject. Both send to an address loaded from resources on
 * first use. The bottom text gets a colored, tappable span built with CallSpan for the support
 * number. LinkMovementMethod is set on that text so taps reach the span.
 */
package com.evtenex.volvo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evtenex.volvo.utilities.ActivityHelper;
import com.evtenex.volvo.utilities.CallSpan;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;

public class SupportMainActivity extends BaseActivity implements View.OnClickListener {
	private TextView mTextContent;
	/**
	 * Static, so it is read from resources on the first create and then kept for the life of the
	 * process.
	 */
	private static String SUPPORT_MAIL = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supportmain_support_textview:
			if (localyticsSession != null) {
				localyticsSession.tagEvent("APP Support Request");
			}
			// The body is empty, so the user writes the whole message; only the subject differs
			// between the two buttons.
			sendMail(getResources().getString(R.string.supportmain_email_supporttext), "", SUPPORT_MAIL);
			break;
		case R.id.supportmain_suggestions_textview:
			if (localyticsSession != null) {
				localyticsSession.tagEvent("APP Suggestion Request");
			}
			sendMail(getResources().getString(R.string.supportmain_email_suggestttext), "", SUPPORT_MAIL);
			break;
		}
	}

	/**
	 * Receivers go into EXTRA_EMAIL as an array. The chooser lists the mail apps, which accept
	 * ACTION_SEND with this type.
	 */
	private void sendMail(String mailSubject, String mailText, String... receivers) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, receivers);
		intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
		intent.putExtra(Intent.EXTRA_TEXT, mailText);
		// Wraps the send intent in a chooser with an empty title, so the user picks the mail app
		// each time.
		startActivity(Intent.createChooser(intent, ""));
	}

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.supportmain, R.string.supportmain_title);
		localyticsSession.open();
		localyticsSession.tagScreen("Support Screen");
		localyticsSession.upload();
		if(SUPPORT_MAIL==null){
			SUPPORT_MAIL=getString(R.string.supportmain_email);
		}
		RSATextView mSupportTV = (RSATextView) findViewById(R.id.supportmain_support_textview), mSuggestionTV = (RSATextView) findViewById(R.id.supportmain_suggestions_textview);

		mSupportTV.setOnClickListener(this);
		mSuggestionTV.setOnClickListener(this);

		textContentAction();

	}

	@SuppressWarnings("deprecation")
	private void textContentAction() {
		mTextContent = (TextView) findViewById(R.id.supportmain_textarea);
		String mContextArea = getResources().getString(R.string.supportmain_bottomcontext);
		SpannableString ss = new SpannableString(mContextArea);
		ForegroundColorSpan hintColor = new ForegroundColorSpan(getResources().getColor(R.color.smallTitleColor));
		// The offsets 77 to 91 are fixed positions in the resource text. Changing that string
		// moves which characters are colored and tappable.
		ss.setSpan(hintColor, 77, 91, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// This span uses the same range as the color span but with end-exclusive flags. Text typed
		// at the end of the range would not join this span but would join the color span.
		ss.setSpan(new CallSpan("tel://" + getString(R.string.support_Number), this, getString(R.string.support_Number), "", true), 77, 91, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextContent.setText(ss);
		mTextContent.setTextColor(getResources().getColor(R.color.smallTitleColor));
		// Without this movement method, taps on the text are not passed to the span within it.
		mTextContent.setMovementMethod(LinkMovementMethod.getInstance());
	}
}

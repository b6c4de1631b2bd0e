/*
 * Checks the More screen's rows and the screens behind them: mail rows start a chooser wrapping an
 * ACTION_SEND intent, About shows the version, the profile row picks between two screens, and
 * Support sends mail and offers a call link. click idles the main looper before taking the started
 * intent, so work posted by a listener counts. mailIn unwraps the chooser and checks both actions.
 */
package com.evtenex.volvo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.SharePreferencesHelper;

/** The More screen's rows, About's version, and Support's mail rows and call link. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Idles first so an intent started from posted work is seen; getNextStartedActivity then
	 * consumes it.
	 */
	private static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** The mail intent inside the chooser the screens start. */
	private static Intent mailIn(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent sits in the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		return mail;
	}

	@Test
	public void rowsOpenMailAndAboutWithVersion() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		Intent mail = mailIn(click(more, R.id.more_tellfriend));
		assertEquals(app.getString(R.string.tellfriend_email_titletext), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The tell-a-friend body carries a store link for this package.
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("details?id=com.evtenex.volvo"));

		Intent about = click(more, R.id.more_aboutus);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		// About builds its label from the app's version, which reads 1.0 here.
		assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.about_version)).getText().toString());
	}

	/** Filled profile only with a registration id and edit mode off; otherwise the editor. */
	@Test
	public void profileRowFollowsRegistrationAndEditMode() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// With no registration id the row opens the editor.
		assertEquals(ProfileEditActivity.class.getName(), click(more, R.id.more_profile).getComponent().getClassName());

		ProfileInfoProvider.getProfileInfoInstance(app).setRegistrationId("R-1");
		// A registration id alone is not enough; edit mode is still on, so the editor opens again.
		assertEquals(ProfileEditActivity.class.getName(), click(more, R.id.more_profile).getComponent().getClassName());

		// Turning profile_editMode off in the profileShow preferences, with the id set, sends the
		// row to ProfileFilledActivity.
		SharePreferencesHelper.saveData(app, "profileShow", "profile_editMode", false);
		assertEquals(ProfileFilledActivity.class.getName(),
				click(more, R.id.more_profile).getComponent().getClassName());
	}

	@Test
	public void supportMailsSupportAndDialsTheNumber() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		SupportMainActivity s = Robolectric.buildActivity(SupportMainActivity.class, click(more, R.id.more_support))
				.setup().get();
		// Both support mail rows go to the same single address and differ only in subject.
		String[] to = { app.getString(R.string.supportmain_email) };
		Intent mail = mailIn(click(s, R.id.supportmain_support_textview));
		assertArrayEquals(to, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.supportmain_email_supporttext), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		mail = mailIn(click(s, R.id.supportmain_suggestions_textview));
		assertArrayEquals(to, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(app.getString(R.string.supportmain_email_suggestttext), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		TextView area = (TextView) s.findViewById(R.id.supportmain_textarea);
		Spanned text = (Spanned) area.getText();
		// The text area holds exactly one clickable span, covering the support number string.
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertEquals(1, links.length);
		assertEquals(app.getString(R.string.support_Number),
				text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
		// Tapping the span shows a confirm dialog; only its positive button starts the call
		// intent.
		links[0].onClick(area);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(s).getNextStartedActivity();
		// Either a direct call or a dialer intent passes, but the data must be the tel: URI given
		// here.
		assertTrue(Intent.ACTION_CALL.equals(call.getAction()) || Intent.ACTION_DIAL.equals(call.getAction()));
		assertEquals("tel:18005550123", call.getDataString());
	}
}

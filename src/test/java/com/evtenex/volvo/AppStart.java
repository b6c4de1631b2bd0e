/*
 * Runs MainActivity against GatewayServer and reports what ends up on screen. The test routes the
 * JVM's HTTP proxy properties to GatewayServer's port and builds the activity through its
 * lifecycle. It then steps the main looper for about six seconds. Finally it prints the visible
 * text, any showing dialog and the next started activity, and renders the top window to a PNG.
 * collect walks the view tree depth first, and write sizes the view before drawing it.
 */
package com.evtenex.volvo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import stubs.server.GatewayServer;

/**
 * The start: plays the host's part. Starts the stand-in server, launches MainActivity under
 * Robolectric, lets it run for a few seconds, prints what the screen shows and writes
 * target/screen.png. Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		GatewayServer.ensureStarted();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(GatewayServer.PORT));
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The loop is bounded by wall-clock time, not by looper time.
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			// Each pass advances the main looper's clock by 200 ms, while the real sleep below
			// gives background tasks time to post their results back.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			Thread.sleep(100);
		}
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
		for (String t : texts) System.out.println("  " + t);
		View shot = activity.getWindow().getDecorView();
		// When a dialog is still showing, its window replaces the activity's as the picture, since
		// it is what the user would see.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog");
			List<String> dt = new ArrayList<String>();
			collect(dialog.getWindow().getDecorView(), dt);
			for (String t : dt) System.out.println("  " + t);
			shot = dialog.getWindow().getDecorView();
		}
		android.content.Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) System.out.println("== Next screen: " + next.getComponent().getShortClassName());
		write(shot, new File("target/screen.png"));
		System.out.println("== Picture: target/screen.png");
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Blank or whitespace-only text is dropped, and button labels are wrapped in brackets,
			// e.g. "[Retry]".
			if (t != null && t.toString().trim().length() > 0)
				out.add((v instanceof Button ? "[" + t + "]" : t.toString()));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	private static void write(View v, File f) throws Exception {
		// A view that was never laid out reports width 0, so it falls back to 480x800.
		int w = v.getWidth() > 0 ? v.getWidth() : 480, h = v.getHeight() > 0 ? v.getHeight() : 800;
		// Measuring and laying out at exactly that size gives the view and its children real
		// bounds before draw.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

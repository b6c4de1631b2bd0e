package com.evtenex.volvo;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import android.os.Looper;

import stubs.server.GatewayServer;

/** What the tests share: the stand-in server, the proxy settings, and waiting for replies on real threads. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Starts the stand-in server once and points the JVM's HTTP proxy at it (for the recall search). */
	public static void startServer() {
		System.setProperty("stub.minuteMillis", "1000");
		GatewayServer.ensureStarted();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(GatewayServer.PORT));
	}

	public static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper in small steps while the app's HTTP work runs on real threads, until done holds. */
	public static boolean waitFor(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call())
				return true;
			Thread.sleep(50);
		}
		return done.call();
	}
}

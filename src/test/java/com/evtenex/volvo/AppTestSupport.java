package com.evtenex.volvo;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import android.os.Looper;

import stubs.server.GatewayServer;

/** What the tests share: the stand-in server, the proxy settings, and waiting for replies on real threads. */
public final class AppTestSupport {

	private static PrintStream realOut;

	private AppTestSupport() {
	}

	/** Starts the stand-in server once and points the JVM's HTTP proxy at it (for the recall search). */
	public static void startServer() {
		System.setProperty("stub.minuteMillis", "1000");
		GatewayServer.ensureStarted();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(GatewayServer.PORT));
	}

	/** Clears the proxy settings and gives System.out back after watchServerLog. */
	public static void clearProxy() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (realOut != null) {
			System.setOut(realOut);
			realOut = null;
		}
	}

	/** Collects what the stand-in server prints (a line for each request it gets) until clearProxy. */
	public static ByteArrayOutputStream watchServerLog() {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		realOut = System.out;
		System.setOut(new PrintStream(log, true));
		return log;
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

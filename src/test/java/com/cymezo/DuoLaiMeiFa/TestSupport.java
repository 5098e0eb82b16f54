package com.cymezo.DuoLaiMeiFa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cymezo.DuoLaiMeiFa.g.ServerConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The local server started once for all tests, and waiting on the app's background work. */
public final class TestSupport {

	private static LocalServer server;

	private TestSupport() {
	}

	/** Starts the local server (fresh seed data for each call) and points the app at it. */
	public static LocalServer startServer() {
		if (server != null) {
			server.stop();
		}
		server = LocalServer.start(0);
		ServerConfig.setBaseUrl(server.baseUrl());
		return server;
	}

	/** Idles the main looper in short steps until the condition holds (at most 15 s). */
	public static boolean waitFor(Callable<Boolean> condition) {
		try {
			for (int i = 0; i < 300; i++) {
				if (condition.call()) {
					return true;
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			}
			return condition.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}
}

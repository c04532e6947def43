/*
 * Shared helpers for the Robolectric tests: start() launches one local backend on first use, keeps
 * its address in a static field and sets it as the "server" system property on every call, so a
 * test that pointed the property elsewhere can restore it. logIn fakes a stored session, and
 * idleUntil polls the main looper.
 */
package com.calvolix.yingyongleida;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Starts the backend stand-in once for all tests and points NetWork at it. */
public class TestBackend {
	private static String address;

	public static synchronized String start() throws Exception {
		if (address == null) {
			// Port 0 makes the OS pick a free port, which is read back from the bound address.
			HttpServer server = BackendServer.start(0, "stubs/backend/data.txt");
			address = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("server", address);
		return address;
	}

	/** Stores the user id as a successful log-in does. */
	public static void logIn(String userId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("LoginState", 0).edit()
				.putString("Contents", userId).commit();
	}

	/** Runs the main looper until cond holds, giving background threads up to 10 s. */
	public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
		// 500 rounds with a 20 ms sleep give roughly the 10 s limit, plus the time spent idling.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not reached");
	}
}

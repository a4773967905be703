package cn.ellator.film;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ellator.film.server.Backend;

import java.util.function.BooleanSupplier;

/** What every test shares: the backend stand-in on loopback, and waiting for the main looper. */
public final class TestSupport {

	private static Backend backend;

	private TestSupport() {
	}

	/**
	 * The backend stand-in (started once per JVM on 127.0.0.1, any free port). Every plain-HTTP request goes
	 * to it: http.proxyHost/http.proxyPort point at it and http.nonProxyHosts is cleared.
	 */
	public static synchronized Backend backend() {
		if (backend == null) {
			try {
				backend = Backend.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException("backend stand-in did not start", e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		System.setProperty("http.nonProxyHosts", "");
		return backend;
	}

	/** Idles the main looper until cond holds; fails after about 10 s. */
	public static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within 10 s");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError("interrupted");
			}
		}
	}
}

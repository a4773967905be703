package cn.ellator.film.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import cn.ellator.film.TestSupport;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.server.Backend;

import java.time.Duration;

/** What the H5 tests share: the stand-in as the H5 app server, and waiting on the main looper's clock. */
final class H5Support {

	static final String ROOT = "http://app.ticketing.example/";

	private H5Support() {
	}

	/**
	 * The backend stand-in, with HttpConstant's root on plain http (the proxy takes plain http only), as
	 * MovieWelcomeActivity's own environment switch would set it.
	 */
	static Backend backend() {
		Backend backend = TestSupport.backend();
		HttpConstant.RECOMMENT_ROOT_URL = ROOT;
		HttpConstant.FILM_ROOT_URLString = ROOT + "film/index.html";
		HttpConstant.CINEMA_ROOT_URLString = ROOT + "cinema/index.html";
		HttpConstant.MY_ROOT_URLString = ROOT + "my/index.html";
		return backend;
	}

	/** Runs the main looper (advancing its clock) until the activity starts another one. */
	static Intent nextStarted(Activity activity) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			if (System.currentTimeMillis() > end) {
				fail("no activity started by " + activity.getClass().getSimpleName());
			}
			sleep();
		}
	}

	/** Runs the main looper (advancing its clock) until cond holds. */
	static void runUntil(java.util.function.BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep();
		}
	}

	/** Runs the main looper for about ms of real time (replies in flight arrive). */
	static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep();
		}
	}

	/** The script the app last ran in a page. */
	static String lastScript(WebView page) {
		return shadowOf(page).getLastEvaluatedJavascript();
	}

	static String loadedUrl(android.view.View page) {
		return shadowOf((WebView) page).getLastLoadedUrl();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

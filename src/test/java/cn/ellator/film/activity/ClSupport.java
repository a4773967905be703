package cn.ellator.film.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.server.Backend;
import cn.ellator.film.task.JMessageClient;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONArray;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** What the CL tests share: the backend stand-in, a fresh CL app state and a logged-in member. */
final class ClSupport {
	private ClSupport() {
	}

	/** Starts the backend stand-in and clears the CL app's state (storage mounted, trade ids readable). */
	static Backend start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Backend backend = TestSupport.backend();
		Constants.setResources(RuntimeEnvironment.getApplication());
		AppContext.getInstance().exit();
		return backend;
	}

	/** The class name of the next screen a started, or null. */
	static String nextStarted(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Logs the stand-in's member in on the device as the login screen keeps it; returns the server user id. */
	static String logIn(String mobile, String password) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		p.put("password", password);
		String userId = JMessageClient.body(JMessageClient.send(R.string.login, p)).getString("userId");
		AppSession.save(RuntimeEnvironment.getApplication(), AppSession.toLocalUserId(userId));
		AppSession.save(RuntimeEnvironment.getApplication(), mobile);
		return userId;
	}

	/** The stand-in's shows of a film at a cinema (getShowTime). */
	static JSONArray shows(String cinemaNo, String filmNo) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cinemaNo", cinemaNo);
		p.put("filmNo", filmNo);
		return JMessageClient.body(JMessageClient.send(R.string.getShowTime, p)).getJSONArray("shows");
	}

	/** Fails on what a screen shows without a word: a tappable text or area with none, an input hinted by an id name. */
	static void assertWorded(Activity a) {
		assertWorded(a.getWindow().getDecorView());
	}

	private static void assertWorded(View v) {
		if (!v.isShown()) {
			return;
		}
		String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		if (v instanceof EditText) {
			CharSequence hint = ((EditText) v).getHint();
			assertTrue(name, hint != null && !hint.toString().matches("[A-Za-z_]+"));
		} else if (v.isClickable() && !(v instanceof AdapterView)) {
			assertTrue(name, hasWord(v));
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				assertWorded(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static boolean hasWord(View v) {
		if (!v.isShown()) {
			return false;
		}
		if (v instanceof TextView || v instanceof ImageView) {
			return v instanceof TextView ? ((TextView) v).getText().length() > 0 : ((ImageView) v).getDrawable() != null || v.getBackground() != null;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasWord(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}
}

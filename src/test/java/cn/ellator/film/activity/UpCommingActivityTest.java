/*
 * Drives UpCommingActivity against the backend from TestSupport. loaded() builds the screen and
 * waits for its film list. Tests then check the requests the backend recorded, the films shown,
 * and the screens started by the buttons, by a downward fling on the poster, by the update dialog
 * and by poster taps offline and online. The login round trip is played by hand: the test builds
 * LoginPageActivity from the captured intent and passes its result back with receiveResult.
 * Connectivity is switched through the ConnectivityManager shadow, and a screen built offline
 * shows the list stored by an earlier online load.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.data.basic.FilmDetailInfo;
import cn.ellator.film.db.SyncTimeProvider;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.AppSession;

/** The template home: upcoming films from the stand-in, its buttons, the ticket check, the update offer. */
@RunWith(RobolectricTestRunner.class)
public class UpCommingActivityTest {

	/**
	 * Set in setUp; tests read the requests it recorded, by trade id, through lastReceived and
	 * received.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
	}

	private UpCommingActivity loaded() {
		final UpCommingActivity activity = Robolectric.buildActivity(UpCommingActivity.class).setup().get();
		// filmData is filled only after the coming-films reply has arrived, so callers get a
		// screen whose list and selected film are ready.
		TestSupport.waitUntil(() -> activity.filmData != null);
		return activity;
	}

	private static Intent next(UpCommingActivity activity) {
		// Each call consumes one started intent and returns null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheUpcomingFilmsAndItsButtonsOpenTheClScreens() {
		UpCommingActivity activity = loaded();
		// the home template's menu: its first tab is the selected one
		assertTrue(activity.findViewById(R.id.ellator_menu_tab_first).isSelected());
		assertFalse(activity.findViewById(R.id.ellator_menu_tab_second).isSelected());
		JsonObject asked = backend.lastReceived("getComingFilms");
		// The area number the app sent with its coming-films request.
		assertEquals("440300", asked.get("areaNo").getAsString());
		// the stand-in's two coming films; the second is selected (list row 2, under the header)
		ListView list = (ListView) activity.findViewById(R.id.movie_pictures);
		// The adapter count includes header and footer views; subtracting them leaves the two film
		// rows.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("机器小侦探", ((TextView) activity.findViewById(R.id.film_name)).getText().toString());
		// its poster comes through the poster cache from the stand-in
		TestSupport.waitUntil(() -> activity.posterLoader.getBitmapFromCache(activity.selectedFilm.posterUrl) != null);
		// The header takes position 0, so position 1 is the first film. The click moves the
		// selection from the second film to the first, and the name text follows.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("雪山守望", ((TextView) activity.findViewById(R.id.film_name)).getText().toString());

		activity.findViewById(R.id.imageSwitcher).performClick();
		Intent detail = next(activity);
		assertEquals(FilmDetailContentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("upComing", detail.getStringExtra("from"));
		// The detail intent carries the selected film's FilmDetailInfo as a Serializable extra,
		// plus "from" = "upComing".
		assertEquals("F0005", ((FilmDetailInfo) detail.getSerializableExtra("filmDetailInfo")).filmNo);
		FilmDetailContentActivity content = Robolectric.buildActivity(FilmDetailContentActivity.class, detail).setup().get();
		// The detail screen, built from that same intent, shows the film name it was given.
		assertEquals(((FilmDetailInfo) detail.getSerializableExtra("filmDetailInfo")).filmName,
				((TextView) content.findViewById(R.id.film_detail_name)).getText().toString());

		activity.findViewById(R.id.ellator_hotFilmBtn).performClick();
		assertEquals(HomePageActivity.class.getName(), next(activity).getComponent().getClassName());
		activity.findViewById(R.id.right_up_txt).performClick();
		assertEquals(ActivityListActivity.class.getName(), next(activity).getComponent().getClassName());
		// The back key also starts HomePageActivity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomePageActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	private static void flingDown(View view) {
		// All three events share downTime t. They move down 200 px at x = 50 in 20 ms, from y 20
		// through 120 to 220: a fast downward fling.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 120, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 220, 0));
	}

	@Test
	public void flingingThePosterDownSyncsTheUsersTicketsOrAsksToLogIn() {
		UpCommingActivity activity = loaded();
		View poster = activity.findViewById(R.id.imageSwitcher);
		// nobody logged in: the login prompt, whose "log in" opens the login page for request 2
		flingDown(poster);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// With nobody logged in, the fling shows a prompt. Its negative button starts
		// LoginPageActivity for result with request code 2.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginPageActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(2, login.requestCode);

		// logging in there (the stand-in's user) repeats the check: the platform account first, then the sync
		LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, login.intent).setup().get();
		((EditText) page.findViewById(R.id.email)).setText("13800138000");
		((EditText) page.findViewById(R.id.password)).setText("123456");
		page.findViewById(R.id.login_layout).performClick();
		TestSupport.waitUntil(page::isFinishing);
		// Passing the login page's result code under the original intent triggers the screen's
		// handling of request 2. No data intent is needed.
		shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), null);
		// Waits for both the sync request and the hint toast, because the toast can appear before
		// or after the request is recorded.
		TestSupport.waitUntil(() -> backend.lastReceived("syncVouchers") != null
				&& activity.getString(R.string.rock_not_tickets_hint).equals(ShadowToast.getTextOfLatestToast()));
		String user = AppSession.toServerUserId(AppSession.getUserId(activity));
		assertEquals(user, backend.lastReceived("queryUserInfo").get("userId").getAsString());
		// Both requests carry the server form of the logged-in user's id.
		assertEquals(user, backend.lastReceived("syncVouchers").get("userId").getAsString());
		// A successful sync stores a 14-character sync time.
		assertEquals(14, new SyncTimeProvider(activity).getSyncTime().length());
	}

	@Test
	public void offersANewerVersion() {
		final UpCommingActivity activity = loaded();
		TestSupport.waitUntil(() -> activity.alertDialog != null);
		assertNotNull(backend.lastReceived("checkUpdate"));
		// The update check sends the installed version code, "1". The offered version, 1.1,
		// appears in the dialog title.
		assertEquals("1", backend.lastReceived("checkUpdate").get("verCode").getAsString());
		assertTrue(shadowOf(activity.alertDialog).getTitle().toString().contains("1.1"));
		activity.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting starts an intent whose data is the download URL of the APK.
		assertEquals("http://download.cinema.example/app/film-1.1.apk", next(activity).getDataString());
	}

	@Test
	public void offlineItShowsTheStoredListAndAPosterTapReloadsOnceOnline() {
		loaded(); // stores the stand-in's list
		int asked = backend.received("getComingFilms").size();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored after the offline part.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		UpCommingActivity offline = loaded();
		assertEquals("机器小侦探", ((TextView) offline.findViewById(R.id.film_name)).getText().toString());
		// An unchanged request count shows that the offline screen built its list from what was
		// stored, without asking the backend.
		assertEquals(asked, backend.received("getComingFilms").size());
		offline.findViewById(R.id.imageSwitcher).performClick(); // offline: the stored film's detail
		assertEquals(FilmDetailContentActivity.class.getName(), next(offline).getComponent().getClassName());

		shadowOf(cm).setActiveNetworkInfo(online);
		offline.findViewById(R.id.imageSwitcher).performClick(); // online again: reloads instead
		// Online again, the poster tap reloads the list instead of opening a detail screen, so no
		// activity is started.
		assertNull(next(offline));
		// Done when exactly one more coming-films request has been recorded and the loading dialog
		// is no longer showing.
		TestSupport.waitUntil(() -> backend.received("getComingFilms").size() == asked + 1
				&& !offline.loadingDialog.isShowing());
	}
}

/*
 * Robolectric tests drive MainActivity, the H5 shell: its tab host holds four fragments, each with
 * a WebView on a page under H5Support.ROOT, and it also runs a version check, an update download
 * and a location lookup. Tabs are looked up by the names in R.array.options, which also serve as
 * the fragment tags. Pages reach the app through the "appBridge" JavaScript interface; the tests
 * call it directly and read the app's reply with H5Support.lastScript. The version, download and
 * location work runs after setup, so tests wait with runUntil and settle, and put back any store
 * value they change.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.fragment.CinemaFragment;
import cn.ellator.film.fragment.FilmFragment;
import cn.ellator.film.fragment.MyFragment;
import cn.ellator.film.fragment.RecommendFragment;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.utils.CreateFolderUtil;

import com.google.gson.JsonObject;

import java.io.File;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The H5 main shell: four tabs of web pages, the version check, the located city. */
@RunWith(RobolectricTestRunner.class)
public class H5MainShellTest {

	/**
	 * Holds the version record the update tests read and change, and records the version requests.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = H5Support.backend();
	}

	@Test
	public void theFourTabsLoadTheirPagesAndKeepThemWhenHidden() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab host field is read directly from the activity.
		assertEquals(4, main.mTabHost.getTabWidget().getTabCount());
		Class<?>[] fragments = { RecommendFragment.class, FilmFragment.class, CinemaFragment.class, MyFragment.class };
		String[] pages = { H5Support.ROOT, H5Support.ROOT + "film/index.html", H5Support.ROOT + "cinema/index.html",
				H5Support.ROOT + "my/index.html" };
		String[] names = main.getResources().getStringArray(R.array.options);
		// Selects each tab in turn, finds its fragment by the tab name, and checks the fragment
		// type, the URL its WebView loaded and the tab label.
		for (int i = 0; i < 4; i++) {
			main.mTabHost.setCurrentTab(i);
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag(names[i]);
			assertTrue(fragments[i].isInstance(tab));
			assertEquals(pages[i], H5Support.loadedUrl(page(tab)));
			TextView label = (TextView) main.mTabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textview);
			assertEquals(names[i], label.getText().toString());
		}
		// back on the first tab, its page is the one it loaded, the others are hidden, not destroyed
		main.mTabHost.setCurrentTab(0);
		// After returning to tab 0, the other tabs' fragments are only hidden, so each keeps its
		// loaded page.
		Fragment recommend = main.getSupportFragmentManager().findFragmentByTag(names[0]);
		assertFalse(recommend.isHidden());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(names[3]).isHidden());
		assertEquals(H5Support.ROOT, H5Support.loadedUrl(page(recommend)));
		// its title picture over the page
		assertNotNull(((ImageView) recommend.getView().findViewById(R.id.recommend_title)).getDrawable());
	}

	@Test
	public void theUsersFilmTabSwitchReachesThePageAfterThePageMarkedTheShownTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mTabHost.setCurrentTab(1);
		Fragment films = main.getSupportFragmentManager().findFragmentByTag(main.getResources().getStringArray(R.array.options)[1]);
		WebView page = page(films);
		// The film tab registers its own WebAppInterface as "appBridge", and the test calls it the
		// way the page's script would.
		FilmFragment.WebAppInterface bridge = (FilmFragment.WebAppInterface) shadowOf(page).getJavascriptInterface("appBridge");
		// the page marks "hot", the tab already shown
		bridge.setBarButtonItem("{\"key\":\"webBridge.setBarButtonItem\",\"data\":{\"selectedSegmentIndex\":\"0\"}}");
		// Lets the mark from the page take effect before the tap.
		H5Support.settle(300);
		// Tapping "will_play" selects the second segment, and the app tells the page with
		// segmentValueChanged at index "1".
		films.getView().findViewById(R.id.will_play).performClick();
		assertEquals("webBridge.appOpera('segmentValueChanged',{\"selectedSegmentIndex\":\"1\"})", H5Support.lastScript(page));
	}

	@Test
	public void aNewerVersionAtTheStandInAsksDailyOrForcesTheUpdate() {
		// The backend's version record is changed below, so the test keeps a reference to it.
		JsonObject version = backend.store().h5().getAsJsonObject("version");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = waitForDialog();
		assertEquals("Android", backend.lastReceived("version/queryversion.do").get("versiontype").getAsString());
		assertEquals(version.get("versionDescription").getAsString(), text(dialog, R.id.updata_log));
		// Choosing "later" closes the dialog and holds this optional update back for the rest of
		// the day.
		dialog.findViewById(R.id.updata_later).performClick();
		assertFalse(dialog.isShowing());
		// "later" holds the optional update back for the rest of the day
		ShadowDialog.reset();
		// A second start sends the version request again; the test waits for it, then gives a
		// second more, and no dialog appears.
		Robolectric.buildActivity(MainActivity.class).setup();
		H5Support.runUntil(() -> backend.received("version/queryversion.do").size() >= 2);
		H5Support.settle(1000);
		assertEquals(null, ShadowDialog.getLatestDialog());

		// A versionStatus of 1 forces the update: the dialog hides "later" and cannot be
		// cancelled. The finally block sets it back to 0 for later tests.
		version.addProperty("versionStatus", 1);
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			Dialog forced = waitForDialog();
			assertEquals(View.GONE, forced.findViewById(R.id.updata_later).getVisibility());
			assertFalse(shadowOf(forced).isCancelable());
		} finally {
			version.addProperty("versionStatus", 0);
		}
	}

	@Test
	public void updateNowDownloadsInTheNotificationAndRefusesAPackageNotSignedLikeTheApp() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = waitForDialog();
		// "Update now" starts the download with one notification showing.
		dialog.findViewById(R.id.updata_at_once).performClick();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		// the stand-in's package is not signed with this app's key: it is deleted, never installed
		H5Support.runUntil(() -> "安装包校验失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(nm).size());
		assertEquals(0, new File(CreateFolderUtil.ALBUM_PATH + "APK").list().length);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aTapOnTheDownloadNotificationBeforeAnyDownloadLeavesTheShellRunning() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A "download" broadcast sent before any download has started must not finish the shell.
		main.sendBroadcast(new Intent("download"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
	}

	@Test
	public void aFixWithoutCityTakesTheDefaultCityWithItsCodeFromTheAreaDatabaseWhichAChosenCityLeavesAsItIs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// A network fix is given to the location manager before main starts, so the lookup at
		// start-up finds it.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(23.129);
		fix.setLongitude(113.264);
		shadowOf(lm).simulateLocation(fix);

		// the fix has no address here, so the app falls back to its default city, looked up in the area database
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fix has no address, so the default city's name and its area-database code are saved;
		// the latitude is kept from the fix itself.
		H5Support.runUntil(() -> ShareUtil.getString(app, "locationCityName", null) != null);
		assertEquals("深圳市", ShareUtil.getString(app, "locationCityName", null));
		assertEquals("440300", ShareUtil.getString(app, "locationCityNo", null));
		assertEquals(23.129f, ShareUtil.getFloat(app, "latitude", 0), 0.001f);

		// a city a page chooses is answered as the chosen one, and the located one keeps its code
		main.mTabHost.setCurrentTab(1);
		WebView page = page(main.getSupportFragmentManager().findFragmentByTag(main.getResources().getStringArray(R.array.options)[1]));
		WebAppBridge bridge = (WebAppBridge) shadowOf(page).getJavascriptInterface("appBridge");
		// The page saves a chosen city; getSelectedRegion then answers with its code 110100, while
		// getCurrentRegion still answers with the located code 440300.
		bridge.setSelectedRegion("{\"key\":\"r1\",\"data\":{\"city\":\"北京市\",\"cityNo\":\"110100\",\"area\":\"朝阳区\"}}");
		bridge.getSelectedRegion("{\"key\":\"chosen\"}");
		assertTrue(H5Support.lastScript(page), H5Support.lastScript(page).contains("110100"));
		bridge.getCurrentRegion("{\"key\":\"here\"}");
		assertTrue(H5Support.lastScript(page), H5Support.lastScript(page).contains("440300"));
	}

	/**
	 * The WebView of a tab, found by the id webview inside the fragment's view.
	 */
	private static WebView page(Fragment tab) {
		return (WebView) tab.getView().findViewById(R.id.webview);
	}

	/**
	 * Waits until the latest dialog exists and is showing, then returns it.
	 */
	private static Dialog waitForDialog() {
		H5Support.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Text of a TextView inside the dialog, such as the update log.
	 */
	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}

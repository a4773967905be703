/*
 * Robolectric tests follow the start-up chain of the H5 build. MovieWelcomeActivity opens the
 * guide on a first run, the start page when the backend returns a launch screen, and main when it
 * returns none. Each later screen hands over to main. The "firstIn" value kept by ShareUtil marks
 * the first run: the welcome sets it to 1, and tests set it to 1 themselves to skip the guide.
 * Each step is checked by building the next activity from the intent the previous one started,
 * while H5Support.settle and runUntil move time on, so countdowns and late replies get the chance
 * to start something.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.ellator.film.R;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.ShareUtil;

import com.google.gson.JsonArray;

import org.xwalk.core.XWalkPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The H5 version's start: welcome -> guide (first run) / start page (launch screen) / main. */
@RunWith(RobolectricTestRunner.class)
public class H5LaunchTest {

	/**
	 * Holds the shared store whose launchScreens a test empties and restores, and records requests
	 * such as the launch-screen query.
	 */
	private Backend backend;
	private Context app;

	@Before
	public void setUp() {
		backend = H5Support.backend();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartOpensTheGuideWhoseLastPageEndsInMain() {
		// No "firstIn" value is set here, so the welcome takes the first-run path to the guide.
		MovieWelcomeActivity welcome = Robolectric.buildActivity(MovieWelcomeActivity.class).setup().get();
		Intent next = H5Support.nextStarted(welcome);
		assertEquals(UserGuideActivity.class.getName(), next.getComponent().getClassName());
		// The welcome records the first run, so the next start skips the guide.
		assertEquals(1, ShareUtil.getInt(app, "firstIn", 0));
		assertTrue(welcome.isFinishing());
		// a build that is not debuggable opens its pages to no remote debugger
		assertFalse(XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING));

		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// Four guide pages; index 3 is the last.
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last page without animation, then idles the main looper so the pager lays
		// out its children.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// only the last page takes a tap
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Clicks every child that has a listener, so a listener on any page but the last would
			// also start something here.
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void laterStartWithALaunchScreenCountsDownOnTheStartPageIntoMain() {
		// Marks the first run as done, so the welcome asks the backend for a launch screen.
		ShareUtil.putInt(app, "firstIn", 1);
		MovieWelcomeActivity welcome = Robolectric.buildActivity(MovieWelcomeActivity.class).setup().get();
		Intent next = H5Support.nextStarted(welcome);
		assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("launchTime", 0));
		assertTrue(backend.lastReceived("launchscreen/querylaunchscreen.do") != null);

		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, next).setup().get();
		Button skip = (Button) start.findViewById(R.id.btn_jump);
		// The start page hands over only after its countdown ends, so the button already reads 0
		// seconds and is hidden.
		Intent main = H5Support.nextStarted(start);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// the countdown ran down to 0 before handing over
		assertEquals("跳过(0s)", skip.getText().toString());
		assertEquals(View.GONE, skip.getVisibility());
		assertTrue(start.isFinishing());
	}

	@Test
	public void backOnTheSplashBeforeItsRequestAnswersOpensNothingLater() {
		// Only create() runs, and back is pressed before the welcome's request answers; two
		// seconds later nothing has been started and "firstIn" is still 0.
		MovieWelcomeActivity welcome = Robolectric.buildActivity(MovieWelcomeActivity.class).create().get();
		welcome.onBackPressed();
		H5Support.settle(2000);
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		assertEquals(0, ShareUtil.getInt(app, "firstIn", 0));
	}

	@Test
	public void laterStartWithoutALaunchScreenGoesToMain() {
		ShareUtil.putInt(app, "firstIn", 1);
		// The list is deep-copied, replaced by an empty array and restored in finally, so later
		// tests using the same store still get a launch screen.
		JsonArray screens = backend.store().h5().getAsJsonArray("launchScreens");
		JsonArray saved = screens.deepCopy();
		backend.store().h5().add("launchScreens", new JsonArray());
		try {
			MovieWelcomeActivity welcome = Robolectric.buildActivity(MovieWelcomeActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(), H5Support.nextStarted(welcome).getComponent().getClassName());
		} finally {
			backend.store().h5().add("launchScreens", saved);
		}
	}

	@Test
	public void theAdSplashWithNoAdToShowHandsOverTheSameWay() {
		ShareUtil.putInt(app, "firstIn", 1);
		// The ad splash gets a launch time of 2 and passes that same value on to the start page.
		Intent launch = new Intent().putExtra("launchTime", 2).putExtra("launchSrc", "http://img.cinema.example/img/launch/1.png");
		kaipingActivity splash = Robolectric.buildActivity(kaipingActivity.class, launch).setup().get();
		Intent next = H5Support.nextStarted(splash);
		assertEquals(StartPageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("launchTime", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aTapOnTheImageWhileItLoadsLeavesNoCountdownBehind() {
		Intent launch = new Intent().putExtra("launchSrc", "http://img.cinema.example/img/launch/1.png")
				.putExtra("launchTime", 1).putExtra("launchUrl", "activity/2016.html");
		// Only create() runs, so the image is tapped while it is still loading; no countdown may
		// start main five seconds later.
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, launch).create().get();
		start.findViewById(R.id.iv_start_page).performClick();
		assertEquals(CampaignActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		H5Support.settle(5000);
		assertEquals(null, shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void aTapOnTheLaunchImageOpensTheCampaignWhichLeavesIntoMain() {
		Intent launch = new Intent().putExtra("launchSrc", "http://img.cinema.example/img/launch/1.png")
				.putExtra("launchTime", 3).putExtra("launchUrl", "activity/2016.html");
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, launch).setup().get();
		// Waits until the skip button shows, which means the countdown is running before the tap.
		H5Support.runUntil(() -> start.findViewById(R.id.btn_jump).getVisibility() == View.VISIBLE);
		start.findViewById(R.id.iv_start_page).performClick();
		Intent campaign = shadowOf(start).getNextStartedActivity();
		assertEquals(CampaignActivity.class.getName(), campaign.getComponent().getClassName());
		// The campaign URL is H5Support.ROOT with the launchUrl extra appended.
		assertEquals(H5Support.ROOT + "activity/2016.html", campaign.getStringExtra("url"));
		// the countdown no longer runs into main behind the campaign
		H5Support.settle(5000);
		assertEquals(null, shadowOf(start).getNextStartedActivity());

		CampaignActivity page = Robolectric.buildActivity(CampaignActivity.class, campaign).setup().get();
		assertEquals(H5Support.ROOT + "activity/2016.html", H5Support.loadedUrl(page.findViewById(R.id.newtab_web_view)));
		// Back on the campaign page opens main and finishes the campaign page.
		page.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page.isFinishing());
	}
}

/*
 * Exercises the MF launcher and its film, cinema and my tabs with Robolectric. Each test starts
 * from the home activity built in @Before, with firstIn set so the screen does not divert to the
 * guide. It then clicks tabs and buttons and polls the main looper until the asynchronous loads
 * land. Assertions read the views, the requests recorded by the test backend, the local film table
 * and the activities that were started. The last test sets firstIn back to 0 and follows the
 * first-start route through the guide and back to home.
 */
package cn.ellator.film.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.UseIntroduceActivity;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.FilmVistor;
import cn.ellator.film.util.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The MF start: the launcher's film, cinema and my tabs, and the guide that leads to it. */
@RunWith(RobolectricTestRunner.class)
public class MFHomeActivityTest {

	/**
	 * Kept so a test can pause, stop and restart the same home instance instead of building a new
	 * one.
	 */
	private ActivityController<MFHomeActivity> controller;
	private MFHomeActivity home;

	@Before
	public void startHome() {
		// Called before the home is built, so the backend exists when the launcher starts loading.
		TestSupport.backend();
		ShareUtil.putInt(RuntimeEnvironment.getApplication(), "firstIn", 1); // a later start: the guide was seen
		controller = Robolectric.buildActivity(MFHomeActivity.class).setup();
		home = controller.get();
	}

	/**
	 * The film name under the current pager page. It stays empty until the hot films arrive, which
	 * is why the tests poll its length as their readiness check.
	 */
	private String shownFilm() {
		return ((TextView) home.findViewById(R.id.film_name)).getText().toString();
	}

	@Test
	public void launcherShowsHotFilmsOfDefaultArea() {
		MFTestUtil.waitFor(() -> shownFilm().length() > 0);
		assertEquals("星河远航", shownFilm());
		// The area number sent with the hot-film request is checked against the expected 440300.
		assertEquals("440300", TestSupport.backend().lastReceived("getHotFilms").get("areaNo").getAsString());
	}

	@Test
	public void comingFilmsShowAndWantToSeeMarksAttention() {
		MFTestUtil.waitFor(() -> shownFilm().length() > 0);
		home.findViewById(R.id.coming_films).performClick();
		// Either coming film may be on top, so both names are accepted and the matching filmNo is
		// used for the database check.
		MFTestUtil.waitFor(() -> Arrays.asList("雪山守望", "机器小侦探").contains(shownFilm()));
		String filmNo = "雪山守望".equals(shownFilm()) ? "F0005" : "F0006";

		// On the coming tab the buy button marks the shown film, which the check below reads as
		// isAttention 1 in the local film table.
		home.findViewById(R.id.buy_ticket).performClick();

		assertEquals(1, FilmVistor.queryFilm(DatabaseHelper.getInstance(home).getReadableDatabase(), filmNo)
				.getIsAttention());
	}

	@Test
	public void listModeListsTheSameFilms() {
		MFTestUtil.waitFor(() -> shownFilm().length() > 0);
		home.findViewById(R.id.film_mode_btn).performClick();
		// A condition that is true at once still idles the looper for 100 ms, which gives the mode
		// switch time to finish.
		MFTestUtil.waitFor(() -> true);

		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.list);
		assertTrue(list.isShown());
		assertTrue(!home.findViewById(R.id.pager).isShown());
		ListView rows = list.getRefreshableView();
		// Three films are expected, plus however many header and footer rows the pull-to-refresh
		// list adds to the adapter count.
		assertEquals(3 + rows.getHeaderViewsCount() + rows.getFooterViewsCount(), rows.getAdapter().getCount());
	}

	@Test
	public void cinemasTabGroupsTheCityByDistrictAndTheFilterNarrows() {
		home.findViewById(R.id.tab_cinemas).performClick();
		MFTestUtil.waitFor(() -> home.findViewById(R.id.all_cinema_list) != null);
		ExpandableListView groups = ((PullToRefreshExpandableListView) home.findViewById(R.id.all_cinema_list))
				.getRefreshableView();
		// Waits for the adapter to exist and to hold two district groups.
		MFTestUtil.waitFor(() -> groups.getExpandableListAdapter() != null
				&& groups.getExpandableListAdapter().getGroupCount() == 2);

		home.findViewById(R.id.filter_cinemas).performClick();
		// The filter popup is a private field of the fragment tagged cinema, so the test reads it
		// by reflection.
		PopupWindow menu = ReflectionHelpers.getField(
				home.getSupportFragmentManager().findFragmentByTag("cinema"), "mCinemaMenu");
		ListView regions = (ListView) menu.getContentView().findViewById(R.id.class_content);
		String region = (String) regions.getAdapter().getItem(0);
		// Choosing the first region must put that region's name on the filter button and narrow
		// the plain cinema list to one cinema.
		regions.performItemClick(null, 0, 0);

		ListView cinemas = ((PullToRefreshListView) home.findViewById(R.id.cinema_list)).getRefreshableView();
		assertEquals(region, ((TextView) home.findViewById(R.id.filter_cinemas)).getText().toString());
		assertEquals(1, cinemas.getAdapter().getCount() - cinemas.getHeaderViewsCount() - cinemas.getFooterViewsCount());
	}

	@Test
	public void myTabShowsLoggedOutStateThenTheUsersPhone() {
		home.findViewById(R.id.tab_my).performClick();
		MFTestUtil.waitFor(() -> home.findViewById(R.id.login_btn) != null);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_btn).getVisibility());

		// The same activity is stopped, the login is done, and the activity is brought back. The
		// logged-in state therefore has to appear on return, without the screen being rebuilt.
		controller.pause().stop();
		MFTestUtil.login();
		controller.restart().start().resume();

		assertEquals(View.GONE, home.findViewById(R.id.login_btn).getVisibility());
		assertTrue(((TextView) home.findViewById(R.id.phone_number)).getText().toString().contains("13800138000"));
	}

	@Test
	public void firstStartShowsTheGuideOnceWhoseLastPageOpensHome() {
		// Resetting the flag makes the next home act as a first start.
		ShareUtil.putInt(home, "firstIn", 0);
		MFHomeActivity first = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(UseIntroduceActivity.class.getName(), next.getComponent().getClassName());
		// The first-start home hands over to the guide and finishes itself.
		assertTrue(first.isFinishing());

		UseIntroduceActivity guide = Robolectric.buildActivity(UseIntroduceActivity.class, next).setup().get();
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.pager);
		// Jumps to the last guide page using the length of useDrawables; a click on the pager then
		// leaves for home.
		pager.setCurrentItem(UseIntroduceActivity.useDrawables.length - 1);
		pager.performClick();
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MFHomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());

		MFHomeActivity later = Robolectric.buildActivity(MFHomeActivity.class, next).setup().get();
		// The home opened from the guide stays open and starts nothing, so the guide does not come
		// back.
		assertFalse(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}
}

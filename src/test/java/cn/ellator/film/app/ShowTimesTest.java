/*
 * Follows the user's routes to show times with Robolectric. One route runs from the launcher's buy
 * button, through the film's cinema chooser, to the scheduling screen. The other runs from the
 * cinema tab to a cinema's home, with its films, vouchers and map. The showTimes and cinemaHome
 * helpers each build a new launcher and walk the route, asserting every started activity along the
 * way, so each test begins at the final screen. Expected counts and texts come from the test
 * backend's store rather than being fixed in the test. @Before sets firstIn to 1, so no launcher
 * diverts to the guide.
 */
package cn.ellator.film.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.activity.MapViewBaiduActivity;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.cinema.ChooseCinemaByFilmActivity;
import cn.ellator.film.app.activity.cinema.CinemaHomeActivity;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.app.activity.scheduling.SchedulingActivity;
import cn.ellator.film.app.adapter.HorizontalListViewAdapter;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.server.Store;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.HorizontalListView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Show times: choosing a cinema for a film, the cinema's home, a show row, the cinema's map. */
@RunWith(RobolectricTestRunner.class)
public class ShowTimesTest {

	@Before
	public void backend() {
		// Called before any screen is built in a test.
		TestSupport.backend();
		ShareUtil.putInt(RuntimeEnvironment.getApplication(), "firstIn", 1); // a later start: the guide was seen
	}

	/** Shows of the first day the stand-in has for the cinema and film. */
	private static int firstDayShows(String cinemaNo, String filmNo) {
		// The store's shows for this cinema and film; the first entry's date counts as the first
		// day.
		List<Store.Show> shows = TestSupport.backend().store().shows(cinemaNo, filmNo);
		int n = 0;
		for (Store.Show s : shows) {
			// Counts every show that shares the first entry's date; for example, dates A, A, B
			// give 2. An empty list gives 0 because the loop body never runs.
			n += s.date.equals(shows.get(0).date) ? 1 : 0;
		}
		return n;
	}

	/**
	 * Counts data rows only, as the adapter count minus header and footer views. It gives 0 while
	 * no adapter is set, so it can be polled during loading.
	 */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Clicks the row of a cinema in a district-grouped cinema list. */
	private static void clickCinema(ExpandableListView cinemas, String cinemaNo) {
		// Walks every district group and its children, comparing cinema numbers until one matches.
		ExpandableListAdapter groups = cinemas.getExpandableListAdapter();
		for (int g = 0; g < groups.getGroupCount(); g++) {
			// The group is expanded first, so that its children have rows in the flat list for the
			// click to target.
			cinemas.expandGroup(g);
			for (int c = 0; c < groups.getChildrenCount(g); c++) {
				if (cinemaNo.equals(((Cinema) groups.getChild(g, c)).getCinemaNo())) {
					// performItemClick takes a flat list position, so the packed child position is
					// converted to one first.
					cinemas.performItemClick(null,
							cinemas.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					return;
				}
			}
		}
		// Reached when no group holds the cinema number.
		throw new AssertionError(cinemaNo + " not listed");
	}

	/** The user's way to a film's show times at C0301: launcher, buy, choose the cinema. */
	private static SchedulingActivity showTimes() {
		MFHomeActivity launcher = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		TextView film = (TextView) launcher.findViewById(R.id.film_name);
		// The buy button is pressed only after 星河远航 shows, so that film is the one carried into
		// the chooser.
		MFTestUtil.waitFor(() -> "星河远航".equals(film.getText().toString()));
		launcher.findViewById(R.id.buy_ticket).performClick();
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(ChooseCinemaByFilmActivity.class.getName(), chooser.getComponent().getClassName());
		ChooseCinemaByFilmActivity choose = Robolectric.buildActivity(ChooseCinemaByFilmActivity.class, chooser)
				.setup().get();
		ExpandableListView cinemas = ((PullToRefreshExpandableListView) choose.findViewById(R.id.all_cinema_list))
				.getRefreshableView();
		// Waits until the grouped cinema list has at least one district before searching it.
		MFTestUtil.waitFor(() -> cinemas.getExpandableListAdapter() != null
				&& cinemas.getExpandableListAdapter().getGroupCount() > 0);
		clickCinema(cinemas, "C0301");

		Intent next = shadowOf(choose).getNextStartedActivity();
		assertEquals(SchedulingActivity.class.getName(), next.getComponent().getClassName());
		// The chosen film reaches the scheduling screen inside an args bundle, not as a top-level
		// extra.
		assertEquals("F0001", next.getBundleExtra("args").getString("filmNo"));
		SchedulingActivity times = Robolectric.buildActivity(SchedulingActivity.class, next).setup().get();
		// Returns only once the schedule list has data rows, so callers can read them at once.
		MFTestUtil.waitFor(() -> rows((ListView) times.findViewById(R.id.schedule_list)) > 0);
		return times;
	}

	/** The user's way to the home of C0301: the launcher's cinema tab. */
	private static CinemaHomeActivity cinemaHome() {
		MFHomeActivity launcher = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		launcher.findViewById(R.id.tab_cinemas).performClick();
		MFTestUtil.waitFor(() -> launcher.findViewById(R.id.all_cinema_list) != null);
		ExpandableListView cinemas = ((PullToRefreshExpandableListView) launcher.findViewById(R.id.all_cinema_list))
				.getRefreshableView();
		// The cinema tab loads its grouped list asynchronously; the click waits until a group
		// exists.
		MFTestUtil.waitFor(() -> cinemas.getExpandableListAdapter().getGroupCount() > 0);
		clickCinema(cinemas, "C0301");
		// From the cinema tab, a cinema row opens that cinema's home instead of a schedule.
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CinemaHomeActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(CinemaHomeActivity.class, opened).setup().get();
	}

	@Test
	public void choosingACinemaForAFilmOpensItsShowTimesByDay() {
		SchedulingActivity times = showTimes();
		ListView rows = (ListView) times.findViewById(R.id.schedule_list);
		// The schedule opens on the first day, so its row count must equal the store's first-day
		// count.
		assertEquals(firstDayShows("C0301", "F0001"), rows(rows));
		String firstDate = TestSupport.backend().store().shows("C0301", "F0001").get(0).date;
		// substring(5, 7) and substring(8, 10) take the month and day from a date written as
		// yyyy-MM-dd; the label joins them as MM月dd日.
		assertEquals(firstDate.substring(5, 7) + "月" + firstDate.substring(8, 10) + "日",
				((TextView) times.findViewById(R.id.today)).getText().toString());
	}

	@Test
	public void aShowRowOpensTheLoginAndWhenLoggedInTheSeatScreen() {
		SchedulingActivity times = showTimes();
		ListView rows = (ListView) times.findViewById(R.id.schedule_list);
		// The first show row, clicked while logged out, leads to the login screen.
		rows.performItemClick(null, 0, 0);
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(times).getNextStartedActivity().getComponent().getClassName());

		MFTestUtil.login();
		// After the login the same row on the same screen opens seat choice, with the screen not
		// rebuilt.
		rows.performItemClick(null, 0, 0);
		Intent seat = shadowOf(times).getNextStartedActivity();
		assertEquals(ChooseSeatActivity.class.getName(), seat.getComponent().getClassName());
		assertEquals("C0301", seat.getStringExtra("cinemaNo"));
		assertEquals("today", seat.getStringExtra("curTag"));
		// The schedule passed as a serializable extra has to equal the row's adapter item.
		assertEquals(rows.getAdapter().getItem(0), seat.getSerializableExtra("schedule"));
	}

	@Test
	public void aCinemaOpensItsHomeListingItsFilmsAndShowTimes() {
		CinemaHomeActivity home = cinemaHome();
		assertEquals("南山海岸影城", ((TextView) home.findViewById(R.id.top_bar_middle_text)).getText().toString());
		ListView rows = (ListView) home.findViewById(R.id.schedule_list);
		MFTestUtil.waitFor(() -> rows(rows) > 0);

		HorizontalListViewAdapter films = (HorizontalListViewAdapter) ((HorizontalListView) home
				.findViewById(R.id.film_gallery)).getAdapter();
		// C0301 has two films in its gallery; the first is selected on opening, and its first-day
		// shows fill the list.
		assertEquals(2, films.getCount());
		Film first = (Film) films.getItem(0);
		assertEquals(first.getcName(), ((TextView) home.findViewById(R.id.film_name)).getText().toString());
		assertEquals(firstDayShows("C0301", first.getFilmNo()), rows(rows));

		Film second = (Film) films.getItem(1);
		((android.view.ViewGroup) ((HorizontalListView) home.findViewById(R.id.film_gallery)).getChildAt(0))
				.getChildAt(1).performClick();
		MFTestUtil.waitFor(() -> second.getcName().equals(((TextView) home.findViewById(R.id.film_name)).getText().toString())
				&& rows(rows) == firstDayShows("C0301", second.getFilmNo()));
	}

	@Test
	public void aCinemaWithVouchersOffersThemBesideItsShows() {
		CinemaHomeActivity home = cinemaHome();
		// This cinema shows a voucher tab; clicking it adds a fragment tagged auto, whose list
		// must match the store's commTickets in size.
		assertTrue(home.findViewById(R.id.auto_tickets_tab).isShown());
		home.findViewById(R.id.auto_tickets_tab).performClick();
		MFTestUtil.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("auto") != null);
		ListView vouchers = (ListView) home.getSupportFragmentManager().findFragmentByTag("auto").getView()
				.findViewById(R.id.schedule_list);
		MFTestUtil.waitFor(() -> rows(vouchers) == TestSupport.backend().store().cinema("C0301").commTickets.size());
	}

	@Test
	public void theCinemaInfoOpensTheMapOfTheCinema() {
		CinemaHomeActivity home = cinemaHome();
		home.findViewById(R.id.cinema_info).performClick();
		// The info popup is a private field of the activity, so the test reads it by reflection.
		PopupWindow info = ReflectionHelpers.getField(home, "mCinemaInfoWidget");
		TextView address = (TextView) info.getContentView().findViewById(R.id.cinema_address);
		String expected = TestSupport.backend().store().cinema("C0301").address;
		// The address is filled in asynchronously, so the test polls until it matches the store.
		MFTestUtil.waitFor(() -> expected.equals(address.getText().toString()));

		address.performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(MapViewBaiduActivity.class.getName(), map.getComponent().getClassName());
		ActivityController<MapViewBaiduActivity> shown = Robolectric.buildActivity(MapViewBaiduActivity.class, map).setup();
		MapViewBaiduActivity screen = shown.get();
		assertEquals("影院地图", ((TextView) screen.findViewById(R.id.header_title_message)).getText().toString());
		GeoPoint centre = ((MapView) screen.findViewById(R.id.bmapsView_baidu)).getMapCenter(); // Shenzhen, Nanshan
		// The map centre is kept in millionths of a degree, so each value is divided by 1E6 and
		// compared in degrees within 0.001.
		assertEquals(22.517, centre.getLatitudeE6() / 1E6, 0.001);
		assertEquals(113.9365, centre.getLongitudeE6() / 1E6, 0.001);
		// Opening the map has closed the info popup.
		assertTrue(!info.isShowing());

		// the map manager rests while the screen is away and runs again on return
		BMapManager manager = ReflectionHelpers.getField(screen, "mapManager");
		shown.pause();
		// isStarted is checked right after pause, before stop, so the manager has to stop by the
		// end of pause.
		assertFalse(manager.isStarted());
		shown.stop().restart().start().resume();
		assertTrue(manager.isStarted());
	}
}

package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.model.entity.Cinema;
import cn.ellator.film.model.entity.City;
import cn.ellator.film.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A city's cinemas (by sale, district, service) and changing the city, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClCinemasTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = ClSupport.start();
		AppContext.getInstance().setAreaNo("440100");
	}

	@Test
	public void cinemasOfTheCityByDistrictAndByFilterOpenTheFilmsShowTimes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaListByCityAndFilmActivity.class)
				.putExtra("filmNo", "F0001").putExtra("filmName", "星河远航");
		CinemaListByCityAndFilmActivity page = Robolectric.buildActivity(CinemaListByCityAndFilmActivity.class, intent).setup().get();
		ExpandableListView groups = (ExpandableListView) page.findViewById(R.id.cinema_group_list);
		TestSupport.waitUntil(() -> groups.getExpandableListAdapter() != null);
		assertEquals("F0001", backend.lastReceived("getCinemas").get("filmNo").getAsString());
		ExpandableListAdapter adapter = groups.getExpandableListAdapter();
		assertTrue(adapter.getGroupCount() > 0);

		page.findViewById(R.id.btn_tab_region).performClick();
		ListView regions = (ListView) page.findViewById(R.id.region_list);
		ListAdapter byDistrict = regions.getAdapter();
		// The district tab mixes district names (String items) with Cinema items. Item 1 is
		// therefore the first cinema of the first district.
		assertTrue(byDistrict.getItem(0) instanceof String); // a district first, then its cinemas
		Cinema first = (Cinema) byDistrict.getItem(1);
		regions.performItemClick(null, 1, 1);
		Intent next = shadowOf(page).getNextStartedActivity();
		// Clicking a cinema starts FilmScheduleActivity with its cinemaNo and also stores that
		// cinema in AppContext.
		assertEquals("cn.ellator.film.activity.FilmScheduleActivity", next.getComponent().getClassName());
		assertEquals(first.cinemaNo, next.getStringExtra("cinemaNo"));
		assertEquals(first.cinemaNo, AppContext.getInstance().getCinemaNo());

		// by filter: a service, then the cinemas that offer it
		page.findViewById(R.id.btn_tab_filter).performClick();
		ListAdapter byService = ((ListView) page.findViewById(R.id.filter_list)).getAdapter();
		// Item 0 is a service name, and item 1 must be a cinema whose services include it.
		assertTrue(((Cinema) byService.getItem(1)).services.contains((String) byService.getItem(0)));
	}

	@Test
	public void choosingAnotherCityMakesItTheCurrentCity() {
		ChangeCityActivity page = Robolectric.buildActivity(ChangeCityActivity.class).setup().get();
		// locating fails (a fix with no address): the current city stays
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		shadowOf((android.location.LocationManager) page.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
		String before = cn.ellator.film.util.AppSession.getCityName(page);
		page.findViewById(R.id.locate).performClick();
		TestSupport.waitUntil(() -> page.getString(R.string.info_ic_location_failed).contentEquals(page.currentAreaText.getText()));
		assertEquals(before, cn.ellator.film.util.AppSession.getCityName(page));
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.expandable_city_list);
		TestSupport.waitUntil(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter cities = list.getExpandableListAdapter();
		for (int g = 0; g < cities.getGroupCount(); g++) {
			for (int c = 0; c < cities.getChildrenCount(g); c++) {
				// Clicks the child view of the city named "深圳市". The checks below then expect area
				// "440300", that city name saved, and the page closing.
				City city = (City) cities.getChild(g, c);
				if ("深圳市".equals(city.areaName)) {
					cities.getChildView(g, c, false, null, list).performClick();
				}
			}
		}
		assertEquals("440300", AppContext.getInstance().getAreaNo());
		assertEquals("深圳市", cn.ellator.film.util.AppSession.getCityName(page));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theTabBarOpensTheCitysCinemasAndTabPagesCloseForTheHome() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.tab_cinema).performClick();
		Intent cinemas = shadowOf(home).getNextStartedActivity();
		assertEquals(CinemaListByCityAndFilmActivity.class.getName(), cinemas.getComponent().getClassName());
		// The tab bar opens the cinema list with an empty filmNo, not one film's cinemas.
		assertEquals("", cinemas.getStringExtra("filmNo"));
		home.findViewById(R.id.tab_more).performClick();
		assertEquals("cn.ellator.film.activity.MorePageActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a tab page closes when the home sends "finish" (its back button, or the home coming back)
		CinemaListByCityAndFilmActivity page = Robolectric.buildActivity(CinemaListByCityAndFilmActivity.class, cinemas).setup().get();
		assertTrue(page.findViewById(R.id.tab_cinema).isSelected());
		page.findViewById(R.id.title_back_button).performClick();
		// The page is only checked after the main looper has been idled, so queued work runs
		// first. The home page must stay open.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertTrue(!home.isFinishing());
	}
}

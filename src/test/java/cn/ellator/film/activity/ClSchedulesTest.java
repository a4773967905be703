/*
 * Drives the schedule, cinema and common-ticket screens against a freshly started backend. setUp
 * puts an area, a cinema code and name, and a film number and name into AppContext, and the
 * screens read them from there. Tests compare date tabs with show dates fetched directly, follow a
 * show to seat selection, check the cinema detail and its map marker, and pick a common ticket.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.server.Backend;

import com.google.android.maps.MapView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A cinema's detail and map, its and a film's show times by date, its common tickets (CL version). */
@RunWith(RobolectricTestRunner.class)
public class ClSchedulesTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = ClSupport.start();
		AppContext.getInstance().setAreaNo("440100");
		AppContext.getInstance().setCinemaCode("C0101");
		AppContext.getInstance().setCinemaName("天河星光影城");
		AppContext.getInstance().setFilmNo("F0001");
		AppContext.getInstance().setFilmName("星河远航");
	}

	@Test
	public void aFilmsShowTimesAreListedByDate() throws Exception {
		// Collects each show's date in first-seen order, without duplicates. For example, 6 shows
		// on 3 dates give 3 dates, one per expected tab.
		JSONArray shows = ClSupport.shows("C0101", "F0001");
		Set<String> dates = new LinkedHashSet<String>();
		for (int i = 0; i < shows.length(); i++) {
			dates.add(shows.getJSONObject(i).getString("date"));
		}
		// The "cinemaList" value picks the mode where the schedule lists the AppContext film's
		// shows at the AppContext cinema.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilmScheduleActivity.class).putExtra("fromWhere", "cinemaList");
		FilmScheduleActivity page = Robolectric.buildActivity(FilmScheduleActivity.class, intent).setup().get();
		LinearLayout tabs = (LinearLayout) page.findViewById(R.id.cinemaDate_list_ll);
		TestSupport.waitUntil(() -> tabs.getChildCount() > 0);
		assertEquals(dates.size(), tabs.getChildCount());
		ListView list = (ListView) page.findViewById(R.id.scheduleDetail);
		String first = ((TextView) tabs.getChildAt(0).findViewById(R.id.date_item_txt)).getText().toString();
		// Every row shown under the first tab carries that tab's date.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals(first, ((DateItem) list.getAdapter().getItem(i)).date);
		}
		// another day
		tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.date_item_img).performClick();
		// Clicking the last tab's image swaps the list to that date, so row 0 is now one of that
		// day's shows.
		DateItem show = (DateItem) list.getAdapter().getItem(0);
		assertEquals(((TextView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.date_item_txt)).getText().toString(), show.date);
		list.performItemClick(null, 0, 0);
		Intent seats = shadowOf(page).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), seats.getComponent().getClassName());
		// The chosen show's number is passed to seat selection.
		assertEquals(show.showNo, seats.getStringExtra("showNo"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void aCinemasFilmsAndTheirShowTimesAreListed() {
		// Built with phone-sized qualifiers, where the show list sits under the date strip.
		CinemaScheduleActivity page = Robolectric.buildActivity(CinemaScheduleActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) page.findViewById(R.id.date_list_container_id);
		TestSupport.waitUntil(() -> tabs.getChildCount() > 0);
		// The cinema's films are requested with its cinema number from AppContext.
		assertEquals("C0101", backend.lastReceived("getHotFilms").get("cinemaNo").getAsString());
		ListView shows = (ListView) page.findViewById(R.id.schedule_list_id);
		assertTrue(shows.getAdapter().getCount() > 0);
		DateItem show = (DateItem) shows.getAdapter().getItem(0);
		assertEquals("C0101", show.cinemaNo);
		ClSupport.assertWorded(page);
		// at a phone's size the show times show under the date strip
		TestSupport.waitUntil(() -> shows.getHeight() > 0);
		// The list is clicked only after layout gives it a height.
		shows.performItemClick(null, 0, 0);
		assertEquals(SelectSeatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCinemasDetailShowsAndItsMapPointsAtIt() {
		CinemaDetailActivity page = Robolectric.buildActivity(CinemaDetailActivity.class).setup().get();
		TextView name = (TextView) page.findViewById(R.id.cinema_name_text);
		TestSupport.waitUntil(() -> name.getText().length() > 0);
		assertEquals("天河星光影城", name.getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.business_hours_text)).getText().toString().matches(".*\\d+:\\d+.*"));
		page.findViewById(R.id.btn_show_on_map).performClick();
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(MapViewGoogleActivity.class.getName(), map.getComponent().getClassName());
		MapViewGoogleActivity mapPage = Robolectric.buildActivity(MapViewGoogleActivity.class, map).setup().get();
		MapView view = (MapView) mapPage.findViewById(R.id.bmapsView_google);
		ClSupport.assertWorded(mapPage);
		// The lat extra is parsed and scaled by 1E6 with truncation. For example, 23.5 gives
		// 23500000, which must equal the map centre's latitude.
		assertEquals((int) (Double.valueOf(map.getStringExtra("lat")) * 1E6), view.getMapCenter().getLatitudeE6());
		// The map carries a single overlay, the cinema marker. Tapping it at the map centre shows
		// the bubble.
		assertEquals(1, view.getOverlays().size());
		// tapping the marker shows the cinema's name and address
		view.getOverlays().get(0).onTap(view.getMapCenter(), view);
		assertEquals(android.view.View.VISIBLE, mapPage.bubbleView.getVisibility());
		assertTrue(((TextView) ((android.view.ViewGroup) mapPage.bubbleView).getChildAt(0)).getText().toString().startsWith("天河星光影城"));
	}

	@Test
	public void aCinemasCommonTicketsAreListedAndOneIsPicked() {
		CinemaCommonTicketsListActivity page = Robolectric.buildActivity(CinemaCommonTicketsListActivity.class).setup().get();
		ListView list = (ListView) page.findViewById(R.id.cinema_ticket_list);
		// Waits for more than one row because row 1 is the one clicked.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		Intent confirm = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonTicketPayConfirmActivity.class.getName(), confirm.getComponent().getClassName());
		// Picking a ticket leaves the cinema number from setUp in AppContext and stores a
		// non-empty ticket id there.
		assertEquals("C0101", AppContext.getInstance().getCinemaNo());
		assertTrue(AppContext.getInstance().getTicketId().length() > 0);
	}
}

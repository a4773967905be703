/*
 * Follows promotion detail screens opened by actNo. A001 leads through cinema, film and show
 * choice to the seat screen and a seat order tagged with the promotion, and A002 leads to buying
 * exchange vouchers. A detail screen with no extras is refused. detail builds ActDetailsActivity
 * with a title and actNo, and each later screen is built from the intent started returns. The
 * backend's last createSeatTicketOrder or createCommTicketOrder request shows the actNo and
 * orderType the screens sent.
 */
package cn.ellator.film.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.act.ActDetailsActivity;
import cn.ellator.film.app.activity.act.SeatTicketActChooseCinemaFilmActivity;
import cn.ellator.film.app.activity.pay.AutoTicketOrderConfirmActivity;
import java.util.ArrayList;

import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.app.activity.scheduling.ActSchedulingActivity;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.util.FormatUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Promotions: the detail by goods type, then the seat-ticket join path or buying vouchers. */
public class PromotionTest extends PayFlow {

	@Test
	public void joiningASeatTicketPromotionGoesCinemaFilmShowToTheSeatScreenWithItsActNo() {
		Activity detail = detail("A001");
		// The view only appears once the detail has loaded, so waiting for it comes before reading
		// its text.
		TestSupport.waitUntil(() -> detail.findViewById(R.id.activity_numOfperson) != null);
		// The promotion is expected to show 200 people, filled into the activity_num_of_person
		// format.
		assertEquals(String.format(detail.getString(R.string.activity_num_of_person), 200),
				((TextView) detail.findViewById(R.id.activity_numOfperson)).getText().toString());
		detail.findViewById(R.id.activity_choose_seat).performClick();

		Intent toChoose = started(detail, SeatTicketActChooseCinemaFilmActivity.class);
		Activity choose = Robolectric.buildActivity(SeatTicketActChooseCinemaFilmActivity.class, toChoose).setup().get();
		ListView cinemas = ((PullToRefreshListView) choose.findViewById(R.id.cinema_data_list)).getRefreshableView();
		// The adapter's count includes header and footer views, so only a count above both means
		// real cinema rows.
		TestSupport.waitUntil(() -> cinemas.getAdapter().getCount() > cinemas.getHeaderViewsCount() + cinemas.getFooterViewsCount());
		cinemas.performItemClick(null, cinemas.getHeaderViewsCount(), 0); // the first cinema, under the pull-to-refresh header
		ListView films = (ListView) choose.findViewById(R.id.film_data_list);
		TestSupport.waitUntil(() -> films.getAdapter().getCount() > 0);
		films.performItemClick(null, 0, 0);

		Intent toShows = started(choose, ActSchedulingActivity.class);
		// The seat-ticket path passes actNo inside an "args" bundle, not as a plain extra.
		assertEquals("A001", toShows.getBundleExtra("args").getString("actNo"));
		Activity shows = Robolectric.buildActivity(ActSchedulingActivity.class, toShows).setup().get();
		// Clicks the first visible day tab of the three, in order, then stops, so a day without
		// shows is skipped.
		for (int day : new int[] { R.id.today_layout, R.id.tomorrow_layout, R.id.the_day_after_tomorrow_layout }) {
			if (shows.findViewById(day).getVisibility() == View.VISIBLE) {
				shows.findViewById(day).performClick();
				break;
			}
		}
		ListView list = (ListView) shows.findViewById(R.id.schedule_list);
		assertTrue(list.getAdapter().getCount() > 0);
		list.performItemClick(null, 0, 0);

		Intent toSeats = started(shows, ChooseSeatActivity.class);
		// The seat screen gets the promotion's actNo as a plain extra.
		assertEquals("A001", toSeats.getStringExtra("actNo"));
		// each show of the day lists the seat screen's menu switches to keeps its own showNo
		// (tomorrow's list: it is whole at any time of day, today's loses the shows already begun)
		ArrayList<FilmCinemaScheduling> tomorrow = toSeats.getParcelableArrayListExtra("tomorrow");
		assertTrue(tomorrow.size() > 1);
		assertEquals(tomorrow.size(), tomorrow.stream().map(FilmCinemaScheduling::getShowNo).distinct().count());
		// and each day's list carries that day's date (the menu's day tabs and the order's date read it)
		assertEquals(FormatUtil.getTomorrowDate(), tomorrow.get(0).getDate());
		// the seat screen orders at the promotion's price, as a promotion order
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, toSeats).setup().get();
		// seatView is called twice; each call waits, then draws the same view again before picking
		// and tapping one free seat.
		tap(seatView(seats), freeSeats(seatView(seats), 1).get(0));
		confirm(seats);
		assertEquals("A001", backend.lastReceived("createSeatTicketOrder").get("actNo").getAsString());
		// orderType "2" marks a promotion order; PurchaseTest expects "1" for a plain seat order.
		assertEquals("2", backend.lastReceived("createSeatTicketOrder").get("orderType").getAsString());
	}

	@Test
	public void anExchangeVoucherPromotionLeadsToBuyingItsVouchers() {
		Activity detail = detail("A002");
		TestSupport.waitUntil(() -> detail.findViewById(R.id.activity_choose_seat) != null);
		detail.findViewById(R.id.activity_choose_seat).performClick();

		Intent toBuy = started(detail, AutoTicketOrderConfirmActivity.class);
		assertEquals("A002", toBuy.getStringExtra("actNo"));
		// The detail hands over the promotion's own voucher type, not one chosen by the user.
		assertEquals("T010101", ((AutomaticTicket) toBuy.getSerializableExtra("automatic")).getTicketNo());
		Activity buy = Robolectric.buildActivity(AutoTicketOrderConfirmActivity.class, toBuy).setup().get();
		buy.findViewById(R.id.submit_order).performClick();
		started(buy, OrderPayActivity.class);
		assertEquals("A002", backend.lastReceived("createCommTicketOrder").get("actNo").getAsString());
		assertEquals("2", backend.lastReceived("createCommTicketOrder").get("orderType").getAsString());
	}

	@Test
	public void aPromotionWithoutExtrasIsRefused() {
		try {
			Robolectric.buildActivity(ActDetailsActivity.class).setup();
			fail("ActDetailsActivity started without its extras");
		} catch (IllegalArgumentException e) {
			// The refusal must be an IllegalArgumentException with exactly this message.
			assertEquals("活动参数异常!", e.getMessage());
		}
	}

	/** ActDetailsActivity as an intent reaches it: title and actNo. */
	Activity detail(String actNo) {
		Intent i = new Intent(host, ActDetailsActivity.class);
		i.putExtra("title", "活动");
		i.putExtra("actNo", actNo);
		return Robolectric.buildActivity(ActDetailsActivity.class, i).setup().get();
	}
}

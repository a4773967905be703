/*
 * Checks the seat purchase path built from PayFlow's steps. It covers locking the chosen seats
 * into an order that opens the pay screen, the four-seat cap and the order's sign, switching shows
 * from the seat screen's menu, and the seat names that reach the ticket list. Tests start from
 * firstShow, which also fills allShows, then drive ChooseSeatActivity with tap and confirm. The
 * results are compared against intent extras and what the backend received and stored.
 */
package cn.ellator.film.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.action.business.CinemaAction;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.action.business.GetShowTimeAction;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.app.activity.my.MyTicketsActivity;
import cn.ellator.film.app.activity.pay.ChooseSeatActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.SeatView;
import cn.ellator.film.widget.temp.SeatColumn;
import cn.ellator.film.widget.temp.TempSeatMsg;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The seat purchase path: show, seats, signed order, pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends PayFlow {

	@Test
	public void choosingTwoSeatsLocksThemAndOpensThePayScreenWithTheOrder() {
		FilmCinemaScheduling show = firstShow();
		ChooseSeatActivity seats = chooseSeatScreen(show, null);
		SeatView view = seatView(seats);
		List<int[]> free = freeSeats(view, 2);
		tap(view, free.get(0));
		tap(view, free.get(1));
		// The total is the seat_total_price string with twice the show's price as formatted, set
		// before confirm is pressed.
		assertEquals(seats.getString(R.string.seat_total_price, FormatUtil.formatFloat(2 * show.getPrice())),
				((TextView) seats.findViewById(R.id.total_price)).getText().toString());

		Intent pay = confirm(seats);

		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("seat", pay.getStringExtra("orderType"));
		assertEquals(2, pay.getIntExtra("ticketNum", 0));
		SeatOrderMsg.SeatOrderBody order = (SeatOrderMsg.SeatOrderBody) pay.getSerializableExtra("orderInfo");
		// The order's price must match two seats at the show's price, within 0.001 for float
		// rounding.
		assertEquals(2 * show.getPrice(), order.getOrderPrice(), 0.001f);
		JsonObject sent = backend.lastReceived("createSeatTicketOrder");
		assertEquals(2, sent.getAsJsonArray("seats").size());
		for (int i = 0; i < 2; i++) {
			// Each sent seat must be held in the store under this order's number for this show,
			// which is what locks it.
			assertEquals(order.getOrderNo(),
					backend.store().holder(show.getShowNo(), sent.getAsJsonArray("seats").get(i).getAsString()).orderNo);
		}
		// The seat screen closes once the pay screen is opened.
		assertTrue(seats.isFinishing());
	}

	@Test
	public void aSeatOrderIsSignedAndHoldsAtMostFourSeats() {
		FilmCinemaScheduling show = firstShow();
		ChooseSeatActivity seats = chooseSeatScreen(show, null);
		SeatView view = seatView(seats);
		// Five seats are tapped; the fifth must be refused with the max-count toast, leaving four
		// selected.
		List<int[]> free = freeSeats(view, 5);
		for (int[] seat : free) {
			tap(view, seat);
		}
		assertEquals(SeatView.INFO_MAX_SELECTED_SEAT_COUNT, ShadowToast.getTextOfLatestToast());
		assertEquals(4, view.seatText.size());

		confirm(seats);

		JsonObject sent = backend.lastReceived("createSeatTicketOrder");
		assertEquals(4, sent.getAsJsonArray("seats").size());
		// A plain order sends orderType "1" and an empty actNo, because chooseSeatScreen was given
		// null.
		assertEquals("1", sent.get("orderType").getAsString());
		assertEquals("", sent.get("actNo").getAsString());
		// The sign is the md5 of a string built in this order; since userId and mobile are
		// strings, + 0 + 1 appends the characters "0" and "1", not the number 1.
		assertEquals(Backend.md5(userId + mobile + 0 + 1 + show.getCinemaNo() + show.getFilmNo() + show.getShowNo()
				+ show.getHallNo() + FormatUtil.formatFloat(show.getPrice()) + CITY + "YOUR_SIGN_KEY"),
				sent.get("sign").getAsString());
	}

	@Test
	public void theShowMenuSwitchesTheSeatPlanToAnotherShowOfTheDay() {
		firstShow();
		ArrayList<FilmCinemaScheduling> tomorrow = new ArrayList<FilmCinemaScheduling>();
		// Keeps only the shows dated tomorrow, in allShows' order.
		for (FilmCinemaScheduling s : allShows) {
			if (s.getDate().equals(FormatUtil.getTomorrowDate())) {
				tomorrow.add(s);
			}
		}
		// Unlike chooseSeatScreen, this intent sets no selection or actNo, and the list travels
		// under "tomorrow".
		Intent i = new Intent(host, ChooseSeatActivity.class);
		i.putExtra("schedule", (java.io.Serializable) tomorrow.get(0));
		i.putParcelableArrayListExtra("tomorrow", tomorrow);
		i.putExtra("curTag", "tomorrow");
		i.putExtra("cinemaNo", tomorrow.get(0).getCinemaNo());
		i.putExtra("cinemaName", "影院");
		i.putExtra("cName", "影片");
		ChooseSeatActivity seats = Robolectric.buildActivity(ChooseSeatActivity.class, i).setup().get();
		seatView(seats);

		seats.findViewById(R.id.select_more_scheduling_layout).performClick();
		// The menu is the private mSchedulesMenu of the second fragment in the seat screen's
		// fragment manager.
		PopupWindow menu = (PopupWindow) get(seats.getSupportFragmentManager().getFragments().get(1), "mSchedulesMenu");
		assertTrue(menu.isShowing());
		((ListView) menu.getContentView().findViewById(R.id.schedule_list)).performItemClick(null, 1, 1);

		FilmCinemaScheduling other = tomorrow.get(1);
		// The switch must first send getSeat for the other show, then hide the empty view once the
		// new plan is loaded.
		TestSupport.waitUntil(() -> other.getShowNo().equals(backend.lastReceived("getSeat").get("showNo").getAsString()));
		TestSupport.waitUntil(() -> seats.findViewById(R.id.empty).getVisibility() == View.GONE);
		// The schedule label must show the new show's time.
		assertEquals(seats.getString(R.string.schedule_time, other.getTime()),
				((TextView) seats.findViewById(R.id.schedule)).getText().toString());
	}

	@Test
	public void theTicketNamesTheSeatsTheSeatScreenShowed() {
		firstShow();
		FilmCinemaScheduling show = null; // a show in C0101's hall with aisles
		for (FilmCinemaScheduling s : allShows) {
			// The ternary keeps the first show in hall H01 and ignores later ones; with none, show
			// stays null and chooseSeatScreen fails on it.
			show = show == null && "H01".equals(s.getHallNo()) ? s : show;
		}
		ChooseSeatActivity seats = chooseSeatScreen(show, null);
		SeatView view = seatView(seats);
		List<int[]> free = freeSeats(view, 4);
		tap(view, free.get(2)); // past the row's aisle
		tap(view, free.get(3));
		// Joins the two seat names the seat screen showed with a comma, as the ticket line is
		// expected to list them.
		String shown = ((TextView) seats.findViewById(R.id.seat_1)).getText() + ","
				+ ((TextView) seats.findViewById(R.id.seat_2)).getText();
		Intent pay = confirm(seats);
		// Marking the order paid lets it appear as an unused ticket in the list opened next.
		backend.markPaid(((SeatOrderMsg.SeatOrderBody) pay.getSerializableExtra("orderInfo")).getOrderNo());

		MyTicketsActivity tickets = Robolectric.buildActivity(MyTicketsActivity.class,
				new Intent().putExtra("isShowUnUsed", true)).setup().get();
		ListView list = ((PullToRefreshListView) tickets.findViewById(R.id.list)).getRefreshableView();
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > 2); // header + row + footer
		// Position 1 is the first real row, after the pull-to-refresh header.
		list.performItemClick(null, 1, 1);
		TestSupport.waitUntil(() -> tickets.findViewById(R.id.forth_line) != null);
		// The ticket's fourth line must be "座位：" followed by the same seat names.
		assertEquals("座位：" + shown, ((TextView) tickets.findViewById(R.id.forth_line)).getText().toString());
	}

}

/*
 * Robolectric tests drive the seat map, order confirmation, payment and common-ticket screens
 * against a local Backend, and check both the screen each page starts next and the request the
 * backend last received. setUp logs a member in and fills the shared AppContext singleton before
 * each test, because the pages read the area, film and cinema from it as well as from their
 * intents. seatIntent builds the extras a schedule page would send, and seatView waits for the
 * seat map, which arrives after an asynchronous load. Each test chains pages by building the next
 * activity from the intent the previous one started, so clicks and waits must stay in this order.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.server.Backend;
import cn.ellator.film.task.JMessageClient;
import cn.ellator.film.view.SeatView;

import com.unionpay.upomp.lthj.plugin.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Choosing seats, ordering them and paying through the UnionPay stand-in (CL version). */
@RunWith(RobolectricTestRunner.class)
public class ClSeatsTest {
	/**
	 * Records what the pages send; tests read lastReceived(name) to check the fields of a given
	 * request.
	 */
	private Backend backend;
	/**
	 * Server user id from the login, compared with the userId the seat order carries.
	 */
	private String userId;

	@Before
	public void setUp() throws Exception {
		// start calls AppContext.exit(), so it has to run before the AppContext setters below;
		// calling it afterwards would reset the values they set.
		backend = ClSupport.start();
		userId = ClSupport.logIn("13800138000", "123456");
		// These codes match the ones the tests query with (cinema C0101, film F0001), so the pages
		// and the tests read the same shows.
		AppContext.getInstance().setAreaNo("440100");
		AppContext.getInstance().setFilmNo("F0001");
		AppContext.getInstance().setCinemaCode("C0101");
		AppContext.getInstance().setCinemaName("影城");
	}

	/** The last (latest) show of F0001 at C0101 in hall H02, as the schedule page would pass it. */
	private Intent seatIntent() throws Exception {
		// Asks the backend through the same client the app uses, so the show chosen here is one
		// the seat page can load.
		JSONArray shows = ClSupport.shows("C0101", "F0001");
		JSONObject show = null;
		// The loop never stops early, so the last H02 show in the list wins; if none exists, show
		// stays null and the getString below throws, failing the test.
		for (int i = 0; i < shows.length(); i++) {
			if ("H02".equals(shows.getJSONObject(i).getString("hallNo"))) {
				show = shows.getJSONObject(i);
			}
		}
		// The item is put into AppContext's show list, and the "position" extra of 0 below points
		// at this single entry.
		DateItem item = new DateItem();
		item.showNo = show.getString("showNo");
		item.hallNo = "H02";
		item.name = show.getString("time");
		item.open = true;
		List list = new ArrayList();
		list.add(item);
		AppContext.getInstance().setShowList(list);
		// The price goes in as a float extra, so the double from the JSON is narrowed; the
		// remaining extras are fixed labels that the page shows.
		return new Intent(RuntimeEnvironment.getApplication(), SelectSeatActivity.class)
				.putExtra("showNo", item.showNo).putExtra("hallNo", "H02").putExtra("hallName", "2号巨幕厅")
				.putExtra("price", (float) show.getDouble("price")).putExtra("showTime", item.name)
				.putExtra("date", show.getString("date")).putExtra("position", 0).putExtra("cName", "影城")
				.putExtra("showType", "IMAX 3D").putExtra("lang", "国语").putExtra("filmType", "film").putExtra("actNo", "");
	}

	/**
	 * The SeatView is added as the first child of linearLayout_seat only after the seat data
	 * loads, so the helper waits until the container has a child.
	 */
	private static SeatView seatView(SelectSeatActivity page) {
		ViewGroup box = (ViewGroup) page.findViewById(R.id.linearLayout_seat);
		TestSupport.waitUntil(() -> box.getChildCount() > 0);
		return (SeatView) box.getChildAt(0);
	}

	/**
	 * The qualifiers give a phone-sized screen, so the layout gets real sizes and the height check
	 * in the test can pass.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void chosenSeatsAreOrderedAndThenTakenForOthers() throws Exception {
		Intent intent = seatIntent();
		// setup() takes the activity through create, start and resume, which starts the seat load.
		SelectSeatActivity page = Robolectric.buildActivity(SelectSeatActivity.class, intent).setup().get();
		SeatView seats = seatView(page);
		// at a phone's size the seat map shows under the show-time strip
		TestSupport.waitUntil(() -> ((View) seats.getParent().getParent().getParent()).getHeight() > 0);
		// the film-detail switch sits in the hidden nav-switch area (the detail needs a "from" this page does not send)
		assertFalse(page.findViewById(R.id.textViewSwitch).isShown());
		// toggle returns true when the seat is accepted; the two calls pick neighbouring seats
		// that differ only in the last index.
		assertTrue(seats.toggle(0, 0, 0));
		assertTrue(seats.toggle(0, 0, 1));
		// Submitting sends createSeatTicketOrder and starts the confirmation page only after the
		// reply, hence the wait.
		page.findViewById(R.id.buttonCreateOrderSubmit).performClick();
		TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
		// The seats field holds a JSON array written as a string, so it is parsed again before it
		// is counted.
		JSONArray sent = new JSONArray(backend.lastReceived("createSeatTicketOrder").get("seats").toString());
		assertEquals(2, sent.length());
		// The first seat string ends in "|1|1" for the seat toggled with indexes 0, 0, 0.
		assertTrue(sent.getString(0).endsWith("|1|1"));
		assertEquals(userId, backend.lastReceived("createSeatTicketOrder").get("userId").getAsString());

		// the same seats are now held: another customer cannot choose them
		SelectSeatActivity again = Robolectric.buildActivity(SelectSeatActivity.class, intent).setup().get();
		SeatView taken = seatView(again);
		assertFalse(taken.toggle(0, 0, 0));
		assertTrue(taken.toggle(0, 0, 2));
	}

	@Test
	public void theOrderPageNamesTheFilmOfTheShowChosenAtTheCinema() throws Exception {
		// A different film name is put into AppContext, so the final assertion shows the order
		// page takes its name from the film chosen at the cinema, not from this value.
		AppContext.getInstance().setFilmName("首页的影片");
		CinemaScheduleActivity cinema = Robolectric.buildActivity(CinemaScheduleActivity.class).setup().get();
		ListView films = (ListView) cinema.findViewById(R.id.schedule_cinema_list_id);
		// Waits until the cinema's film list has loaded more than two rows.
		TestSupport.waitUntil(() -> films.getAdapter() != null && films.getAdapter().getCount() > 2);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("areaNo", "440100");
		p.put("cinemaNo", "C0101");
		// The same request the page makes, used to learn which film sits at which row.
		JSONArray list = JMessageClient.body(JMessageClient.send(R.string.getHotFilms, p)).getJSONArray("films");
		// Picks a film other than F0001: with a list starting F0001, F0002 it gives other = 1, and
		// otherwise row 0.
		int other = "F0001".equals(list.getJSONObject(0).getString("filmNo")) ? 1 : 0;
		JSONObject film = list.getJSONObject(other);
		// Clicks with no view; the position and the id are both the chosen row.
		films.performItemClick(null, other, other);
		ListView shows = (ListView) cinema.findViewById(R.id.schedule_list_id);
		// The show list reloads for the new film, and the wait ends when its first item carries
		// that film's number.
		TestSupport.waitUntil(() -> film.optString("filmNo").equals(((DateItem) shows.getAdapter().getItem(0)).filmNo));
		ViewGroup dates = (ViewGroup) cinema.findViewById(R.id.date_list_container_id);
		// Taps the last date in the strip, which the inline comment marks as a day whose shows
		// have not begun.
		dates.getChildAt(dates.getChildCount() - 1).findViewById(R.id.iconImg_id).performClick(); // a day not begun
		shows.performItemClick(null, 0, 0);
		SelectSeatActivity page = Robolectric.buildActivity(SelectSeatActivity.class, shadowOf(cinema).getNextStartedActivity()).setup().get();
		SeatView seats = seatView(page);
		// Tries the last index 0, 1, 2 and so on in the row with index 2 until a seat accepts,
		// skipping seats already held.
		for (int s = 0; !seats.toggle(0, 2, s); s++) {
		}
		page.findViewById(R.id.buttonCreateOrderSubmit).performClick();
		TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		OrderConfirmationActivity confirm = Robolectric.buildActivity(OrderConfirmationActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// The expected title is the film's cName from getHotFilms.
		assertEquals(film.getString("cName"), ((TextView) confirm.findViewById(R.id.order_confirmation_movie_name)).getText().toString());
	}

	@Test
	public void unionPayStandInAnswersUnpaidAndTheResultSaysSo() throws Exception {
		SelectSeatActivity page = Robolectric.buildActivity(SelectSeatActivity.class, seatIntent()).setup().get();
		// The toggle result is not checked; one seat is enough to submit an order.
		seatView(page).toggle(0, 5, 8);
		page.findViewById(R.id.buttonCreateOrderSubmit).performClick();
		TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		// The controller is kept so the plug-in's answer can be delivered later with newIntent.
		ActivityController<OrderConfirmationActivity> order = Robolectric.buildActivity(OrderConfirmationActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		OrderConfirmationActivity confirm = order.get();
		// Fails if a shown clickable view has no text or picture, or if an input's hint is missing
		// or only letters and underscores.
		ClSupport.assertWorded(confirm);

		// Paying sends createPayOrder and then starts the payment plug-in, so the test waits for
		// the started intent.
		confirm.findViewById(R.id.order_confirmation_pay).performClick();
		TestSupport.waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent plugin = shadowOf(confirm).getNextStartedActivity();
		assertEquals("com.unionpay.upomp.lthj.plugin.ui.MainActivity", plugin.getComponent().getClassName());
		// The plug-in receives the order as XML bytes under the "xml" extra, which must hold a
		// merchantOrderId element.
		assertTrue(new String(plugin.getByteArrayExtra("xml")).contains("<merchantOrderId>"));
		assertEquals("UPOP2", backend.lastReceived("createPayOrder").get("channelType").getAsString());

		// the plug-in answers (unpaid) by the intent the order page named, which the manifest routes back to it
		MainActivity pay = Robolectric.buildActivity(MainActivity.class, plugin).setup().get();
		Intent answer = shadowOf(pay).getNextStartedActivity();
		// The package manager resolves that answer through the manifest, which must route it to
		// OrderConfirmationActivity.
		assertEquals(OrderConfirmationActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo.name);
		// Delivers the answer to the existing confirmation page, which then starts the result page
		// with orderFlag "fail".
		order.newIntent(answer);
		Intent result = shadowOf(confirm).getNextStartedActivity();
		assertEquals(OrderAlertActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("fail", result.getStringExtra("orderFlag"));

		// the result page shows its "fail" part
		OrderAlertActivity alert = Robolectric.buildActivity(OrderAlertActivity.class, result).setup().get();
		ClSupport.assertWorded(alert);
		// The result page shows its content in a WebView that loads a local asset page.
		android.webkit.WebView web = (android.webkit.WebView) alert.findViewById(R.id.order_result_webView);
		assertEquals("file:///android_asset/EllatorFilmOrderResult.html", shadowOf(web).getLastLoadedUrl());
		// The shadow WebView does not call its client on its own, so the test fires
		// onPageFinished, which makes the page run showDiv('fail', ...) as a javascript: URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:showDiv('fail'"));
	}

	@Test
	public void aCommonTicketIsOrderedInTheChosenNumber() throws Exception {
		// The first common ticket of cinema C0101 as the backend lists it.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cinemaNo", "C0101");
		JSONObject ticket = JMessageClient.body(JMessageClient.send(R.string.getCommTickets, p)).getJSONArray("tickets").getJSONObject(0);
		// The pay page reads the ticket code and price from AppContext, not from its intent.
		AppContext.getInstance().setMarketingCode(ticket.getString("ticketNo"));
		AppContext.getInstance().setPrice((float) ticket.getDouble("price"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonTicketPayConfirmActivity.class)
				.putExtra("memo", ticket.getString("memo")).putExtra("range", "").putExtra("actNo", "").putExtra("orderType", 1);
		CommonTicketPayConfirmActivity page = Robolectric.buildActivity(CommonTicketPayConfirmActivity.class, intent).setup().get();
		ClSupport.assertWorded(page);
		((android.widget.SeekBar) page.findViewById(R.id.ticket_seek_bar)).setProgress(2);
		assertEquals("3", ((android.widget.TextView) page.findViewById(R.id.ticket_num_id)).getText().toString());
		page.findViewById(R.id.pay_ticket_btn_id).performClick();
		TestSupport.waitUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(page).getNextStartedActivity();
		assertEquals(OrderConfirmationActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("common", confirm.getStringExtra("type"));
		assertEquals(3, confirm.getIntExtra("ticketNum", 0));
		assertEquals("3", backend.lastReceived("createCommTicketOrder").get("count").getAsString());
		assertEquals(ticket.getString("ticketNo"), backend.lastReceived("createCommTicketOrder").get("ticketNo").getAsString());
	}
}

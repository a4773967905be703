package cn.ellator.film.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.action.business.ActivityAction;
import cn.ellator.film.action.business.CinemaAction;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.action.business.GetSeatAction;
import cn.ellator.film.action.business.GetShowTimeAction;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.ActivityDetailMsg;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.http.Request;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.widget.temp.SeatColumn;
import cn.ellator.film.widget.temp.SeatRow;
import cn.ellator.film.widget.temp.TempSeatMsg.SeatSection;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The MF actions against the backend stand-in, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	/**
	 * Sent as the area number in every request here. It is also one of the fields that make up the
	 * order sign in order().
	 */
	private static final String CITY = "440300";

	private Backend backend;
	private MFBaseActivity activity;

	/** What a screen's PageDataHandler is given. */
	public static class Page<T> implements PageDataHandler<T> {
		int tradeId = -1;
		public int state = -1;
		public T data;
		boolean called;

		@Override
		public void pageHandler(int tradeId, int state, T data) {
			this.tradeId = tradeId;
			this.state = state;
			this.data = data;
			called = true;
		}

		/**
		 * Idles the main looper until pageHandler has run, and fails after about 10 s. It returns
		 * this, so a call can read a result straight away, as in page.await().state.
		 */
		public Page<T> await() {
			TestSupport.waitUntil(() -> called);
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.backend();
		// The helper and the cache are process-wide singletons; each test has a fresh app.
		Field db = DatabaseHelper.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		MFDataCache.clear();
		activity = Robolectric.buildActivity(MFBaseActivity.class).setup().get();
	}

	@Test
	public void requestCarriesSignedHeadAndRawJsonBody() throws Exception {
		// The head's tradeId is checked below to be the name of the string resource passed in.
		// That check needs the resources set first.
		Constants.setResources(activity);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("showNo", "S1");
		// The value is JSON text. The assertion below finds it in the body as a real JSONArray,
		// not as a quoted string.
		params.put("seats", "[\"1|2|3\"]");
		// A null value is left out of the body altogether, as the last assertion checks.
		params.put("actNo", null);
		String data = new String(new Request(R.string.createSeatTicketOrder, params, null, 1, 0).data, "UTF-8");

		// The request body is form-encoded: the fixed "zip=false&param=" prefix, then the whole
		// JSON message.
		assertTrue(data, data.startsWith("zip=false&param="));
		JSONObject msg = new JSONObject(data.substring("zip=false&param=".length()));
		JSONObject head = msg.getJSONObject("head");
		assertEquals("createSeatTicketOrder", head.getString("tradeId"));
		assertEquals(Backend.md5(head.getString("timestamp") + Backend.PLATFORM_KEY).toUpperCase(),
				head.getString("validCode"));
		JSONObject body = msg.getJSONObject("body");
		assertEquals("S1", body.getString("showNo"));
		assertEquals("1|2|3", ((JSONArray) body.get("seats")).getString(0));
		assertFalse(body.has("actNo"));
	}

	@Test
	public void hotFilmsOfAnAreaLandInSqliteAndReachThePage() {
		Page<ArrayList<Film>> page = new Page<ArrayList<Film>>();
		new FilmAction(activity, page).getHotFilms(CITY, "", true);
		page.await();

		// Success is state 0, and tradeId is the resource id, not its name.
		assertEquals(R.string.getHotFilms, page.tradeId);
		assertEquals(0, page.state);
		assertFalse(page.data.isEmpty());
		assertEquals(CITY, backend.lastReceived("getHotFilms").get("areaNo").getAsString());
		SQLiteDatabase db = DatabaseHelper.getInstance(activity).getReadableDatabase();
		// Each film handed to the page must have one joined row for this area, and the stored
		// films carry screningType 0.
		Cursor c = db.rawQuery("select f.screningType from TB_AreaFilms a join TB_Films f on a.filmNo = f.filmNo"
				+ " where a.areaNo = ?", new String[] { CITY });
		assertEquals(page.data.size(), c.getCount());
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}

	@Test
	public void cinemasShowTimesAndSeatPlanOfACity() {
		Show show = firstShow();
		// Loading the plan must store the chosen cinema and its show exactly once each.
		assertTrue(count("select * from TB_Cinemas where cinemaNo = ?", show.cinemaNo) == 1);
		assertTrue(count("select * from TB_FilmCinemaScheduling where showNo = ? and filmNo = ?",
				show.scheduling.getShowNo(), show.scheduling.getFilmNo()) == 1);
		assertNotNull(show.freeSeat);
	}

	@Test
	public void aSeatOrderLocksItsSeatsAgainstASecondOrder() {
		UserMsg user = login("123456");
		assertEquals(0, loginState);
		Show show = firstShow();

		// The price of one seat must be the show's price, give or take 0.001.
		Page<Object> first = order(user.getBody().getUserId(), user.getBody().getMobile(), show);
		assertEquals(0, first.state);
		SeatOrderMsg.SeatOrderBody body = (SeatOrderMsg.SeatOrderBody) first.data;
		assertNotNull(body.getOrderNo());
		assertEquals(show.scheduling.getPrice(), body.getOrderPrice(), 0.001f);

		// The same seat ordered again must be refused, because the first order holds it.
		Page<Object> second = order(user.getBody().getUserId(), user.getBody().getMobile(), show);
		assertNotEquals(0, second.state);
	}

	@Test
	public void aRefusedConnectionReachesThePageAsOpenConnectionFail() throws Exception {
		int closedPort;
		// Binding port 0 gets a free port; closing the socket at once leaves that port refusing
		// connections. Pointing the proxy there makes the request fail at connect time.
		ServerSocket s = new ServerSocket(0);
		closedPort = s.getLocalPort();
		s.close();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(closedPort));
		try {
			Page<ArrayList<Film>> page = new Page<ArrayList<Film>>();
			new FilmAction(activity, page).getHotFilms(CITY, "", true);
			page.await();
			assertEquals(PageDataHandler.net_OpenConnectionFail, page.state);
			assertNull(page.data);
			assertEquals("您的网络好像有问题!", ShadowToast.getTextOfLatestToast());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void anEndedActivityAskedAgainIsStillRefused() {
		// The same ended activity is asked for twice, and both answers must have a non-zero state.
		// This shows the second ask is not answered from the first.
		for (int i = 0; i < 2; i++) {
			Page<JMessage> page = new Page<JMessage>();
			new ActivityAction(activity, page, ActivityDetailMsg.class).getActivityDetail("ENDED", false);
			assertNotEquals(0, page.await().state);
		}
	}

	// ---- the screens' steps ----------------------------------------------------------------------

	private int loginState;

	/**
	 * The mobile number is passed both as the account and as the phone. The state goes into
	 * loginState because only the data is returned.
	 */
	private UserMsg login(String password) {
		Page<JMessage> page = new Page<JMessage>();
		new UserAction(activity, page).login(0, "13800138000", "13800138000", password, "", "");
		page.await();
		loginState = page.state;
		return (UserMsg) page.data;
	}

	/**
	 * One bookable seat: its cinema, its show, and the free seat as "section|row|col", for example
	 * "01|4|5". freeSeat stays null when the plan has no free seat.
	 */
	static class Show {
		String cinemaNo;
		FilmCinemaScheduling scheduling;
		String freeSeat;
	}

	/** As the cinema, film, show-time and seat screens go: the first show of the city with a free seat. */
	private Show firstShow() {
		// The first cinema of the city picks the films, the first film picks the shows, and the
		// first show picks the seat plan.
		Page<ArrayList<Cinema>> cinemas = new Page<ArrayList<Cinema>>();
		new CinemaAction(activity, cinemas).getAllCinemas(CITY, "", true);
		assertEquals(0, cinemas.await().state);
		Show show = new Show();
		show.cinemaNo = cinemas.data.get(0).getCinemaNo();

		Page<ArrayList<Film>> films = new Page<ArrayList<Film>>();
		new FilmAction(activity, films).getHotFilms(CITY, show.cinemaNo, true);
		assertEquals(0, films.await().state);

		Page<ArrayList<FilmCinemaScheduling>> shows = new Page<ArrayList<FilmCinemaScheduling>>();
		new GetShowTimeAction(activity, shows).execute(show.cinemaNo, films.data.get(0).getFilmNo(), true);
		assertEquals(0, shows.await().state);
		show.scheduling = shows.data.get(0);

		Page<ArrayList<SeatSection>> plan = new Page<ArrayList<SeatSection>>();
		new GetSeatAction(activity, plan).execute(show.cinemaNo, show.scheduling.getHallNo(),
				show.scheduling.getShowNo());
		assertEquals(0, plan.await().state);
		// Keeps the first column, in section, row and column order, whose type is 1 and status is
		// 0. Later matches are skipped by the null check.
		for (SeatSection section : plan.data) {
			for (SeatRow row : section.rows) {
				for (SeatColumn col : row.columns) {
					if (show.freeSeat == null && col.type == 1 && col.status == 0) {
						show.freeSeat = section.sectionNo + "|" + row.rowNo + "|" + col.colNo;
					}
				}
			}
		}
		return show;
	}

	/** As ChooseSeatFragment orders one seat. */
	private Page<Object> order(String userId, String mobile, Show show) {
		FilmCinemaScheduling s = show.scheduling;
		// The sign is an MD5 of the order's fields. userId is a String, so the 0 and 1 are
		// appended as the characters "0" and "1", not added together. They are the same two ints
		// passed to createSeatTicketOrder below.
		String sign = Backend.md5(userId + mobile + 0 + 1 + show.cinemaNo + s.getFilmNo() + s.getShowNo()
				+ s.getHallNo() + FormatUtil.formatFloat(s.getPrice()) + CITY + "YOUR_SIGN_KEY");
		Page<Object> page = new Page<Object>();
		// The seats argument is a one-element JSON array of "section|row|col" strings.
		new OrderAction(activity, page, SeatOrderMsg.class).createSeatTicketOrder(userId, mobile, 0, 1, "",
				show.cinemaNo, s.getFilmNo(), s.getShowNo(), s.getHallNo(), s.getPrice(),
				"[\"" + show.freeSeat + "\"]", CITY, sign);
		return page.await();
	}

	/**
	 * Counts the rows the query returns and closes the cursor.
	 */
	private int count(String sql, String... args) {
		Cursor c = DatabaseHelper.getInstance(activity).getReadableDatabase().rawQuery(sql, args);
		int n = c.getCount();
		c.close();
		return n;
	}
}

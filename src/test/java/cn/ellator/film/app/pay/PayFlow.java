/*
 * Gives the pay tests a logged-in user and drives the app's own screens up to the pay screen, so a
 * test can start from a real order. setUp resets DatabaseHelper's static handle and MFDataCache,
 * builds a host activity, logs in through UserAction, and saves the userId and city code in
 * settings. firstShow chains cinema, film and show-time lookups and leaves the full list in
 * allShows, so that field is only filled after firstShow has run. seatOrder chains
 * chooseSeatScreen, seatView, freeSeats, tap and confirm. The reflection helpers get and call read
 * SeatView's private layout so that taps land on chosen seats.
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
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.action.ActionsTest.Page;
import cn.ellator.film.action.business.CinemaAction;
import cn.ellator.film.action.business.FilmAction;
import cn.ellator.film.action.business.GetShowTimeAction;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.MFBaseActivity;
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
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.SeatView;
import cn.ellator.film.widget.temp.SeatColumn;
import cn.ellator.film.widget.temp.TempSeatMsg;

import com.google.gson.JsonObject;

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

/** What the pay tests share: a logged-in user and the screens before the pay screen, as the app goes. */
@RunWith(RobolectricTestRunner.class)
public abstract class PayFlow {

	/**
	 * Saved as the areaNo setting and passed as the city to the cinema and film lookups;
	 * PurchaseTest also folds it into the expected order sign.
	 */
	static final String CITY = "440100";

	/**
	 * Taken from TestSupport; tests read the requests it received and its order store to check
	 * what the screens sent.
	 */
	Backend backend;
	/**
	 * Plain base activity, used as the Context for the actions and intents built before any real
	 * screen exists.
	 */
	MFBaseActivity host;
	/**
	 * Both come from the login answer; userId filters the voucher query in PayTest, and the two
	 * together start the sign PurchaseTest recomputes.
	 */
	String userId;
	String mobile;

	@Before
	public void setUp() throws Exception {
		backend = TestSupport.backend();
		// Sets DatabaseHelper's static db field to null by reflection, so no handle left in that
		// static field by an earlier test carries over.
		Field db = DatabaseHelper.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		// Empties the cache, so nothing an earlier test stored there is served to this one.
		MFDataCache.clear();
		// setup() takes the activity through create, start and resume, so it can host actions that
		// touch views or settings.
		host = Robolectric.buildActivity(MFBaseActivity.class).setup().get();
		// 登录：用户存入数据库，userId 存入设置，如 LoginFragment 所做
		Page<JMessage> login = new Page<JMessage>();
		// The answer reaches the Page given to UserAction; await() yields it, and its data is then
		// read as a UserMsg.
		new UserAction(host, login).login(0, "13800138000", "13800138000", "123456", "", "");
		UserMsg user = (UserMsg) login.await().data;
		userId = user.getBody().getUserId();
		mobile = user.getBody().getMobile();
		ShareUtil.putString(host, "ellator_userId", userId);
		ShareUtil.putString(host, "areaNo", CITY);
	}

	// ---- the steps of the screens before ----------------------------------------------------------

	/** As the cinema, film and show-time screens go: the first show of the city's first cinema. */
	FilmCinemaScheduling firstShow() {
		Page<ArrayList<Cinema>> cinemas = new Page<ArrayList<Cinema>>();
		new CinemaAction(host, cinemas).getAllCinemas(CITY, "", true);
		// get(0) takes the first cinema; an empty answer throws IndexOutOfBoundsException and
		// fails the test at this step.
		String cinemaNo = cinemas.await().data.get(0).getCinemaNo();
		Page<ArrayList<Film>> films = new Page<ArrayList<Film>>();
		new FilmAction(host, films).getHotFilms(CITY, cinemaNo, true);
		String filmNo = films.await().data.get(0).getFilmNo();
		Page<ArrayList<FilmCinemaScheduling>> shows = new Page<ArrayList<FilmCinemaScheduling>>();
		new GetShowTimeAction(host, shows).execute(cinemaNo, filmNo, true);
		// Keeps the whole list, not just the first show, because later tests filter it by date or
		// by hall.
		allShows = shows.await().data;
		return allShows.get(0);
	}

	/** The shows firstShow() found (three days). */
	ArrayList<FilmCinemaScheduling> allShows;

	/** As SeatSchedulingFragment opens the seat screen for a show. */
	ChooseSeatActivity chooseSeatScreen(FilmCinemaScheduling show, String actNo) {
		// The today list holds only the chosen show, and curTag "today" with selection 0 points
		// the seat screen at that one entry.
		ArrayList<FilmCinemaScheduling> today = new ArrayList<FilmCinemaScheduling>();
		today.add(show);
		Intent i = new Intent(host, ChooseSeatActivity.class);
		// The cast picks the Serializable overload of putExtra; the same object is Parcelable, as
		// putParcelableArrayListExtra on the next line needs.
		i.putExtra("schedule", (java.io.Serializable) show);
		i.putParcelableArrayListExtra("today", today);
		i.putExtra("curTag", "today");
		i.putExtra("selection", 0);
		i.putExtra("cinemaNo", show.getCinemaNo());
		i.putExtra("cinemaName", "影院");
		i.putExtra("cName", "影片");
		// Callers in the shown tests pass null for a plain seat order; PurchaseTest then sees
		// actNo sent as "".
		i.putExtra("actNo", actNo);
		return Robolectric.buildActivity(ChooseSeatActivity.class, i).setup().get();
	}

	static SeatView seatView(Activity seats) {
		FrameLayout layout = (FrameLayout) seats.findViewById(R.id.seatViewLayout);
		// Waits until the SeatView has been added and laid out; before that its width is 0, and
		// Bitmap.createBitmap would throw IllegalArgumentException.
		TestSupport.waitUntil(() -> layout.getChildCount() > 0 && layout.getChildAt(0).getWidth() > 0);
		SeatView view = (SeatView) layout.getChildAt(0);
		// Runs one drawing pass into an offscreen bitmap before tap reads the view's drawing
		// fields.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		return view;
	}

	/** {section, row, column} of n free single seats, from the second row on. */
	@SuppressWarnings("unchecked")
	static List<int[]> freeSeats(SeatView view, int n) {
		// Reads SeatView's private sectionLists; only section 0 is searched below.
		List<TempSeatMsg.SeatSection> sections = (List<TempSeatMsg.SeatSection>) get(view, "sectionLists");
		List<int[]> free = new ArrayList<int[]>();
		// j starts at 1, so the first row is never picked; rows are then scanned in order until n
		// seats are found.
		for (int j = 1; j < sections.get(0).rows.size(); j++) {
			List<SeatColumn> cols = sections.get(0).rows.get(j).columns;
			for (int k = 0; k < cols.size() && free.size() < n; k++) {
				// Only columns with type 1 and status 0 count. For example, with n = 2, one such
				// seat in row 1 and three in row 2, the result is row 1's seat, then row 2's
				// first.
				if (cols.get(k).type == 1 && cols.get(k).status == 0) {
					free.add(new int[] { 0, j, k });
				}
			}
		}
		// Fails here if the section has fewer than n matching seats.
		assertEquals(n, free.size());
		return free;
	}

	/** A finger tap on the middle of a seat, where SeatView draws it. */
	static void tap(SeatView view, int[] seat) {
		Object info = get(view, "seatAreaInfo");
		float ratio = (Float) get(view, "totalRatio");
		// x is the view's translation plus ratio times the seat's left edge plus half a seat
		// width. For example, translateX 0, ratio 1, margin 10, width 40 and column 2 give 10 + 40
		// × 2.5 = 110.
		float x = (Float) get(view, "totalTranslateX") + ratio * (call(info, "getSeatAreaMarginLeft")
				+ call(info, "getSeatAreaWidth") * (seat[2] + 0.5f));
		// y stacks the section's top offset, the top margin, the middle text height and half a
		// seat height below the row's start, then scales and shifts it the same way as x.
		float y = (Float) get(view, "totalTranslateY") + ratio * (((float[]) get(view, "sectionHeight"))[seat[0]]
				+ call(info, "getSeatAreaMarginTop") + call(info, "getSeatMiddleTextHeight")
				+ call(info, "getSeatAreaHeight") * (seat[1] + 0.5f));
		// A DOWN then an UP at the same point 50 ms apart read as a tap, not as a drag of the seat
		// plan.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Confirms the chosen seats; returns the pay screen it opens. */
	static Intent confirm(Activity seats) {
		seats.findViewById(R.id.confirm_choose).performClick();
		return started(seats, OrderPayActivity.class);
	}

	/** Waits until a screen of this class is started (screens started before it are passed over). */
	static Intent started(Activity from, Class<? extends Activity> screen) {
		// A one-slot array, because the lambda cannot assign a captured local variable.
		Intent[] found = new Intent[1];
		TestSupport.waitUntil(() -> {
			// Each intent read here is removed from the shadow's queue, so earlier starts of other
			// screens are dropped, while starts after the match stay queued.
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
					i = shadowOf(from).getNextStartedActivity()) {
				if (screen.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** As the seat screen orders n free seats of the city's first show: the pay screen's intent. */
	Intent seatOrder(int n) {
		ChooseSeatActivity seats = chooseSeatScreen(firstShow(), null);
		SeatView view = seatView(seats);
		for (int[] seat : freeSeats(view, n)) {
			tap(view, seat);
		}
		return confirm(seats);
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own runtime class, not inherited
	 * ones; any failure becomes an AssertionError that fails the test.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static float call(Object o, String name) {
		try {
			// getMethod finds public methods, including inherited ones; the result is cast to
			// Float, so the method must return a float.
			Method m = o.getClass().getMethod(name);
			return (Float) m.invoke(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}

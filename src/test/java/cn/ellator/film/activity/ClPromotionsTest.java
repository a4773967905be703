/*
 * Drives the promotion list and both kinds of promotion detail, the feedback form and the help
 * pages against a freshly started backend, with area CITY set in AppContext. The screens take the
 * area and the current activity number from AppContext, so tests set them before building a page
 * and read the ticket name, price and activity number back from it. The seat-promotion test
 * follows a cinema to its plans, through the schedule in activity mode, to seat selection, and
 * then to the plan text.
 */
package cn.ellator.film.activity;

import static cn.ellator.film.activity.ClSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.model.item.SeatGroupItem;
import cn.ellator.film.model.item.SeatItem;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CL version's promotion, help and feedback jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClPromotionsTest {
	private static final String CITY = "440300";
	private Backend backend;

	@Before
	public void setUp() {
		backend = ClSupport.start();
		AppContext.getInstance().setAreaNo(CITY);
	}

	@Test
	public void thePromotionListShowsTheCitysPromotionsAndOpensEachKindOfDetail() {
		// This test replaces CITY with 440100, and the recorded request must show that area.
		AppContext.getInstance().setAreaNo("440100");
		final ActivityListActivity page = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
		TestSupport.waitUntil(() -> page.adapter.getCount() > 0);
		assertEquals(2, page.adapter.getCount());
		assertEquals("440100", backend.lastReceived("getActivityList").get("areaNo").getAsString());
		// one page only: no "more" footer
		assertEquals(2, page.listView.getAdapter().getCount());

		// Each click stores the promotion's number in AppContext. Row 0 opens the seat detail and
		// row 1 the common detail.
		page.listView.performItemClick(null, 0, 0);
		assertEquals(ActivitySeatDetailActivity.class.getName(), nextStarted(page));
		assertEquals("A001", AppContext.getInstance().getActivityNo());
		page.listView.performItemClick(null, 1, 1);
		assertEquals(ActivityCommonDetailActivity.class.getName(), nextStarted(page));
		assertEquals("A002", AppContext.getInstance().getActivityNo());
	}

	@Test
	public void aVoucherPromotionsTicketLeadsToTheCommonTicketPayConfirm() {
		// The common detail reads the activity number from AppContext, so it is set before the
		// page is built.
		AppContext.getInstance().setActivityNo("A002");
		final ActivityCommonDetailActivity page = Robolectric.buildActivity(ActivityCommonDetailActivity.class).setup().get();
		final ListView tickets = (ListView) page.findViewById(R.id.ticketList);
		TestSupport.waitUntil(() -> tickets.getAdapter() != null);
		assertEquals("老街的猫 亲子套票", ((TextView) page.findViewById(R.id.actTitleView)).getText().toString());
		// leftTime DDHHMMSS shown as days, hours, minutes, seconds
		assertTrue(((TextView) page.findViewById(R.id.actTimeView)).getText().toString().matches("\\d+天\\d\\d时\\d\\d分\\d\\d秒"));
		// This promotion offers a single ticket row.
		assertEquals(1, tickets.getAdapter().getCount());

		// Picking the ticket passes actNo, orderType 2, title and range as extras, and puts the
		// ticket name and price in AppContext.
		tickets.performItemClick(null, 0, 0);
		Intent pay = shadowOf(page).getNextStartedActivity();
		assertEquals(CommonTicketPayConfirmActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("A002", pay.getStringExtra("actNo"));
		assertEquals(2, pay.getIntExtra("orderType", 0));
		assertEquals("老街的猫 亲子套票", pay.getStringExtra("commonTitle"));
		assertEquals("2D影片任意场次", pay.getStringExtra("range"));
		assertEquals("2D通兑券", AppContext.getInstance().getTicketName());
		// sold at the promotion's price
		assertEquals(25f, AppContext.getInstance().getTicketPrice(), 0.001f);
	}

	@Test
	public void aSeatPromotionListsItsCinemasAndACinemasPlansAndOpensItsPlanText() {
		// The seat detail loads the promotion whose number is set here.
		AppContext.getInstance().setActivityNo("A001");
		final ActivitySeatDetailActivity page = Robolectric.buildActivity(ActivitySeatDetailActivity.class).setup().get();
		// Group 0 holds the promotion's cinemas and group 1 the chosen cinema's plans, and both
		// fill asynchronously.
		final SeatGroupItem cinemas = (SeatGroupItem) page.groups.get(0);
		TestSupport.waitUntil(() -> cinemas.children.size() > 0);
		assertEquals("星河远航 特惠19.9元", ((TextView) page.findViewById(R.id.actTitleView)).getText().toString());
		// only the promotion's cinema in this city
		assertEquals(1, cinemas.children.size());
		assertEquals("C0301", ((SeatItem) cinemas.children.get(0)).cinemaNo);

		// Flat position 1 is the first row under the cinema group's header, the single cinema
		// C0301.
		page.seatListView.performItemClick(null, 1, 0);
		final SeatGroupItem plans = (SeatGroupItem) page.groups.get(1);
		TestSupport.waitUntil(() -> plans.children.size() > 0);
		// Picking the cinema requests that cinema's promotion films.
		assertEquals("C0301", backend.lastReceived("getActivityFilm").get("cinemaNo").getAsString());
		SeatItem plan = (SeatItem) plans.children.get(0);
		assertEquals("F0001", plan.filmNo);
		assertEquals(19.9f, plan.price, 0.001f);
		// After a cinema is picked, the plans group is expanded and the cinema group collapsed.
		assertTrue(page.seatListView.isGroupExpanded(1));
		assertFalse(page.seatListView.isGroupExpanded(0));

		// a plan opens the film's promotion shows by date (the schedule's activity mode), and a show its seats
		page.seatListView.performItemClick(null, page.seatListView.getFlatListPosition(
				android.widget.ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		// The plan row's flat position is computed from the packed position because the groups'
		// expansion has changed.
		Intent shows = shadowOf(page).getNextStartedActivity();
		// The "activity" value puts the schedule in its promotion mode.
		assertEquals("activity", shows.getStringExtra("fromWhere"));
		FilmScheduleActivity schedule = Robolectric.buildActivity(FilmScheduleActivity.class, shows).setup().get();
		android.widget.ListView showList = (android.widget.ListView) schedule.findViewById(R.id.scheduleDetail);
		// The schedule's first show is the plan's show.
		assertEquals(plan.showNo, ((cn.ellator.film.model.entity.DateItem) showList.getAdapter().getItem(0)).showNo);
		showList.performItemClick(null, 0, 0);
		Intent seats = shadowOf(schedule).getNextStartedActivity();
		assertEquals(SelectSeatActivity.class.getName(), seats.getComponent().getClassName());
		// The promotion number is carried on to seat selection.
		assertEquals("A001", seats.getStringExtra("actNo"));

		// upcomingView opens the plan page, which shows the promotion's rule text.
		page.findViewById(R.id.upcomingView).performClick();
		Intent planIntent = shadowOf(page).getNextStartedActivity();
		ActivityPlanActivity planPage = Robolectric.buildActivity(ActivityPlanActivity.class, planIntent).setup().get();
		assertEquals("活动期间每位会员限购2张，仅限指定影院。",
				((TextView) planPage.findViewById(R.id.noActivityView)).getText().toString());
	}

	@Test
	public void feedbackReachesTheStandInAndThePageCloses() {
		// A saved phone number is filled into the contact field when the form opens.
		AppSession.savePhoneNumber(RuntimeEnvironment.getApplication(), "13800138000");
		FeedbackPageActivity page = Robolectric.buildActivity(FeedbackPageActivity.class).setup().get();
		assertEquals("13800138000", ((TextView) page.findViewById(R.id.feedback_contact_id)).getText().toString());
		((EditText) page.findViewById(R.id.feedback_input_id)).setText("选座页面希望能放大");
		page.findViewById(R.id.feedback_submit_id).performClick();
		// A successful submit finishes the page. The recorded request then shows both the content
		// and the prefilled contact.
		TestSupport.waitUntil(() -> page.isFinishing());
		assertEquals("选座页面希望能放大", backend.lastReceived("submitFeedback").get("content").getAsString());
		assertEquals("13800138000", backend.lastReceived("submitFeedback").get("contact").getAsString());
	}

	@Test
	public void helpItemsOpenTheBuyHelpTheWebPagesAndFeedback() {
		HelpDetailActivity help = Robolectric.buildActivity(HelpDetailActivity.class).setup().get();
		help.findViewById(R.id.buy_help_txt).performClick();
		assertEquals(BuyTicketsHelpActivity.class.getName(), nextStarted(help));
		// The three arrays are read in parallel: clicking ids[i] must open the web view with
		// flags[i] and load the asset pages[i], so they must keep the same length and order.
		int[] ids = { R.id.problem_layout, R.id.service_icon, R.id.about_txt };
		String[] flags = { "problem", "service", "about" };
		String[] pages = { "EllatorFilmQuestion.html", "EllatorFilmUserProtocal.html", "EllatorFilmAbout.html" };
		for (int i = 0; i < ids.length; i++) {
			help.findViewById(ids[i]).performClick();
			Intent web = shadowOf(help).getNextStartedActivity();
			assertEquals(EllatorWebViewActivity.class.getName(), web.getComponent().getClassName());
			assertEquals(flags[i], web.getStringExtra("flag"));
			EllatorWebViewActivity page = Robolectric.buildActivity(EllatorWebViewActivity.class, web).setup().get();
			assertEquals("file:///android_asset/" + pages[i],
					shadowOf((WebView) page.findViewById(R.id.aboutWebView)).getLastLoadedUrl());
		}
		// member_icon opens the feedback form.
		help.findViewById(R.id.member_icon).performClick();
		assertEquals(FeedbackPageActivity.class.getName(), nextStarted(help));
		BuyTicketsHelpActivity buy = Robolectric.buildActivity(BuyTicketsHelpActivity.class).setup().get();
		// The buy-help page closes itself from its back button.
		buy.findViewById(R.id.backButton).performClick();
		assertTrue(buy.isFinishing());
	}
}

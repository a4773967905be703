/*
 * Drives the film screens under Robolectric against the Backend from ClSupport.start(), with the
 * area number set to CITY before every test. Each test builds an activity and waits with
 * TestSupport.waitUntil for background loads to fill its views. It then checks those views against
 * data fetched directly through JMessageClient and against the requests the backend last recorded.
 * Navigation is followed by taking the next started Intent from one activity's shadow and building
 * the next activity with it, so screens are reached in order: adverts to home, home to cinema list
 * to detail, and upcoming to detail to posters. The comment tests log in first and count rows
 * through the list's wrapped adapter.
 */
package cn.ellator.film.activity;

import static cn.ellator.film.activity.ClSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.server.Backend;
import cn.ellator.film.task.FilmCommentTask;
import cn.ellator.film.task.JMessageClient;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CL version's film jobs (adverts, home, upcoming, detail, posters, comments) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClFilmsTest {
	/**
	 * The same area number goes into AppContext and into the direct requests, so the screens and
	 * the expected data both come from one area.
	 */
	private static final String CITY = "440300";
	private Backend backend;

	@Before
	public void setUp() {
		// Each test gets a freshly started backend, so lastReceived only reports requests made
		// during that test.
		backend = ClSupport.start();
		AppContext.getInstance().setAreaNo(CITY);
	}

	/**
	 * Sends the given trade id with CITY, an empty cinemaNo and imageSizeType 1, and returns the
	 * reply body's "films" array. Tests index into this array for expected names and numbers, so
	 * it must hold at least two films wherever index 1 is read.
	 */
	private static JSONArray films(int tradeId) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("areaNo", CITY);
		p.put("cinemaNo", "");
		p.put("imageSizeType", "1");
		return JMessageClient.body(JMessageClient.send(tradeId, p)).getJSONArray("films");
	}

	@Test
	public void advertsFromTheStandInShowAndTheLastOneGoesHome() throws Exception {
		// a first start has no adverts: the home loads the city's start data and caches its adverts
		AdsPageActivity first = Robolectric.buildActivity(AdsPageActivity.class).setup().get();
		// The home is built from the Intent the first advert page started, so it runs exactly as
		// if launched from there.
		Robolectric.buildActivity(HomePageActivity.class, shadowOf(first).getNextStartedActivity()).setup();
		// Waits until the home has written a non-empty advert string to the session under
		// advertList/advertData.
		TestSupport.waitUntil(() -> AppSession.readString("advertList", "advertData").length() > 0);
		assertEquals(CITY, backend.lastReceived("syncAds").get("areaNo").getAsString());
		// This second advert page is built only after the cache is filled, so it shows the gallery
		// instead of moving straight on as in the tests without cached adverts.
		AdsPageActivity ads = Robolectric.buildActivity(AdsPageActivity.class).setup().get();
		AdapterView<?> gallery = (AdapterView<?>) ads.findViewById(R.id.posterGallery);
		int count = gallery.getAdapter().getCount();
		assertTrue(count > 0);
		// Before any click, nothing has been started.
		assertEquals(null, nextStarted(ads));
		// Clicks the last position, count - 1 (with 3 adverts, position 2), with a null view and
		// id 0. Only this last advert starts the home and finishes the page.
		gallery.performItemClick(null, count - 1, 0);
		assertEquals(HomePageActivity.class.getName(), nextStarted(ads));
		assertTrue(ads.isFinishing());
	}

	@Test
	public void withoutCachedAdvertsTheHomeStartsAtOnce() throws Exception {
		// Storing an empty advert string makes the advert page start the home during setup,
		// without waiting for a click.
		AppSession.write("advertList", "advertData", "");
		AdsPageActivity ads = Robolectric.buildActivity(AdsPageActivity.class).setup().get();
		assertEquals(HomePageActivity.class.getName(), nextStarted(ads));
	}

	@Test
	public void withoutCachedAdvertsTheAdvertPageClosesBehindTheHome() throws Exception {
		// Same empty cache as above, but here the check is that the advert page finishes itself
		// rather than staying under the home.
		AppSession.write("advertList", "advertData", "");
		AdsPageActivity ads = Robolectric.buildActivity(AdsPageActivity.class).setup().get();
		assertTrue(ads.isFinishing());
	}

	@Test
	public void anErrorReplyKeepsTheCachedHomeListAndThePosterOpensTheShownFilm() throws Exception {
		// The expected list is fetched for CITY before the area is switched below.
		JSONArray hot = films(R.string.getHotFilms);
		// the city's list cached under an area the stand-in does not know, so the refresh answers an error
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("areaNo", CITY);
		p.put("cinemaNo", "");
		p.put("imageSizeType", "1");
		// Stores CITY's reply under "999999", so the home finds a cached list for that area when
		// its own request fails.
		CinemaCache.saveHotFilms("999999", JMessageClient.send(R.string.getHotFilms, p).toString());
		AppContext.getInstance().setAreaNo("999999");
		final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The error toast is recognised by containing the unknown area number, which shows the
		// refresh was answered and refused.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("999999"));
		// Index 1 because the home shows the second film first, even when it runs from the cache.
		assertEquals(hot.getJSONObject(1).getString("cName"), ((TextView) home.findViewById(R.id.tvName)).getText().toString());

		// Even from the cached list, the poster opens the cinema list for the film being shown.
		home.findViewById(R.id.homePagePosterSwitch).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CinemaListByCityAndFilmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(hot.getJSONObject(1).getString("filmNo"), next.getStringExtra("filmNo"));
	}

	@Test
	public void homeListsTheCitysHotFilmsAndThePosterOpensItsCinemas() throws Exception {
		JSONArray hot = films(R.string.getHotFilms);
		final HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.filmList);
		// Waits for more than 2 rows because the header and footer alone make 2. For example, 5
		// films give 7.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// header + one row per film + footer; the second film is shown first
		assertEquals(hot.length() + 2, list.getAdapter().getCount());
		assertEquals(hot.getJSONObject(1).getString("cName"), ((TextView) home.findViewById(R.id.tvName)).getText().toString());
		// Shows that the home's request carried the area from AppContext.
		assertEquals(CITY, backend.lastReceived("getHotFilms").get("areaNo").getAsString());
		// the poster area shows the poster or its placeholder
		assertNotNull(((ImageView) ((ImageSwitcher) home.findViewById(R.id.homePagePosterSwitch)).getCurrentView()).getDrawable());

		// The poster switcher's click carries the shown film's filmNo to the cinema list.
		home.findViewById(R.id.homePagePosterSwitch).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CinemaListByCityAndFilmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(hot.getJSONObject(1).getString("filmNo"), next.getStringExtra("filmNo"));

		// the cinema list's film link opens the detail of the film the home shows
		CinemaListByCityAndFilmActivity cinemas = Robolectric.buildActivity(CinemaListByCityAndFilmActivity.class, next).setup().get();
		// The cinema list's comments_layout click starts the film detail, built here from that
		// Intent.
		cinemas.findViewById(R.id.comments_layout).performClick();
		FilmDetailContentActivity detail = Robolectric.buildActivity(FilmDetailContentActivity.class,
				shadowOf(cinemas).getNextStartedActivity()).setup().get();
		// Name, actors and memo must all match the home's film, showing that filmNo flows from the
		// home through the cinema list to the detail.
		assertEquals(hot.getJSONObject(1).getString("cName"), ((TextView) detail.findViewById(R.id.film_detail_name)).getText().toString());
		assertEquals(hot.getJSONObject(1).getString("actors"), ((TextView) detail.findViewById(R.id.film_detail_info_actors_full)).getText().toString());
		assertEquals(hot.getJSONObject(1).getString("memo"), ((TextView) detail.findViewById(R.id.film_detail_info_memo_full)).getText().toString());
	}

	@Test
	public void upcomingListsComingFilmsAndAPosterOpensTheDetailWithItsStills() throws Exception {
		JSONArray coming = films(R.string.getComingFilms);
		final UpcomingPageActivity up = Robolectric.buildActivity(UpcomingPageActivity.class).setup().get();
		final TextView title = (TextView) up.findViewById(R.id.tv_title);
		// The title is filled in asynchronously, so the test waits for it before reading it.
		TestSupport.waitUntil(() -> title.getText().length() > 0);
		// Index 1 when at least two films come back, otherwise 0. For example, a single film gives
		// index 0.
		JSONObject shown = coming.getJSONObject(coming.length() >= 2 ? 1 : 0);
		assertEquals(shown.getString("cName"), title.getText().toString());

		up.findViewById(R.id.posterItem).performClick();
		Intent detailIntent = shadowOf(up).getNextStartedActivity();
		assertEquals(FilmDetailContentActivity.class.getName(), detailIntent.getComponent().getClassName());
		FilmDetailContentActivity detail = Robolectric.buildActivity(FilmDetailContentActivity.class, detailIntent).setup().get();
		assertEquals(shown.getString("cName"), ((TextView) detail.findViewById(R.id.film_detail_name)).getText().toString());
		assertEquals(shown.getString("director"), ((TextView) detail.findViewById(R.id.film_detail_info_director)).getText().toString());
		android.view.ViewGroup stills = (android.view.ViewGroup) detail.findViewById(R.id.film_detail_stills);
		// The detail adds one child view per entry in the film's "still" array.
		assertEquals(shown.getJSONArray("still").length(), stills.getChildCount());

		// With no stills there is nothing to click, so the poster gallery check is skipped.
		if (stills.getChildCount() > 0) {
			stills.getChildAt(0).performClick();
			Intent posters = shadowOf(detail).getNextStartedActivity();
			PosterViewActivity poster = Robolectric.buildActivity(PosterViewActivity.class, posters).setup().get();
			// The poster gallery holds the same number of images as the detail's stills strip.
			assertEquals(stills.getChildCount(),
					((AdapterView<?>) poster.findViewById(R.id.big_poster_gallery)).getAdapter().getCount());
		}
	}

	/**
	 * commentList is wrapped in a HeaderViewListAdapter because of its header and footer views, so
	 * the wrapped adapter's count gives comment rows only.
	 */
	private static int comments(MemberCommentsActivity page) {
		return ((HeaderViewListAdapter) page.commentList.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void commentsAreListedAndASubmittedCommentIsStored() throws Exception {
		// a member logged in (the stand-in's user)
		String userId = ClSupport.logIn("13800138000", "123456");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCommentsActivity.class)
				.putExtra("commentsType", "film").putExtra("filmNo", "F0001").putExtra("filmType", "hotFilm");
		final MemberCommentsActivity page = Robolectric.buildActivity(MemberCommentsActivity.class, intent).setup().get();
		// Waits for the loading dialog to close before counting. getLatestDialog must already
		// return a dialog here.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		final int before = comments(page);
		assertTrue(before > 0);

		((RatingBar) page.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) page.findViewById(R.id.comment_input)).setText("特效震撼，值得一看");
		// Submits a 4-star rating with the text set above.
		page.findViewById(R.id.top_menu_submit).performClick();

		// The list must grow by exactly one row, the posted comment.
		TestSupport.waitUntil(() -> comments(page) == before + 1);
		assertEquals("特效震撼，值得一看", backend.lastReceived("submitReview").get("content").getAsString());
		// The review carries the user id that ClSupport.logIn returned.
		assertEquals(userId, backend.lastReceived("submitReview").get("userId").getAsString());
	}

	@Test
	public void afterACommentIsPostedLoadMoreShowsTheNextPage() throws Exception {
		String userId = ClSupport.logIn("13800138000", "123456");
		// enough comments on the film for a second page
		for (int i = 0; i < FilmCommentTask.PAGE_SIZE; i++) {
			// Sends PAGE_SIZE reviews for F0001 directly, each with reviewType 1 and score 8.0.
			// Together with the page's own post, the film then has more reviews than one page
			// holds.
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("userId", userId);
			p.put("reviewType", "1");
			p.put("itemNo", "F0001");
			p.put("title", "");
			p.put("content", "第" + i + "条评论，很好看");
			p.put("score", "8.0");
			JMessageClient.send(R.string.submitReview, p);
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberCommentsActivity.class)
				.putExtra("commentsType", "film").putExtra("filmNo", "F0001").putExtra("filmType", "hotFilm");
		final MemberCommentsActivity page = Robolectric.buildActivity(MemberCommentsActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		((RatingBar) page.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) page.findViewById(R.id.comment_input)).setText("特效震撼，值得一看");
		page.findViewById(R.id.top_menu_submit).performClick();
		// After submitting, the page reloads its first page, and reloading stays true until that
		// reload ends.
		TestSupport.waitUntil(() -> !page.reloading);
		// The reloaded first page holds exactly PAGE_SIZE rows, and one footer is present because
		// more reviews remain.
		assertEquals(FilmCommentTask.PAGE_SIZE, comments(page));
		assertEquals(1, page.commentList.getFooterViewsCount());

		// Fetches all of the film's reviews in one page of up to 1000 to learn the total the list
		// should reach.
		HashMap<String, String> all = new HashMap<String, String>();
		all.put("filmNo", "F0001");
		all.put("numPerPage", "1000");
		all.put("pageIdx", "1");
		final int total = JMessageClient.body(JMessageClient.send(R.string.getFilmReviews, all)).getJSONArray("reviews").length();
		// Clicking moreFooter loads the next page. The wait ends only when the list holds every
		// review: any earlier ones, the PAGE_SIZE sent above and the page's own post.
		page.moreFooter.performClick();
		TestSupport.waitUntil(() -> comments(page) == total);
		// The page must not have shown the access_faild toast while loading more.
		assertTrue(ShadowToast.getTextOfLatestToast() == null
				|| !ShadowToast.getTextOfLatestToast().equals(page.getString(R.string.access_faild)));
	}
}

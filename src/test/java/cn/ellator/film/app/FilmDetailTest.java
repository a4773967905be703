/*
 * Drives the film detail screen under Robolectric against the test backend. Each test opens the
 * screen for a film parsed from JSON and polls the main looper until the stills and reviews have
 * loaded. It then clicks views and checks three things: the activities started, the text the
 * screen lists, and the requests the backend recorded. The helper methods read the review
 * container's children directly, looking for a review text, for the load-more row, or for rows
 * that hold a given view id. The assertions therefore check what is drawn on screen rather than
 * adapter contents.
 */
package cn.ellator.film.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.film.FilmDetailsActivity;
import cn.ellator.film.app.activity.film.ImageDetailActivity;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.util.ShareUtil;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A film's detail: its stills and its reviews, with the rules for writing one. */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {

	/**
	 * Some tests rebuild this field, after a login or for another film, so the helpers read
	 * whichever instance is current.
	 */
	private FilmDetailsActivity detail;

	@Before
	public void openDetail() {
		// Called before the activity is built, because setup() runs create through resume and the
		// screen may request data from then on.
		TestSupport.backend();
		// Gson sets only filmNo and cName here and leaves every other field of the Film at its
		// default.
		Film film = new Gson().fromJson("{\"filmNo\":\"F0001\",\"cName\":\"星河远航\"}", Film.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FilmDetailsActivity.class).putExtra("film", film);
		detail = Robolectric.buildActivity(FilmDetailsActivity.class, i).setup().get();
	}

	/**
	 * Looked up again on each call, so it follows the detail field after that field is replaced.
	 */
	private ViewGroup reviews() {
		return (ViewGroup) detail.findViewById(R.id.film_comment_content);
	}

	/**
	 * Checks each child of the review container for a comment_content text equal to the given one.
	 * Children without that view, such as the load-more row, are skipped by the null check.
	 */
	private boolean reviewShown(String text) {
		for (int i = 0; i < reviews().getChildCount(); i++) {
			TextView content = (TextView) reviews().getChildAt(i).findViewById(R.id.comment_content);
			if (content != null && text.equals(content.getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void detailShowsStillsAndReviewsAndAStillOpensLarge() {
		// The stills grid and the reviews arrive asynchronously, so the test waits for both before
		// reading them.
		MFTestUtil.waitFor(() -> detail.findViewById(R.id.gridview) != null && reviewShown("故事略长，画面很好。"));
		assertEquals("星河远航", ((TextView) detail.findViewById(R.id.top_bar_middle_text)).getText().toString());
		assertTrue(reviewShown("特效非常震撼，值得去巨幕厅看。"));
		GridView stills = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(2, stills.getAdapter().getCount());

		// Clicking position 1, the second of two stills, has to start ImageDetailActivity with
		// extra_image 1, and that screen's pager has to open on the same item.
		stills.performItemClick(stills.getAdapter().getView(1, null, stills), 1, 1);
		Intent large = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(1, large.getIntExtra("extra_image", -1));
		ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, large).setup().get();
		assertEquals(1, ((android.support.v4.view.ViewPager) image.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aRecreatedDetailKeepsOneDetailView() {
		// A second controller on the same intent is recreated, to check that restoring state does
		// not stack a second detail view inside ellator_movie_content.
		ActivityController<FilmDetailsActivity> c = Robolectric.buildActivity(FilmDetailsActivity.class, detail.getIntent()).setup();
		c.recreate();
		ViewGroup content = (ViewGroup) c.get().findViewById(R.id.ellator_movie_content);
		assertEquals(1, content.getChildCount());
		assertEquals("星河远航", ((TextView) c.get().findViewById(R.id.top_bar_middle_text)).getText().toString());
	}

	@Test
	public void aReviewNeedsALoginFiveCharactersAndIsThenStoredAndListed() {
		MFTestUtil.waitFor(() -> reviewShown("故事略长，画面很好。"));
		EditText input = (EditText) detail.findViewById(R.id.input_comment_text);
		input.setText("画面震撼极了");
		// Before any login, even a long enough review opens the login screen instead of being
		// sent.
		detail.findViewById(R.id.submit_comment).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		MFTestUtil.login();
		// A fresh activity is built after logging in, so the screen starts with the logged-in user
		// in place.
		detail = Robolectric.buildActivity(FilmDetailsActivity.class, detail.getIntent()).setup().get();
		MFTestUtil.waitFor(() -> reviewShown("故事略长，画面很好。"));
		input = (EditText) detail.findViewById(R.id.input_comment_text);

		input.setText("好看");
		// The submitReview count before the click; "好看" has two characters, fewer than five, so
		// the count must stay unchanged while the input shows an error.
		int sent = TestSupport.backend().received("submitReview").size();
		detail.findViewById(R.id.submit_comment).performClick();
		assertNotNull(input.getError());
		assertEquals(sent, TestSupport.backend().received("submitReview").size());

		input.setText("画面震撼极了");
		((RatingBar) detail.findViewById(R.id.film_rating_bar)).setRating(4);
		detail.findViewById(R.id.submit_comment).performClick();
		MFTestUtil.waitFor(() -> reviewShown("画面震撼极了"));
		// A four-star rating reaches the backend as score 8.0.
		assertEquals("8.0", TestSupport.backend().lastReceived("submitReview").get("score").getAsString());
	}

	@Test
	public void aReviewWrittenAfterLoadingMoreShowsOnTheReloadedFirstPage() {
		MFTestUtil.login();
		// The logged-in user's id is read from shared preferences once login has finished.
		String userId = ShareUtil.getString(detail, "ellator_userId", null);
		// Reviews are posted straight through the action with an empty callback, without going
		// through any screen.
		MFNoBodyAction earlier = new MFNoBodyAction(detail, (tradeId, state, data) -> { });
		int sent = TestSupport.backend().received("submitReview").size();
		for (int i = 0; i < 10; i++) { // ten newer reviews push the film's given one onto a second page
			earlier.submitReview(userId, 1, "F0002", "", "第" + i + "条影评写得很长", 8);
		}
		// Waits until all ten extra requests are recorded, counted from the total seen before the
		// loop, so the detail opened next finds them.
		MFTestUtil.waitFor(() -> TestSupport.backend().received("submitReview").size() == sent + 10);
		Film film = new Gson().fromJson("{\"filmNo\":\"F0002\",\"cName\":\"老街的猫\"}", Film.class);
		detail = Robolectric.buildActivity(FilmDetailsActivity.class, new Intent(detail, FilmDetailsActivity.class).putExtra("film", film)).setup().get();
		// A full first page shows the newest review together with the load-more row.
		MFTestUtil.waitFor(() -> reviewShown("第9条影评写得很长") && more() != null);
		more().performClick();
		// The film's older review appears only after the second page is loaded.
		MFTestUtil.waitFor(() -> reviewShown("带孩子看的，全家都喜欢。"));

		((EditText) detail.findViewById(R.id.input_comment_text)).setText("画面震撼极了");
		((RatingBar) detail.findViewById(R.id.film_rating_bar)).setRating(4);
		// Submitting while two pages are listed; the count below expects one reloaded first page
		// of ten review rows, not the old pages with the new review added.
		detail.findViewById(R.id.submit_comment).performClick();
		MFTestUtil.waitFor(() -> reviewShown("画面震撼极了"));
		assertEquals(10, count(reviews(), R.id.comment_content)); // page one again, once
	}

	/**
	 * Returns the container's direct TextView child reading 加载更多, or null while no such row is
	 * shown.
	 */
	private TextView more() {
		for (int i = 0; i < reviews().getChildCount(); i++) {
			if (reviews().getChildAt(i) instanceof TextView && "加载更多".equals(((TextView) reviews().getChildAt(i)).getText().toString())) {
				return (TextView) reviews().getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Counts the direct children that contain a view with the given id; findViewById also matches
	 * the child itself.
	 */
	private static int count(ViewGroup parent, int id) {
		int n = 0;
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).findViewById(id) != null) {
				n++;
			}
		}
		return n;
	}
}

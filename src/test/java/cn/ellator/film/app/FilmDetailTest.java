package cn.ellator.film.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import cn.ellator.film.content.database.dto.Film;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A film's detail: its stills and its reviews, with the rules for writing one. */
@RunWith(RobolectricTestRunner.class)
public class FilmDetailTest {

	private FilmDetailsActivity detail;

	@Before
	public void openDetail() {
		TestSupport.backend();
		Film film = new Gson().fromJson("{\"filmNo\":\"F0001\",\"cName\":\"星河远航\"}", Film.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FilmDetailsActivity.class).putExtra("film", film);
		detail = Robolectric.buildActivity(FilmDetailsActivity.class, i).setup().get();
	}

	private ViewGroup reviews() {
		return (ViewGroup) detail.findViewById(R.id.film_comment_content);
	}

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
		MFTestUtil.waitFor(() -> detail.findViewById(R.id.gridview) != null && reviewShown("故事略长，画面很好。"));
		assertEquals("星河远航", ((TextView) detail.findViewById(R.id.top_bar_middle_text)).getText().toString());
		assertTrue(reviewShown("特效非常震撼，值得去巨幕厅看。"));
		GridView stills = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(2, stills.getAdapter().getCount());

		stills.performItemClick(stills.getAdapter().getView(1, null, stills), 1, 1);
		Intent large = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImageDetailActivity.class.getName(), large.getComponent().getClassName());
		assertEquals(1, large.getIntExtra("extra_image", -1));
		ImageDetailActivity image = Robolectric.buildActivity(ImageDetailActivity.class, large).setup().get();
		assertEquals(1, ((android.support.v4.view.ViewPager) image.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void aReviewNeedsALoginFiveCharactersAndIsThenStoredAndListed() {
		MFTestUtil.waitFor(() -> reviewShown("故事略长，画面很好。"));
		EditText input = (EditText) detail.findViewById(R.id.input_comment_text);
		input.setText("画面震撼极了");
		detail.findViewById(R.id.submit_comment).performClick();
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		MFTestUtil.login();
		detail = Robolectric.buildActivity(FilmDetailsActivity.class, detail.getIntent()).setup().get();
		MFTestUtil.waitFor(() -> reviewShown("故事略长，画面很好。"));
		input = (EditText) detail.findViewById(R.id.input_comment_text);

		input.setText("好看");
		detail.findViewById(R.id.submit_comment).performClick();
		assertNotNull(input.getError());
		assertNull(TestSupport.backend().lastReceived("submitReview"));

		input.setText("画面震撼极了");
		((RatingBar) detail.findViewById(R.id.film_rating_bar)).setRating(4);
		detail.findViewById(R.id.submit_comment).performClick();
		MFTestUtil.waitFor(() -> reviewShown("画面震撼极了"));
		assertEquals("8.0", TestSupport.backend().lastReceived("submitReview").get("score").getAsString());
	}
}

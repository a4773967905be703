package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ellator.film.R;

/** The template's usage introduction: five pages, left from the last one for the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UseIntroduceActivityTest {

	@Test
	public void pagesThroughTheFiveImagesAndLeavesFromTheLastForTheHome() {
		UseIntroduceActivity activity = Robolectric.buildActivity(UseIntroduceActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, activity.currentPage);
			if (page < 4) {
				pager.performClick(); // not the last page yet: stays
				assertNull(shadowOf(activity).getNextStartedActivity());
			}
		}
		ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.imageView);
		assertNotNull(shown.getDrawable());
		assertFalse(activity.isFinishing());
		pager.performClick();
		assertEquals(UpCommingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		pager.performClick(); // leaves once
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}

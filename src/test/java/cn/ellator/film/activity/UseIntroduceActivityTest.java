package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ellator.film.R;

/** The template's usage introduction: five pages; a drag on the last one leaves for the home screen. */
@RunWith(RobolectricTestRunner.class)
public class UseIntroduceActivityTest {

	@Test
	public void pagesThroughTheFiveImagesAndADragOnTheLastLeavesForTheHome() {
		UseIntroduceActivity activity = Robolectric.buildActivity(UseIntroduceActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		for (int page = 0; page < 5; page++) {
			pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, activity.currentPage);
		}
		assertNull(shadowOf(activity).getNextStartedActivity());
		ImageView shown = (ImageView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.imageView);
		assertNotNull(shown.getDrawable());
		assertFalse(activity.isFinishing());
		dragLeft(pager); // nowhere left to go: leaves for the template home
		assertEquals(UpCommingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		dragLeft(pager); // leaves once
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** A finger drawn from right to left across the pager, as a user turns a page (a tap does nothing). */
	private static void dragLeft(ViewPager pager) {
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
		for (int x = 230; x >= 50; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}

package cn.ellator.film.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

/**
 * Follows the page shown; dragging on past the last page leaves the introduction for the home
 * screen.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

	private final UseIntroduceActivity activity;

	private boolean draggedOnLastPage = false;

	PageChangeListener(UseIntroduceActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the home screen once and closes the introduction.
	 */
	static void leave(UseIntroduceActivity activity) {
		if (!activity.started) {
			activity.started = true;
			activity.startActivity(new Intent(activity, UpCommingActivity.class));
			activity.finish();
		}
	}

	private boolean onLastPage() {
		return activity.currentPage == UseIntroduceActivity.guideImages.length - 1;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		draggedOnLastPage = false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			draggedOnLastPage = onLastPage();
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// a drag that began and ended on the last page had nowhere to go: leave
			if (draggedOnLastPage && onLastPage()) {
				leave(activity);
			}
			draggedOnLastPage = false;
		}
	}
}

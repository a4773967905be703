package cn.ellator.film.activity;

import android.view.View;

/**
 * A tap on the introduction leaves it once the last page is shown.
 */
class PagerClickListener implements View.OnClickListener {

	private final UseIntroduceActivity activity;

	PagerClickListener(UseIntroduceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentPage == UseIntroduceActivity.guideImages.length - 1) {
			PageChangeListener.leave(activity);
		}
	}
}

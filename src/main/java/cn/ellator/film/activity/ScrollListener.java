package cn.ellator.film.activity;

import android.widget.AbsListView;

/**
 * When the poster list comes to rest, the film in its second visible row (list position
 * selectedIndex, under the header) becomes the selected film.
 */
class ScrollListener implements AbsListView.OnScrollListener {

	private final UpCommingActivity activity;

	ScrollListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || activity.filmData == null
				|| activity.filmData.filmList.size() == 0) {
			return;
		}
		int index = Math.min(view.getFirstVisiblePosition(), activity.filmData.filmList.size() - 1);
		if (index != activity.selectedIndex) {
			activity.selectedIndex = index;
			activity.updatePosterImage();
			activity.showSelectedFilm();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

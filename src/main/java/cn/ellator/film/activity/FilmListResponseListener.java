/*
 * Handles the result of the film list request; both outcomes end the loading UI first. On success
 * it stores the FilmListData, rebuilds the two poster lists in film order, picks the starting film
 * and refreshes the poster strip. An empty list hides the content with a notice.
 */
package cn.ellator.film.activity;

import android.view.View;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.adapter.FilmListAdapter;
import cn.ellator.film.data.FilmListData;
import cn.ellator.film.data.basic.FilmDetailInfo;
import cn.ellator.film.task.OnResponseListener;

/**
 * Shows the film list UpCommingActivity asked for, the same way as its stored list is shown.
 */
class FilmListResponseListener implements OnResponseListener {

	private final UpCommingActivity activity;

	FilmListResponseListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	/**
	 * The dialog is dismissed only if it exists and is showing; the progress view is hidden in
	 * either case.
	 */
	private void endLoading() {
		if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
			activity.loadingDialog.dismiss();
		}
		activity.dataLoadingProgress.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(Object result) {
		endLoading();
		activity.filmData = (FilmListData) result;
		if (activity.filmData.filmList.size() != 0) {
			activity.posterTitles.clear();
			activity.posterUrls.clear();
			for (int i = 0; i < activity.filmData.filmList.size(); i++) {
				FilmDetailInfo film = (FilmDetailInfo) activity.filmData.filmList.get(i);
				// posterTitles is filled from smallPicUrl, and it is this list, not posterUrls,
				// that the adapter shows.
				activity.posterTitles.add(film.smallPicUrl);
				activity.posterUrls.add(film.posterUrl);
			}
			// Starts on the second film when there are two or more: 5 films give index 1, 1 film
			// gives 0.
			activity.selectedIndex = activity.filmData.filmList.size() >= 2 ? 1 : 0;
			// The adapter is created on the first load and fed new data after that.
			if (activity.adapter == null) {
				activity.adapter = new FilmListAdapter(activity.imageLoader, activity.layoutInflater,
						activity.posterTitles);
				activity.pictureList.setAdapter(activity.adapter);
			} else {
				activity.adapter.setData(activity.posterTitles);
				activity.adapter.notifyDataSetChanged();
			}
			activity.updatePosterImage();
			activity.setContentVisibility(View.VISIBLE);
			activity.showSelectedFilm();
		} else {
			activity.setContentVisibility(View.GONE);
			Toast.makeText(activity, R.string.no_city_film_data, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(String message) {
		endLoading();
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}

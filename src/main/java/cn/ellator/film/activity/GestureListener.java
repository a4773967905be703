package cn.ellator.film.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flings on UpCommingActivity's poster: left shows the next film, right the previous one, down
 * ("shaking" the poster) checks the user's tickets. A plain tap is left to the poster's click.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private static final int MIN_DISTANCE = 80;

	private final UpCommingActivity activity;

	GestureListener(UpCommingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		if (Math.abs(dx) >= Math.abs(dy)) {
			if (Math.abs(dx) < MIN_DISTANCE || activity.filmData == null) {
				return false;
			}
			int count = activity.filmData.filmList.size();
			if (dx < 0 && activity.selectedIndex < count - 1) {
				UpCommingActivity.slideContentToLeft(activity);
				activity.selectedIndex++;
			} else if (dx > 0 && activity.selectedIndex > 0) {
				UpCommingActivity.slideContentToRight(activity);
				activity.selectedIndex--;
			} else {
				return true;
			}
			activity.updatePosterImage();
			activity.showSelectedFilm();
			return true;
		}
		if (dy >= MIN_DISTANCE) {
			activity.checkAndSync();
			return true;
		}
		return false;
	}
}

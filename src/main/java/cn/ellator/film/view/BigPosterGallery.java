/*
 * Gallery that turns exactly one poster per fling, whatever the fling speed, by replaying the
 * fling as a left or right arrow key press.
 */
package cn.ellator.film.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 大图画廊: 一次滑动只翻一张.
 */
@SuppressWarnings("deprecation")
public class BigPosterGallery extends Gallery {

	public BigPosterGallery(Context context) {
		super(context);
	}

	public BigPosterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigPosterGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 按方向键的方式翻一张, 不随手势速度连翻
		int key = (e2 != null && e1 != null && e2.getX() > e1.getX()) ? KeyEvent.KEYCODE_DPAD_LEFT
				: KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, null);
		// Returning true reports the fling as handled; Gallery's own fling scroll never runs
		// because super is not called.
		return true;
	}
}

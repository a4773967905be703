/*
 * Plays a GIF from a raw resource with the framework Movie decoder. setMovieResource decodes the
 * GIF and resets the clock, onMeasure sizes the view to the movie, and onDraw picks the frame from
 * elapsed uptime and schedules the next redraw while the view is visible.
 */
package cn.ellator.film.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放gif动画的加载控件
 */
public class MyGifView extends View {

	private Movie mMovie;
	private long mMovieStart;

	public MyGifView(Context context) {
		super(context);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置要播放的gif资源
	 */
	public void setMovieResource(int resId) {
		InputStream is = getResources().openRawResource(resId);
		try {
			// decodeStream can return null for unreadable data; onDraw then draws nothing and
			// onMeasure falls back to the default size.
			mMovie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		// A zero start time makes the next onDraw treat the current time as frame zero, which
		// restarts the animation.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize lets an exact or at-most parent spec override the movie's own size.
		if (mMovie != null && mMovie.width() > 0) {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMovie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// A movie that reports no duration loops over 1000 ms; with an 800 ms movie, 2000 ms after
		// the start the frame time is 400.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		mMovie.setTime((int) ((now - mMovieStart) % duration));
		// The movie is centred, so a movie larger than the view gets negative offsets.
		mMovie.draw(canvas, (getWidth() - mMovie.width()) / 2f, (getHeight() - mMovie.height()) / 2f);
		if (getVisibility() == VISIBLE) {
			// Redrawing continues only while the view is visible; once hidden, it stops until
			// something else invalidates the view.
			postInvalidateOnAnimation();
		}
	}
}

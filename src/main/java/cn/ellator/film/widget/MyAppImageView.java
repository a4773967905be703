/*
 * Shows one image fitted and centred in the screen size the host passes in, then lets the user
 * zoom it by pinching and pan it by dragging, both by changing one shared image matrix. fit
 * rebuilds that matrix when the drawable or either screen dimension changes, and counts the fitted
 * size as scale 1. Each touch goes first to the scale detector, whose listener multiplies the
 * matrix. onTouchEvent then adds drag translation and treats a touch that neither scaled nor moved
 * the image as a click.
 */
package cn.ellator.film.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The zoomable still of the image detail page: the image is fitted to the screen size the host
 * sets, pinch zooms it (1x to 3x) and a drag moves it; a tap is a click.
 */
public class MyAppImageView extends ImageView {

	private Activity mActivity;
	private int screen_W, screen_H;
	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private float mLastX, mLastY;
	private boolean mMoved;
	private final ScaleGestureDetector mScaleDetector;

	public MyAppImageView(Context context) {
		this(context, null);
	}

	public MyAppImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Clamps the requested zoom, then rescales factor to the part still allowed: at
				// mScale 2.8 a detector factor of 1.2 asks for 3.36, which is held at 3, so factor
				// becomes 3 / 2.8, about 1.07.
				float next = Math.max(1f, Math.min(3f, mScale * factor));
				factor = next / mScale;
				mScale = next;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				mMoved = true;
				return true;
			}
		});
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int w) {
		screen_W = w;
		fit();
	}

	public void setScreen_H(int h) {
		screen_H = h;
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	/** Fits the image into the screen size, centred. */
	private void fit() {
		Drawable d = getDrawable();
		// Nothing happens until a drawable and both screen dimensions are known, so the three
		// setters may be called in any order and the last one does the fit.
		if (d == null || screen_W <= 0 || screen_H <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		setScaleType(ScaleType.MATRIX);
		// Takes the smaller ratio so the whole image fits: a 540x540 image on 1080x1920 gets s =
		// min(2, 3.56) = 2, becomes 1080x1080 and is shifted down by (1920 - 1080) / 2 = 420.
		float s = Math.min((float) screen_W / d.getIntrinsicWidth(), (float) screen_H / d.getIntrinsicHeight());
		mMatrix.reset();
		mMatrix.postScale(s, s);
		mMatrix.postTranslate((screen_W - d.getIntrinsicWidth() * s) / 2f, (screen_H - d.getIntrinsicHeight() * s) / 2f);
		mScale = 1f;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning works only when zoomed in and not mid-pinch. The last position is updated
			// even when no pan happens, so the next step starts from where the finger is now.
			if (!mScaleDetector.isInProgress() && mScale > 1f) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
				mMoved = true;
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!mMoved) {
				performClick();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

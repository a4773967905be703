/*
 * Clips the image drawing to the largest circle centred in the view; the path is rebuilt on every
 * draw, so size changes follow.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a circle (the user's face).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw rather than allocated each time.
	 */
	private final Path mClip = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		mClip.reset();
		// The radius is half the shorter side, so a 200×100 view gets a circle of radius 50
		// centred at (100, 50).
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}

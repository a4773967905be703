/*
 * Draws its text rotated 15 degrees counterclockwise about the view's centre; only the drawing is
 * rotated, while the measured size and touch area stay those of the unrotated text.
 */
package cn.ellator.film.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 斜着显示文字的标签(页面右上角的入口).
 */
public class InclinedTextView extends TextView {
	/** 文字倾斜角度 */
	private static final float DEGREES = -15f;

	public InclinedTextView(Context context) {
		super(context);
	}

	public InclinedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InclinedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// save and restore keep the rotation from reaching anything drawn on this canvas after the
		// view.
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}

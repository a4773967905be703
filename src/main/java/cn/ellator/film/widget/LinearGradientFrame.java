/*
 * Paints a 6-pixel gradient strip along the left and right edges of a linear layout, fading from
 * white at each outer edge to black toward the middle. The left shader is fixed at construction,
 * while the right one depends on the width and is rebuilt in onSizeChanged. onDraw reuses one
 * paint and one rectangle for both strips.
 */
package cn.ellator.film.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.ellator.film.R;

/**
 * 设置两边线性渐变黑色效果
 * 
 */
public class LinearGradientFrame extends LinearLayout {

	private LinearGradient mLinearGradientLeft;
	private LinearGradient mLinearGradientRight;
	private Paint mPaint;
	private Rect mRect;

	@TargetApi(11)
	public LinearGradientFrame(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LinearGradientFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LinearGradientFrame(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The left gradient spans x 0 to 6, and CLAMP holds the end colour beyond that. The right
		// gradient is placed in onSizeChanged, once the width is known.
		mLinearGradientLeft = new LinearGradient(0, 0, 6, 0, getResources().getColor(R.color.white),
				getResources().getColor(R.color.black), Shader.TileMode.CLAMP);
		mRect = new Rect();
		mPaint = new Paint();
		// A layout skips onDraw unless told that it draws.
		setWillNotDraw(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// getWidth() already holds the new width here, so for a width of 300 the gradient runs
		// from black at x 294 to white at x 300.
		mLinearGradientRight = new LinearGradient(getWidth() - 6, 0,
				getWidth(), 0, getResources().getColor(R.color.black), getResources().getColor(R.color.white), Shader.TileMode.CLAMP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The strips are painted after the background, and since a layout draws its children after
		// onDraw, children cover the strips wherever they overlap.
		super.onDraw(canvas);

		mRect.set(0, 0, 6, getHeight());
		mPaint.setShader(mLinearGradientLeft);
		canvas.drawRect(mRect, mPaint);

		mRect.set(getWidth() - 6, 0, getWidth(), getHeight());
		mPaint.setShader(mLinearGradientRight);
		canvas.drawRect(mRect, mPaint);
	}
}

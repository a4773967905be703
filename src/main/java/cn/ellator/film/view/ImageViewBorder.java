/*
 * Draws the image normally, then strokes a white 4-pixel rectangle around the view's edges.
 */
package cn.ellator.film.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带白色边框的图片(海报、剧照).
 */
public class ImageViewBorder extends ImageView {
	private final Paint paint = new Paint();

	public ImageViewBorder(Context context) {
		super(context);
		init();
	}

	public ImageViewBorder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewBorder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is centred on its path, so a 2-pixel inset keeps the whole 4-pixel line inside
		// the view; in a 100-pixel-wide view the border covers x 0–4 and 96–100.
		canvas.drawRect(2f, 2f, getWidth() - 2f, getHeight() - 2f, paint);
	}
}

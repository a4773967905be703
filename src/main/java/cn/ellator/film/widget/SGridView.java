package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView placed inside a scrolling page: it measures to the full height of its rows.
 */
public class SGridView extends GridView {

	public SGridView(Context context) {
		super(context);
	}

	public SGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

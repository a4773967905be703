package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * A ListView placed inside a ScrollView: it measures to the full height of its rows, so the
 * parent scroll view scrolls the whole page.
 */
public class SListView extends ListView {

	private ScrollView mParentScrollView;
	private boolean mIsDown;

	public SListView(Context context) {
		super(context);
	}

	public SListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(ScrollView parent) {
		mParentScrollView = parent;
	}

	/**
	 * Whether the list sits at the bottom of its scroll view.
	 */
	public void setIsDown(boolean isDown) {
		mIsDown = isDown;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

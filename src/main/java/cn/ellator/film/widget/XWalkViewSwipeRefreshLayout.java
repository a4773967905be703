/*
 * Wraps a web view in a pull-to-refresh layout; the host says through setCanScroll whether the
 * page can still scroll up. While it can, the layout neither intercepts touches nor treats the
 * child as being at its top, so a pull scrolls the page instead of refreshing.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 包裹XWalkView的下拉刷新布局：网页未滚动到顶部时（canScroll为true）不拦截下拉
 */
public class XWalkViewSwipeRefreshLayout extends SwipeRefreshLayout {

	private boolean canScroll = false;

	public XWalkViewSwipeRefreshLayout(Context context) {
		super(context);
	}

	public XWalkViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param canScroll 网页自身还能向上滚动
	 */
	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	/**
	 * 传入null时保留默认的刷新颜色
	 */
	@Override
	public void setColorSchemeResources(int... colorResIds) {
		// A null or empty list leaves the current colours in place instead of passing it to the
		// parent.
		if (colorResIds == null || colorResIds.length == 0) {
			return;
		}
		super.setColorSchemeResources(colorResIds);
	}

	@Override
	public boolean canChildScrollUp() {
		return canScroll || super.canChildScrollUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (canScroll) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

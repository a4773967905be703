package cn.ellator.film.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The MF pager: a support ViewPager whose click listener also fires on a tap (a touch that ends
 * where it began, without paging), which a plain ViewPager swallows.
 */
public class MFViewPager extends ViewPager {

	private float mDownX, mDownY;
	private final int mTouchSlop;

	public MFViewPager(Context context) {
		this(context, null);
	}

	public MFViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				performClick();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

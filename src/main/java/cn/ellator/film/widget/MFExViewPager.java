package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The poster pager of the picture mode: an MFViewPager that keeps its neighbouring pages built
 * and lets them show beside the current one.
 */
public class MFExViewPager extends MFViewPager {

	public MFExViewPager(Context context) {
		this(context, null);
	}

	public MFExViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(2);
		setClipChildren(false);
	}
}

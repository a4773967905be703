/*
 * Subclasses the support-library ViewPager without changes; extends names it in full because both
 * share one simple name.
 */
package cn.ellator.film.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引导页使用的ViewPager
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

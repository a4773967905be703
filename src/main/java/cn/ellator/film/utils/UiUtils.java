/*
 * Supplies a half-second fade-out animation for loading layers, and pushes a swipe-refresh layout
 * below the title bar by setting its top margin to 70 dp.
 */
package cn.ellator.film.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 界面工具
 */
public class UiUtils {

	/** 标题栏高度（dp），与页面取得的导航高度一致 */
	private static final int TOOL_BAR_HEIGHT_DP = 70;

	/**
	 * 加载层淡出动画
	 */
	public static Animation getAlphaAnimation() {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * 下拉刷新布局让出顶部标题栏的位置
	 */
	public static ViewGroup.LayoutParams getSwipeLayoutParams(View swipeLayout, Context context) {
		ViewGroup.LayoutParams params = swipeLayout.getLayoutParams();
		// Layout params without margins are returned unchanged.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			float density = context.getResources().getDisplayMetrics().density;
			((ViewGroup.MarginLayoutParams) params).topMargin = (int) (TOOL_BAR_HEIGHT_DP * density + 0.5f);
		}
		return params;
	}
}

/*
 * Tells whether text overflows one line of a TextView, and how many characters fit before a
 * trailing "...". The two calls share the static sCheckedText, so isTextCrossBorder must run first
 * with the same text.
 */
package cn.ellator.film.util;

import android.text.TextPaint;
import android.widget.TextView;

/**
 * 单行文字超出控件宽度时的截断计算
 */
public class TextUtil {

	/** 最近一次判断的文字，getVisiableTextLength 按它计算可显示的字数 */
	private static String sCheckedText = "";

	/**
	 * @return 文字在控件中一行放不下时返回true
	 */
	public static boolean isTextCrossBorder(TextView view, String text) {
		// This static value is shared by all views; a later check of other text changes what
		// getVisiableTextLength measures.
		sCheckedText = text == null ? "" : text;
		TextPaint paint = view.getPaint();
		return paint.measureText(sCheckedText) > getContentWidth(view);
	}

	/**
	 * @return 最近判断的文字在控件中留出"..."后能显示的字数
	 */
	public static int getVisiableTextLength(TextView view) {
		TextPaint paint = view.getPaint();
		// Before layout getWidth() is 0, so the width is negative and the method returns 0.
		float width = getContentWidth(view) - paint.measureText("...");
		if (width <= 0) {
			return 0;
		}
		// breakText measures forward and returns how many characters of sCheckedText fit in the
		// width left after "...".
		return paint.breakText(sCheckedText, true, width, null);
	}

	private static float getContentWidth(TextView view) {
		return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
	}
}

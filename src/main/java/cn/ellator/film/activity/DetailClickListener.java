/*
 * Toggles the memo's line limit on each tap. expanded starts false, so the first tap lifts the
 * limit and the second brings back SHORT_LINES.
 */
package cn.ellator.film.activity;

import android.view.View;

/**
 * 影院排期: 点影片简介, 在两行和全文之间切换.
 */
public class DetailClickListener implements View.OnClickListener {
	/** 收起时显示的行数 */
	static final int SHORT_LINES = 2;
	private final CinemaScheduleActivity activity;
	private boolean expanded;

	public DetailClickListener(CinemaScheduleActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		expanded = !expanded;
		activity.memoView.setMaxLines(expanded ? Integer.MAX_VALUE : SHORT_LINES);
	}
}

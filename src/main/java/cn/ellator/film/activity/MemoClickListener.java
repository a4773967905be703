/*
 * Swaps the short memo view for the full one. FullMemoClickListener flips the same pair of views
 * back.
 */
package cn.ellator.film.activity;

import android.view.View;

/**
 * 通兑票确认: 点截短的说明, 显示完整说明.
 */
public class MemoClickListener implements View.OnClickListener {
	private final CommonTicketPayConfirmActivity activity;

	public MemoClickListener(CommonTicketPayConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.memoShortView.setVisibility(View.GONE);
		activity.memoFullView.setVisibility(View.VISIBLE);
	}
}

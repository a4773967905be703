/*
 * Swaps the full memo view for the short one. MemoClickListener flips the same pair of views back.
 */
package cn.ellator.film.activity;

import android.view.View;

/**
 * 通兑票确认: 点完整说明, 收起为截短的说明.
 */
public class FullMemoClickListener implements View.OnClickListener {
	private final CommonTicketPayConfirmActivity activity;

	public FullMemoClickListener(CommonTicketPayConfirmActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.memoFullView.setVisibility(View.GONE);
		activity.memoShortView.setVisibility(View.VISIBLE);
	}
}

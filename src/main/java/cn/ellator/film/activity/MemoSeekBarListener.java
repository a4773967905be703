/*
 * Turns the seek bar's progress into the activity's ticket count and shows that count and the
 * total price. The touch callbacks do nothing.
 */
package cn.ellator.film.activity;

import android.widget.SeekBar;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;

import java.text.DecimalFormat;

/**
 * 通兑票确认: 拖动条选购买张数(进度 0 为 1 张), 张数和总价随之更新.
 */
public class MemoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final CommonTicketPayConfirmActivity activity;

	public MemoSeekBarListener(CommonTicketPayConfirmActivity activity) {
		this.activity = activity;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.ticketNum = progress + 1;
		activity.ticketCountView.setText(String.valueOf(activity.ticketNum));
		// Total is the ticket count times the AppContext price, in two decimals plus the unit
		// string: progress 2 at price 35 gives 3 tickets and 105.00.
		activity.totalPriceView.setText(new DecimalFormat("#0.00").format(activity.ticketNum
				* AppContext.getInstance().getTicketPrice()) + activity.getResources().getString(R.string.pay_unit));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

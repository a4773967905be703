/*
 * Opens TicketsDetailActivity with the tapped ticket's voucherNo extra. The item is read through
 * the adapter view, and any row whose item is not a VoucherDetail is ignored.
 */
package cn.ellator.film.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ellator.film.model.entity.VoucherDetail;

/**
 * 我的电影票: 点一张票打开它的详情(按票号).
 */
public class TicketItemClickListener implements AdapterView.OnItemClickListener {
	private final MyMovieTicketsActivity activity;

	public TicketItemClickListener(MyMovieTicketsActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof VoucherDetail) {
			Intent intent = new Intent(activity, TicketsDetailActivity.class);
			intent.putExtra("voucherNo", ((VoucherDetail) item).voucherNo);
			activity.startActivity(intent);
		}
	}
}

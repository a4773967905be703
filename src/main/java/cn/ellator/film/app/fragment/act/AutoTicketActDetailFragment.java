/*
 * Detail page for exchange-ticket activities. It reuses the seat activity detail fragment and
 * changes only what the join button does. newInstance stores the activity number and the detail
 * message in the arguments. onClick reads them back to open the ticket order confirmation with the
 * activity's ticket and number.
 */
package cn.ellator.film.app.fragment.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.AutoTicketOrderConfirmActivity;
import cn.ellator.film.content.message.business.ActivityDetailMsg;

/**
 * 通兑券活动详情：与选座活动同样显示活动图、参与人数、剩余时间、活动说明，参与活动进入购买通兑券
 */
public class AutoTicketActDetailFragment extends SeatTicketActDetailFragment {

	public final static String TAG = AutoTicketActDetailFragment.class.getSimpleName();

	public static AutoTicketActDetailFragment newInstance(String actNo, ActivityDetailMsg msg) {
		AutoTicketActDetailFragment f = new AutoTicketActDetailFragment();
		Bundle args = new Bundle();
		args.putString("actNo", actNo);
		args.putSerializable("ActivityDetailMsg", msg);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views are ignored, and the parent's onClick is not called for them.
		if (v.getId() == R.id.activity_choose_seat) {
			// 活动的通兑券，按活动价购买
			ActivityDetailMsg msg = (ActivityDetailMsg) getArguments().getSerializable("ActivityDetailMsg");
			Intent i = new Intent(getActivity(), AutoTicketOrderConfirmActivity.class);
			// The ticket from the activity detail body is passed as "automatic", together with
			// actNo, so the order is made at the activity price.
			i.putExtra("automatic", msg.getBody().getTicket());
			i.putExtra("actNo", getArguments().getString("actNo"));
			getActivity().startActivity(i);
		}
	}
}

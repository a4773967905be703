/*
 * Switches the seat screen to another showing. The tapped row's tag is its index in
 * activity.sections. Taps on a non-DateItem entry or on the row already selected are ignored.
 * Otherwise only the tapped row stays selected, and the showing's numbers, price and labels
 * replace the old ones. Chosen seats and totals are cleared, and a new SeatLoadTask starts behind
 * a progress dialog that is handed the task.
 */
package cn.ellator.film.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.task.SeatLoadTask;
import cn.ellator.film.utils.DialogUtil;

/**
 * 选座页顶部的场次: 点另一个场次换到它, 清空已选座位, 重新取座位图.
 */
public class SectionClickListener implements View.OnClickListener {
	private final SelectSeatActivity activity;
	private final RelativeLayout sectionLayout;
	private final ImageView expandImage;

	public SectionClickListener(SelectSeatActivity activity, RelativeLayout sectionLayout, ImageView expandImage) {
		this.activity = activity;
		this.sectionLayout = sectionLayout;
		this.expandImage = expandImage;
	}

	public void onClick(View v) {
		// The tag must hold an Integer, or the unboxing cast throws.
		int index = (Integer) sectionLayout.getTag();
		if (!(activity.sections.get(index) instanceof DateItem) || sectionLayout.isSelected()) {
			return;
		}
		DateItem show = (DateItem) activity.sections.get(index);
		for (int i = 0; i < activity.rowContainer.getChildCount(); i++) {
			activity.rowContainer.getChildAt(i).setSelected(activity.rowContainer.getChildAt(i) == sectionLayout);
		}
		activity.showNo = show.showNo;
		activity.hallNo = show.hallNo;
		activity.price = show.price;
		activity.timeView.setText(show.showTime);
		activity.typeView.setText(show.showType + "/" + show.lang);
		activity.hallView.setText(show.hallName);
		// The old seats belong to the previous showing, so both lists and their texts are emptied
		// before the new seat plan loads.
		activity.seatNames.clear();
		activity.seatKeys.clear();
		activity.seatsView.setText("");
		activity.totalView.setText("");
		activity.seatLoader = new SeatLoadTask("", show.hallNo, show.showNo, activity);
		activity.progressDialog = DialogUtil.showProgressDialog(activity, activity.getString(R.string.loading),
				activity.getString(R.string.loading_data_please_wait), activity.seatLoader);
		activity.seatLoader.start();
	}
}

/*
 * Handles a click on a show in the cinema schedule. A web-sale show goes through a login check to
 * the in-app web page. Any other show stores its context in AppContext and opens seat selection
 * with the show's details as extras.
 */
package cn.ellator.film.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ellator.film.AppContext;
import cn.ellator.film.model.entity.DateItem;
import cn.ellator.film.util.AppSession;

/**
 * 影院排期: 点一个场次. 可售的场次去选座; 第三方网页售票的先登录再打开网页; 停售的不理会.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final CinemaScheduleActivity activity;

	public ItemClickListener(CinemaScheduleActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that are not a DateItem, and shows with canSell false, do nothing.
		if (!(item instanceof DateItem) || !((DateItem) item).canSell) {
			return;
		}
		DateItem show = (DateItem) item;
		if (show.webSale) {
			activity.webUrl = show.webUrl;
			// A user id of -1 means no one is logged in, so the login page opens with request code
			// 1 instead of the web page, and the address stays in activity.webUrl.
			if (AppSession.getUserId(activity) == -1) {
				activity.startActivityForResult(new Intent(activity, LoginPageActivity.class), 1);
			} else {
				activity.startActivity(new Intent(activity, WanDaWebActivity.class)
						.putExtra("webUrl", show.webUrl + AppSession.getPhoneNumber(activity))
						.putExtra("cName", activity.cinemaName));
			}
			return;
		}
		AppContext.getInstance().setFilmNo(show.filmNo);
		AppContext.getInstance().setFilmName(activity.cinemaName); // 排期页选中的影片名
		// The whole sorted list is shared. position is this show's indexOf in it, which is the
		// first entry equal to it.
		AppContext.getInstance().setShowList(activity.cinemaList);
		Intent intent = new Intent(activity, SelectSeatActivity.class);
		intent.putExtra("position", activity.cinemaList.indexOf(show));
		intent.putExtra("showTime", show.showTime);
		intent.putExtra("showNo", show.showNo);
		intent.putExtra("showType", show.showType);
		intent.putExtra("hallName", show.hallName);
		intent.putExtra("hallNo", show.hallNo);
		intent.putExtra("price", show.price);
		intent.putExtra("date", show.date);
		intent.putExtra("lang", show.lang);
		intent.putExtra("cName", activity.cinemaName);
		intent.putExtra("filmType", "film");
		intent.putExtra("actNo", "");
		activity.startActivity(intent);
	}
}

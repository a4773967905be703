/*
 * Loads the show times of one film at one cinema: load() sends both ids and maps each entry of the
 * reply's shows array to a DateItem, in reply order.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.DateScheduleResponse;
import cn.ellator.film.model.entity.DateItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取一部影片在一家影院的场次(getShowTime).
 */
public class PosterLoadTask extends BaseTask {
	private final String cinemaNo;
	private final String filmNo;

	public PosterLoadTask(String cinemaNo, String filmNo, ResultCallback callback) {
		super(callback);
		this.cinemaNo = cinemaNo;
		this.filmNo = filmNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filmNo", filmNo);
		params.put("cinemaNo", cinemaNo);
		JSONObject reply = JMessageClient.send(R.string.getShowTime, params);
		DateScheduleResponse response = new DateScheduleResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray shows = JMessageClient.body(reply).optJSONArray("shows");
		// A missing shows array leaves showTimes empty while the status from the reply head is
		// still set.
		for (int i = 0; shows != null && i < shows.length(); i++) {
			JSONObject s = shows.getJSONObject(i);
			DateItem item = new DateItem();
			item.showNo = s.optString("showNo");
			item.hallNo = s.optString("hallNo");
			item.hallName = s.optString("hallName");
			item.date = s.optString("date");
			item.showTime = s.optString("time");
			// name repeats showTime and open repeats canSell, so lists reading name or open see
			// the same values.
			item.name = item.showTime;
			item.showType = s.optString("showType");
			item.lang = s.optString("lang");
			item.price = (float) s.optDouble("price", 0);
			item.standardPrice = (float) s.optDouble("standard", 0);
			item.duration = s.optInt("duration", 0);
			item.canSell = s.optBoolean("isCanSell", false);
			item.open = item.canSell;
			item.webUrl = s.optString("webUrl");
			// webSale is true exactly when the reply gave a non-empty webUrl.
			item.webSale = item.webUrl.length() > 0;
			// Both ids come from the task, not from the reply.
			item.filmNo = filmNo;
			item.cinemaNo = cinemaNo;
			response.showTimes.add(item);
		}
		return response;
	}
}

/*
 * Loads an activity's shows at one cinema: load() sends activity, area and cinema ids and flattens
 * the reply's films, each with per-day show entries, into one plans list of SeatItem.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.SeatStatusResponse;
import cn.ellator.film.model.item.SeatItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 座位票活动在一家影院的场次(getActivityFilm): 每部影片每天的场次.
 */
public class SeatPlanLoadTask extends BaseTask {
	private final String activityNo;
	private final String cityNo;
	private final String cinemaNo;

	public SeatPlanLoadTask(String activityNo, String cityNo, String cinemaNo, ResultCallback callback) {
		super(callback);
		this.activityNo = activityNo;
		this.cityNo = cityNo;
		this.cinemaNo = cinemaNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// Null ids are sent as empty strings, but the task keeps the original values, so
		// plan.cinemaNo may still be null.
		params.put("actNo", activityNo == null ? "" : activityNo);
		params.put("areaNo", cityNo == null ? "" : cityNo);
		params.put("cinemaNo", cinemaNo == null ? "" : cinemaNo);
		JSONObject reply = JMessageClient.send(R.string.getActivityFilm, params);
		SeatStatusResponse response = new SeatStatusResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		response.setAction("getActivityFilm");
		JSONArray films = JMessageClient.body(reply).optJSONArray("films");
		// Example: two films with three day entries each, one of which lacks a show object, give
		// five plans ordered film by film and day by day.
		for (int i = 0; films != null && i < films.length(); i++) {
			JSONObject f = films.getJSONObject(i);
			JSONArray shows = f.optJSONArray("shows");
			for (int k = 0; shows != null && k < shows.length(); k++) {
				JSONObject day = shows.getJSONObject(k);
				JSONObject s = day.optJSONObject("show");
				// Each day entry holds a single show object under "show"; a day without it is
				// skipped.
				if (s == null) {
					continue;
				}
				SeatItem plan = new SeatItem();
				plan.cinemaNo = cinemaNo;
				plan.filmNo = f.optString("filmNo");
				plan.filmName = f.optString("cName");
				plan.date = day.optString("date");
				plan.showNo = s.optString("showNo");
				plan.time = s.optString("time");
				plan.hallName = s.optString("hallName");
				plan.hallNo = s.optString("hallNo");
				plan.showType = s.optString("showType");
				plan.lang = s.optString("lang");
				plan.price = (float) s.optDouble("price", 0);
				// price defaults to 0 and canSell to false when missing.
				plan.canSell = s.optBoolean("isCanSell", false);
				response.plans.add(plan);
			}
		}
		return response;
	}
}

/*
 * Fetches the cinemas in a city that take part in a seat-ticket activity and turns each into an
 * item SeatItem without a showNo, collected in a SeatResponse.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.SeatResponse;
import cn.ellator.film.model.item.SeatItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 座位票活动: 取城市里参加活动的影院(getActivityCinema).
 */
public class AdvertLoadTask extends BaseTask {
	private final String activityNo;
	private final String cityNo;

	public AdvertLoadTask(String activityNo, String cityNo, ResultCallback callback) {
		super(callback);
		this.activityNo = activityNo;
		this.cityNo = cityNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actNo", activityNo == null ? "" : activityNo);
		// Null activity or city numbers are sent as empty strings.
		params.put("areaNo", cityNo == null ? "" : cityNo);
		JSONObject reply = JMessageClient.send(R.string.getActivityCinema, params);
		SeatResponse response = new SeatResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		response.setAction("getActivityCinema");
		// When the body lacks cinemas, the loop adds nothing and the reply keeps only its status.
		JSONArray cinemas = JMessageClient.body(reply).optJSONArray("cinemas");
		for (int i = 0; cinemas != null && i < cinemas.length(); i++) {
			JSONObject c = cinemas.getJSONObject(i);
			SeatItem item = new SeatItem();
			item.cinemaNo = c.optString("cinemaNo");
			item.cinemaName = c.optString("cinemaName");
			item.address = c.optString("address");
			// lowestPrice becomes price, 0 when absent.
			item.price = (float) c.optDouble("lowestPrice", 0);
			// Only the low bit counts: sellFlag 1 or 3 gives true, 0 or 2 gives false.
			item.canSell = (c.optInt("sellFlag", 0) & 1) == 1; // 1 seats, 3 seats and vouchers
			response.seats.add(item);
		}
		return response;
	}
}

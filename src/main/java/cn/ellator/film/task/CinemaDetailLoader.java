/*
 * Fetches one cinema's details with getCinemaInfo and copies the reply body into a
 * CinemaDetailResult. The status is set from the head first. Because JMessageClient.body returns
 * an empty object when the body is missing, a failed reply still yields a result, with empty
 * fields and a score of 0.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.CinemaDetailResult;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取影院详情(getCinemaInfo).
 */
public class CinemaDetailLoader extends BaseTask {
	private final String cinemaNo;

	public CinemaDetailLoader(String cinemaNo, ResultCallback callback) {
		super(callback);
		this.cinemaNo = cinemaNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cinemaNo", cinemaNo);
		JSONObject reply = JMessageClient.send(R.string.getCinemaInfo, params);
		CinemaDetailResult result = new CinemaDetailResult();
		result.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject b = JMessageClient.body(reply);
		result.name = b.optString("cinemaName");
		result.score = (float) b.optDouble("score", 0);
		result.address = b.optString("address");
		// The contact phone comes from the linkMethod field and the transport text from route.
		result.phone = b.optString("linkMethod");
		result.transport = b.optString("route");
		result.businessHours = b.optString("businessHours");
		result.description = b.optString("description");
		JSONArray images = b.optJSONArray("images");
		// A missing images array adds no picture urls, and the loop simply does not run.
		for (int i = 0; images != null && i < images.length(); i++) {
			result.picUrls.add(images.getString(i));
		}
		result.terUrl = b.optString("terminalImage");
		result.terminalDesc = b.optString("terminalDesc");
		result.logoUrl = b.optString("cinemaLogo");
		result.latitude = b.optString("latitude");
		result.longitude = b.optString("longitude");
		return result;
	}
}

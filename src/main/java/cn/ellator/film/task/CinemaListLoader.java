/*
 * Loads the cinemas of a city through getCinemas, optionally only those showing one film, and
 * turns the reply into a CinemaListResult with toCinemaList. Only when no film filter is given and
 * the reply succeeds is the raw reply text saved per city in CinemaCache, so that cache holds
 * unfiltered city lists only. toCinemaList is static and parses any getCinemas reply.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.model.CinemaListResult;
import cn.ellator.film.model.entity.Cinema;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取城市的影院(getCinemas), 可限定放映某部影片的影院. 整个城市的列表同时写入本地缓存 CinemaList.
 */
public class CinemaListLoader extends BaseTask {
	private final String cityNo;
	private final String filmNo;

	public CinemaListLoader(String cityNo, String filmNo, ResultCallback callback) {
		super(callback);
		this.cityNo = cityNo;
		// A null film number becomes "". That both sends an unfiltered request and marks the list
		// as cacheable in load.
		this.filmNo = filmNo == null ? "" : filmNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaNo", cityNo);
		params.put("filmNo", filmNo);
		JSONObject reply = JMessageClient.send(R.string.getCinemas, params);
		CinemaListResult result = toCinemaList(reply);
		if (result.isSuccess() && "".equals(filmNo)) {
			CinemaCache.saveCinemaList(cityNo, reply.toString());
		}
		return result;
	}

	/** getCinemas 的应答转为影院列表. */
	public static CinemaListResult toCinemaList(JSONObject reply) throws JSONException {
		CinemaListResult result = new CinemaListResult();
		result.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray cinemas = JMessageClient.body(reply).optJSONArray("cinemas");
		for (int i = 0; cinemas != null && i < cinemas.length(); i++) {
			JSONObject o = cinemas.getJSONObject(i);
			Cinema c = new Cinema();
			c.cinemaNo = o.optString("cinemaNo");
			c.cinemaName = o.optString("cinemaName");
			c.address = o.optString("address");
			c.areaNo = o.optString("areaNo");
			c.areaName = o.optString("areaName");
			c.sellFlag = o.optInt("sellFlag", 0);
			c.lowestPrice = (float) o.optDouble("lowestPrice", 0);
			c.remainCount = o.optInt("remainCount", 0);
			c.score = (float) o.optDouble("score", 0);
			c.latlng = o.optString("latlng");
			JSONArray services = o.optJSONArray("specialService");
			for (int k = 0; services != null && k < services.length(); k++) {
				JSONObject s = services.getJSONObject(k);
				// A service counts as offered when isSupport is boolean true or the string "1".
				// For example {"serviceName":"3D","isSupport":"1"} adds "3D", while "0" or a
				// missing flag adds nothing.
				if (s.optBoolean("isSupport", false) || "1".equals(s.optString("isSupport"))) {
					c.services.add(s.optString("serviceName"));
				}
			}
			result.cinemas.add(c);
		}
		return result;
	}
}

/*
 * Loads the ticket-selling cities with getAreaList and turns them into letter groups. On success
 * with caching enabled, the raw reply text is written under cityList/cityData. toCityList is
 * static and parses any getAreaList reply.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.CityListResponse;
import cn.ellator.film.model.entity.City;
import cn.ellator.film.model.entity.CityGroup;
import cn.ellator.film.util.AppSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取售票城市(getAreaList: 售票的二级地区), 写入本地缓存 cityList/cityData.
 */
public class CityListLoader extends BaseTask {

	public CityListLoader(ResultCallback callback) {
		super(callback);
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(R.string.getAreaList, null);
		CityListResponse response = toCityList(reply);
		if (response.isSuccess() && AppSession.isCacheEnabled()) {
			AppSession.write("cityList", "cityData", reply.toString());
		}
		return response;
	}

	/**
	 * 应答转为按拼音首字母分组的城市: 只要售票的城市(areaLevel 2), 组按字母、组内按拼音排序.
	 */
	public static CityListResponse toCityList(JSONObject reply) throws JSONException {
		CityListResponse response = new CityListResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray areas = JMessageClient.body(reply).optJSONArray("areas");
		List<City> cities = new ArrayList<City>();
		for (int i = 0; areas != null && i < areas.length(); i++) {
			JSONObject a = areas.getJSONObject(i);
			// Only level-2 areas are kept. isSellTicket defaults to true, so an area without that
			// flag still counts as selling.
			if (a.optInt("areaLevel", 0) == 2 && a.optBoolean("isSellTicket", true)) {
				City c = new City();
				c.areaNo = a.optString("areaNo");
				c.areaName = a.optString("areaName");
				c.pingYing = a.optString("pingYing");
				cities.add(c);
			}
		}
		// Sorting by pingYing first puts all cities with one initial next to each other. The
		// grouping loop below relies on this, since it opens a new group only when the letter
		// changes from the previous city.
		Collections.sort(cities, new Comparator<City>() {
			public int compare(City a, City b) {
				return a.pingYing.compareToIgnoreCase(b.pingYing);
			}
		});
		CityGroup group = null;
		for (City c : cities) {
			// An empty pingYing sorts first and goes into a "#" group. For example, sorted
			// Baoding, beijing, shanghai give group B with two cities and group S with one.
			String letter = c.pingYing.isEmpty() ? "#" : c.pingYing.substring(0, 1).toUpperCase();
			if (group == null || !group.letter.equals(letter)) {
				group = new CityGroup();
				group.letter = letter;
				response.cities.add(group);
			}
			group.cities.add(c);
		}
		return response;
	}
}

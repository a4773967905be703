/*
 * Converts between a JSON body holding a films array and a list of FilmDetailInfo, in both
 * directions. Each array entry is handled by FilmDetailInfo's own fromJson and toJson.
 */
package cn.ellator.film.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.ellator.film.data.basic.FilmDetailInfo;

/**
 * 影片列表数据：films 数组中的每一项为一个 FilmDetailInfo。
 */
public class FilmListData {

	/**
	 * The list is raw, but toJson casts every element to FilmDetailInfo, so adding any other type
	 * leads to a ClassCastException there.
	 */
	public List filmList = new ArrayList();

	public static FilmListData fromJson(JSONObject body) {
		FilmListData data = new FilmListData();
		// A null body or a missing films key gives an empty list rather than null.
		JSONArray films = body == null ? null : body.optJSONArray("films");
		if (films != null) {
			for (int i = 0; i < films.length(); i++) {
				JSONObject film = films.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so ["x", {...}] yields one film.
				if (film != null) {
					data.filmList.add(FilmDetailInfo.fromJson(film));
				}
			}
		}
		return data;
	}

	public JSONObject toJson() throws JSONException {
		JSONArray films = new JSONArray();
		for (Object film : filmList) {
			films.put(((FilmDetailInfo) film).toJson());
		}
		JSONObject body = new JSONObject();
		body.put("films", films);
		return body;
	}
}

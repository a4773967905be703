/*
 * Maps one film between the platform's JSON keys and public fields. The key names differ from the
 * field names, for example cName becomes filmName and numOfPerson becomes ticketBuyAmount.
 * fromJson and toJson use the same key set, so a film written by toJson reads back the same
 * through fromJson.
 */
package cn.ellator.film.data.basic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一部影片的展示信息（即将上映列表中的一项）。
 */
public class FilmDetailInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String filmNo;
	public String filmName;
	public float grade;
	public String director;
	public String performer;
	/** yyyy-MM-dd */
	public String releaseDate;
	public String memo;
	public int ticketBuyAmount;
	public String smallPicUrl;
	public String posterUrl;
	public ArrayList<String> stillList = new ArrayList<String>();
	public ArrayList<String> videoList = new ArrayList<String>();

	/**
	 * 从平台接口的影片对象（filmNo, cName, score, director, actors, firstDate, memo, numOfPerson,
	 * thumbnail, poster, still, video）读取。
	 */
	public static FilmDetailInfo fromJson(JSONObject film) {
		FilmDetailInfo info = new FilmDetailInfo();
		// A missing key leaves most text fields null, while memo below falls back to an empty
		// string instead.
		info.filmNo = film.optString("filmNo", null);
		info.filmName = film.optString("cName", null);
		// The JSON number is narrowed to float, and a missing or non-numeric score becomes 0.
		info.grade = (float) film.optDouble("score", 0);
		info.director = film.optString("director", null);
		info.performer = film.optString("actors", null);
		info.releaseDate = film.optString("firstDate", null);
		info.memo = film.optString("memo", "");
		info.ticketBuyAmount = film.optInt("numOfPerson", 0);
		info.smallPicUrl = film.optString("thumbnail", null);
		info.posterUrl = film.optString("poster", null);
		// readStrings appends to the lists already made at construction, so calling it twice would
		// duplicate entries; fromJson fills each list once on a new instance.
		readStrings(film.optJSONArray("still"), info.stillList);
		readStrings(film.optJSONArray("video"), info.videoList);
		return info;
	}

	/**
	 * A null array is a no-op. Non-string elements are stored as their text, and null elements
	 * become empty strings through optString.
	 */
	private static void readStrings(JSONArray array, List<String> into) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			into.add(array.optString(i));
		}
	}

	/**
	 * org.json's put with a null value removes the key, so null fields are left out and fromJson
	 * reads them back as null again.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject film = new JSONObject();
		film.put("filmNo", filmNo);
		film.put("cName", filmName);
		film.put("score", (double) grade);
		film.put("director", director);
		film.put("actors", performer);
		film.put("firstDate", releaseDate);
		film.put("memo", memo);
		film.put("numOfPerson", ticketBuyAmount);
		film.put("thumbnail", smallPicUrl);
		film.put("poster", posterUrl);
		// The lists are copied into new arrays, so later edits to the lists do not change the
		// returned JSON.
		film.put("still", new JSONArray(stillList));
		film.put("video", new JSONArray(videoList));
		return film;
	}
}

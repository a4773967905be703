/*
 * Loads the hot films for a city, or for one cinema, with getHotFilms and parses them with
 * toFilmList and toFilm, which FilmLoadTask also uses. When a city-wide request succeeds, the raw
 * reply is cached per area in CinemaCache. If caching is enabled, a second syncAds request is also
 * made for the same area and its reply is stored under advertList/advertData. toFilm copies each
 * reply field into several FilmDetail fields that hold the same value under different names.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.cache.CinemaCache;
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.entity.FilmDetail;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取某城市(或某影院)正在热映的影片(getHotFilms). 城市的列表同时写入本地缓存 HotFilms, 城市的广告(syncAds)写入 advertList.
 */
public class FilmRequestTask extends BaseTask {
	private final String areaNo;
	private final String cinemaNo;
	private final String clientInfo;

	public FilmRequestTask(String areaNo, String cinemaNo, String clientInfo, ResultCallback callback) {
		super(callback);
		this.areaNo = areaNo;
		this.cinemaNo = cinemaNo;
		this.clientInfo = clientInfo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaNo", areaNo);
		params.put("cinemaNo", cinemaNo == null ? "" : cinemaNo);
		// imageSizeType is always "1" for this request.
		params.put("imageSizeType", "1");
		JSONObject reply = JMessageClient.send(R.string.getHotFilms, params);
		FilmListResponse response = toFilmList(reply);
		// A null or empty cinemaNo marks a city-wide list, and only that list is cached. The ad
		// request is sent inside load, so an exception from it leaves load even though the films
		// were already read.
		if (response.isSuccess() && (cinemaNo == null || "".equals(cinemaNo))) {
			CinemaCache.saveHotFilms(areaNo, reply.toString());
			HashMap<String, String> area = new HashMap<String, String>();
			area.put("areaNo", areaNo);
			if (AppSession.isCacheEnabled()) {	// 城市的广告, 下次启动时广告页显示
				AppSession.write("advertList", "advertData", JMessageClient.send(R.string.syncAds, area).toString());
			}
		}
		return response;
	}

	/** getHotFilms / getComingFilms 的应答转为影片列表. */
	public static FilmListResponse toFilmList(JSONObject reply) throws JSONException {
		FilmListResponse response = new FilmListResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray films = JMessageClient.body(reply).optJSONArray("films");
		if (films != null) {
			for (int i = 0; i < films.length(); i++) {
				response.films.add(toFilm(films.getJSONObject(i)));
			}
		}
		return response;
	}

	/** 一部影片. 各页面对同一项内容用的名字不同, 都填上. */
	public static FilmDetail toFilm(JSONObject f) {
		FilmDetail film = new FilmDetail();
		film.filmNo = f.optString("filmNo");
		film.id = film.filmNo;
		film.filmName = f.optString("cName");
		film.name = film.filmName;
		film.score = (float) f.optDouble("score", 0);
		film.filmScore = film.score;
		film.genre = f.optString("filmType");
		film.filmType = film.genre;
		film.filmCategory = film.genre;
		film.director = f.optString("director");
		film.actor = f.optString("actors");
		film.actors = film.actor;
		film.mainActor = film.actor;
		film.firstDate = f.optString("firstDate");
		film.duration = (float) f.optDouble("duration", 0);
		// runTime is the integer part of duration, truncated, e.g. 118.6 gives "118".
		film.runTime = String.valueOf((int) film.duration);
		film.language = f.optString("lang");
		film.intro = f.optString("memo");
		film.memo = film.intro;
		film.description = film.intro;
		film.filmDescription = film.intro;
		film.summary = f.optString("brightSpot");
		film.area = f.optString("originArea");
		film.byCompany = f.optString("byCompany");
		film.imagePath = f.optString("poster");
		film.imageUrl = film.imagePath;
		film.posterUrl = film.imagePath;
		film.count = f.optInt("numOfCinemas", 0);
		film.showCount = f.optInt("numOfShows", 0);
		// Stills and videos may arrive as plain strings or as objects; addStrings accepts both.
		addStrings(film.pictures, f.optJSONArray("still"));
		addStrings(film.videoList, f.optJSONArray("video"));
		return film;
	}

	/**
	 * Appends each array entry as a string. An object gives its pictureUrl, or else its videoUrl,
	 * and optString yields "" if both keys are missing. A plain value is converted with
	 * String.valueOf. JSON null entries are skipped, and a null array adds nothing.
	 */
	private static void addStrings(List list, JSONArray array) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			Object o = array.opt(i);
			if (o instanceof JSONObject) {
				JSONObject item = (JSONObject) o;
				o = item.has("pictureUrl") ? item.optString("pictureUrl") : item.optString("videoUrl");
			}
			if (o != null && !JSONObject.NULL.equals(o)) {
				list.add(String.valueOf(o));
			}
		}
	}
}

/*
 * Stores raw server replies as text through AppSession, keyed by a kind name and a city or area
 * number. It parses them back into response objects with the converters the network loaders use.
 * Saves write only when AppSession reports caching enabled. Reads throw IOException when nothing
 * is stored, so callers can fall back to the network. The two parse overloads fill a caller's
 * response from cached city or advert text. Every method is static, and the singleton holds no
 * state.
 */
package cn.ellator.film.cache;

import cn.ellator.film.model.AdvertListResponse;
import cn.ellator.film.model.CinemaListResult;
import cn.ellator.film.model.CityListResponse;
import cn.ellator.film.model.FilmListResponse;
import cn.ellator.film.model.entity.Advert;
import cn.ellator.film.task.CinemaListLoader;
import cn.ellator.film.task.CityListLoader;
import cn.ellator.film.task.FilmRequestTask;
import cn.ellator.film.task.JMessageClient;
import cn.ellator.film.util.AppSession;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经典版的本地数据缓存: 把服务器应答的原文存在存储卡上(AppSession.getFilePath), 再读出解析.
 * HotFilms/城市编号: 城市的热映影片; CinemaList/城市编号: 城市的影院; advertList/advertData: 广告.
 */
public class CinemaCache {
	public static final String HOT_FILMS = "HotFilms";
	public static final String CINEMA_LIST = "CinemaList";
	private static CinemaCache instance;

	/**
	 * Lazily created under the class lock; init only forces this creation.
	 */
	public static synchronized CinemaCache getInstance() {
		if (instance == null) {
			instance = new CinemaCache();
		}
		return instance;
	}

	/** 准备缓存. */
	public static void init() {
		getInstance();
	}

	/** 存城市的热映影片应答. */
	public static void saveHotFilms(String areaNo, String reply) throws IOException {
		if (AppSession.isCacheEnabled()) {
			// String.valueOf turns a null number into the key "null", so a null area still gets
			// its own entry.
			AppSession.write(HOT_FILMS, String.valueOf(areaNo), reply);
		}
	}

	/** 读城市的热映影片, 没有缓存时抛出 IOException. */
	public static FilmListResponse readHotFilms(String areaNo) throws IOException, JSONException {
		// Checked first, so a missing entry surfaces as the documented IOException rather than as
		// a read error.
		if (!AppSession.exists(HOT_FILMS, String.valueOf(areaNo))) {
			throw new IOException("no cache " + areaNo);
		}
		return FilmRequestTask.toFilmList(new JSONObject(AppSession.readString(HOT_FILMS, String.valueOf(areaNo))));
	}

	/**
	 * Same as readHotFilms: the film list is served from the hot-films entry.
	 */
	public static FilmListResponse readFilmList(String areaNo) throws IOException, JSONException {
		return readHotFilms(areaNo);
	}

	/** 存城市的影院列表应答. */
	public static void saveCinemaList(String cityNo, String reply) throws IOException {
		if (AppSession.isCacheEnabled()) {
			AppSession.write(CINEMA_LIST, String.valueOf(cityNo), reply);
		}
	}

	/** 读城市的影院列表, 没有缓存时抛出 IOException. */
	public static CinemaListResult readCinemaList(String cityNo) throws IOException, JSONException {
		if (!AppSession.exists(CINEMA_LIST, String.valueOf(cityNo))) {
			throw new IOException("no cache " + cityNo);
		}
		return CinemaListLoader.toCinemaList(new JSONObject(AppSession.readString(CINEMA_LIST, String.valueOf(cityNo))));
	}

	/** 解析缓存的城市应答(getAreaList). */
	public static void parse(CityListResponse response, String text) throws JSONException, IOException {
		// Null or empty text means nothing is cached and is reported as IOException, like the read
		// methods.
		if (text == null || "".equals(text)) {
			throw new IOException("no city cache");
		}
		CityListResponse parsed = CityListLoader.toCityList(new JSONObject(text));
		// Status and cities are merged into the given response: its existing cities are kept and
		// the parsed ones appended.
		response.setStatus(parsed.code, parsed.message);
		response.cities.addAll(parsed.cities);
	}

	/** 解析缓存的广告应答(syncAds): {"body":{"adverts":[{advertNo,title,imageUrl,linkUrl}]}}. */
	public static void parse(AdvertListResponse response, String text) throws JSONException {
		// Unlike the city overload, empty text here fails with JSONException from the JSONObject
		// constructor, not IOException.
		JSONObject reply = new JSONObject(text);
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		// A missing adverts array leaves the list as it was; optString gives "" for absent fields.
		JSONArray adverts = JMessageClient.body(reply).optJSONArray("adverts");
		if (adverts != null) {
			for (int i = 0; i < adverts.length(); i++) {
				// Throws JSONException if an element is not an object; adverts before it are
				// already added to the response.
				JSONObject a = adverts.getJSONObject(i);
				Advert advert = new Advert();
				advert.advertNo = a.optString("advertNo");
				advert.title = a.optString("title");
				advert.imageUrl = a.optString("imageUrl");
				advert.linkUrl = a.optString("linkUrl");
				response.adverts.add(advert);
			}
		}
	}
}

package cn.ellator.film.task;

import android.content.ContentValues;

import java.util.HashMap;

import org.json.JSONObject;

import cn.ellator.film.R;
import cn.ellator.film.data.FilmListData;
import cn.ellator.film.storage.FilmDataStore;

/**
 * Loads the upcoming films. With conn=true it asks the platform (getComingFilms for areano and
 * imagetype) and stores the answer; with conn=false it reads the stored list.
 */
public class FilmListRequest extends TemplateRequest {

	public FilmListRequest(OnResponseListener listener) {
		super(listener);
	}

	@Override
	Object doRequest(ContentValues map) throws Exception {
		Boolean conn = map.getAsBoolean("conn");
		if (conn == null || !conn) {
			FilmDataStore.init();
			FilmListData stored = FilmDataStore.getFilmListData();
			return stored == null ? new FilmListData() : stored;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("areaNo", text(map, "areano"));
		params.put("imageSizeType", text(map, "imagetype"));
		JSONObject body = post(urlOf(R.string.getComingFilms), R.string.getComingFilms, params);
		FilmListData data = FilmListData.fromJson(body);
		FilmDataStore.save(data);
		return data;
	}
}

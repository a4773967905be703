/*
 * Fetches coming films with getComingFilms, sending the caller's parameter map as is. The reply is
 * parsed with FilmRequestTask.toFilmList, so coming and hot films share one FilmListResponse
 * shape.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;

import java.util.HashMap;

/**
 * 取即将上映的影片(getComingFilms).
 */
public class FilmLoadTask extends BaseTask {
	private final HashMap<String, String> request;

	/**
	 * @param request 请求参数(DialogUtil.createRequest)
	 */
	public FilmLoadTask(HashMap<String, String> request, ResultCallback callback) {
		super(callback);
		this.request = request;
	}

	@Override
	protected Object load() throws Exception {
		return FilmRequestTask.toFilmList(JMessageClient.send(R.string.getComingFilms, request));
	}
}

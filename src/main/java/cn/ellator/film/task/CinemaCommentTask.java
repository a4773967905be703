/*
 * Fetches one page of a cinema's member reviews from getCinemaReviews. It reuses FilmCommentTask's
 * page size and reply parser, so cinema and film review lists share one CommentsResponse shape.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;

import java.util.HashMap;

/**
 * 取一家影院的会员评论, 按页(getCinemaReviews).
 */
public class CinemaCommentTask extends BaseTask {
	private final String cinemaNo;
	private final int page;

	public CinemaCommentTask(String cinemaNo, int page, RequestCallback callback) {
		super(callback);
		this.cinemaNo = cinemaNo;
		this.page = page;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cinemaNo", cinemaNo);
		// The page size is the film review one, 10 per page, so both lists page alike.
		params.put("numPerPage", String.valueOf(FilmCommentTask.PAGE_SIZE));
		params.put("pageIdx", String.valueOf(page));
		return FilmCommentTask.toComments(JMessageClient.send(R.string.getCinemaReviews, params));
	}
}

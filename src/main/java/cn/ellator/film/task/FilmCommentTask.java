/*
 * Fetches one page of a film's member reviews through getFilmReviews. The static toComments parses
 * any review-list reply and is also used by CinemaCommentTask.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.CommentsResponse;
import cn.ellator.film.model.entity.Comment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取一部影片的会员评论, 按页(getFilmReviews).
 */
public class FilmCommentTask extends BaseTask {
	/** 每页评论数 */
	public static final int PAGE_SIZE = 10;
	private final String filmNo;
	private final int page;

	public FilmCommentTask(String filmNo, int page, RequestCallback callback) {
		super(callback);
		this.filmNo = filmNo;
		this.page = page;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filmNo", filmNo);
		params.put("numPerPage", String.valueOf(PAGE_SIZE));
		params.put("pageIdx", String.valueOf(page));
		return toComments(JMessageClient.send(R.string.getFilmReviews, params));
	}

	/** 评论列表应答: {reviews:[{username,imageNo,score,datetime,content}],pageIdx,pageCount}. */
	static CommentsResponse toComments(JSONObject reply) throws JSONException {
		CommentsResponse response = new CommentsResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		// A missing pageIdx reads as page 1 and a missing pageCount as 0.
		response.pageIndex = body.optInt("pageIdx", 1);
		response.pageCount = body.optInt("pageCount", 0);
		JSONArray reviews = body.optJSONArray("reviews");
		// Without a reviews array the response has no comments but still carries the head status.
		if (reviews != null) {
			for (int i = 0; i < reviews.length(); i++) {
				JSONObject r = reviews.getJSONObject(i);
				Comment c = new Comment();
				c.userName = r.optString("username");
				// imageNo and score default to 0 when absent.
				c.imageNo = r.optInt("imageNo", 0);
				c.score = (float) r.optDouble("score", 0);
				c.time = r.optString("datetime");
				c.content = r.optString("content");
				response.comments.add(c);
			}
		}
		return response;
	}
}

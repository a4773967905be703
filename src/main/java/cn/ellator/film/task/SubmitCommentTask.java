/*
 * Submits one member review: the constructor builds the parameter map and load() sends it,
 * returning a FilmResult that carries only the reply status.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.FilmResult;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 提交一条会员评论(submitReview).
 */
public class SubmitCommentTask extends BaseTask {
	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * @param userId 用户编号
	 * @param itemNo 影片或影院编号
	 * @param title 标题
	 * @param content 评论内容
	 * @param reviewType 1 影片, 2 影院
	 * @param score 评分(0~10)
	 */
	public SubmitCommentTask(int userId, String itemNo, String title, String content, int reviewType,
			float score, RequestCallback callback) {
		super(callback);
		// The int user id is turned back into the server id before sending.
		params.put("userId", AppSession.toServerUserId(userId));
		params.put("reviewType", String.valueOf(reviewType));
		params.put("itemNo", itemNo);
		params.put("title", title);
		params.put("content", content);
		// Locale.US keeps the decimal point as '.', and one rounded decimal turns 7.46f into "7.5"
		// and 8f into "8.0".
		params.put("score", String.format(java.util.Locale.US, "%.1f", score));
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(R.string.submitReview, params);
		FilmResult result = new FilmResult();
		result.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		return result;
	}
}

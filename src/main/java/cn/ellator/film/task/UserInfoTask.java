/*
 * Loads a user's profile: load() sends the server form of the id with isChkSession "false" and
 * copies the reply body fields into a UserInfoResponse tagged "queryUserInfo".
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.UserInfoResponse;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.FormatUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取用户资料(queryUserInfo).
 */
public class UserInfoTask extends BaseTask {
	private final int userId;

	public UserInfoTask(int userId, ResultCallback callback) {
		super(callback);
		this.userId = userId;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", AppSession.toServerUserId(userId));
		params.put("isChkSession", "false");
		JSONObject reply = JMessageClient.send(R.string.queryUserInfo, params);
		UserInfoResponse response = new UserInfoResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		response.setAction("queryUserInfo");
		JSONObject body = JMessageClient.body(reply);
		response.nickName = body.optString("nickName");
		response.email = body.optString("email");
		// The birthday passes through FormatUtil.formatTime with the patterns yyyyMMdd and
		// yyyy-M-d HH:mm:ss.
		response.birth = FormatUtil.formatTime(body.optString("birthday"), "yyyyMMdd", "yyyy-M-d HH:mm:ss"); // 资料页按此格式读
		response.mobile = body.optString("mobile");
		// points falls back to loginCount, then 0, when the reply has no points.
		response.points = body.optInt("points", body.optInt("loginCount", 0));
		response.score = body.optInt("userLevel", 0);
		// imageNo is -1 and sex 2 when absent.
		response.imageNo = body.optInt("imageNo", -1);
		response.sex = body.optInt("sex", 2);
		return response;
	}
}

/*
 * Logs a user in with mobile and password: load() builds the login request, sends it through
 * JMessageClient, and returns a LoginResponse whose user id and sex are filled only when the
 * reply's error code is "0".
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.LoginResponse;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 手机号和密码登录(login, mode 0).
 */
public class PasswordLoginTask extends BaseTask {
	private final String mobile;
	private final String password;
	private final int platformType;

	/**
	 * @param platformType 登录前的用户编号(未登录为 -1)
	 */
	public PasswordLoginTask(String mobile, String password, int platformType, ResultCallback callback) {
		super(callback);
		this.mobile = mobile;
		this.password = password;
		this.platformType = platformType;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mode", "0");
		params.put("mobile", mobile);
		params.put("username", "");
		params.put("password", password);
		params.put("verifyCode", "");
		// -1 sends an empty userId; any other value goes out as its server id from
		// AppSession.toServerUserId.
		params.put("userId", platformType == -1 ? "" : AppSession.toServerUserId(platformType));
		JSONObject reply = JMessageClient.send(R.string.login, params);
		LoginResponse response = new LoginResponse();
		response.headInfo.set(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		if ("0".equals(response.headInfo.errorCode)) {
			// Converts the server's id to the int id pages use and records the mapping, so later
			// requests can send the same server id back.
			response.userId = AppSession.toLocalUserId(body.optString("userId"));
			response.sex = body.optInt("sex", 2);
		}
		return response;
	}
}

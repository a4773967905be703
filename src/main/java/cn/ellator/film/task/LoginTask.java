/*
 * Logs in with an SMS code or registers with a code and password. The constructor chosen fixes the
 * trade and its full parameter set. load sends them, and on errCode "0" maps the returned server
 * user id to the local one.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.RegisterResponse;
import cn.ellator.film.util.AppSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用短信验证码登录(login), 或用验证码和密码注册(register). 结果为 RegisterResponse.
 */
public class LoginTask extends BaseTask {
	private final int tradeId;
	private final HashMap<String, String> params = new HashMap<String, String>();

	/** 验证码登录. */
	public LoginTask(int mode, String mobile, String verifyCode, ResultCallback callback) {
		super(callback);
		tradeId = R.string.login;
		params.put("mode", String.valueOf(mode));
		params.put("mobile", mobile);
		// Login sends empty username, password and userId alongside the mobile number and code.
		params.put("username", "");
		params.put("password", "");
		params.put("verifyCode", verifyCode);
		params.put("userId", "");
	}

	/** 注册. */
	public LoginTask(int mode, String mobile, String verifyCode, String password, String email,
			ResultCallback callback) {
		super(callback);
		tradeId = R.string.register;
		params.put("mode", String.valueOf(mode));
		params.put("mobile", mobile);
		// Registration uses the mobile number as the username and fills the profile with fixed
		// values: no nickname, image "0", no image data, sex "2", birthday "19000101".
		params.put("username", mobile);
		params.put("password", password);
		params.put("verifyCode", verifyCode);
		params.put("nickName", "");
		params.put("email", email == null ? "" : email);
		params.put("imageNo", "0");
		params.put("imageData", "");
		params.put("sex", "2");
		params.put("birthday", "19000101");
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(tradeId, params);
		RegisterResponse response = new RegisterResponse();
		response.headInfo.set(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		// userId is read only on success; otherwise it keeps its default and only headInfo carries
		// the error.
		if ("0".equals(response.headInfo.errorCode)) {
			response.userId = AppSession.toLocalUserId(JMessageClient.body(reply).optString("userId"));
		}
		return response;
	}
}

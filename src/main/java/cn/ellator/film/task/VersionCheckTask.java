/*
 * Checks for a newer app version: load() sends the current version code, copies the reply's
 * version fields into a FilmDetailResponse, and sets its status only after comparing versions.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.FilmDetailResponse;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 版本检测(checkUpdate): 服务器的版本号大于当前版本号时为有新版本(代码 "0"),
 * 否则代码 "1", 说明为服务器的提示.
 */
public class VersionCheckTask extends BaseTask {
	private final int versionCode;

	public VersionCheckTask(int versionCode, RequestCallback callback) {
		super(callback);
		this.versionCode = versionCode;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("verCode", String.valueOf(versionCode));
		JSONObject reply = JMessageClient.send(R.string.checkUpdate, params);
		FilmDetailResponse response = new FilmDetailResponse();
		response.setAction("checkUpdate");
		JSONObject body = JMessageClient.body(reply);
		response.versionCode = body.optInt("newVerCode", 0);
		response.version = body.optString("verName");
		response.date = body.optString("verDate");
		response.description = body.optString("desc");
		response.url = body.optString("sofewareUrl");
		response.force = body.optBoolean("forceUpdate", false);
		String code = JMessageClient.errCode(reply);
		// A success code is downgraded to "1" unless the server's version is higher: current 12
		// with newVerCode 12 gives "1", 13 keeps "0", and a missing newVerCode reads as 0.
		if ("0".equals(code) && response.versionCode <= versionCode) {
			code = "1";
		}
		response.setStatus(code, JMessageClient.errMsg(reply));
		return response;
	}
}

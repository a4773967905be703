/*
 * Sends a trade as a JMessage request over HTTP POST and reads the reply. JMessageHelper builds
 * and signs the head and body, and send posts them in a form field. readBody rejects any status
 * other than 200. errCode, errMsg and body read the head/body layout of the reply, and the tasks
 * here call send and then these readers.
 */
package cn.ellator.film.task;

import cn.ellator.film.content.message.JMessageHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按 JMessage 报文格式发送交易: JMessageHelper 组织并签名请求, 应答为 {"head":{..},"body":{..}}.
 */
public class JMessageClient {
	private static final int CONNECT_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;

	/**
	 * 发送交易, 返回应答报文.
	 * @param tradeId 接口编号(R.string 资源)
	 * @param params 请求参数
	 */
	public static JSONObject send(int tradeId, HashMap<String, String> params) throws IOException, JSONException {
		HashMap<String, String> cfg = JMessageHelper.getHttpUrl(tradeId);
		// The trade's config supplies the endpoint under httpUrl, and the same config map is
		// passed on to build the request head.
		return send(cfg.get("httpUrl"), tradeId, cfg, params, CONNECT_TIMEOUT, READ_TIMEOUT);
	}

	/**
	 * 把交易 tradeId 按 cfg(JMessageHelper.getHttpUrl 给的接口配置)签名后发到 url, 返回应答报文.
	 * 经典版的任务和模板版的请求都由此发送.
	 */
	static JSONObject send(String url, int tradeId, HashMap<String, String> cfg, Map<String, String> params,
			int connectTimeout, int readTimeout) throws IOException, JSONException {
		String msg = JMessageHelper.getRequestMsg(JMessageHelper.getRequestHead(tradeId, cfg),
				JMessageHelper.getRequestBody(params));
		// The whole message goes in the single form field param, after zip=false, and is encoded
		// as UTF-8. Its byte count sets the fixed streaming length below.
		byte[] data = ("zip=false&param=" + msg).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// Fixed-length mode sends data.length as the Content-Length and streams the body
			// instead of buffering it.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			// readBody checks the status before parsing, so a non-200 reply throws IOException
			// rather than a JSON error.
			return new JSONObject(new String(readBody(conn), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/** 应答的内容; 应答不是 200 时抛出 IOException. */
	static byte[] readBody(HttpURLConnection conn) throws IOException {
		// Any status other than 200 throws with the code in the message, e.g. "HTTP 500".
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** 只有结果的应答(head), action 为交易名. */
	public static cn.ellator.film.model.entity.ApiResponse toApiResponse(JSONObject reply, String action) {
		cn.ellator.film.model.entity.ApiResponse response = new cn.ellator.film.model.entity.ApiResponse();
		response.setStatus(errCode(reply), errMsg(reply));
		response.setAction(action);
		return response;
	}

	/** 应答的结果代码, 成功为 "0". */
	public static String errCode(JSONObject reply) {
		JSONObject head = reply.optJSONObject("head");
		// A missing head gives "-1", and a head without errCode also gives "-1" through the
		// default. Only an explicit errCode of 0 reads as "0".
		return head == null ? "-1" : String.valueOf(head.optInt("errCode", -1));
	}

	public static String errMsg(JSONObject reply) {
		JSONObject head = reply.optJSONObject("head");
		return head == null ? "" : head.optString("errMsg", "");
	}

	/** 应答的 body, 没有时为空对象. */
	public static JSONObject body(JSONObject reply) {
		JSONObject body = reply.optJSONObject("body");
		// Returning an empty object lets callers use the opt methods on the body without null
		// checks when the body is absent.
		return body == null ? new JSONObject() : body;
	}
}

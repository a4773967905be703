package cn.ellator.film.task;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.ellator.film.content.message.JMessageHelper;

/**
 * A template request run on its own thread: it posts one JMessage (the same wire format as the MF
 * actions) and hands the answer to its listener on the UI thread, unless it was cancelled.
 */
abstract class TemplateRequest {

	private final OnResponseListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private volatile boolean finished = false;

	private volatile boolean cancelled = false;

	TemplateRequest(OnResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs on the request thread and returns what the listener receives.
	 */
	abstract Object doRequest(ContentValues map) throws Exception;

	public void request(final ContentValues map) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				String error = null;
				try {
					result = doRequest(map);
				} catch (Exception e) {
					error = e.getMessage() == null ? e.toString() : e.getMessage();
				}
				deliver(result, error);
			}
		}).start();
	}

	private void deliver(final Object result, final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				finished = true;
				if (cancelled || listener == null) {
					return;
				}
				if (error == null) {
					listener.onSuccess(result);
				} else {
					listener.onError(error);
				}
			}
		});
	}

	public boolean isFinished() {
		return finished;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Posts trade tradeId (an R.string id) with params to url, signed with the trade's endpoint
	 * key, and returns the reply's body. A reply whose head.errCode is not 0 throws with errMsg.
	 */
	static JSONObject post(String url, int tradeId, Map<String, String> params)
			throws IOException, JSONException {
		return post(url, tradeId, JMessageHelper.getHttpUrl(tradeId), params);
	}

	/**
	 * As above, signed with the key and appKey of cfg (an endpoint configuration of
	 * JMessageHelper.getHttpUrl).
	 */
	static JSONObject post(String url, int tradeId, HashMap<String, String> cfg, Map<String, String> params)
			throws IOException, JSONException {
		JSONObject reply = JMessageClient.send(url, tradeId, cfg, params, 15000, 30000);
		JSONObject head = reply.optJSONObject("head");
		if (head == null || head.optInt("errCode", -1) != 0) {
			throw new IOException(head == null ? "no head" : head.optString("errMsg"));
		}
		JSONObject body = reply.optJSONObject("body");
		return body == null ? new JSONObject() : body;
	}

	/**
	 * The endpoint address of a trade, as JMessageHelper gives it.
	 */
	static String urlOf(int tradeId) {
		return JMessageHelper.getHttpUrl(tradeId).get("httpUrl");
	}

	static String text(ContentValues map, String key) {
		Object value = map.get(key);
		return value == null ? null : String.valueOf(value);
	}
}

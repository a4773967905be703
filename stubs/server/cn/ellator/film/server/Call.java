// Stands in for the cinema platform / member service that can't be had: one request to the backend
// stand-in, its body and the reply body being built.
package cn.ellator.film.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * One trade call. A trade method first makes the lists the client reads ({@link #list}), then reads its
 * request keys ({@link #str}, {@link #need}) and fills the reply; {@link #fail} refuses with an errCode.
 */
public final class Call {

	/** A refusal: head.errCode != 0 with a message; the reply body keeps what was made so far. */
	static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	public static final int ERR_PARAM = 2001;
	public static final int ERR_NOT_FOUND = 2002;
	public static final int ERR_STATE = 2003;

	final String tradeId;
	final JsonObject req;
	final JsonObject reply = new JsonObject();
	String okMsg = "成功";
	/** Set when the request is refused before the trade runs: only the lists are wanted. */
	boolean dryRun;

	Call(String tradeId, JsonObject req) {
		this.tradeId = tradeId;
		this.req = req;
	}

	/** The request body. */
	public JsonObject req() {
		return req;
	}

	/** The reply body. */
	public JsonObject body() {
		return reply;
	}

	/** Makes (or returns) the list field of the reply body. */
	public JsonArray list(String key) {
		JsonElement e = reply.get(key);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			reply.add(key, e);
		}
		return e.getAsJsonArray();
	}

	/** A request key as text ("" when absent). */
	public String str(String key) {
		if (dryRun) {
			throw new Refusal(0, "");
		}
		return Backend.str(req, key);
	}

	/** A request key that must be present and non-empty. */
	public String need(String key) {
		String v = str(key);
		if (v.isEmpty()) {
			throw fail(ERR_PARAM, "缺少参数" + key);
		}
		return v;
	}

	public int integer(String key, int def) {
		try {
			return Integer.parseInt(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public float decimal(String key, float def) {
		try {
			return Float.parseFloat(str(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The raw JSON of a request key (e.g. the seats array), or null. */
	public JsonElement json(String key) {
		if (dryRun) {
			throw new Refusal(0, "");
		}
		return req.get(key);
	}

	public void ok(String msg) {
		okMsg = msg;
	}

	public RuntimeException fail(int code, String msg) {
		return new Refusal(code, msg);
	}
}

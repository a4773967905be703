// Stands in for the H5 version's app server that can't be had: the .do paths under constant/HttpConstant's
// root that the native screens post to (launch screen, version check, order cancelling).
package cn.ellator.film.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Answers {isSuccess, result} as activity/MovieWelcomeActivity, MainActivity and ConfirmOrderActivity read it. */
final class H5Pages {

	private final Store store;

	H5Pages(Store store) {
		this.store = store;
	}

	/** "launchscreen/querylaunchscreen.do" from a request path, whatever root (and doubled slashes) it has. */
	static String pageOf(String path) {
		String[] parts = path.split("/");
		return parts.length < 2 ? path : parts[parts.length - 2] + "/" + parts[parts.length - 1];
	}

	/** The reply to a page, or null when there is no such page. */
	String answer(String page, Map<String, String> form) {
		JsonObject reply = new JsonObject();
		synchronized (store) {
			if (page.equals("launchscreen/querylaunchscreen.do")) {
				JsonArray result = store.data.h5.getAsJsonArray("launchScreens").deepCopy();
				reply.addProperty("isSuccess", true);
				reply.add("result", result);
			} else if (page.equals("version/queryversion.do")) {
				reply.addProperty("isSuccess", "Android".equalsIgnoreCase(form.get("versiontype")));
				reply.add("result", "Android".equalsIgnoreCase(form.get("versiontype"))
						? store.data.h5.getAsJsonObject("version").deepCopy() : new JsonObject());
			} else if (page.equals("order/cancel_order.do")) {
				// an unpaid order is closed and its seats freed; a paid or unknown one is not cancelled
				Store.Order o = form.get("order_no") == null ? null : store.order(form.get("order_no"));
				boolean ok = o != null && !o.paid && store.live(o);
				if (ok) {
					store.close(o);
				}
				reply.addProperty("isSuccess", ok);
				reply.addProperty("msg", ok ? "订单已取消" : "订单不存在或不能取消");
				reply.add("result", new JsonObject());
			} else {
				return null;
			}
		}
		Backend.log(page + ": " + reply);
		return Backend.GSON.toJson(reply);
	}
}

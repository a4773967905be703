package cn.ellator.film.app.my;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.action.MFNoBodyAction;
import cn.ellator.film.action.user.UserAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.ShareUtil;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Setup shared by the account tests: a fresh local database, and a user signed in through the real actions. */
final class Accounts {
	private static int next = 1000;

	private Accounts() {
	}

	static Backend freshApp() throws Exception {
		Backend backend = TestSupport.backend();
		Field db = DatabaseHelper.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		MFDataCache.clear();
		return backend;
	}

	/** The data file the backend stand-in serves from. */
	static com.google.gson.JsonObject backendData() {
		return com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
				Backend.class.getResourceAsStream("backend-data.json"), java.nio.charset.StandardCharsets.UTF_8))
				.getAsJsonObject();
	}

	/** A mobile no test has used yet in this JVM. */
	static synchronized String newMobile() {
		return "1390000" + (next++);
	}

	/** Registers a user with the code the stand-in sent by "SMS", through the real actions. */
	static void registerOnly(String mobile, String password) {
		Backend backend = TestSupport.backend();
		MFBaseActivity host = Robolectric.buildActivity(MFBaseActivity.class).setup().get();
		final boolean[] sent = new boolean[1];
		new MFNoBodyAction(host, (tradeId, state, data) -> sent[0] = true).sendVerifyCode(mobile, "3", 0);
		TestSupport.waitUntil(() -> sent[0]);
		final JMessage[] reply = new JMessage[1];
		new UserAction(host, (tradeId, state, data) -> reply[0] = data).register(0, mobile, "", password,
				backend.lastVerifyCode(mobile), "", "", "0", "", "2", "19000101");
		TestSupport.waitUntil(() -> reply[0] != null);
		host.finish();
	}

	/** A new user, signed in as LoginFragment leaves it: user in the local DB, id and mobile in the prefs. */
	static UserMsg signedInUser(String password) {
		String mobile = newMobile();
		registerOnly(mobile, password);
		MFBaseActivity host = Robolectric.buildActivity(MFBaseActivity.class).setup().get();
		final JMessage[] reply = new JMessage[1];
		new UserAction(host, (tradeId, state, data) -> reply[0] = data).login(0, mobile, "", password, "", "");
		TestSupport.waitUntil(() -> reply[0] != null);
		UserMsg user = (UserMsg) reply[0];
		ShareUtil.putString(host, "ellator_userId", user.getBody().getUserId());
		ShareUtil.putString(host, "mobile", mobile);
		host.finish();
		return user;
	}

	/** As AutoTicketOrderConfirmFragment orders count vouchers of the stand-in's first exchange ticket; the order number. */
	static String commOrder(UserMsg user, int count) {
		String userId = user.getBody().getUserId();
		String mobile = user.getBody().getMobile();
		MFBaseActivity host = Robolectric.buildActivity(MFBaseActivity.class).setup().get();
		com.google.gson.JsonObject ticket = backendData().getAsJsonArray("cinemas").get(0).getAsJsonObject()
				.getAsJsonArray("commTickets").get(0).getAsJsonObject();
		String ticketNo = ticket.get("ticketNo").getAsString();
		int ticketType = ticket.get("ticketType").getAsInt();
		float price = ticket.get("price").getAsFloat();
		String sign = cn.ellator.film.util.FormatUtil.StringToMD5(userId + mobile + 0 + 1 + "" + ticketNo + ticketType
				+ cn.ellator.film.util.FormatUtil.formatFloat(price) + count + "" + "YOUR_SIGN_SALT");
		final Object[] reply = new Object[1];
		new cn.ellator.film.action.business.OrderAction(host, (tradeId, state, data) -> reply[0] = data,
				cn.ellator.film.content.message.business.AutomaticOrderMsg.class)
				.createCommTicketOrder(userId, mobile, 0, 1, "", "", ticketNo, ticketType, price, count, "", sign);
		TestSupport.waitUntil(() -> reply[0] != null);
		host.finish();
		return ((cn.ellator.film.content.message.business.AutomaticOrderMsg.AutomaticOrderBody) reply[0]).getOrderNo();
	}
}

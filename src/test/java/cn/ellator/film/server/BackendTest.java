/*
 * Drives the backend over real HTTP by sending each request to a platform or member URL through a
 * local HTTP proxy on the backend's own port. One Backend serves the whole class, so seat locks,
 * accounts and codes made by one test remain for the others. The tests stay apart by using
 * different cinemas and mobile numbers.
 */
package cn.ellator.film.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in through its HTTP interface, used as a proxy the way the app's HttpURLConnection uses it. */
public class BackendTest {

	/**
	 * Requests to this host go through the proxy set in post, so the backend answers them.
	 */
	static final String PLATFORM = "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?";
	static final String MEMBER = "http://member.cinema.example:7040/API/ApiDoing.aspx";
	static Backend backend;

	@BeforeClass
	public static void start() throws Exception {
		backend = Backend.start(0);
	}

	@AfterClass
	public static void stop() {
		backend.stop();
	}

	/**
	 * validCode is the uppercase MD5 of the 14-digit timestamp followed by key, so a wrong key
	 * gives a code the backend refuses. The JSON goes unencoded in the param form field beside
	 * zip=false. Any status other than 200 fails the test before the reply is parsed.
	 */
	static JsonObject post(String url, String key, String tradeId, JsonObject body) throws Exception {
		String ts = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		JsonObject head = new JsonObject();
		head.addProperty("tradeId", tradeId);
		head.addProperty("timestamp", ts);
		head.addProperty("validCode", Backend.md5(ts + key).toUpperCase());
		head.addProperty("appKey", "APP_KEY");
		JsonObject msg = new JsonObject();
		msg.add("head", head);
		msg.add("body", body);
		byte[] data = ("zip=false&param=" + msg).getBytes(StandardCharsets.UTF_8);
		// An HTTP proxy receives the full URL in its request line, so the made-up host needs no
		// DNS entry.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port()));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(proxy);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		assertEquals(200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static JsonObject platform(String tradeId, JsonObject body) throws Exception {
		return post(PLATFORM, Backend.PLATFORM_KEY, tradeId, body);
	}

	static JsonObject member(String tradeId, JsonObject body) throws Exception {
		return post(MEMBER, Backend.MEMBER_KEY, tradeId, body);
	}

	/**
	 * Reads head.errCode, where 0 means success in these tests.
	 */
	static int errCode(JsonObject reply) {
		return reply.getAsJsonObject("head").get("errCode").getAsInt();
	}

	/**
	 * Takes alternating keys and values, so body("a", "1", "b", "2") gives {"a":"1","b":"2"}.
	 * Every value is a string, and an odd count throws on the last key.
	 */
	static JsonObject body(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	@Test
	public void badValidCodeIsRefusedButStillCarriesTheLists() throws Exception {
		JsonObject reply = post(PLATFORM, "WRONG_KEY", "getHotFilms", body("areaNo", "440100"));
		assertEquals(Backend.ERR_VALID_CODE, errCode(reply));
		// Even when the request is refused, the reply keeps its list field, here as an empty films
		// array.
		assertEquals(0, reply.getAsJsonObject("body").getAsJsonArray("films").size());
		// the member key does not open the platform either
		reply = post(PLATFORM, Backend.MEMBER_KEY, "getShowTime", body("cinemaNo", "C0101"));
		assertEquals(Backend.ERR_VALID_CODE, errCode(reply));
		assertEquals(0, reply.getAsJsonObject("body").getAsJsonArray("shows").size());
	}

	@Test
	public void aLockedSeatCannotBeOrderedAgainAndAPaidOneIsSold() throws Exception {
		JsonObject user = member("login", body("mode", "0", "mobile", "13800138000", "password", "123456")).getAsJsonObject("body");
		String userId = user.get("userId").getAsString();
		JsonObject show = platform("getShowTime", body("cinemaNo", "C0102", "filmNo", "F0002"))
				.getAsJsonObject("body").getAsJsonArray("shows").get(0).getAsJsonObject();

		// Seats are written as "01|2|3", and the second and third parts are the row and column
		// that seatStatus is later asked about.
		JsonObject order = order(userId, show, "01|2|3", "01|2|4");
		assertEquals(0, errCode(order));
		// Two seats at the show's price make orderPrice twice that price, compared with a 0.001
		// tolerance for float rounding.
		assertEquals(show.get("price").getAsFloat() * 2, order.getAsJsonObject("body").get("orderPrice").getAsFloat(), 0.001);
		assertEquals(PlatformTrades.ERR_SEAT_TAKEN, errCode(order(userId, show, "01|2|4", "01|2|5")));
		// Status 2 for the locked seat and 0 for seat 5 show that the refused order locked none of
		// its seats.
		assertEquals(2, seatStatus(show, 2, 4));
		assertEquals(0, seatStatus(show, 2, 5));

		// Once the order is paid, its seat turns to status 1, and seat 3 from the same order still
		// can't be ordered.
		backend.markPaid(order.getAsJsonObject("body").get("orderNo").getAsString());
		assertEquals(1, seatStatus(show, 2, 4));
		assertEquals(PlatformTrades.ERR_SEAT_TAKEN, errCode(order(userId, show, "01|2|3")));
	}

	private static JsonObject order(String userId, JsonObject show, String... seats) throws Exception {
		JsonObject b = body("userId", userId, "mobile", "13800138000", "sendType", "0", "orderType", "1", "actNo", "",
				"cinemaNo", show.get("cinemaNo").getAsString(), "filmNo", show.get("filmNo").getAsString(),
				"showNo", show.get("showNo").getAsString(), "hallNo", show.get("hallNo").getAsString(),
				"price", show.get("price").getAsString(), "areaNo", "440100");
		JsonArray arr = new JsonArray();
		for (String s : seats) {
			arr.add(s);
		}
		b.add("seats", arr);
		return platform("createSeatTicketOrder", b);
	}

	/**
	 * Row and col are 1-based and are shifted to list indexes; only the first section is read.
	 */
	private static int seatStatus(JsonObject show, int row, int col) throws Exception {
		JsonObject b = body("cinemaNo", show.get("cinemaNo").getAsString(), "hallNo", show.get("hallNo").getAsString(),
				"showNo", show.get("showNo").getAsString());
		JsonObject section = platform("getSeat", b).getAsJsonObject("body").getAsJsonArray("sections").get(0).getAsJsonObject();
		JsonElement r = section.getAsJsonArray("rows").get(row - 1);
		return r.getAsJsonObject().getAsJsonArray("columns").get(col - 1).getAsJsonObject().get("status").getAsInt();
	}

	@Test
	public void registeringNeedsTheCodeSentBySms() throws Exception {
		String mobile = "13900000001";
		assertEquals(0, errCode(member("sendVerifyCode", body("mobile", mobile, "businessType", "3"))));
		String code = backend.lastVerifyCode(mobile);
		// Picks a code sure to differ from the one sent: 000000, or 111111 when the sent code is
		// 000000.
		JsonObject reg = body("mode", "0", "mobile", mobile, "password", "pw1", "verifyCode", "000000".equals(code) ? "111111" : "000000");
		assertEquals(MemberTrades.ERR_VERIFY_CODE, errCode(member("register", reg)));
		reg.addProperty("verifyCode", code);
		JsonObject reply = member("register", reg);
		assertEquals(0, errCode(reply));
		assertEquals(mobile, reply.getAsJsonObject("body").get("mobile").getAsString());
		// The new number must refuse a wrong password, and the SMS logged for it must contain the
		// code.
		assertNotEquals(0, errCode(member("login", body("mode", "0", "mobile", mobile, "password", "wrong"))));
		assertTrue(backend.lastSms(mobile).contains(code));
	}
}

package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.server.Backend;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Leaving the order confirmation cancels the order; the pay page's channels stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class H5OrderAndPayTest {

	private Backend backend;

	@Before
	public void setUp() {
		backend = H5Support.backend();
	}

	@Test
	public void backOnTheOrderConfirmationCancelsTheOrderAtTheStandIn() throws Exception {
		String orderNo = newOrder("01|4|11");
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, "order/to_order_sure.html?orderNo=" + orderNo, orderNo);
		confirm.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		H5Support.runUntil(confirm::isFinishing);
		assertEquals(orderNo, backend.lastReceived("order/cancel_order.do").get("order_no").getAsString());
		assertTrue(backend.store().order(orderNo).closed);
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals("needRefresh", shadowOf(confirm).getResultIntent().getStringExtra("index"));
	}

	@Test
	public void aCancelTheStandInRefusesTwiceSendsTheUserToMyTab() {
		ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, "order/to_order_sure.html", "NO-SUCH-ORDER");
		for (int attempt = 1; attempt <= 2; attempt++) {
			int sent = backend.received("order/cancel_order.do").size();
			confirm.onBackPressed();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
			H5Support.runUntil(() -> "取消订单失败！".equals(ShadowToast.getTextOfLatestToast())
					&& backend.received("order/cancel_order.do").size() > sent);
			ShadowToast.reset();
		}
		Intent main = shadowOf(confirm).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("3", main.getStringExtra("index"));
	}

	@Test
	public void everyPayChannelAnswersUnpaidAndThePageIsToldSo() throws Exception {
		PaymentActivity pay = open(PaymentActivity.class, "pay/order_pay.html", "");
		WebView page = (WebView) pay.findViewById(R.id.newtab_web_view);
		WebAppBridge bridge = bridge(pay);

		launchPay(bridge, "alipay", new JSONObjectText("content", "partner=\"P\"&out_trade_no=\"O1\"", "sign", "S"));
		H5Support.runUntil(() -> String.valueOf(H5Support.lastScript(page)).contains("用户取消"));
		assertTrue(H5Support.lastScript(page).startsWith("webBridge.appCallback(\"pay1\","));

		launchPay(bridge, "wxpay", new JSONObjectText("appid", "YOUR_WECHAT_APP_ID", "prepayid", "wx1"));
		assertEquals("您的微信版本不支持支付！", ShadowToast.getTextOfLatestToast());

		launchPay(bridge, "cmbc", new JSONObjectText("payInfo", "<form action='http://bank.cmbc.example/pay'></form>"));
		Intent bank = shadowOf(pay).getNextStartedActivity();
		assertEquals(CmbcPaymentActivity.class.getName(), bank.getComponent().getClassName());
		CmbcPaymentActivity cmbc = Robolectric.buildActivity(CmbcPaymentActivity.class, bank).setup().get();
		cmbc.findViewById(R.id.go_back).performClick();
		shadowOf(pay).receiveResult(bank, shadowOf(cmbc).getResultCode(), shadowOf(cmbc).getResultIntent());
		assertEquals(Constants.CMBC_PAY, shadowOf(cmbc).getResultCode());
		assertTrue(H5Support.lastScript(page).contains("取消支付"));
	}

	@Test
	public void aPaidAnswerSetByTheTestIsReportedAsSuccess() throws Exception {
		PaymentActivity pay = open(PaymentActivity.class, "pay/order_pay.html", "");
		WebView page = (WebView) pay.findViewById(R.id.newtab_web_view);
		setPayAnswer("9000");
		try {
			launchPay(bridge(pay), "alipay", new JSONObjectText("content", "out_trade_no=\"O2\"", "sign", "S"));
			H5Support.runUntil(() -> String.valueOf(H5Support.lastScript(page)).contains("支付成功"));
		} finally {
			setPayAnswer("6001");
		}
	}

	@Test
	public void aMyPagesPayCallAnswersUnpaidIntoThePage() throws Exception {
		UserOperationWebViewActivity my = open(UserOperationWebViewActivity.class, "my/recharge.html", "");
		WebView page = (WebView) my.findViewById(R.id.newtab_web_view);
		JSONObjectText order = new JSONObjectText("content", "out_trade_no=\"R1\"", "sign", "S");
		((UserOperationWebViewActivity.WebAppInterface) bridge(my))
				.launchAPPPay("{\"key\":\"pay2\",\"data\":{\"payway\":\"alipay\",\"return\":" + order + "}}");
		// the page gets {"code":-2,"msg":"用户取消！"} in a JS string literal, each sign escaped
		String cancelled = "\\u0022code\\u0022\\u003a\\u002d2\\u002c\\u0022msg\\u0022\\u003a\\u0022\\u7528\\u6237\\u53d6\\u6d88";
		H5Support.runUntil(() -> String.valueOf(H5Support.lastScript(page)).contains(cancelled));
		assertTrue(H5Support.lastScript(page).startsWith("webBridge.appCallback('pay2',"));
	}

	/** Only test code sets the Alipay stand-in's answer (its field, by reflection); the app can't. */
	private static void setPayAnswer(String resultStatus) throws Exception {
		java.lang.reflect.Field answer = PayTask.class.getDeclaredField("answer");
		answer.setAccessible(true);
		answer.set(null, resultStatus);
	}

	private static <T extends Activity> T open(Class<T> screen, String path, String orderNo) {
		Intent intent = new Intent().putExtra("url", H5Support.ROOT + path).putExtra("orderNo", orderNo);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static WebAppBridge bridge(Activity screen) {
		return (WebAppBridge) shadowOf((WebView) screen.findViewById(R.id.newtab_web_view)).getJavascriptInterface("appBridge");
	}

	/** The pay page's webBridge.launchAPPPay call (after it named its pay area: none, the default one). */
	private static void launchPay(WebAppBridge bridge, String payway, JSONObjectText payInfo) throws Exception {
		PaymentActivity.WebAppInterface pay = (PaymentActivity.WebAppInterface) bridge;
		pay.initialWXAPPID("{\"key\":\"area\",\"data\":{\"payArea\":\"\"}}");
		pay.launchAPPPay("{\"key\":\"pay1\",\"data\":{\"payway\":\"" + payway + "\",\"payInfo\":" + payInfo + "}}");
	}

	/** A flat JSON object of string pairs. */
	private static final class JSONObjectText {
		private final JsonObject o = new JsonObject();

		JSONObjectText(String... kv) {
			for (int i = 0; i < kv.length; i += 2) {
				o.addProperty(kv[i], kv[i + 1]);
			}
		}

		@Override
		public String toString() {
			return o.toString();
		}
	}

	/** The order the site's pages make before they open the confirmation: a seat of the first show, locked. */
	private static String newOrder(String seat) throws Exception {
		JsonObject user = jmessage(MEMBER, Backend.MEMBER_KEY, "login",
				body("mode", "0", "mobile", "13800138000", "password", "123456"));
		JsonObject show = null; // the first show in hall H01, whose plan has the seat (whatever the time of day)
		for (JsonElement s : jmessage(PLATFORM, Backend.PLATFORM_KEY, "getShowTime", body("cinemaNo", "C0101", "filmNo", "F0001"))
				.getAsJsonArray("shows")) {
			if (show == null && "H01".equals(s.getAsJsonObject().get("hallNo").getAsString())) {
				show = s.getAsJsonObject();
			}
		}
		JsonObject b = body("userId", user.get("userId").getAsString(), "mobile", "13800138000", "sendType", "0",
				"orderType", "1", "actNo", "", "cinemaNo", "C0101", "filmNo", "F0001",
				"showNo", show.get("showNo").getAsString(), "hallNo", show.get("hallNo").getAsString(),
				"price", show.get("price").getAsString(), "areaNo", "440100");
		JsonArray seats = new JsonArray();
		seats.add(seat);
		b.add("seats", seats);
		return jmessage(PLATFORM, Backend.PLATFORM_KEY, "createSeatTicketOrder", b).get("orderNo").getAsString();
	}

	private static final String PLATFORM = "http://api.cinema.example:7030/External/Mobile/CinemaPlatWsThri.ashx?";
	private static final String MEMBER = "http://member.cinema.example:7040/API/ApiDoing.aspx";

	private static JsonObject body(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JsonObject jmessage(String url, String key, String tradeId, JsonObject body) throws Exception {
		String ts = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		JsonObject head = body("tradeId", tradeId, "timestamp", ts, "validCode", Backend.md5(ts + key).toUpperCase(),
				"appKey", "APP_KEY");
		JsonObject msg = new JsonObject();
		msg.add("head", head);
		msg.add("body", body);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("zip=false&param=" + msg).getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = conn.getInputStream()) {
			in.transferTo(buf);
		}
		JsonObject reply = JsonParser.parseString(buf.toString(StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(reply.toString(), 0, reply.getAsJsonObject("head").get("errCode").getAsInt());
		return reply.getAsJsonObject("body");
	}
}

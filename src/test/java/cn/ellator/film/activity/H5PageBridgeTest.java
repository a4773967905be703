/*
 * Plays the page script of FirstDegWebViewActivity and of the other web screens. Each test calls
 * the object a screen registered on its WebView under "appBridge", passing the JSON text a page
 * would send (a key, plus data when needed). It then checks what the app did: the activity it
 * started, the URL it loaded, the result it set, or the webBridge.appCallback script it ran in the
 * page, whose first argument echoes the key. setUp points the app's H5 roots at H5Support.ROOT
 * before it builds the screen, so every URL compared here starts with that root.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.widget.WheelDatePicker;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.scan.CaptureFragment;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A page's script calls the app through appBridge; the test plays the page and reads what the app does. */
@RunWith(RobolectricTestRunner.class)
public class H5PageBridgeTest {

	/**
	 * setUp builds this film detail screen fresh for each test. page is its WebView and bridge is
	 * its registered interface. Tests that need another screen build that screen themselves and
	 * reach its bridge through bridgeOf.
	 */
	private FirstDegWebViewActivity screen;
	private WebView page;
	private WebAppBridge bridge;

	@Before
	public void setUp() {
		// Called for its side effects: it starts the backend and sets the HttpConstant roots to
		// ROOT before any screen is built. The returned Backend is not kept, because these tests
		// check only what the app does and never what it sent.
		H5Support.backend();
		Intent intent = new Intent().putExtra("url", H5Support.ROOT + "film/detail.html?filmNo=F0001")
				.putExtra("title", "影片详情");
		screen = Robolectric.buildActivity(FirstDegWebViewActivity.class, intent).setup().get();
		page = (WebView) screen.findViewById(R.id.newtab_web_view);
		// The bridge is typed as the shared WebAppBridge. Calls that only one screen offers (date
		// picker, scan, share) cast it further to FirstDegWebViewActivity.WebAppInterface.
		bridge = (WebAppBridge) shadowOf(page).getJavascriptInterface("appBridge");
	}

	/** The page's webBridge.openUrl call, as its script makes it. */
	static String openUrl(String url, String target, String orderNo) throws Exception {
		// Builds
		// {"key":"webBridge.openUrl","data":{"url":url,"target":target,"param":{"title":"标题","orderNo":orderNo}}}.
		// For example, openUrl(ROOT + "user/login.html", "blank", "") gives an empty orderNo.
		JSONObject param = new JSONObject().put("title", "标题").put("orderNo", orderNo);
		JSONObject data = new JSONObject().put("url", url).put("target", target).put("param", param);
		return new JSONObject().put("key", "webBridge.openUrl").put("data", data).toString();
	}

	@Test
	public void openUrlOpensLoginOrderConfirmationAndPaymentOrLoadsInPlace() throws Exception {
		assertEquals(H5Support.ROOT + "film/detail.html?filmNo=F0001", H5Support.loadedUrl(page));

		// With target "blank" the app starts a new screen, and it picks the screen class from the
		// URL's path: login, order confirmation and payment each get their own activity. The URL
		// travels in the "url" extra.
		bridge.openUrl(openUrl(H5Support.ROOT + "user/login.html", "blank", ""));
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(H5Support.ROOT + "user/login.html", login.getStringExtra("url"));

		bridge.openUrl(openUrl(H5Support.ROOT + "order/to_order_sure.html?orderNo=O1", "blank", "O1"));
		Intent confirm = shadowOf(screen).getNextStartedActivity();
		assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
		// The orderNo inside param is copied into the started intent's "orderNo" extra.
		assertEquals("O1", confirm.getStringExtra("orderNo"));

		bridge.openUrl(openUrl(H5Support.ROOT + "pay/order_pay.html?orderNo=O1", "blank", "O1"));
		assertEquals(PaymentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// no target: the page itself moves on
		bridge.openUrl(openUrl(H5Support.ROOT + "cinema/detail.html", "self", ""));
		// Runs whatever openUrl posted to the main thread before the checks below read the page.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(H5Support.ROOT + "cinema/detail.html", H5Support.loadedUrl(page));
		// getNextStartedActivity gives null once no intent is left, so target "self" started no
		// screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// a pull to refresh reloads the page shown, not the one the screen opened with
		screen.onRefresh();
		assertEquals(H5Support.ROOT + "cinema/detail.html", H5Support.loadedUrl(page));
		// onRefresh calls reload on the WebView and does not load a URL: the last loaded URL stays
		// the cinema page and the reload count is exactly 1.
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	@Test
	public void askedForTheVersionTheAppCallsBackIntoThePageAndAChosenCityGoesBackToTheCaller() throws Exception {
		bridge.getCurrentVersion("{\"key\":\"ver1\"}");
		String script = H5Support.lastScript(page);
		assertTrue(script, script.startsWith("webBridge.appCallback(\"ver1\","));
		// The reply reaches the page as a JS string literal holding JSON, so the script text
		// contains \"msg\":\"1.0\" with its quotes backslash-escaped.
		assertTrue(script, script.contains("\\\"msg\\\":\\\"1.0\\\""));

		// the city page's choice makes the tab that opened it reload (result 117)
		bridge.setSelectedRegion("{\"key\":\"r1\",\"data\":{\"city\":\"北京市\",\"cityNo\":\"110100\",\"area\":\"朝阳区\"}}");
		// Only the result code is checked here; the city data sent in is not read back.
		assertEquals(117, shadowOf(screen).getResultCode());
	}

	@Test
	public void theDatePickerReturnsThePickedDateToThePage() throws Exception {
		((FirstDegWebViewActivity.WebAppInterface) bridge).showDatePicker("{\"key\":\"birthday\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// find walks the dialog's decor view in layout order, so index 0 is the first
		// WheelDatePicker in the tree.
		WheelDatePicker picker = find(dialog.getWindow().getDecorView(), WheelDatePicker.class).get(0);
		List<NumberPicker> wheels = find(picker, NumberPicker.class);
		// The wheels come back in tree order, taken here as year, month, day. Month value 5
		// appears zero-padded as 1990-05-20 in the callback.
		wheels.get(0).setValue(1990);
		wheels.get(1).setValue(5);
		wheels.get(2).setValue(20);
		// The first Button inside the picker is its confirm button. Clicking it both dismisses the
		// dialog and calls back into the page.
		Button confirm = find(picker, Button.class).get(0);
		confirm.performClick();
		assertFalse(dialog.isShowing());
		String script = H5Support.lastScript(page);
		assertTrue(script, script.startsWith("webBridge.appCallback(\"birthday\","));
		assertTrue(script, script.contains("1990-05-20"));
	}

	@Test
	public void aScannedCardNumberGoesBackToThePage() throws Exception {
		((FirstDegWebViewActivity.WebAppInterface) bridge).scanQRCode("{\"key\":\"scan1\"}");
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());

		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		CaptureFragment camera = (CaptureFragment) capture.getSupportFragmentManager().findFragmentByTag("scan");
		// Encodes the card number as a 240×240 QR matrix. The frame built below holds one
		// greyscale byte per pixel in row-major order (index y*240+x), with dark modules 0 and
		// light ones 255. For example, pixel (x=3, y=1) is byte 243.
		BitMatrix code = new QRCodeWriter().encode("8800123456", BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				frame[y * 240 + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// Feeding the frame to the capture fragment decodes it, and the capture screen then
		// finishes with its result.
		camera.onPreviewFrame(frame, 240, 240);
		assertTrue(capture.isFinishing());
		// Robolectric does not deliver results between activities, so the capture screen's result
		// is handed to the opening screen by hand.
		shadowOf(screen).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		String script = H5Support.lastScript(page);
		assertTrue(script, script.startsWith("webBridge.appCallback('scan1',"));
		// This callback quotes its key with single quotes, and cardNo appears unescaped, unlike
		// the double-quoted, escaped replies from getCurrentVersion and shareToThird.
		assertTrue(script, script.contains("\"cardNo\":\"8800123456\""));
	}

	@Test
	public void theShareReachesTheShareServiceWhichHasNoClientHere() {
		screen.findViewById(R.id.navigation_right_share).performClick();
		Dialog shareDialog = ShadowDialog.getLatestDialog();
		shareDialog.findViewById(R.id.share_to_wx).performClick();
		// Lets the share attempt's posted work run. No share client is installed under
		// Robolectric, so the share ends with the failure toast and the dialog closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertFalse(shareDialog.isShowing());
	}

	@Test
	public void thePagesShareAnswersThePageWithTheShareServicesError() throws Exception {
		((FirstDegWebViewActivity.WebAppInterface) bridge).shareToThird("{\"key\":\"share1\",\"data\":{\"platform\":\"WEIXIN_CIRCLE\","
				+ "\"content\":\"一起看电影\",\"url\":\"" + H5Support.ROOT + "film/detail.html?filmNo=F0001\","
				+ "\"imgUrl\":\"" + H5Support.ROOT + "img/F0001.jpg\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		String script = H5Support.lastScript(page);
		assertTrue(script, script.startsWith("webBridge.appCallback(\"share1\","));
		// Besides showing the toast, the app answers the page under the same key with code -1 and
		// the failure text.
		assertTrue(script, script.contains("\\\"code\\\":-1") && script.contains("分享失败"));
	}

	@Test
	public void theWebLoginOpensItsRegisterPageInAnotherLoginScreenWhichClosesBack() throws Exception {
		LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class,
				new Intent().putExtra("url", H5Support.ROOT + "user/login.html")).setup().get();
		TextView register = (TextView) login.findViewById(R.id.select_more_tv);
		// The register link is visible only on a login screen opened from outside the login flow.
		// The screen it opens hides it (checked below).
		assertEquals(View.VISIBLE, register.getVisibility());
		assertEquals("注册", register.getText().toString());
		bridgeOf(login).openUrl(openUrl(H5Support.ROOT + "user/register.html", "blank", ""));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(H5Support.ROOT + "user/register.html", next.getStringExtra("url"));

		LoginAndRegisterActivity page = Robolectric.buildActivity(LoginAndRegisterActivity.class, next).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.select_more_tv).getVisibility());
		// isRoot "0" finishes just this screen; the first login screen keeps running.
		bridgeOf(page).close("{\"key\":\"c1\",\"data\":{\"isRoot\":\"0\"}}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void aMyPageClosedWithoutDataCloses() throws Exception {
		UserOperationWebViewActivity my = Robolectric.buildActivity(UserOperationWebViewActivity.class,
				new Intent().putExtra("url", H5Support.ROOT + "my/index.html")).setup().get();
		// A close call with no data object still finishes the screen.
		bridgeOf(my).close("{\"key\":\"c2\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(my.isFinishing());
	}

	@Test
	public void thePayResultPageOpensItsNextPagesInTheWebLogin() throws Exception {
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
				new Intent().putExtra("url", H5Support.ROOT + "pay/pay_result.html?orderNo=O1")).setup().get();
		assertEquals(H5Support.ROOT + "pay/pay_result.html?orderNo=O1",
				H5Support.loadedUrl(result.findViewById(R.id.newtab_web_view)));
		// From the pay result page, a login URL opens LoginAndRegisterActivity, the same screen
		// the film detail page uses.
		bridgeOf(result).openUrl(openUrl(H5Support.ROOT + "user/login.html", "blank", ""));
		Intent login = shadowOf(result).getNextStartedActivity();
		assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(H5Support.ROOT + "user/login.html", login.getStringExtra("url"));
	}

	/**
	 * Same lookup as setUp, for any screen whose WebView has the id newtab_web_view.
	 */
	private static WebAppBridge bridgeOf(android.app.Activity screen) {
		return (WebAppBridge) shadowOf((WebView) screen.findViewById(R.id.newtab_web_view)).getJavascriptInterface("appBridge");
	}

	/**
	 * Depth-first pre-order: the root is checked before its children and children in index order,
	 * so results follow layout order. The result includes root itself when it matches and is empty
	 * when nothing does.
	 */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				found.addAll(find(group.getChildAt(i), type));
			}
		}
		return found;
	}
}

/*
 * Builds the template screens EllatorCardPayWebViewActivity and RangeListActivity under
 * Robolectric and checks what they show and how they finish. The card screen's behaviour depends
 * on its "flag" extra. With "filmCard" it loads a signed query URL whose md5 the test recomputes.
 * With "card_pay" it loads the URL passed in "card_pay_url", and with any other flag it loads
 * nothing. The located-city prompt is tested two ways: once by sending the location-finish
 * broadcast by hand, and once with an application subclass and a Geocoder shadow that give a 北京市
 * fix at start-up.
 */
package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import cn.ellator.film.MyAppAplication;
import cn.ellator.film.R;
import cn.ellator.film.util.SettingUtil;

/** The TPL template screens: top bar, signed card page, located-city prompt, range list. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {

	/**
	 * An explicit intent to the card screen carrying only the flag; callers add any other extras.
	 */
	private static Intent cardIntent(String flag) {
		return new Intent(RuntimeEnvironment.getApplication(), EllatorCardPayWebViewActivity.class)
				.putExtra("flag", flag);
	}

	@Test
	public void filmCardPageLoadsItsSignedUrl() throws Exception {
		EllatorCardPayWebViewActivity activity = Robolectric
				.buildActivity(EllatorCardPayWebViewActivity.class, cardIntent("filmCard")).setup().get();
		assertEquals("电影卡充值与查询",
				((TextView) activity.findViewById(R.id.top_bar_middle_text)).getText().toString());
		String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
		// Matches the whole URL: fixed query parts with dots and "?" escaped, then a 14-digit
		// timeStamp (group 1) and a 32-character lowercase hex md5 (group 2).
		Matcher m = Pattern.compile("https://card\\.dooyo\\.cn/portal/mobile/biz\\.do\\?&tradeId=cardQueryInfoEntry_mobile"
				+ "&version=1\\.0&saleId=YOUR_SALE_ID&timeStamp=(\\d{14})&md5=([0-9a-f]{32})").matcher(url);
		assertTrue(url, m.matches());
		// Recomputes the signature as MD5 over tradeId, version, saleId, timestamp and key joined
		// in that order, as UTF-8 bytes.
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				("cardQueryInfoEntry_mobile1.0YOUR_SALE_ID" + m.group(1) + "YOUR_SECRET_KEY").getBytes("UTF-8"));
		// BigInteger drops leading zero bytes and %032x pads them back, so a digest that starts
		// with 0x0a still gives 32 characters beginning "0a".
		assertEquals(String.format("%032x", new BigInteger(1, digest)), m.group(2));
		// no menu bar or right-up button on this page
		assertTrue(activity.findViewById(R.id.ellator_menu_bar) instanceof ViewStub);
		assertTrue(activity.findViewById(R.id.ellator_right_up) instanceof ViewStub);
	}

	@Test
	public void cardPayTopBarBackReportsOkAndOtherFlagsLoadNothing() {
		Intent intent = cardIntent("card_pay").putExtra("card_pay_url", "https://card.example/pay?order=1");
		EllatorCardPayWebViewActivity activity = Robolectric
				.buildActivity(EllatorCardPayWebViewActivity.class, intent).setup().get();
		assertEquals("https://card.example/pay?order=1",
				shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
		activity.findViewById(R.id.top_bar_left_button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		EllatorCardPayWebViewActivity other = Robolectric
				.buildActivity(EllatorCardPayWebViewActivity.class, cardIntent("other")).setup().get();
		// null means loadUrl was never called on the WebView for this flag.
		assertEquals(null, shadowOf((WebView) other.findViewById(R.id.web_view)).getLastLoadedUrl());
		other.findViewById(R.id.leftBtnLayout).performClick();
		assertTrue(other.isFinishing());
		// RESULT_CANCELED is also the code when no result was set, so this check passes whether or
		// not the screen set it.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
	}

	@Test
	public void locatedCityPromptSwitchesTheCurrentCityOnlyWhenAccepted() {
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<EllatorCardPayWebViewActivity> c = Robolectric
				.buildActivity(EllatorCardPayWebViewActivity.class, cardIntent("filmCard")).setup();
		EllatorCardPayWebViewActivity activity = c.get();
		SettingUtil.setCity(activity, "深圳市");
		// The saved city and the application's located city are equal here, and the prompt appears
		// only when they differ.
		activity.dataApplication.setCity("深圳市");
		activity.sendBroadcast(new Intent("cn.ellator.film.location.finish"));
		// Broadcasts are delivered through the main looper, so idle is needed before the dialog
		// can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog()); // same city: no prompt

		activity.dataApplication.setCity("北京市");
		activity.sendBroadcast(new Intent("cn.ellator.film.location.finish"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("北京市"));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button leaves the saved city unchanged, so the next broadcast prompts
		// again.
		assertEquals("深圳市", SettingUtil.getCity(activity));

		activity.sendBroadcast(new Intent("cn.ellator.film.location.finish"));
		shadowOf(Looper.getMainLooper()).idle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the positive button saves the located city.
		assertEquals("北京市", SettingUtil.getCity(activity));
		assertFalse(dialog.isShowing());
		c.pause().stop().destroy();
	}

	/** A device that knows its place, in 北京市, when the app starts; the chosen city is 深圳市. */
	public static class StartedInBeijing extends MyAppAplication {
		@Override
		public void onCreate() {
			// The fix and the saved city are both set before super.onCreate, so the app's own
			// start-up already sees them.
			Location fix = new Location(LocationManager.NETWORK_PROVIDER);
			fix.setLatitude(39.915);
			fix.setLongitude(116.404);
			shadowOf((LocationManager) getSystemService(LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
			SettingUtil.setCity(this, "深圳市");
			super.onCreate();
		}
	}

	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(application = StartedInBeijing.class, shadows = BeijingGeocoder.class)
	public void theAppLocatesOnceAndATemplateScreenOffersTheLocatedCity() {
		// No broadcast is sent here: just building the screen, after the app's start-up located
		// the device, is enough to show the prompt.
		Robolectric.buildActivity(EllatorCardPayWebViewActivity.class, cardIntent("filmCard")).setup();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("定位到您在北京市，是否切换到该城市？", shadowOf(prompt).getMessage().toString());
	}

	@Test
	public void rangeListShowsWhereATicketMayBeUsed() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RangeListActivity.class)
				.putStringArrayListExtra("rangeList", new ArrayList<String>(Arrays.asList("星光影城", "海岸影院")));
		RangeListActivity activity = Robolectric.buildActivity(RangeListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.commonCinemaList);
		assertEquals(2, list.getAdapter().getCount());
		// Rows keep the order of the "rangeList" extra.
		assertEquals("海岸影院", list.getAdapter().getItem(1));
		assertEquals("使用范围查看", ((TextView) activity.findViewById(R.id.top_bar_middle_text)).getText().toString());
		activity.findViewById(R.id.top_bar_left_button).performClick();
		assertTrue(activity.isFinishing());

		RangeListActivity empty = Robolectric.buildActivity(RangeListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RangeListActivity.class)).setup().get();
		// With no "rangeList" extra the list never gets an adapter.
		assertEquals(null, ((ListView) empty.findViewById(R.id.commonCinemaList)).getAdapter());
	}
}

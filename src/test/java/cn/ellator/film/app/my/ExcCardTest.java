/*
 * Exercises the film exchange card screens: querying by number and password, the result page and
 * its supported-cinema list, the error for a wrong password, and filling the query from a scanned
 * QR frame. The card used is the first entry of "exchangeCards" in the data file
 * Accounts.backendData reads, so expected numbers come from the same JSON the backend serves.
 * Activities are chained by taking the Intent one activity started from its Robolectric shadow and
 * building the next activity from that Intent. Each test starts from Accounts.freshApp.
 */
package cn.ellator.film.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.my.FilmExcCardQRScannerActivity;
import cn.ellator.film.app.activity.my.FilmExcCardQueryResultActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardSupportCinemaActivity;
import cn.ellator.film.content.message.business.FilmExchangeCardMsg;
import cn.ellator.film.server.Backend;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.scan.CaptureFragment;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Film exchange ("times") cards: query by number and password, supported cinemas, scan. */
@RunWith(RobolectricTestRunner.class)
public class ExcCardTest {

	/**
	 * Read from the backend for recorded requests.
	 */
	private Backend backend;
	/**
	 * The data file's first exchange card; its cardNo, password and currentAmount are the expected
	 * values.
	 */
	private JsonObject card;

	@Before
	public void setUp() throws Exception {
		backend = Accounts.freshApp();
		card = Accounts.backendData().getAsJsonArray("exchangeCards").get(0).getAsJsonObject();
	}

	/**
	 * Builds the query form with the "from" extra set to "exc_card_query", fills both fields and
	 * clicks query without waiting; callers wait for whatever outcome they expect.
	 */
	private MyFilmExcCardQueryActivity query(String cardNo, String password) {
		MyFilmExcCardQueryActivity activity = Robolectric.buildActivity(MyFilmExcCardQueryActivity.class,
				new Intent().putExtra("from", "exc_card_query")).setup().get();
		((EditText) activity.findViewById(R.id.input_times_card_no)).setText(cardNo);
		((EditText) activity.findViewById(R.id.input_times_card_password)).setText(password);
		activity.findViewById(R.id.query_bt).performClick();
		return activity;
	}

	/**
	 * Casts the view to TextView; used for every label compared as a string.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aCardQueriedByNumberShowsItsUsesAndCinemas() {
		MyFilmExcCardQueryActivity form = query(card.get("cardNo").getAsString(), card.get("password").getAsString());
		// peekNextStartedActivity leaves the intent in place, so the next line can still take it
		// with getNextStartedActivity.
		TestSupport.waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(FilmExcCardQueryResultActivity.class.getName(), next.getComponent().getClassName());

		FilmExcCardQueryResultActivity result = Robolectric.buildActivity(FilmExcCardQueryResultActivity.class, next)
				.setup().get();
		assertEquals(card.get("cardNo").getAsString(), text(result, R.id.times_card_no));
		// The uses label wraps currentAmount in a fixed prefix and suffix, so a card with 5 uses
		// left shows the 5 between them.
		assertEquals("剩余次数：" + card.get("currentAmount").getAsInt() + "次", text(result, R.id.can_use_times));

		result.findViewById(R.id.use_cinema_account_layout).performClick();
		// The click starts the cinema list synchronously, so the intent is already recorded here.
		Intent cinemas = shadowOf(result).getNextStartedActivity();
		assertEquals(MyFilmExcCardSupportCinemaActivity.class.getName(), cinemas.getComponent().getClassName());
		MyFilmExcCardSupportCinemaActivity list = Robolectric.buildActivity(MyFilmExcCardSupportCinemaActivity.class,
				cinemas).setup().get();
		ExpandableListView groups = (ExpandableListView) list.findViewById(R.id.surpport_cinemas_listview);
		// The list must hold at least one group, and the first group at least one cinema.
		assertTrue(groups.getExpandableListAdapter().getGroupCount() > 0);
		assertTrue(groups.getExpandableListAdapter().getChildrenCount(0) > 0);
		int listed = 0;
		// Counts cinemas across all groups; for groups of 2 and 3 cinemas, listed is 5 and the
		// label must end "5家".
		for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
			listed += groups.getExpandableListAdapter().getChildrenCount(g);
		}
		assertTrue(text(result, R.id.use_cinema_account), text(result, R.id.use_cinema_account).endsWith(listed + "家"));

		// the page's view made again (as on a return from the back stack) groups the same cinemas
		FragmentManager fm = result.getSupportFragmentManager();
		Fragment page = fm.findFragmentById(R.id.ellator_movie_content);
		// Detaching and reattaching with commitNow rebuilds the fragment's view at once.
		fm.beginTransaction().detach(page).commitNow();
		fm.beginTransaction().attach(page).commitNow();
		// The total after the rebuild must match, so the cinemas are not counted twice when the
		// view is made again.
		assertTrue(text(result, R.id.use_cinema_account), text(result, R.id.use_cinema_account).endsWith(listed + "家"));

		// a card that no cinema takes shows a count of none
		FilmExchangeCardMsg.FilmExchangeMsgBody none = (FilmExchangeCardMsg.FilmExchangeMsgBody) next
				.getSerializableExtra("exchageCardInfo");
		// Both lists the cinemas come from are emptied on the card body taken from the result
		// intent.
		none.getExcCoupon().clear();
		none.getCommTicket().clear();
		FilmExcCardQueryResultActivity empty = Robolectric.buildActivity(FilmExcCardQueryResultActivity.class,
				new Intent(next).putExtra("exchageCardInfo", none)).setup().get();
		// With no cinemas, the count shown is 0.
		assertTrue(text(empty, R.id.use_cinema_account), text(empty, R.id.use_cinema_account).endsWith("0家"));
	}

	@Test
	public void aWrongPasswordShowsTheCardError() {
		// A password that differs from the card's, so the backend refuses the query.
		MyFilmExcCardQueryActivity form = query(card.get("cardNo").getAsString(), "000000");
		// The dialog is shown asynchronously after the reply, so the wait needs both the dialog
		// and its message view to exist.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_msg) != null);
		assertEquals("卡号或密码错误",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_msg)).getText().toString());
		assertFalse(form.isFinishing());
		// A refused query starts no result activity.
		assertEquals(null, shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void aScannedCardFillsTheQuery() throws Exception {
		FilmExcCardQRScannerActivity scanner = Robolectric.buildActivity(FilmExcCardQRScannerActivity.class,
				new Intent().putExtra("from", "exc_card_query")).setup().get();
		// The scanner hosts CaptureFragment in its content container, and frames are fed straight
		// to it.
		CaptureFragment capture = (CaptureFragment) scanner.getSupportFragmentManager()
				.findFragmentById(R.id.ellator_movie_content);

		// a camera frame holding the card's QR code (its luminance plane)
		String qr = "http://card.cinema.example/qr?cardNo=" + card.get("cardNo").getAsString();
		// Encodes the text as a 240 by 240 QR matrix.
		BitMatrix m = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, 240, 240);
		byte[] frame = new byte[240 * 240];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				// The frame holds one byte per pixel in row-major order: dark modules become 0 and
				// light ones 255, forming the luminance plane a camera preview would carry.
				frame[y * 240 + x] = (byte) (m.get(x, y) ? 0 : 255);
			}
		}
		// A frame with no code decodes to nothing, so onPreviewFrame returns null and starts
		// nothing.
		assertEquals(null, capture.onPreviewFrame(new byte[240 * 240], 240, 240));
		// The real frame decodes and triggers the hand-off checked below.
		capture.onPreviewFrame(frame, 240, 240);

		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(FilmExcCardQueryResultActivity.class.getName(), next.getComponent().getClassName());
		// The result activity gets the raw QR text under "sao_value", not a parsed card number.
		assertEquals(qr, next.getStringExtra("sao_value"));
		// The scanner closes itself after a successful scan.
		assertTrue(scanner.isFinishing());

		FilmExcCardQueryResultActivity result = Robolectric.buildActivity(FilmExcCardQueryResultActivity.class, next)
				.setup().get();
		// The card number appears only after the result page has looked the scanned text up, so
		// the test waits for a non-empty label.
		TestSupport.waitUntil(() -> text(result, R.id.times_card_no).length() > 0);
		assertEquals(card.get("cardNo").getAsString(), text(result, R.id.times_card_no));
	}
}

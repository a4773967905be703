/*
 * Drives MorePageActivity and FeedbackPageActivity against a freshly started backend, logging out
 * before every test so each starts with no member. Each menu click is checked at once through
 * nextStarted or the shadow's next Intent, first logged out and then after ClSupport.logIn. Other
 * tests cover the update dialog, the logout confirmation and the refusal of short feedback.
 */
package cn.ellator.film.activity;

import static cn.ellator.film.activity.ClSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.AppSession;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The CL version's "More" page: its items, the update check, logout; and the rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ClMoreTest {
	private Backend backend;

	@Before
	public void setUp() {
		backend = ClSupport.start();
		// Logging out first makes the items that need a member go to the login page.
		AppSession.logout(RuntimeEnvironment.getApplication());
	}

	/**
	 * getNextStartedActivity removes the Intent it returns from the shadow's queue, so each click
	 * is checked against only the Intent it produced.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void itemsOpenTheirScreensLoginFirstWhereNeeded() throws Exception {
		MorePageActivity more = Robolectric.buildActivity(MorePageActivity.class).setup().get();
		more.findViewById(R.id.menu_order).performClick();
		assertEquals(LoginPageActivity.class.getName(), nextStarted(more));
		more.findViewById(R.id.menu_card_icon).performClick();
		assertEquals(LoginPageActivity.class.getName(), nextStarted(more));
		more.findViewById(R.id.menu_feedback).performClick();
		assertEquals(ChangeCityActivity.class.getName(), nextStarted(more));
		more.findViewById(R.id.menu_help).performClick();
		assertEquals(HelpDetailActivity.class.getName(), nextStarted(more));
		// This item opens the web view with the flag "filmCard".
		more.findViewById(R.id.menu_update).performClick();
		Intent card = next(more);
		assertEquals(EllatorWebViewActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("filmCard", card.getStringExtra("flag"));
		// the signed card request goes to the card portal over https
		EllatorWebViewActivity cardPage = Robolectric.buildActivity(EllatorWebViewActivity.class, card).setup().get();
		String cardUrl = shadowOf((WebView) cardPage.findViewById(R.id.aboutWebView)).getLastLoadedUrl();
		// The loaded URL must use https and carry an md5 parameter. The URL is passed as the
		// failure message.
		assertTrue(cardUrl, cardUrl.startsWith("https://") && cardUrl.contains("&md5="));
		more.findViewById(R.id.menu_about).performClick();
		// This item shows an alert holding the about_message string rather than starting an
		// activity.
		assertEquals(more.getString(R.string.about_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// logged in: the same items open the centre and the feedback form
		ClSupport.logIn("13800138000", "123456");
		// The same activity is reused without rebuilding, so these items must check login state
		// when clicked.
		more.findViewById(R.id.menu_login_text).performClick();
		assertEquals(IndividualCenterActivity.class.getName(), nextStarted(more));
		more.findViewById(R.id.menu_card).performClick();
		assertEquals(FeedbackPageActivity.class.getName(), nextStarted(more));
	}

	@Test
	public void theUpdateCheckReportsTheStandInsNewerVersion() {
		MorePageActivity more = Robolectric.buildActivity(MorePageActivity.class).setup().get();
		more.findViewById(R.id.menu_city).performClick();
		// The update check replies asynchronously and updateResponse stays null until it arrives.
		TestSupport.waitUntil(() -> more.updateResponse != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String message = shadowOf(dialog).getMessage().toString();
		// The message must hold the version, the change text and the date label followed by a
		// digit. The (?s) flag lets .* run across line breaks.
		assertTrue(message, message.contains("1.1") && message.contains("选座更流畅") && message.matches("(?s).*日期：\\d.*"));
		// The check sends the app's version code, here 1.
		assertEquals("1", backend.lastReceived("checkUpdate").get("verCode").getAsString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download is started after the button press, so the test polls with peek, which
		// leaves the Intent queued for next(more) to read.
		TestSupport.waitUntil(() -> shadowOf(more).peekNextStartedActivity() != null);
		assertEquals("http://download.cinema.example/app/film-1.1.apk", next(more).getDataString());
	}

	@Test
	public void logoutAfterConfirmingLeavesTheMemberLoggedOut() throws Exception {
		ClSupport.logIn("13800138000", "123456");
		MorePageActivity more = Robolectric.buildActivity(MorePageActivity.class).setup().get();
		// While logged in, the status label shows login_out_text.
		assertEquals(more.getString(R.string.login_out_text), more.loginStatusText.getText().toString());
		more.findViewById(R.id.logout_text).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm button logs out asynchronously. A user id of -1 is the logged-out state this
		// wait looks for.
		TestSupport.waitUntil(() -> AppSession.getUserId(more) == -1);
		assertEquals(more.getString(R.string.login_text), more.loginStatusText.getText().toString());
	}

	@Test
	public void shortFeedbackIsRefused() {
		// Counts the feedback requests before submitting, so a refused submit can be shown to send
		// nothing.
		int sent = backend.received("submitFeedback").size();
		FeedbackPageActivity page = Robolectric.buildActivity(FeedbackPageActivity.class).setup().get();
		ClSupport.assertWorded(page);
		((EditText) page.findViewById(R.id.feedback_input_id)).setText("好 用 ");
		// Submitting this short text, with its spaces, gives the feedback_error toast and leaves
		// the backend's feedback count unchanged.
		page.findViewById(R.id.feedback_submit_id).performClick();
		assertEquals(page.getString(R.string.feedback_error), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, backend.received("submitFeedback").size());
	}
}

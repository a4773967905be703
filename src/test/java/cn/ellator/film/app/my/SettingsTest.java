/*
 * Covers the settings screen: the update check with its dialog and download service, the feedback
 * form's login and length rules, and clearing the image cache. Expected update values come from
 * the "update" object in the data file Accounts.backendData reads. Each test builds its own
 * SettingsActivity, sometimes more than one, and the click helper takes the activity as a
 * parameter. Each test starts from Accounts.freshApp.
 */
package cn.ellator.film.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.activity.my.SettingsActivity;
import cn.ellator.film.app.fragment.my.FeedBackFragment;
import cn.ellator.film.app.service.SoftwareUpdateService;
import cn.ellator.film.server.Backend;
import cn.ellator.film.utils.FileUtil;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings: update check and download service, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Read for the last feedback body the server received.
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Accounts.freshApp();
	}

	/**
	 * Static and taking the activity as a parameter, because a test may replace its activity
	 * partway through.
	 */
	private static void click(SettingsActivity activity, int id) {
		activity.findViewById(id).performClick();
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void aNewerVersionOffersTheUpgradeAndTheServiceDownloadsIt() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(activity, R.id.check_new_version_layout);
		// The update dialog is shown after the server's reply, so the wait needs both the dialog
		// and its message view.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_msg) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		JsonObject update = Accounts.backendData().getAsJsonObject("update");
		// The dialog body is the update's description from the data file.
		assertEquals(update.get("desc").getAsString(),
				((TextView) dialog.findViewById(R.id.message_dialog_msg)).getText().toString());

		// The upgrade button starts SoftwareUpdateService with the package URL under "url".
		dialog.findViewById(R.id.message_dialog_btn2).performClick();
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(SoftwareUpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(update.get("sofewareUrl").getAsString(), started.getStringExtra("url"));

		// the service shows its progress notification while it downloads the package
		SoftwareUpdateService service = Robolectric.buildService(SoftwareUpdateService.class, started).create()
				.startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted, and it uses a custom content view.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertNotNull(shadowOf(nm).getAllNotifications().get(0).contentView);
		// then deletes the package the stand-in served, which is not signed like this app, and
		// hands it to no installer
		java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
				update.get("verName").getAsString() + ".apk");
		// The service must both stop itself and leave no package file behind.
		TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf() && !apk.exists());
		// Checked on the application's shadow, since a service starts activities through the
		// application context.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void feedbackNeedsALoginAndTenCharacters() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(activity, R.id.feedback_layout);
		// Without a signed-in user, feedback opens the login screen instead.
		assertEquals(LoginAndRegisterActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		String mobile = Accounts.signedInUser("fb1234").getBody().getMobile();
		// A new activity is built so it sees the preferences signedInUser just wrote.
		activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(activity, R.id.feedback_layout);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ellator_movie_content) instanceof FeedBackFragment);

		EditText input = (EditText) activity.findViewById(R.id.input_suggestion);
		// Nine characters, one short of the ten the form requires.
		input.setText("太短了九个字的意见");
		click(activity, R.id.submit_suggestion_btn);
		// The length error is set on the input, and no request is sent.
		assertEquals("请您至少输入10个字!", String.valueOf(input.getError()));

		// Fifteen characters pass the check.
		input.setText("选座页面希望能显示更多场次信息");
		click(activity, R.id.submit_suggestion_btn);
		TestSupport.waitUntil(() -> "意见反馈已提交!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		JsonObject sent = backend.lastReceived("submitFeedback");
		assertEquals("选座页面希望能显示更多场次信息", sent.get("content").getAsString());
		// The contact sent is the signed-in user's mobile, filled in without the user typing it.
		assertEquals(mobile, sent.get("contact").getAsString());
		// After submitting, the settings page is shown again.
		assertTrue(activity.findViewById(R.id.check_new_version_layout) != null);
	}

	@Test
	public void clearingTheCacheEmptiesTheFolderWhoseSizeIsShown() throws Exception {
		// Mounted storage makes FileUtil's cache path usable.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a device with a card
		java.io.File image = new java.io.File(FileUtil.getImgCachePath(), "poster"); // as MyAppAplication's image cache
		image.getParentFile().mkdirs();
		// 4096 bytes, which the size label shows as 4.00KB (4096 / 1024 with two decimals).
		java.nio.file.Files.write(image.toPath(), new byte[4096]);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView size = (TextView) activity.findViewById(R.id.cache_size);
		TestSupport.waitUntil(() -> "4.00KB".equals(size.getText().toString()));

		click(activity, R.id.clear_cache_layout);
		// The second dialog button confirms the clear.
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_btn2).performClick();
		// The label set right after clearing reads 0KB.
		TestSupport.waitUntil(() -> "0KB".equals(size.getText().toString()));
		assertFalse(image.exists());
		TextView reopened = (TextView) Robolectric.buildActivity(SettingsActivity.class).setup().get()
				.findViewById(R.id.cache_size);
		// A fresh activity computes the size itself and formats an empty folder as 0.00B, a
		// different string from the one set after clearing.
		TestSupport.waitUntil(() -> "0.00B".equals(reopened.getText().toString()));
	}
}

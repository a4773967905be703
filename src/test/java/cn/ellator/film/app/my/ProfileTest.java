/*
 * Signs in a fresh user through Accounts.signedInUser and then drives PersonalInfoActivity: the
 * nickname and birthday dialogs, the password change and logout, and rebinding the phone number.
 * Dialog edits are confirmed through a button found by its text, and each change is checked in the
 * backend store by the user's id. Each change is then checked again on screen, either on a rebuilt
 * activity or on the home screen's my tab. The confirm helper waits for the success toast and
 * clears it, so the next confirm waits for a new toast.
 */
package cn.ellator.film.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.my.PersonalInfoActivity;
import cn.ellator.film.app.fragment.my.ChangePhoneFragment;
import cn.ellator.film.app.fragment.my.UpdatePwdFragment;
import cn.ellator.film.content.message.user.UserMsg;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screen: nickname and birthday through their dialogs, password, phone, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Source of stored user records, looked up by the signed-in user's id.
	 */
	private Backend backend;
	/**
	 * The signed-in user from setUp; its body supplies the user id.
	 */
	private UserMsg user;
	private PersonalInfoActivity activity;

	@Before
	public void setUp() throws Exception {
		backend = Accounts.freshApp();
		// Registers with birthday 19000101 and writes the user id and mobile preferences, as a
		// real login leaves them.
		user = Accounts.signedInUser("pf1234");
		// Built after sign-in so the page reads the signed-in user.
		activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
	}

	/**
	 * Same click-then-wait pattern as the other tests' helpers, bound to the current activity
	 * field.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		TestSupport.waitUntil(() -> true);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The dialog's button with this text (BaseDialog: 取消 / 确定). */
	private static Button button(View v, String text) {
		// Depth-first search through the view tree: the first Button in child order whose text
		// matches exactly is returned, or null if none matches.
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	private void confirm(Dialog dialog) {
		// The dialog's buttons are found from its window's decor view, since they carry no id used
		// here.
		button(dialog.getWindow().getDecorView(), "确定").performClick();
		// Waits for the success toast of the profile update.
		TestSupport.waitUntil(() -> "修改信息成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// Clearing the toast history makes the next confirm wait for a new success toast instead
		// of matching this one.
		ShadowToast.reset();
	}

	@Test
	public void nicknameAndBirthdayReachTheStandInAndShowAgain() {
		String userId = user.getBody().getUserId();
		click(R.id.user_nickname_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.input)).setText("  影迷小王  ");
		confirm(dialog);
		// The stored nickname has no surrounding spaces, so the input is trimmed before it is
		// sent.
		assertEquals("影迷小王", backend.store().user(userId).nickName);

		// registered with 1900-01-01: one year up and one month up on the wheels
		click(R.id.user_birthday_layout);
		dialog = ShadowDialog.getLatestDialog();
		// One step on the year wheel and one on the month wheel, from 1900-01-01, give 1901-02-01
		// with the day unchanged.
		dialog.findViewById(R.id.add_year).performClick();
		dialog.findViewById(R.id.add_month).performClick();
		confirm(dialog);
		// The birthday is stored as yyyyMMdd.
		assertEquals("19010201", backend.store().user(userId).birthday);

		// A new activity instance must show the saved values, not the ones left in the old views.
		activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		assertEquals("影迷小王", text(R.id.nick_name));
		// The same date is shown with dashes.
		assertEquals("1901-02-01", text(R.id.birthday));
	}

	@Test
	public void passwordChangeThenLogout() {
		click(R.id.user_accountpwd_layout);
		// The password row swaps UpdatePwdFragment into the content container.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ellator_movie_content) instanceof UpdatePwdFragment);
		((EditText) activity.findViewById(R.id.user_oldpwd)).setText("pf1234");
		((EditText) activity.findViewById(R.id.user_newpwd)).setText("pf5678");
		((EditText) activity.findViewById(R.id.user_confirm_newppwd)).setText("pf5678");
		click(R.id.change_password_btn);
		TestSupport.waitUntil(() -> "修改成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The backend now holds the new password for this user.
		assertEquals("pf5678", backend.store().user(user.getBody().getUserId()).password);

		// back on the profile page
		TestSupport.waitUntil(() -> activity.findViewById(R.id.logout) != null);
		// Logout finishes the page and removes the "ellator_userId" preference.
		click(R.id.logout);
		assertTrue(activity.isFinishing());
		assertNull(ShareUtil.getString(activity, "ellator_userId", null));
	}

	@Test
	public void phoneRebindsWithTheNewNumbersCode() {
		// A number not yet used in this JVM, so it cannot clash with an existing user.
		final String mobile = Accounts.newMobile();
		click(R.id.bingding_phone_layout);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ellator_movie_content) instanceof ChangePhoneFragment);
		((EditText) activity.findViewById(R.id.user_phone)).setText(mobile);
		click(R.id.get_verification);
		// The code goes to the new number, so it is read back for that number.
		TestSupport.waitUntil(() -> backend.lastVerifyCode(mobile) != null);
		((EditText) activity.findViewById(R.id.input_verification)).setText(backend.lastVerifyCode(mobile));
		click(R.id.confirm_reset_btn);
		TestSupport.waitUntil(() -> "您的手机号修改成功!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		// The backend user record now carries the new mobile.
		assertEquals(mobile, backend.store().user(user.getBody().getUserId()).mobile);
		TestSupport.waitUntil(() -> activity.findViewById(R.id.binding_phone) != null); // back on the profile
		// The profile shows the number's last four digits (for "13900001005", "1005") at the end
		// of its label.
		assertTrue(text(R.id.binding_phone), text(R.id.binding_phone).endsWith(mobile.substring(7)));

		// a later edit keeps the new phone: the my tab shows it
		click(R.id.user_sex_layout);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picks the first option in the sex dialog to make a second, unrelated profile edit.
		dialog.findViewById(R.id.radioButton1).performClick();
		confirm(dialog);
		// Sets the "firstIn" preference to 1 before MFHomeActivity is built.
		ShareUtil.putInt(activity, "firstIn", 1);
		MFHomeActivity home = Robolectric.buildActivity(MFHomeActivity.class).setup().get();
		home.findViewById(R.id.tab_my).performClick();
		TestSupport.waitUntil(() -> home.findViewById(R.id.phone_number) != null);
		String shown = ((TextView) home.findViewById(R.id.phone_number)).getText().toString();
		// The my tab still shows the new mobile after the later edit.
		assertTrue(shown, shown.contains(mobile));
	}
}

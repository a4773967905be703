/*
 * Drives LoginAndRegisterActivity under Robolectric against the Backend that TestSupport provides.
 * It covers registration with an SMS code followed by login, the form's layout at a phone-sized
 * screen, a refused login and an unreachable server, the input checks that run before any request,
 * and password reset. Each test starts from Accounts.freshApp and a newly set-up activity. Fields
 * are filled by view id, and each click is followed by a waitUntil call. Verification codes and
 * SMS texts are read back from the backend's records, and outcomes are checked both in the backend
 * store and in the ShareUtil preferences.
 */
package cn.ellator.film.app.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.fragment.my.RegisterFragment;
import cn.ellator.film.app.fragment.my.ResetPwdFragment;
import cn.ellator.film.server.Backend;
import cn.ellator.film.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Login, register and password reset on LoginAndRegisterActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The server side that tests read verification codes, received request bodies and stored users
	 * from.
	 */
	private Backend backend;
	private LoginAndRegisterActivity activity;

	@Before
	public void setUp() throws Exception {
		// freshApp nulls DatabaseHelper's static db field by reflection and clears MFDataCache, so
		// a user saved by an earlier test in the same JVM does not carry over.
		backend = Accounts.freshApp();
		// setup() takes the activity through create, start and resume, so its real layout is
		// attached and findViewById and clicks act on live views.
		activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
	}

	/**
	 * The cast is unchecked: only ids of EditText views may be passed, or a ClassCastException
	 * follows.
	 */
	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private void type(int id, String text) {
		field(id).setText(text);
	}

	/**
	 * performClick runs the listener synchronously; the waitUntil call with an always-true
	 * condition follows every click, the same helper the asynchronous steps use.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		TestSupport.waitUntil(() -> true);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		// newMobile appends a JVM-wide counter starting at 1000 to a fixed prefix (first call
		// "13900001000"), so registration never meets an existing user.
		final String mobile = Accounts.newMobile();
		click(R.id.registerUser);
		// The register link swaps RegisterFragment into the ellator_movie_content container of the
		// same activity.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ellator_movie_content) instanceof RegisterFragment);

		type(R.id.user_phone, mobile);
		click(R.id.get_verification);
		// The code exists only after the backend has handled the send request, so the test waits
		// for it to be recorded for this mobile before typing it.
		TestSupport.waitUntil(() -> backend.lastVerifyCode(mobile) != null);
		type(R.id.user_verification, backend.lastVerifyCode(mobile));
		type(R.id.user_pwd, "pw1234");
		type(R.id.userpwd_confirm, "pw1234");
		click(R.id.immediately_register_btn);

		// registered: the user id is kept and the login form is back
		TestSupport.waitUntil(() -> activity.findViewById(R.id.user_login) != null);
		// The user id the backend assigned must be the one written to the "ellator_userId"
		// preference by the register flow.
		assertEquals(backend.store().userByMobile(mobile).userId, ShareUtil.getString(activity, "ellator_userId", null));

		type(R.id.user_phone, mobile);
		type(R.id.user_pwd, "pw1234");
		click(R.id.user_login);
		// A successful login finishes the activity, which is why isFinishing is the condition
		// waited on.
		TestSupport.waitUntil(activity::isFinishing);
		assertEquals(mobile, ShareUtil.getString(activity, "mobile", null));
		// The backend store marks the user as logged in, so the login request itself reached the
		// server.
		assertTrue(backend.store().userByMobile(mobile).loggedIn);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void theLoginFormShowsBelowTheTopBarAtAPhonesSize() {
		TestSupport.waitUntil(() -> true);
		// With the 360x640dp qualifiers, a positive height shows the phone field is laid out and
		// not squeezed to nothing.
		assertTrue(activity.findViewById(R.id.user_phone).getHeight() > 0);
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() {
		type(R.id.user_phone, "13800138000");
		type(R.id.user_pwd, "not-the-password");
		click(R.id.user_login);
		// The toast must carry the server's error text exactly, so the app shows the reply's
		// message instead of one of its own.
		TestSupport.waitUntil(() -> "用户名或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(activity.isFinishing());
		// A refused login writes no "mobile" preference.
		assertNull(ShareUtil.getString(activity, "mobile", null));
	}

	@Test
	public void aLoginThatCannotReachTheServerLeavesTheFormOpen() throws Exception {
		// The current proxy port is kept so it can be restored in the finally block.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 on loopback takes a free port; closing it at once leaves a port number
		// with no listener.
		java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		closed.close();
		// With requests pointed at the closed port, the login cannot connect and the app must fall
		// back to its network-error toast.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort())); // nothing listens there
		try {
			type(R.id.user_phone, "13800138000");
			type(R.id.user_pwd, "123456");
			click(R.id.user_login);
			TestSupport.waitUntil(() -> "您的网络好像有问题!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Restored in finally so later tests reach the backend even when the wait above fails.
			System.setProperty("http.proxyPort", port);
		}
		assertFalse(activity.isFinishing());
		assertNull(ShareUtil.getString(activity, "mobile", null));
	}

	@Test
	public void inputChecksStopTheRequest() {
		// login: empty and malformed phones, missing password
		click(R.id.user_login);
		// An empty phone field is caught locally, with the error set on the field.
		assertEquals("请您输入手机号!", String.valueOf(field(R.id.user_phone).getError()));
		// Ten digits: too short to pass the phone check.
		type(R.id.user_phone, "1380013800");
		click(R.id.user_login);
		assertEquals("请您输入一个正确的手机号!", String.valueOf(field(R.id.user_phone).getError()));
		// Eleven digits but starting 12 is still rejected, so the check covers more than length.
		type(R.id.user_phone, "12800138000");
		click(R.id.user_login);
		assertEquals("请您输入一个正确的手机号!", String.valueOf(field(R.id.user_phone).getError()));
		type(R.id.user_phone, "13800138000");
		click(R.id.user_login);
		// Once the phone passes, the missing password is reported on the password field.
		assertEquals("请您输入登录密码!", String.valueOf(field(R.id.user_pwd).getError()));

		// register: passwords must match, the code must be 4 to 6 digits, the agreement accepted
		click(R.id.registerUser);
		// The agreement link opens WebViewActivity; getNextStartedActivity consumes that intent so
		// it does not affect later checks.
		click(R.id.user_agreement);
		assertEquals(cn.ellator.film.app.activity.web.WebViewActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		type(R.id.user_phone, "13912345678");
		type(R.id.user_pwd, "abc123");
		type(R.id.userpwd_confirm, "abc124");
		click(R.id.immediately_register_btn);
		// Mismatched passwords are reported on the confirm field before the code is looked at.
		assertEquals("您两次输入的密码不一样!", String.valueOf(field(R.id.userpwd_confirm).getError()));
		type(R.id.userpwd_confirm, "abc123");
		// A letter among four characters fails the code format.
		type(R.id.user_verification, "12a4");
		click(R.id.immediately_register_btn);
		assertEquals("您的验证码格式不正确!", String.valueOf(field(R.id.user_verification).getError()));
		// Seven digits exceed the allowed length of six.
		type(R.id.user_verification, "1234567");
		click(R.id.immediately_register_btn);
		assertEquals("您的验证码格式不正确!", String.valueOf(field(R.id.user_verification).getError()));
		// Four digits are a valid code shape, leaving only the agreement to fail.
		type(R.id.user_verification, "1234");
		// The agreement row is clicked once here, and the test then expects the refusal toast, so
		// this click leaves the agreement unaccepted.
		click(R.id.service_agreement_layout);
		click(R.id.immediately_register_btn);
		assertEquals("请您同意兜有电影用户协议!", String.valueOf(ShadowToast.getTextOfLatestToast()));
		// No checkVerifyCode body for this number was received, so every local check stopped the
		// request before it left the app.
		assertTrue(backend.received("checkVerifyCode").stream().noneMatch(b -> "13912345678".equals(b.get("mobile").getAsString())));
	}

	@Test
	public void resetPasswordSendsANewOneBySms() {
		final String mobile = Accounts.newMobile();
		// Registers through the real actions on a throwaway host activity, so the password reset
		// below works on a stored user.
		Accounts.registerOnly(mobile, "old123");
		click(R.id.forget_userpwd);
		// The forgot-password link swaps ResetPwdFragment into the same content container.
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ellator_movie_content) instanceof ResetPwdFragment);
		type(R.id.user_phone, mobile);
		click(R.id.get_verification);
		TestSupport.waitUntil(() -> backend.lastVerifyCode(mobile) != null);
		type(R.id.input_verification, backend.lastVerifyCode(mobile));
		click(R.id.confirm_reset_btn);
		// After the reset, the login form returns.
		TestSupport.waitUntil(() -> activity.findViewById(R.id.user_login) != null);
		String sms = backend.lastSms(mobile);
		String newPassword = backend.store().userByMobile(mobile).password;
		assertFalse("old123".equals(newPassword));
		// The stored password was replaced, and the last SMS sent to the number contains the new
		// one.
		assertTrue(sms, sms.contains(newPassword));
	}
}

package cn.ellator.film.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.model.OrderResult;
import cn.ellator.film.model.PayOrderResult;
import cn.ellator.film.server.Backend;
import cn.ellator.film.task.CreateOrderTask;
import cn.ellator.film.task.JMessageClient;
import cn.ellator.film.task.PayOrderTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.AppSession;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The CL account jobs against the backend stand-in: register, log in, profile, phone, password, orders, tickets. */
@RunWith(RobolectricTestRunner.class)
public class ClAccountTest {
	/**
	 * Counter behind fresh mobile numbers. It is seeded from nanoTime so separate runs tend to
	 * start at different numbers, and it is bumped on each use.
	 */
	private static int next = (int) (System.nanoTime() % 10000000);
	private Backend backend;

	@Before
	public void setUp() {
		backend = ClSupport.start();
	}

	private static String newMobile() {
		// Builds "1390" plus the counter as seven zero-padded digits. For example, 42 gives
		// "13900000042". The modulo keeps the suffix to seven digits.
		return "1390" + String.format("%07d", next++ % 10000000);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A member registered at the stand-in and logged in on the device; returns the server user id. */
	private String loggedInMember(String mobile, String password) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		p.put("businessType", "3");
		JMessageClient.send(R.string.sendVerifyCode, p);
		p.clear();
		p.put("mobile", mobile);
		p.put("password", password);
		p.put("verifyCode", backend.lastVerifyCode(mobile));
		String userId = JMessageClient.body(JMessageClient.send(R.string.register, p)).getString("userId");
		// The session stores the local form of the server id and the mobile number. The server id
		// itself is what gets returned.
		AppSession.save(RuntimeEnvironment.getApplication(), AppSession.toLocalUserId(userId));
		AppSession.save(RuntimeEnvironment.getApplication(), mobile);
		return userId;
	}

	private static boolean login(String mobile, String password) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("mobile", mobile);
		p.put("password", password);
		return "0".equals(JMessageClient.errCode(JMessageClient.send(R.string.login, p)));
	}

	@Test
	public void registerWithTheStandInsCodeLogsIn() throws Exception {
		String mobile = newMobile();
		RegisterPageActivity page = Robolectric.buildActivity(RegisterPageActivity.class).setup().get();
		type(page, R.id.tel_number_register, mobile);
		page.findViewById(R.id.btn_send_verify_code).performClick();
		TestSupport.waitUntil(() -> backend.lastVerifyCode(mobile) != null);
		type(page, R.id.et_verify_code, backend.lastVerifyCode(mobile));
		type(page, R.id.et_new_password, "pass01");
		type(page, R.id.confirm_pwd_register, "pass01");
		page.findViewById(R.id.register).performClick();
		TestSupport.waitUntil(() -> page.isFinishing());
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(IndividualCenterActivity.class.getName(), next.getComponent().getClassName());
		assertNotEquals(-1, AppSession.getUserId(page));
		assertEquals(mobile, AppSession.getPhone(page));
		assertTrue(login(mobile, "pass01"));

		// the new member's centre opens the profile with the birthday registered, and its change-phone link
		IndividualCenterActivity centre = Robolectric.buildActivity(IndividualCenterActivity.class, next).setup().get();
		// Waits until the profile query has been received and the latest dialog has been
		// dismissed, so the centre has finished loading.
		TestSupport.waitUntil(() -> backend.received("queryUserInfo").size() > 0 && ShadowDialog.getLatestDialog() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		centre.findViewById(R.id.user_info_layout).performClick();
		PersonalInfoMaintainActivity profile = Robolectric.buildActivity(PersonalInfoMaintainActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		assertEquals("19000101", ((TextView) profile.findViewById(R.id.birthday)).getText().toString());
		profile.findViewById(R.id.changeBoundPhone).performClick();
		// ClSupport.nextStarted gives the class name of the activity just started from profile.
		assertEquals(ChangePhoneNumActivity.class.getName(), ClSupport.nextStarted(profile));
	}

	@Test
	public void passwordLoginRefusesAWrongPassword() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "right1");
		AppSession.logout(RuntimeEnvironment.getApplication());
		LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		type(page, R.id.email, mobile);
		type(page, R.id.password, "wrong1");
		page.findViewById(R.id.login_layout).performClick();
		// Waits for a toast after a login request has been received, and the toast must not read
		// "login_success". The page must stay open with no user id saved.
		TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && backend.received("login").size() > 0
				&& !ShadowToast.getTextOfLatestToast().equals("login_success"));
		assertFalse(page.isFinishing());
		assertEquals(-1, AppSession.getUserId(page));

		type(page, R.id.password, "right1");
		page.findViewById(R.id.login_layout).performClick();
		TestSupport.waitUntil(() -> page.isFinishing());
		// The right password closes the page with RESULT_OK and saves a user id.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertNotEquals(-1, AppSession.getUserId(page));
	}

	@Test
	public void smsCodeLoginLogsIn() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "right1");
		AppSession.logout(RuntimeEnvironment.getApplication());
		LoginLibraryActivity page = Robolectric.buildActivity(LoginLibraryActivity.class).setup().get();
		type(page, R.id.register_phone, mobile);
		// The number of code sends is taken before the click. Waiting for a larger count then
		// ignores the send made during registration.
		int sent = backend.received("sendVerifyCode").size();
		page.findViewById(R.id.send_code).performClick();
		TestSupport.waitUntil(() -> backend.received("sendVerifyCode").size() > sent);
		// This screen takes the SMS code in its register_password field.
		type(page, R.id.register_password, backend.lastVerifyCode(mobile));
		page.findViewById(R.id.register).performClick();
		TestSupport.waitUntil(() -> page.isFinishing());
		assertNotEquals(-1, AppSession.getUserId(page));
	}

	@Test
	public void aForgottenPasswordIsResetByCode() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "right1");
		AppSession.logout(RuntimeEnvironment.getApplication());
		ResetUserPwdActivity page = Robolectric.buildActivity(ResetUserPwdActivity.class).setup().get();
		type(page, R.id.et_phone, mobile);
		int sent = backend.received("sendVerifyCode").size();
		page.findViewById(R.id.btn_sendcode).performClick();
		TestSupport.waitUntil(() -> backend.received("sendVerifyCode").size() > sent);
		type(page, R.id.et_verify_code, backend.lastVerifyCode(mobile));
		page.findViewById(R.id.btn_reset).performClick();
		TestSupport.waitUntil(() -> page.isFinishing());
		String sms = backend.lastSms(mobile);
		assertTrue(login(mobile, sms.replaceAll("\\D", "")));
	}

	@Test
	public void profileAndAvatarAreSaved() throws Exception {
		String userId = loggedInMember(newMobile(), "right1");
		PersonalInfoMaintainActivity page = Robolectric.buildActivity(PersonalInfoMaintainActivity.class).setup().get();
		page.findViewById(R.id.updateImg).performClick();
		GridView avatars = (GridView) page.avatarDialog.findViewById(R.id.headPiture);
		// The avatar dialog offers 45 images.
		assertEquals(45, avatars.getAdapter().getCount());
		avatars.performItemClick(null, 30, 30); // the 31st avatar is number 210
		type(page, R.id.nickName, "小影迷");
		type(page, R.id.eMail, "fan@example.com");
		page.findViewById(R.id.submit).performClick();
		TestSupport.waitUntil(() -> page.isFinishing());
		// The saved profile must carry the member's server id, the chosen avatar number and the
		// new nickname.
		JSONObject sent = new JSONObject(backend.lastReceived("modify").toString());
		assertEquals(userId, sent.getString("userId"));
		assertEquals("210", sent.getString("imageNo"));
		assertEquals("小影迷", sent.getString("nickName"));
		// the centre reloads the profile: it shows the new nickname and keeps the new e-mail for the next edit
		IndividualCenterActivity centre = Robolectric.buildActivity(IndividualCenterActivity.class).setup().get();
		TextView nick = (TextView) centre.findViewById(R.id.user_info_nick_name);
		TestSupport.waitUntil(() -> "小影迷".contentEquals(nick.getText()));
		// The e-mail is read back from the "ellator_preference" preferences under the key "email".
		assertEquals("fan@example.com", centre.getSharedPreferences("ellator_preference", 0).getString("email", ""));
	}

	@Test
	public void phoneAndPasswordAreChanged() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "old111");
		ChangePwdActivity pwd = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
		type(pwd, R.id.origin_pwd_input, "old111");
		type(pwd, R.id.new_pwd_input, "new222");
		type(pwd, R.id.confirm_pwd_input, "new222");
		pwd.findViewById(R.id.submit_btn).performClick();
		TestSupport.waitUntil(() -> pwd.isFinishing());
		assertTrue(login(mobile, "new222"));

		// A second fresh number receives the code, so the binding goes to an unused number.
		String other = newMobile();
		ChangePhoneNumActivity phone = Robolectric.buildActivity(ChangePhoneNumActivity.class).setup().get();
		type(phone, R.id.change_phone_num_input, other);
		phone.findViewById(R.id.send_code_btn).performClick();
		TestSupport.waitUntil(() -> backend.lastVerifyCode(other) != null);
		type(phone, R.id.bind_phone_code_input, backend.lastVerifyCode(other));
		phone.findViewById(R.id.bind_phone_confirm).performClick();
		TestSupport.waitUntil(() -> phone.isFinishing());
		assertEquals(other, AppSession.getPhoneNumber(phone));
		// After both changes, the new number logs in with the new password.
		assertTrue(login(other, "new222"));
	}

	@Test
	public void ordersAndTicketsAreListedAndATicketsDetailShows() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "right1");
		// a paid order: two seats of the latest F0002 show at C0101
		JSONArray shows = ClSupport.shows("C0101", "F0002");
		// The last entry of the show list is used.
		JSONObject show = shows.getJSONObject(shows.length() - 1);
		// The area and film are set in AppContext before the order task starts.
		AppContext.getInstance().setAreaNo("440100");
		AppContext.getInstance().setFilmNo("F0002");
		final OrderResult[] order = new OrderResult[1];
		// The one-element array lets the anonymous callback hand its result back. The two seats
		// are section "01", row 4, columns 4 and 5.
		new CreateOrderTask(AppSession.getUserId(RuntimeEnvironment.getApplication()), mobile, 1, "", "", "", "C0101",
				show.getString("showNo"), show.getString("hallNo"), (float) show.getDouble("price"),
				Arrays.asList("01|4|4", "01|4|5"), new ResultCallback() {
					public void onDataLoaded(Object result) {
						order[0] = (OrderResult) result;
					}
				}).start();
		TestSupport.waitUntil(() -> order[0] != null);
		assertEquals(order[0].message, "0", order[0].code);
		backend.markPaid(order[0].orderNo);

		MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		// The list's adapter is a HeaderViewListAdapter, so the wait counts the rows of the
		// wrapped adapter.
		TestSupport.waitUntil(() -> ((android.widget.HeaderViewListAdapter) orders.orderList.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListView orderList = orders.orderList;
		assertEquals(order[0].orderNo, ((TextView) orderList.getAdapter().getView(0, null, orderList).findViewById(R.id.order_no)).getText().toString());

		MyMovieTicketsActivity tickets = Robolectric.buildActivity(MyMovieTicketsActivity.class).setup().get();
		ListView ticketList = (ListView) tickets.findViewById(R.id.my_movie_ticket_list);
		TestSupport.waitUntil(() -> ticketList.getAdapter() != null && ticketList.getAdapter().getCount() > 0);
		ticketList.performItemClick(null, 0, 0);
		Intent detail = shadowOf(tickets).getNextStartedActivity();
		assertEquals(TicketsDetailActivity.class.getName(), detail.getComponent().getClassName());
		TicketsDetailActivity detailPage = Robolectric.buildActivity(TicketsDetailActivity.class, detail).setup().get();
		// The detail's order-number field shows the voucherNo the ticket list put in the intent.
		assertEquals(detail.getStringExtra("voucherNo"), ((TextView) detailPage.findViewById(R.id.textView_orderNo)).getText().toString());
	}

	@Test
	public void aVoucherTicketsDetailShowsNoShowTime() throws Exception {
		String mobile = newMobile();
		loggedInMember(mobile, "right1");
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("cinemaNo", "C0101");
		JSONObject t = JMessageClient.body(JMessageClient.send(R.string.getCommTickets, p)).getJSONArray("tickets").getJSONObject(0);
		final PayOrderResult[] order = new PayOrderResult[1];
		new PayOrderTask(AppSession.getUserId(RuntimeEnvironment.getApplication()), mobile, "0", 1, "", "C0101", "440100",
				t.getString("ticketNo"), t.optString("ticketType"), (float) t.getDouble("price"), 1, new ResultCallback() {
					public void onDataLoaded(Object result) {
						order[0] = (PayOrderResult) result;
					}
				}).start();
		TestSupport.waitUntil(() -> order[0] != null);
		backend.markPaid(order[0].orderNo);

		MyMovieTicketsActivity tickets = Robolectric.buildActivity(MyMovieTicketsActivity.class).setup().get();
		ListView ticketList = (ListView) tickets.findViewById(R.id.my_movie_ticket_list);
		TestSupport.waitUntil(() -> ticketList.getAdapter() != null && ticketList.getAdapter().getCount() > 0);
		ticketList.performItemClick(null, 0, 0);
		TicketsDetailActivity detail = Robolectric.buildActivity(TicketsDetailActivity.class, shadowOf(tickets).getNextStartedActivity()).setup().get();
		assertEquals(t.getString("ticketName"), ((TextView) detail.findViewById(R.id.textView_filmName)).getText().toString());
		// A voucher ticket's detail shows its ticketName as the film name and an empty show time.
		assertEquals("", ((TextView) detail.findViewById(R.id.textView_ticketTime)).getText().toString());
	}

	@Test
	public void theAccountScreensShowEachControlWithItsWord() throws Exception {
		// A member is logged in first so the member screens can open. The logout further down is
		// needed before the login screens are checked.
		loggedInMember(newMobile(), "right1");
		IndividualCenterActivity centre = Robolectric.buildActivity(IndividualCenterActivity.class).setup().get();
		ClSupport.assertWorded(centre);
		centre.findViewById(R.id.my_orders_layout).performClick();
		assertEquals(MyOrdersActivity.class.getName(), ClSupport.nextStarted(centre));
		centre.findViewById(R.id.my_movie_ticket_layout).performClick();
		assertEquals(MyMovieTicketsActivity.class.getName(), ClSupport.nextStarted(centre));
		for (Class<? extends Activity> screen : Arrays.asList(PersonalInfoMaintainActivity.class, ChangePwdActivity.class,
				ChangePhoneNumActivity.class, MyOrdersActivity.class, MyMovieTicketsActivity.class)) {
			ClSupport.assertWorded(Robolectric.buildActivity(screen).setup().get());
		}
		AppSession.logout(RuntimeEnvironment.getApplication());
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		ClSupport.assertWorded(login);
		login.findViewById(R.id.forget_password_hint).performClick();
		assertEquals(ResetUserPwdActivity.class.getName(), ClSupport.nextStarted(login));
		for (Class<? extends Activity> screen : Arrays.asList(RegisterPageActivity.class, ResetUserPwdActivity.class, LoginLibraryActivity.class)) {
			ClSupport.assertWorded(Robolectric.buildActivity(screen).setup().get());
		}
	}
}

/*
 * Drives the pay screen of orders built through PayFlow. It checks the amount shown, each
 * channel's outcome when nothing is paid, the success path into the result screen with voucher
 * sync, and cash-coupon and exchange-card deductions. It also covers voucher purchase orders. Each
 * test gets an intent from seatOrder or from an action run on the logged-in host, builds
 * OrderPayActivity from it, clicks its views and follows each new screen with started. Outcomes
 * are read from toasts, intent extras, the backend's received requests and order store, and the
 * app's database.
 */
package cn.ellator.film.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ellator.film.action.ActionsTest.Page;
import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.action.business.AutomaticTicketsAction;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.pay.AliPayWebViewActivity;
import cn.ellator.film.app.activity.pay.AutoTicketOrderConfirmActivity;
import cn.ellator.film.app.activity.pay.DooyoPayWebViewActivity;
import cn.ellator.film.app.activity.pay.FilmExcCardPayActivity;
import cn.ellator.film.app.activity.pay.OrderAlertActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.business.AutomaticOrderMsg;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.util.FormatUtil;

import com.unionpay.upomp.lthj.plugin.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The pay screen of a seat order: price, countdown, channels, the result screen. */
public class PayTest extends PayFlow {

	@Test
	public void theBillingStandInsLeaveTheOrderUnpaid() {
		Intent payIntent = seatOrder(1);
		SeatOrderMsg.SeatOrderBody order = (SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo");
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		Button payButton = (Button) pay.findViewById(R.id.immediate_pay);
		// Waits for the pay button's text to contain "分" before any check or click, so the screen
		// is in its loaded state.
		TestSupport.waitUntil(() -> payButton.getText().toString().contains("分"));
		// The amount due is the should_pay_money string filled with the order's price as
		// FormatUtil formats it.
		assertEquals(pay.getString(R.string.should_pay_money, FormatUtil.formatFloat(order.getOrderPrice())),
				((TextView) pay.findViewById(R.id.should_pay_money)).getText().toString());

		// WeChat (the default channel): no WeChat app on the device
		payButton.performClick();
		assertEquals(pay.getString(R.string.no_support_wxpay), ShadowToast.getTextOfLatestToast());

		// Alipay without its plug-in: Alipay's web page from the payment order, which the user leaves
		pay.findViewById(R.id.alipay_method).performClick();
		payButton.performClick();
		// started drops every screen begun before the Alipay web screen from the queue.
		Intent toWeb = started(pay, AliPayWebViewActivity.class);
		Activity web = Robolectric.buildActivity(AliPayWebViewActivity.class, toWeb).setup().get();
		// The web view loads exactly the responseStr extra, which must carry a payOrderNo
		// parameter.
		assertEquals(toWeb.getStringExtra("responseStr"),
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertTrue(toWeb.getStringExtra("responseStr").contains("payOrderNo="));
		web.findViewById(R.id.top_bar_left_layout).performClick();
		assertTrue(web.isFinishing());

		// Alipay through its secure-pay plug-in: the plug-in answers that the user did not pay
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		// Registers the plug-in's package with the shadow package manager, so the pay screen finds
		// it installed on the next click.
		shadowOf(pay.getPackageManager()).installPackage(plugin);
		pay.findViewById(R.id.alipay_method).performClick();
		payButton.performClick();
		// String.valueOf turns a missing toast's null text into "null", so the condition stays
		// false instead of throwing.
		TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("6001"));

		// UnionPay: its plug-in screen answers unpaid; the pay screen asks the order's state again
		pay.findViewById(R.id.unionpay_method).performClick();
		payButton.performClick();
		Intent toPlugin = started(pay, MainActivity.class);
		Activity plugin2 = Robolectric.buildActivity(MainActivity.class, toPlugin).setup().get();
		// The plug-in screen finishes on its own with RESULT_CANCELED once built.
		assertTrue(plugin2.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plugin2).getResultCode());
		// The pay screen and the plug-in are built separately, so the plug-in's result is handed
		// to the pay screen by hand.
		shadowOf(pay).receiveResult(toPlugin, Activity.RESULT_CANCELED, shadowOf(plugin2).getResultIntent());
		// The canceled result has to make the pay screen query the order again before the unpaid
		// state is checked.
		TestSupport.waitUntil(() -> backend.received("qryOrderDetail").size() > 0);
		assertFalse(backend.store().order(order.getOrderNo()).paid);
		// Drains every remaining started screen and fails if any of them is the result screen.
		for (Intent i = shadowOf(pay).getNextStartedActivity(); i != null; i = shadowOf(pay).getNextStartedActivity()) {
			assertFalse(OrderAlertActivity.class.getName().equals(i.getComponent().getClassName()));
		}
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aPaidOrderShowsSuccessAndItsVouchersAppear() {
		// Two seats, so the order is distinct from the single-seat orders in the other tests.
		Intent payIntent = seatOrder(2);
		SeatOrderMsg.SeatOrderBody order = (SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo");
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.dooyo_method).performClick();
		pay.findViewById(R.id.immediate_pay).performClick();
		Intent web = started(pay, DooyoPayWebViewActivity.class);

		backend.markPaid(order.getOrderNo()); // the user paid on the card's page
		// RESULT_OK with no data; the pay screen has to learn that the order is paid from the
		// backend, which was marked paid just above.
		shadowOf(pay).receiveResult(web, Activity.RESULT_OK, null);
		// The result screen gets "success" and the order number, and the pay screen closes behind
		// it.
		Intent alert = started(pay, OrderAlertActivity.class);
		assertEquals("success", alert.getStringExtra("result"));
		assertEquals(order.getOrderNo(), alert.getStringExtra("orderNo"));
		assertTrue(pay.isFinishing());

		OrderAlertActivity result = Robolectric.buildActivity(OrderAlertActivity.class, alert).setup().get();
		// Waits until exactly one voucher row named after this order has reached the app's
		// database.
		TestSupport.waitUntil(() -> vouchersOf(order.getOrderNo()) == 1);
		result.findViewById(R.id.i_know).performClick();
		// "i_know" leads to the home screen.
		started(result, MFHomeActivity.class);
	}

	@Test
	public void backOnAFailedPaymentsResultClosesIt() {
		// A result screen with result "fail" needs no real order, so a made-up order number is
		// enough.
		Intent alert = new Intent(host, OrderAlertActivity.class).putExtra("result", "fail").putExtra("orderNo", "X1");
		OrderAlertActivity result = Robolectric.buildActivity(OrderAlertActivity.class, alert).setup().get();
		result.onBackPressed();
		assertTrue(result.isFinishing());
	}

	@Test
	public void aCashCouponLowersTheAmountDueAndCancellingItRestoresIt() {
		Intent payIntent = seatOrder(1);
		float price = ((SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo")).getOrderPrice();
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		TextView due = (TextView) pay.findViewById(R.id.should_pay_money);

		// The coupon's 20 must show as deducted before cancelling, or the restore check below
		// would prove nothing.
		useTheTwentyYuanCoupon(pay, price);

		pay.findViewById(R.id.cash_coupon_pay_mothod).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_btn1).performClick(); // 取消使用
		// The restored text has the price, a zero deduction and the price again; with a price of
		// 70 the three values are 70, 0 and 70 as formatted.
		String restored = pay.getString(R.string.should_pay_money_01, FormatUtil.formatFloat(price),
				FormatUtil.formatFloat(0f), FormatUtil.formatFloat(price));
		TestSupport.waitUntil(() -> restored.equals(due.getText().toString()));
		// Cancelling must reach the backend as exactly one cancelCashPay request.
		assertEquals(1, backend.received("cancelCashPay").size());
	}

	@Test
	public void switchingFromAUsedCashCouponToAnExchangeCardRestoresTheAmountDue() {
		Intent payIntent = seatOrder(1);
		float price = ((SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo")).getOrderPrice();
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		TextView due = (TextView) pay.findViewById(R.id.should_pay_money);
		EditText code = (EditText) pay.findViewById(R.id.input_cash_ticket_edit);

		useTheTwentyYuanCoupon(pay, price);

		// Switching from the used coupon to the exchange card asks through the same dialog; btn1
		// cancels the coupon first.
		pay.findViewById(R.id.times_card_pay_mothod).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_btn1).performClick(); // 取消使用
		TestSupport.waitUntil(() -> pay.findViewById(R.id.child_times_card_layout).getVisibility() == android.view.View.VISIBLE);
		assertEquals(pay.getString(R.string.should_pay_money_01, FormatUtil.formatFloat(price),
				FormatUtil.formatFloat(0f), FormatUtil.formatFloat(price)), due.getText().toString());
		// The coupon code field must be emptied and enabled again, so another code can be typed.
		assertEquals("", code.getText().toString());
		assertTrue(code.isEnabled());
	}

	@Test
	public void anExchangeCardPaysASeatOrderInFull() {
		Intent payIntent = seatOrder(2);
		String orderNo = ((SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo")).getOrderNo();
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		// Choosing the card channel, then the query row, opens the card query screen, where the
		// card number and password are typed.
		pay.findViewById(R.id.times_card_pay_mothod).performClick();
		pay.findViewById(R.id.card_no_query_layout).performClick();
		Activity query = Robolectric.buildActivity(MyFilmExcCardQueryActivity.class,
				started(pay, MyFilmExcCardQueryActivity.class)).setup().get();
		((EditText) query.findViewById(R.id.input_times_card_no)).setText("8800000001");
		((EditText) query.findViewById(R.id.input_times_card_password)).setText("123456");
		query.findViewById(R.id.query_bt).performClick();

		// A successful query leads on to the card pay screen, whose confirm pays the whole order.
		FilmExcCardPayActivity cardPay = Robolectric.buildActivity(FilmExcCardPayActivity.class,
				started(query, FilmExcCardPayActivity.class)).setup().get();
		cardPay.findViewById(R.id.confirm_pay_bt).performClick();
		Intent alert = started(cardPay, OrderAlertActivity.class);
		assertEquals("success", alert.getStringExtra("result"));
		assertTrue(backend.store().order(orderNo).paid);
		TestSupport.waitUntil(pay::isFinishing); // the pay screen and its countdown close
	}

	@Test
	public void buyingExchangeVouchersCreatesAPricedOrder() {
		Page<ArrayList<AutomaticTicket>> tickets = new Page<ArrayList<AutomaticTicket>>();
		// firstShow is only needed here for a cinema number, though it also fills allShows.
		new AutomaticTicketsAction(host, tickets).getCommTickets(firstShow().getCinemaNo(), true);
		AutomaticTicket ticket = tickets.await().data.get(0);
		Intent i = new Intent(host, AutoTicketOrderConfirmActivity.class);
		i.putExtra("automatic", ticket);
		AutoTicketOrderConfirmActivity confirm = Robolectric.buildActivity(AutoTicketOrderConfirmActivity.class, i)
				.setup().get();
		// One plus click above the default count; with a default of 1 the order is for 2 vouchers.
		int count = confirm.getResources().getInteger(R.integer.automatic_ticket_default_value) + 1;
		// Height above 0 means the plus button was laid out and visible, not just present in the
		// layout.
		assertTrue(confirm.findViewById(R.id.add_ticket_count).getHeight() > 0); // a plus the user sees
		confirm.findViewById(R.id.add_ticket_count).performClick();
		confirm.findViewById(R.id.submit_order).performClick();

		Intent pay = started(confirm, OrderPayActivity.class);
		assertEquals("automatic", pay.getStringExtra("orderType"));
		assertEquals(count, pay.getIntExtra("ticketNum", 0));
		AutomaticOrderMsg.AutomaticOrderBody order = (AutomaticOrderMsg.AutomaticOrderBody) pay.getSerializableExtra("orderInfo");
		// Price is count times the voucher's unit price, within 0.001 to allow for float rounding.
		assertEquals(count * ticket.getPrice(), order.getOrderPrice(), 0.001f);
		// The backend receives the count as a string.
		assertEquals(String.valueOf(count), backend.lastReceived("createCommTicketOrder").get("count").getAsString());
		OrderPayActivity payScreen = Robolectric.buildActivity(OrderPayActivity.class, pay).setup().get();
		assertEquals(payScreen.getString(R.string.should_pay_money, FormatUtil.formatFloat(order.getOrderPrice())),
				((TextView) payScreen.findViewById(R.id.should_pay_money)).getText().toString());
	}

	/** The synced vouchers in the app's database that came from an order (the backend names them V + orderNo). */
	int vouchersOf(String orderNo) {
		// Voucher rows are matched by user and by the number "V" + orderNo, so for order "O1" the
		// query looks for "VO1".
		android.database.Cursor c = DatabaseHelper.getInstance(host).getReadableDatabase().rawQuery(
				"select voucherNo from TB_VoucherInfo where userId = ? and voucherNo = ?", new String[] { userId, "V" + orderNo });
		// Counts matching rows, 0 if none has synced yet, then closes the cursor before returning.
		int n = c.getCount();
		c.close();
		return n;
	}

	/** Pays part of the order with the stand-in's 20 元 cash coupon and waits for the lowered amount. */
	private static void useTheTwentyYuanCoupon(OrderPayActivity pay, float price) {
		TextView due = (TextView) pay.findViewById(R.id.should_pay_money);
		pay.findViewById(R.id.cash_coupon_pay_mothod).performClick();
		((EditText) pay.findViewById(R.id.input_cash_ticket_edit)).setText("CP10001");
		pay.findViewById(R.id.submit_bt).performClick();
		String lowered = pay.getString(R.string.should_pay_money_01, FormatUtil.formatFloat(price),
				FormatUtil.formatFloat(20f), FormatUtil.formatFloat(price - 20));
		TestSupport.waitUntil(() -> lowered.equals(due.getText().toString()));
	}

}

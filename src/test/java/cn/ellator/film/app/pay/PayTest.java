package cn.ellator.film.app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.TestSupport;
import cn.ellator.film.app.activity.MFHomeActivity;
import cn.ellator.film.app.activity.pay.OrderAlertActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.util.FormatUtil;

import com.unionpay.upomp.lthj.plugin.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The pay screen of a seat order: price, countdown, channels, the result screen. */
public class PayTest extends PayFlow {

	@Test
	public void theBillingStandInsLeaveTheOrderUnpaid() {
		Intent payIntent = seatOrder(1);
		SeatOrderMsg.SeatOrderBody order = (SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo");
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		Button payButton = (Button) pay.findViewById(R.id.immediate_pay);
		TestSupport.waitUntil(() -> payButton.getText().toString().contains("分"));
		assertEquals(pay.getString(R.string.should_pay_money, FormatUtil.formatFloat(order.getOrderPrice())),
				((TextView) pay.findViewById(R.id.should_pay_money)).getText().toString());

		// WeChat (the default channel): no WeChat app on the device
		payButton.performClick();
		assertEquals(pay.getString(R.string.no_support_wxpay), ShadowToast.getTextOfLatestToast());

		// Alipay through its secure-pay plug-in: the plug-in answers that the user did not pay
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		shadowOf(pay.getPackageManager()).installPackage(plugin);
		pay.findViewById(R.id.alipay_method).performClick();
		payButton.performClick();
		TestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("6001"));

		// UnionPay: its plug-in screen answers unpaid; the pay screen asks the order's state again
		pay.findViewById(R.id.unionpay_method).performClick();
		payButton.performClick();
		TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent toPlugin = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).getNextStartedActivity();
		Activity plugin2 = Robolectric.buildActivity(MainActivity.class, toPlugin).setup().get();
		assertTrue(plugin2.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plugin2).getResultCode());
		shadowOf(pay).receiveResult(toPlugin, Activity.RESULT_CANCELED, shadowOf(plugin2).getResultIntent());
		TestSupport.waitUntil(() -> backend.received("qryOrderDetail").size() > 0);
		assertFalse(backend.store().order(order.getOrderNo()).paid);
		assertNull(shadowOf(pay).getNextStartedActivity());
		assertFalse(pay.isFinishing());
	}

	@Test
	public void aPaidOrderShowsSuccessAndItsVouchersAppear() {
		Intent payIntent = seatOrder(2);
		SeatOrderMsg.SeatOrderBody order = (SeatOrderMsg.SeatOrderBody) payIntent.getSerializableExtra("orderInfo");
		OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, payIntent).setup().get();
		pay.findViewById(R.id.dooyo_method).performClick();
		pay.findViewById(R.id.immediate_pay).performClick();
		TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		Intent web = shadowOf(pay).getNextStartedActivityForResult().intent;
		shadowOf(pay).getNextStartedActivity();

		backend.markPaid(order.getOrderNo()); // the user paid on the card's page
		shadowOf(pay).receiveResult(web, Activity.RESULT_OK, null);
		TestSupport.waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent alert = shadowOf(pay).getNextStartedActivity();
		assertEquals(OrderAlertActivity.class.getName(), alert.getComponent().getClassName());
		assertEquals("success", alert.getStringExtra("result"));
		assertEquals(order.getOrderNo(), alert.getStringExtra("orderNo"));
		assertTrue(pay.isFinishing());

		OrderAlertActivity result = Robolectric.buildActivity(OrderAlertActivity.class, alert).setup().get();
		TestSupport.waitUntil(() -> vouchersOf(order.getOrderNo()) == 1);
		result.findViewById(R.id.i_know).performClick();
		assertEquals(MFHomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	/** The synced vouchers in the app's database that came from an order (the backend names them V + orderNo). */
	int vouchersOf(String orderNo) {
		android.database.Cursor c = DatabaseHelper.getInstance(host).getReadableDatabase().rawQuery(
				"select voucherNo from TB_VoucherInfo where userId = ? and voucherNo = ?", new String[] { userId, "V" + orderNo });
		int n = c.getCount();
		c.close();
		return n;
	}
}

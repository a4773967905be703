/*
 * Checks that an answer with status 9000 and the right trade number still fails isSignOk and
 * isSuccess when the signature is not Alipay's.
 */
package cn.ellator.film.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import cn.ellator.film.pay.alipay.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What AlipayWrapper takes for a paid answer of the Alipay plug-in. */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultTest {

	@Test
	public void aPaidAnswerCountsOnlyWithAlipaysSignature() {
		// The sign is 128 zero bytes in Base64 with NO_WRAP, so no line break falls inside the
		// quoted value.
		Result forged = new Result("resultStatus={9000};memo={};result={partner=\"2088000000000000\"&out_trade_no=\"P1\""
				+ "&success=\"true\"&sign_type=\"RSA\"&sign=\"" + Base64.encodeToString(new byte[128], Base64.NO_WRAP) + "\"}");
		forged.parseResult();
		assertEquals("P1", forged.getOutTradeNo());
		assertEquals("操作成功(9000)", forged.getResultStatus());
		assertFalse(forged.isSignOk());
		assertFalse(forged.isSuccess());
	}
}

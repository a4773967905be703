/*
 * Result message for releasing a cash-coupon payment hold; the body carries a single result
 * string.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：取消现金券支付（解冻）返回Message<br>
 */
public class CancelCashCouponPayOrderMsg extends JMessage {
	private CancelCashCouponPayBody body;

	public CancelCashCouponPayBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class CancelCashCouponPayBody {
		/** 结果："1" 解冻成功 **/
		private String result;

		/**
		 * Compare with "1" using equals, not ==, to detect a successful release.
		 */
		public String getResult() {
			return result;
		}
	}
}

/*
 * Result message for a seat-selection order, giving the order number and price. Its body is also
 * the base of AutomaticOrderMsg's body.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;
import java.io.Serializable;

/**
 * 功能描述：选座订单返回Message<br>
 */
public class SeatOrderMsg extends JMessage {
	private SeatOrderBody body;

	public SeatOrderBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class SeatOrderBody implements Serializable {
		/**
		 * AutomaticOrderMsg.AutomaticOrderBody extends this class, so any field change here
		 * reaches that subclass as well.
		 */
		private static final long serialVersionUID = 2916341511758074293L;

		/** 订单号 **/
		private String orderNo;
		/** 订单金额 **/
		private float orderPrice;

		public String getOrderNo() {
			return orderNo;
		}

		public float getOrderPrice() {
			return orderPrice;
		}
	}
}

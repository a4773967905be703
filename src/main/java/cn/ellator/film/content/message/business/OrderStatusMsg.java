/*
 * Order-status message whose body pairs an order number with a numeric status.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：订单状态返回Message<br>
 */
public class OrderStatusMsg extends JMessage {
	private OrderStatusBody body;

	public OrderStatusBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class OrderStatusBody {
		/** 订单号 **/
		private String orderNo;
		/** 订单状态 **/
		private int orderStatus;
	}
}

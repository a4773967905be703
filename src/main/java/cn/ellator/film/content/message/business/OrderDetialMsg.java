/*
 * Order-detail message whose body reports an order number and its processing status code.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：订单详情（订单状态）返回Message<br>
 */
public class OrderDetialMsg extends JMessage {
	private OrderDetialBody body;

	public OrderDetialBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class OrderDetialBody {
		/** 订单号 **/
		private String orderNo;
		/** 订单状态：0 处理中，1 成功，2 失败，3 失败并关闭 **/
		private int orderStatus;

		public String getOrderNo() {
			return orderNo;
		}

		/**
		 * Only 1 means success; 0 is not yet final, and both 2 and 3 are failures, with 3 also
		 * closing the order.
		 */
		public int getOrderStatus() {
			return orderStatus;
		}
	}
}

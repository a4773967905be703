/*
 * Result message for paying with an exchange card; the body holds only the resulting order number,
 * with no amount or status.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：兑换卡支付返回Message<br>
 */
public class FilmExchangeCardPayOrderMsg extends JMessage {
	private FilmExchangeCardPayBody body;

	public FilmExchangeCardPayBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class FilmExchangeCardPayBody {
		/** 订单号 **/
		private String orderNo;

		public String getOrderNo() {
			return orderNo;
		}
	}
}

/*
 * Order result for an automatic (pass) ticket. Its body inherits the order number and price from
 * SeatOrderBody, so changes there apply here too.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 功能描述：自动出票（通票）订单返回Message<br>
 */
public class AutomaticOrderMsg extends JMessage {
	private AutomaticOrderBody body;

	public AutomaticOrderBody getBody() {
		return body;
	}

	/**
	 * 报文体：与选座订单相同（订单号、订单金额）
	 */
	public static class AutomaticOrderBody extends SeatOrderMsg.SeatOrderBody {
		private static final long serialVersionUID = 3061816841181471070L;
	}
}

package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;
import java.io.Serializable;

/**
 * 功能描述：自动出票（通票）订单返回Message<br>
 */
public class AutomaticOrderMsg extends JMessage {
	private AutomaticOrderBody body;

	public AutomaticOrderBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class AutomaticOrderBody implements Serializable {
		private static final long serialVersionUID = 3061816841181471070L;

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

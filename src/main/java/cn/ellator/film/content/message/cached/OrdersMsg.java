/*
 * Paged order-list message: the body holds one page of orders together with the current page index
 * and the total page count.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.Order;
import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：订单列表Message（分页）<br>
 */
public class OrdersMsg extends JMessage {
	private OrdersBody body;

	public OrdersBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class OrdersBody {
		/** 订单列表 **/
		private ArrayList<Order> orders;
		/** 总页数 **/
		private int pageCount;
		/** 当前页 **/
		private int pageIdx;

		/**
		 * Returns only the current page of orders, as the live list.
		 */
		public ArrayList<Order> getOrders() {
			return orders;
		}

		public int getPageCount() {
			return pageCount;
		}

		public int getPageIdx() {
			return pageIdx;
		}
	}
}

/*
 * Message for one activity's details. Both the message and its body are serializable, and every
 * body field is exposed only through a getter. Readers call getGoodsType first to learn whether
 * the ticket field applies.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.JMessage;
import java.io.Serializable;

/**
 * 功能描述：活动详情Message<br>
 */
public class ActivityDetailMsg extends JMessage implements Serializable {
	private static final long serialVersionUID = 8992416459860086984L;

	private ActivityDetailBody body;

	public ActivityDetailBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class ActivityDetailBody implements Serializable {
		private static final long serialVersionUID = 4759183980780064456L;

		/** 商品类型：1 通票，其它 选座票 **/
		private int goodsType;
		/** 活动标题 **/
		private String title;
		/** 活动图片 **/
		private String imageUrl;
		/** 参与人数 **/
		private int numOfPeople;
		/** 剩余时间 **/
		private String leftTime;
		/** 活动说明 **/
		private String description;
		/** 通兑券活动(goodsType 1)出售的通兑券 **/
		private AutomaticTicket ticket;

		/**
		 * Callers should branch on equality with 1 only, because every other value is treated as a
		 * seat-selection ticket rather than as an unknown type.
		 */
		public int getGoodsType() {
			return goodsType;
		}

		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public int getNumOfPeople() {
			return numOfPeople;
		}

		public String getLeftTime() {
			return leftTime;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Meaningful only when getGoodsType() returns 1, so check that before using the returned
		 * ticket.
		 */
		public AutomaticTicket getTicket() {
			return ticket;
		}
	}
}

/*
 * Paged review list for a film or cinema. The body holds the reviews with the current page and the
 * page count. Each Reviews item is serializable on its own so it can be passed along separately,
 * while the body is not serializable.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能描述：影片、影院评论列表Message（分页）<br>
 */
public class ReviewsListMsg extends JMessage {
	private ReviewsBody body;

	public ReviewsBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class ReviewsBody {
		/** 评论列表 **/
		private ArrayList<Reviews> reviews;
		/** 当前页 **/
		private int pageIdx;
		/** 总页数 **/
		private int pageCount;

		/**
		 * Returns the live list held by the body rather than a copy.
		 */
		public ArrayList<Reviews> getReviews() {
			return reviews;
		}

		public int getPageIdx() {
			return pageIdx;
		}

		/**
		 * Compare with getPageIdx to tell whether a further page can be requested.
		 */
		public int getPageCount() {
			return pageCount;
		}
	}

	/**
	 * 一条评论
	 */
	public static class Reviews implements Serializable {
		/**
		 * Needed because Reviews is serializable while its enclosing body is not.
		 */
		private static final long serialVersionUID = 3461178815966100056L;

		/** 用户名 **/
		private String username;
		/** 头像编号 **/
		private int imageNo;
		/** 评分 **/
		private float score;
		/** 评论时间 **/
		private String datetime;
		/** 评论内容 **/
		private String content;

		public String getUsername() {
			return username;
		}

		/**
		 * This is an avatar number, not an image address.
		 */
		public int getImageNo() {
			return imageNo;
		}

		public float getScore() {
			return score;
		}

		public String getDatetime() {
			return datetime;
		}

		public String getContent() {
			return content;
		}
	}
}

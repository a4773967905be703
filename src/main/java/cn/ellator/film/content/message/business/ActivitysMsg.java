/*
 * Paged activity-list message: the body carries the activities with the current page and the page
 * count. Each activity exposes its title and image address.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：活动列表Message（分页）<br>
 */
public class ActivitysMsg extends JMessage {
	private ActivitysBody body;

	public ActivitysBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class ActivitysBody {
		/** 活动列表 **/
		private ArrayList<MFActivity> activitys;
		/** 当前页 **/
		private int pageIdx;
		/** 总页数 **/
		private int pageCount;
	}

	/**
	 * 一个活动
	 */
	public static class MFActivity {
		/** 活动编号 **/
		private String actNo;
		/** 活动标题 **/
		private String title;
		/** 活动图片 **/
		private String imageUrl;

		/**
		 * Along with getImageUrl, this is enough to draw one list entry.
		 */
		public String getTitle() {
			return title;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}

/*
 * Lists the cinemas that take part in an activity, each given as a cinema number and name.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：活动影院列表Message<br>
 */
public class GetActivityCinemaMsg extends JMessage {
	private ActivityCinemaBody body;

	public ActivityCinemaBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class ActivityCinemaBody {
		/** 影院列表 **/
		private ArrayList<ActivityCinema> cinemas;

		/**
		 * Returns the body's own list, not a copy, so any change the caller makes to it is seen by
		 * every other reader of this body.
		 */
		public ArrayList<ActivityCinema> getCinemas() {
			return cinemas;
		}
	}

	/**
	 * 参加活动的影院
	 */
	public static class ActivityCinema {
		/** 影院编号 **/
		private String cinemaNo;
		/** 影院名称 **/
		private String cinemaName;

		public String getCinemaNo() {
			return cinemaNo;
		}

		public String getCinemaName() {
			return cinemaName;
		}
	}
}

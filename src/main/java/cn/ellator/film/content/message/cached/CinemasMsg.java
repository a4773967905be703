/*
 * Message carrying a list of cinemas.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：影院列表Message<br>
 */
public class CinemasMsg extends JMessage {
	private CinemasBody body;

	public CinemasBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class CinemasBody {
		/** 影院列表 **/
		private ArrayList<Cinema> cinemas;

		/**
		 * Returns the body's own list rather than a copy, so edits are shared.
		 */
		public ArrayList<Cinema> getCinemas() {
			return cinemas;
		}
	}
}

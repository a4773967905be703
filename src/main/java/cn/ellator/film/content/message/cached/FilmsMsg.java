/*
 * Message carrying a film list, used for films now showing or coming soon.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.Film;
import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：影片列表Message（正在放映、即将上映）<br>
 */
public class FilmsMsg extends JMessage {
	private FilmsBody body;

	public FilmsBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class FilmsBody {
		/** 影片列表 **/
		private ArrayList<Film> films;

		/**
		 * Returns the body's own list, so callers that edit it change the body.
		 */
		public ArrayList<Film> getFilms() {
			return films;
		}
	}
}

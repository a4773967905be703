/*
 * Message carrying the list of cinema areas.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.Area;
import cn.ellator.film.content.message.JMessage;
import java.util.ArrayList;

/**
 * 功能描述：影院区域列表Message<br>
 */
public class AreasMsg extends JMessage {
	private AreasBody body;

	public AreasBody getBody() {
		return body;
	}

	/**
	 * 报文体
	 */
	public static class AreasBody {
		/** 区域列表 **/
		private ArrayList<Area> areas;

		/**
		 * Returns the body's own list, so changes the caller makes to it are shared.
		 */
		public ArrayList<Area> getAreas() {
			return areas;
		}
	}
}

/*
 * Carries a cinema-hall seat map as a message: the body holds sections, and each section holds
 * rows of seat positions. The getters return the fields as they are, including null.
 */
package cn.ellator.film.widget.temp;

import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：影厅座位图Message<br>
 * {"sections":[{"sectionNo","sectionName","rows":[{"rowNo","rowName","columns":[{"colNo","colName","type","status"}]}]}]}
 */
public class TempSeatMsg extends JMessage {
	private SeatBody body;

	public SeatBody getBody() {
		return body;
	}

	public static class SeatBody {
		private ArrayList<SeatSection> sections;

		public ArrayList<SeatSection> getSections() {
			return sections;
		}
	}

	/**
	 * 座位区
	 */
	public static class SeatSection {
		public String sectionNo;
		public String sectionName;
		public List<SeatRow> rows;
	}
}

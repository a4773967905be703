/*
 * Holds one row of a seat map: its number, its name and its list of positions.
 */
package cn.ellator.film.widget.temp;

import java.util.List;

/**
 * 座位图的一排（rowName 为 "0" 时是过道，不画排号）
 */
public class SeatRow {
	public String rowNo;
	public String rowName;
	public List<SeatColumn> columns;
}

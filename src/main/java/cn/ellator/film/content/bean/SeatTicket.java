/*
 * Serializable holder for a chosen seat ticket: cinema name, film name and type, hall number and
 * name, show date and time, and seat text. It is filled through setters while the order is built
 * and read back through getters on the pay page. Every field is a plain string and nothing is
 * checked or formatted.
 */
package cn.ellator.film.content.bean;

import java.io.Serializable;

/**
 * 选座票信息（下单页传给支付页）
 */
public class SeatTicket implements Serializable {
	/**
	 * Fixed id, so serialized instances stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 258217208580477076L;

	/** 影院名称 **/
	private String cinemaName;
	/** 影片名称 **/
	private String filmName;
	/** 影片语言/类型 **/
	private String filmType;
	/** 影厅编号 **/
	private String hallNo;
	/** 影厅名称 **/
	private String hallName;
	/** 放映日期 **/
	private String date;
	/** 放映时间 **/
	private String time;
	/** 座位信息 **/
	private String seatInfo;

	public String getCinemaName() {
		return cinemaName;
	}

	public void setCinemaName(String cinemaName) {
		this.cinemaName = cinemaName;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getFilmType() {
		return filmType;
	}

	public void setFilmType(String filmType) {
		this.filmType = filmType;
	}

	public void setHallNo(String hallNo) {
		this.hallNo = hallNo;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSeatInfo() {
		return seatInfo;
	}

	public void setSeatInfo(String seatInfo) {
		this.seatInfo = seatInfo;
	}
}

/*
 * Serializable value for an exchange ticket: number, name, type, price, validity type and period,
 * usable range, notes and cinema number. All of it is set through the constructor, and only
 * cinemaNo can change afterwards. How validDate reads depends on validType, as the field note
 * says.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * 自动出票（通票）实体类
 */
public class AutomaticTicket implements Serializable {
	private static final long serialVersionUID = 4373505951439091750L;

	/** 通票编号 **/
	private String ticketNo;
	/** 通票名称 **/
	private String ticketName;
	/** 通票类型 **/
	private int ticketType;
	/** 价格 **/
	private float price;
	/** 有效期类型：1 为购买后的天数，其它为日期区间 **/
	private int validType;
	/** 有效期 **/
	private String validDate;
	/** 使用范围 **/
	private String range;
	/** 说明 **/
	private String memo;
	/** 影院编号 **/
	private String cinemaNo;

	/**
	 * Stores the arguments as given, in declaration order, with no checks; several are Strings, so
	 * argument order matters.
	 */
	public AutomaticTicket(String ticketNo, String ticketName, int ticketType, float price, int validType, String validDate, String range, String memo, String cinemaNo) {
		this.ticketNo = ticketNo;
		this.ticketName = ticketName;
		this.ticketType = ticketType;
		this.price = price;
		this.validType = validType;
		this.validDate = validDate;
		this.range = range;
		this.memo = memo;
		this.cinemaNo = cinemaNo;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public String getTicketName() {
		return ticketName;
	}

	public int getTicketType() {
		return ticketType;
	}

	/**
	 * Held as a float, so a price such as 0.1 is stored only approximately.
	 */
	public float getPrice() {
		return price;
	}

	public int getValidType() {
		return validType;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getRange() {
		return range;
	}

	public String getMemo() {
		return memo;
	}

	public String getCinemaNo() {
		return cinemaNo;
	}

	public void setCinemaNo(String cinemaNo) {
		this.cinemaNo = cinemaNo;
	}
}

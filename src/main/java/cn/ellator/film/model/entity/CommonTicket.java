/*
 * One exchange ticket offered by a cinema, separate from item CommonTicket, which belongs to an
 * activity.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 影院的一种通兑票.
 */
public class CommonTicket implements Serializable {
	/** 商品编号(票券编号) */
	public String marketingCode;
	public String name;
	public int type;
	public float price;
	public String cinemaCode;
	/**
	 * Film number the ticket is tied to, and description its free text.
	 */
	public String filmNo;
	public String description;
	/** 有效期说明 */
	public String seatRange;
	/** 适用范围 */
	public String range;
	/** 使用说明 */
	public String memo;
}

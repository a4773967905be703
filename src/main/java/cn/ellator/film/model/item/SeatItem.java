/*
 * Either a cinema or one of its showings in a seat-ticket activity.
 */
package cn.ellator.film.model.item;

import java.io.Serializable;

/**
 * 座位票活动的一项: 一家影院(showNo 为空), 或这家影院的一个场次.
 */
public class SeatItem implements Serializable {
	public String cinemaNo;
	public String cinemaName;
	public String address;
	public String filmNo;
	public String filmName;
	public String showNo;
	public String date;
	public String time;
	public String hallName;
	public String hallNo;
	public String showType;
	public String lang;
	public float price;
	/**
	 * AdvertLoadTask sets canSell from the low bit of the cinema's sellFlag.
	 */
	public boolean canSell;
}

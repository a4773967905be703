/*
 * One showing; as a SectionInfo its name and open flag drive the seat page header.
 */
package cn.ellator.film.model.entity;

/**
 * 一个场次. 作为选座页顶部的一项时, 名称为放映时间, 可售时可选.
 */
public class DateItem extends SectionInfo {
	public String showNo;
	public String hallNo;
	public String hallName;
	/** 放映日期 yyyy-MM-dd */
	public String date;
	/** 放映时间 HH:mm */
	public String showTime;
	public String showType;
	public String lang;
	public float price;
	/**
	 * standardPrice is kept beside price as a separate amount.
	 */
	public float standardPrice;
	public int duration;
	/**
	 * canSell and webSale are independent flags; webUrl goes with webSale.
	 */
	public boolean canSell;
	/** 第三方网页售票 */
	public boolean webSale;
	public String webUrl;
	public String filmNo;
	public String filmName;
	public String cinemaNo;
}

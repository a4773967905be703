/*
 * Serializable description of a cinema where an exchange card can be used. It holds the cinema's
 * area and city names, a product size code and whether exchange tickets and seat tickets are
 * supported there. Only the two support flags have setters.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * 兑换卡可用的影院（通兑票、选座票）
 */
public class FilmExcCardCommTicketCoupon implements Serializable {
	private static final long serialVersionUID = 336024924802601761L;

	/** 影院编号 **/
	private String cinemaNo;
	/** 影院名称 **/
	private String cinemaName;
	/** 影院所在地区名称 **/
	private String areaName;
	/** 影院所在城市名称 **/
	private String cityName;
	/** 影片制式：1 2D，2 3D，3 IMax 3D，4 4D **/
	private int productSize;
	/** 是否支持通兑票 **/
	private boolean supportExc;
	/** 是否支持选座票 **/
	private boolean supportSeat;

	public String getCinemaName() {
		return cinemaName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getCityName() {
		return cityName;
	}

	public int getProductSize() {
		return productSize;
	}

	public boolean isSupportExc() {
		return supportExc;
	}

	public void setSupportExc(boolean supportExc) {
		this.supportExc = supportExc;
	}

	public boolean isSupportSeat() {
		return supportSeat;
	}

	public void setSupportSeat(boolean supportSeat) {
		this.supportSeat = supportSeat;
	}
}

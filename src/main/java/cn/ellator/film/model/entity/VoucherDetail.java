/*
 * One e-voucher as stored and listed by TicketStore; status 1 and the end part of validDate decide
 * whether it counts as current.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一张电子票(兑换券).
 */
public class VoucherDetail implements Serializable {
	/** 电影兑换券(有场次和座位) */
	public static final int TYPE_FILM_EXCHANGE = 1;
	/**
	 * Key in TicketStore; a later voucher with the same number replaces the stored one.
	 */
	public String voucherNo;
	public String voucherName;
	public int quantity;
	public int remainCount;
	/**
	 * Compared with TYPE_FILM_EXCHANGE to find vouchers that carry a showing and seat.
	 */
	public int voucherType;
	/** 1 未使用 */
	public int status;
	/** 有效期 yyMMddHHmmss-yyMMddHHmmss */
	public String validDate;
	public String barcodeUrl;
	public String range;
	public String voucherContent;
	public String smsContent;
	public String filmName;
	public String cinemaName;
	public String hallName;
	public String seatNo;
	public String showTime;
	/**
	 * createTime and vender are kept as the server's strings.
	 */
	public String createTime;
	public String vender;
	/** 同步时间 */
	public String syncTime;
	/** 放映日期和时间(showTime 拆开) */
	public String showDate;
	public String timeInfo;
	public String showType;
}

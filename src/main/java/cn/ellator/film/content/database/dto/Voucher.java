package cn.ellator.film.content.database.dto;

import java.io.Serializable;

/**
 * 电子票券实体类
 */
public class Voucher implements Serializable {
	/**
	 * Keeping this id fixed lets saved vouchers be read back by later builds, as long as the field
	 * set stays compatible.
	 */
	private static final long serialVersionUID = 5065869950079143703L;

	/** 票券编号 **/
	private String voucherNo;
	/** 票券名称 **/
	private String voucherName;
	/** 数量 **/
	private int num;
	/** 剩余数量 **/
	private int leftNum;
	/** 票券类型 **/
	private int voucherType;
	/** 状态：1 未使用 **/
	private int status;
	/** 有效期 yyMMddHHmmss-yyMMddHHmmss **/
	private String validDate;
	/** 二维码地址 **/
	private String barcodeUrl;
	/** 使用范围 **/
	private String range;
	/** 是否有密码 **/
	private boolean hasPwd;
	/** 商家 **/
	private String vender;
	/** 票券内容 **/
	private String voucherContent;
	/** 短信内容 **/
	private String smsContent;
	/** 影片名称 **/
	private String filmName;
	/** 放映类型 **/
	private String showType;
	/** 影厅名称 **/
	private String hallName;
	/** 座位 **/
	private String seatNo;
	/** 放映时间 **/
	private String showTime;
	/** 创建时间 **/
	private String createTime;
	/** 用户编号 **/
	private String userId;
	/** 影院名称 **/
	private String cinemaName;

	/**
	 * All 21 fields are taken by position in declaration order, and many neighbours are Strings or
	 * ints, so swapping two arguments of the same type still compiles but silently fills the wrong
	 * fields. For example, passing showTime where seatNo belongs gives no error.
	 */
	public Voucher(String voucherNo, String voucherName, int num, int leftNum, int voucherType, int status, String validDate, String barcodeUrl, String range, boolean hasPwd, String vender, String voucherContent, String smsContent, String filmName, String showType, String hallName, String seatNo, String showTime, String createTime, String userId, String cinemaName) {
		this.voucherNo = voucherNo;
		this.voucherName = voucherName;
		this.num = num;
		this.leftNum = leftNum;
		this.voucherType = voucherType;
		this.status = status;
		this.validDate = validDate;
		this.barcodeUrl = barcodeUrl;
		this.range = range;
		this.hasPwd = hasPwd;
		this.vender = vender;
		this.voucherContent = voucherContent;
		this.smsContent = smsContent;
		this.filmName = filmName;
		this.showType = showType;
		this.hallName = hallName;
		this.seatNo = seatNo;
		this.showTime = showTime;
		this.createTime = createTime;
		this.userId = userId;
		this.cinemaName = cinemaName;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	public String getVoucherName() {
		return voucherName;
	}

	public int getNum() {
		return num;
	}

	public int getLeftNum() {
		return leftNum;
	}

	public int getVoucherType() {
		return voucherType;
	}

	public int getStatus() {
		return status;
	}

	public String getValidDate() {
		return validDate;
	}

	public String getBarcodeUrl() {
		return barcodeUrl;
	}

	public String getRange() {
		return range;
	}

	public boolean getHasPwd() {
		return hasPwd;
	}

	public String getVender() {
		return vender;
	}

	public String getVoucherContent() {
		return voucherContent;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getShowType() {
		return showType;
	}

	public String getHallName() {
		return hallName;
	}

	public String getSeatNo() {
		return seatNo;
	}

	public String getShowTime() {
		return showTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * This is the only mutator, so a voucher can be tied to a different user after it is built
	 * while every other field stays as constructed.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCinemaName() {
		return cinemaName;
	}
}

/*
 * One order with amount, time, status codes and a goods summary.
 */
package cn.ellator.film.model.entity;

import java.io.Serializable;

/**
 * 一笔订单.
 */
public class OrderItem implements Serializable {
	public String orderNo;
	public float orderPrice;
	public String orderTime;
	/** 支付状态 */
	public int payStatus;
	/**
	 * orderStatus and orderType hold the server's raw codes.
	 */
	public int orderStatus;
	public int orderType;
	/** 商品说明(影片/票名 x 数量) */
	public String goods;
}

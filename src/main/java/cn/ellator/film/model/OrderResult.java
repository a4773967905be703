/*
 * Order placement reply: order number and amount plus the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

/**
 * 下单应答: 订单号和金额.
 */
public class OrderResult extends ApiResponse {
	public String orderNo;
	public float orderPrice;
}

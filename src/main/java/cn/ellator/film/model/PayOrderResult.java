/*
 * Exchange-ticket order reply: order number and amount plus shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

/**
 * 通兑票下单应答: 订单号和金额.
 */
public class PayOrderResult extends ApiResponse {
	public String orderNo;
	public float orderPrice;
}

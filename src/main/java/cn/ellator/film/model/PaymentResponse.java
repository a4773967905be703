package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import org.json.JSONObject;

/**
 * 支付单应答: 支付单号和给支付插件的信息(银联: merchantName, merchantId, merchantOrderId,
 * merchantOrderTime, sign).
 */
public class PaymentResponse extends ApiResponse {
	public String payOrderNo;
	public JSONObject payInfo = new JSONObject();
}

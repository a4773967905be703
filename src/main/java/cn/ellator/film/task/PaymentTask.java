/*
 * Creates the payment record for an order: the constructor builds the signed parameter map and
 * load() sends it, returning the payment order number plus the first entry of the reply's bank
 * array.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.PaymentResponse;
import cn.ellator.film.util.FormatUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 为订单建支付单(createPayOrder), 带签名; 应答里是给支付插件的信息.
 */
public class PaymentTask extends BaseTask {
	/** 支付签名的密钥 */
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * @param userId 用户的服务器编号
	 * @param bankNo 支付渠道(如 UPOP 银联)
	 * @param channelType 渠道类型
	 * @param orderPrice 订单金额
	 * @param payment 应付金额
	 */
	public PaymentTask(String userId, String bankNo, String channelType, String orderNo, float orderPrice,
			float payment, ResultCallback callback) {
		super(callback);
		params.put("userId", userId);
		params.put("bankNo", bankNo);
		params.put("channelType", channelType);
		params.put("orderNo", orderNo);
		params.put("orderPrice", FormatUtil.formatFloat(orderPrice));
		params.put("payment", FormatUtil.formatFloat(payment));
		// Signed over userId, channelType, orderNo and the two formatFloat amounts, then
		// SIGN_SALT; bankNo is sent but left out, and the amounts must be formatted identically
		// here and in the fields.
		params.put("sign", FormatUtil.StringToMD5(userId + channelType + orderNo + FormatUtil.formatFloat(orderPrice)
				+ FormatUtil.formatFloat(payment) + SIGN_SALT));
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(R.string.createPayOrder, params);
		PaymentResponse response = new PaymentResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		response.payOrderNo = body.optString("payOrderNo");
		JSONArray bank = body.optJSONArray("bank");
		// payInfo stays unset when the bank array is missing or empty; any entries after the first
		// are ignored.
		if (bank != null && bank.length() > 0) {
			response.payInfo = bank.getJSONObject(0);
		}
		return response;
	}
}

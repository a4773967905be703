/*
 * Places a voucher order: the constructor fills every request field and the signature once, and
 * load() sends them and reads the order number and price from the reply body.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.PayOrderResult;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.FormatUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通兑票下单(createCommTicketOrder), 带签名.
 */
public class PayOrderTask extends BaseTask {
	/** 下单签名的密钥 */
	static final String SIGN_SALT = "YOUR_SIGN_SALT";
	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * @param sendType 取票方式("0")
	 * @param orderType 1 普通, 2 活动
	 * @param price 单价
	 * @param count 张数
	 */
	public PayOrderTask(int userId, String mobile, String sendType, int orderType, String actNo, String cinemaNo,
			String areaNo, String ticketNo, String ticketType, float price, int count, ResultCallback callback) {
		super(callback);
		// Converted once and reused for both the userId field and the signature, so the two always
		// match.
		String user = AppSession.toServerUserId(userId);
		params.put("userId", user);
		params.put("mobile", mobile);
		params.put("sendType", sendType);
		params.put("orderType", String.valueOf(orderType));
		params.put("actNo", actNo == null ? "" : actNo);
		params.put("cinemaNo", cinemaNo == null ? "" : cinemaNo);
		params.put("ticketNo", ticketNo);
		params.put("ticketType", ticketType);
		params.put("price", FormatUtil.formatFloat(price));
		params.put("count", String.valueOf(count));
		params.put("areaNo", areaNo);
		// The signature is the MD5 of userId, mobile, sendType, orderType, cinemaNo, ticketNo,
		// ticketType, formatted price, count and areaNo concatenated in that order, then
		// SIGN_SALT; actNo is sent but not signed, and cinemaNo is read back from params so a null
		// is signed as "" too.
		params.put("sign", FormatUtil.StringToMD5(user + mobile + sendType + orderType + params.get("cinemaNo") + ticketNo
				+ ticketType + FormatUtil.formatFloat(price) + count + areaNo + SIGN_SALT));
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(R.string.createCommTicketOrder, params);
		PayOrderResult result = new PayOrderResult();
		result.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		result.orderNo = body.optString("orderNo");
		result.orderPrice = (float) body.optDouble("orderPrice", 0);
		return result;
	}
}

/*
 * Places a seat order with createSeatTicketOrder. The constructor fixes every parameter and an MD5
 * signature at creation time, taking the current film and area from AppContext. load then sends
 * them and reads back the order number and order price.
 */
package cn.ellator.film.task;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.OrderResult;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.util.FormatUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选座下单(createSeatTicketOrder): 座位为 "区号|排号|列号", 影片和城市为当前的; 带签名.
 */
public class CreateOrderTask extends BaseTask {
	/** 下单签名的密钥 */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private final HashMap<String, String> params = new HashMap<String, String>();

	/**
	 * @param orderType 1 普通, 2 活动
	 * @param price 单价
	 * @param seatKeys 座位 "区号|排号|列号"
	 */
	public CreateOrderTask(int userId, String mobile, int orderType, String actNo, String deviceId, String userToken,
			String cinemaNo, String showNo, String hallNo, float price, List seatKeys, ResultCallback callback) {
		super(callback);
		// Film and area are read once here, so a later change of the current film or city does not
		// affect this order's request.
		String filmNo = AppContext.getInstance().getFilmNo();
		String areaNo = AppContext.getInstance().getAreaNo();
		String user = AppSession.toServerUserId(userId);
		params.put("userId", user);
		params.put("mobile", mobile);
		params.put("sendType", "0");
		params.put("orderType", String.valueOf(orderType));
		params.put("actNo", actNo);
		params.put("cinemaNo", cinemaNo);
		params.put("filmNo", filmNo);
		params.put("showNo", showNo);
		params.put("hallNo", hallNo);
		params.put("price", FormatUtil.formatFloat(price));
		// The seat keys become JSON array text, e.g. ["1|5|7","1|5|8"].
		params.put("seats", new JSONArray(seatKeys).toString());
		params.put("areaNo", areaNo);
		// The sign is the MD5 of, in this order: userId, mobile, "0" (the sendType), orderType,
		// cinemaNo, filmNo, showNo, hallNo, the formatted price, areaNo and SIGN_KEY. actNo and
		// seats are not included. The price goes in as the same formatFloat text that is sent as
		// the price parameter.
		params.put("sign", FormatUtil.StringToMD5(user + mobile + "0" + orderType + cinemaNo + filmNo + showNo + hallNo
				+ FormatUtil.formatFloat(price) + areaNo + SIGN_KEY));
	}

	@Override
	protected Object load() throws Exception {
		JSONObject reply = JMessageClient.send(R.string.createSeatTicketOrder, params);
		OrderResult result = new OrderResult();
		result.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		result.orderNo = body.optString("orderNo");
		result.orderPrice = (float) body.optDouble("orderPrice", 0);
		return result;
	}
}

/*
 * Fetches one page of a user's orders with qryOrders and turns each order into an OrderItem. Each
 * order's goods lines are folded into one display string.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.OrderListResponse;
import cn.ellator.film.model.entity.OrderItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取用户的订单, 按页(qryOrders).
 */
public class OrderLoadTask extends BaseTask {
	/**
	 * Orders per page, sent as numPerPage.
	 */
	public static final int PAGE_SIZE = 10;
	private final String userId;
	private final int page;

	/**
	 * @param userId 用户的服务器编号(AppSession.getSessionToken)
	 */
	public OrderLoadTask(String userId, int page, ResultCallback callback) {
		super(callback);
		this.userId = userId;
		this.page = page;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// userId is sent exactly as passed in, with no AppSession conversion, unlike the tasks
		// that take an int member id.
		params.put("userId", userId);
		params.put("mobile", "");
		params.put("numPerPage", String.valueOf(PAGE_SIZE));
		params.put("pageIdx", String.valueOf(page));
		JSONObject reply = JMessageClient.send(R.string.qryOrders, params);
		OrderListResponse response = new OrderListResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		// A reply without pageIdx keeps the requested page.
		response.pageIndex = body.optInt("pageIdx", page);
		response.pageCount = body.optInt("pageCount", 0);
		JSONArray orders = body.optJSONArray("orders");
		if (orders != null) {
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				OrderItem item = new OrderItem();
				item.orderNo = o.optString("orderNo");
				item.orderPrice = (float) o.optDouble("orderPrice", 0);
				item.orderTime = o.optString("orderTime");
				// The payment state comes from status and the order state from orderStatus;
				// orderType defaults to 1.
				item.payStatus = o.optInt("status", 0);
				item.orderStatus = o.optInt("orderStatus", 0);
				item.orderType = o.optInt("orderType", 1);
				StringBuilder goods = new StringBuilder();
				JSONArray detail = o.optJSONArray("detail");
				for (int k = 0; detail != null && k < detail.length(); k++) {
					JSONObject d = detail.getJSONObject(k);
					// Goods lines are joined with a full-width comma. Each line is the name, " x"
					// and the count, which defaults to 1, e.g. "Cola x2，Popcorn x1".
					if (goods.length() > 0) {
						goods.append("，");
					}
					goods.append(d.optString("goodsName")).append(" x").append(d.optInt("count", 1));
				}
				item.goods = goods.toString();
				response.orders.add(item);
			}
		}
		return response;
	}
}

/*
 * Fetches one activity's detail and fills an ActivityDetail; when the body has a ticket object, it
 * becomes the one item CommonTicket in tickets.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.ActivityDetail;
import cn.ellator.film.model.item.CommonTicket;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 取活动详情(getActivityDetail). 通票活动(类型 1)的应答带活动出售的票券(ticket).
 */
public class ActivityLoadTask extends BaseTask {
	private final String activityNo;

	public ActivityLoadTask(String activityNo, ResultCallback callback) {
		super(callback);
		this.activityNo = activityNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		// A null activity number is sent as an empty string.
		params.put("actNo", activityNo == null ? "" : activityNo);
		JSONObject reply = JMessageClient.send(R.string.getActivityDetail, params);
		ActivityDetail detail = new ActivityDetail();
		detail.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		detail.setAction("getActivityDetail");
		JSONObject body = JMessageClient.body(reply);
		detail.title = body.optString("title");
		detail.type = body.optInt("goodsType", 0);
		detail.orderLimit = body.optInt("numOfPeople", 0);
		detail.remainTime = body.optString("leftTime");
		detail.posterUrl = body.optString("imageUrl");
		detail.planText = body.optString("description");
		// 通票活动: 活动出售的票券
		JSONObject t = body.optJSONObject("ticket");
		// Without a ticket object, tickets stays empty.
		if (t != null) {
			CommonTicket ticket = new CommonTicket();
			ticket.ticketNo = t.optString("ticketNo");
			ticket.name = t.optString("ticketName");
			// ticketType defaults to 1 when absent, and price to 0.
			ticket.type = t.optInt("ticketType", 1);
			ticket.price = (float) t.optDouble("price", 0);
			ticket.validDate = t.optString("validDate");
			ticket.range = t.optString("range");
			ticket.memo = t.optString("memo");
			// 剩余时间为 0 时活动已结束, 不可购买
			ticket.status = detail.remainTime.matches("0*") ? 0 : 1;
			detail.tickets.add(ticket);
		}
		return detail;
	}
}

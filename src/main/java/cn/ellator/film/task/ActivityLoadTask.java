package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.ActivityDetail;
import cn.ellator.film.model.item.CommonTicket;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取活动详情(getActivityDetail). 通票活动(类型 1)再取参加活动的影院(getActivityCinema)和
 * 这些影院的通兑票(getCommTickets), 作为活动的票券; 活动已结束时票券不可购买.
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
		if (detail.isSuccess() && detail.type == 1) {
			loadTickets(detail);
		}
		return detail;
	}

	private void loadTickets(ActivityDetail detail) throws Exception {
		// 剩余时间为 0 时活动已结束
		int status = detail.remainTime.matches("0*") ? 0 : 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("actNo", activityNo);
		params.put("areaNo", "");
		JSONArray cinemas = JMessageClient.body(JMessageClient.send(R.string.getActivityCinema, params))
				.optJSONArray("cinemas");
		Set<String> seen = new HashSet<String>();
		for (int i = 0; cinemas != null && i < cinemas.length(); i++) {
			HashMap<String, String> p = new HashMap<String, String>();
			p.put("cinemaNo", cinemas.getJSONObject(i).optString("cinemaNo"));
			JSONArray tickets = JMessageClient.body(JMessageClient.send(R.string.getCommTickets, p))
					.optJSONArray("tickets");
			for (int k = 0; tickets != null && k < tickets.length(); k++) {
				JSONObject t = tickets.getJSONObject(k);
				if (!seen.add(t.optString("ticketNo"))) {
					continue;
				}
				CommonTicket ticket = new CommonTicket();
				ticket.ticketNo = t.optString("ticketNo");
				ticket.name = t.optString("ticketName");
				ticket.type = t.optInt("ticketType", 1);
				ticket.price = (float) t.optDouble("price", 0);
				ticket.validDate = t.optString("validDate");
				ticket.range = t.optString("range");
				ticket.memo = t.optString("memo");
				ticket.status = status;
				detail.tickets.add(ticket);
			}
		}
	}
}

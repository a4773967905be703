/*
 * Fetches a cinema's exchange tickets with getCommTickets and maps each entry to a CommonTicket.
 * The validity fields are turned into display text stored in seatRange.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.CommonTicketsResponse;
import cn.ellator.film.model.entity.CommonTicket;
import cn.ellator.film.util.CinemaUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取影院的通兑票(getCommTickets). 有效期: validType 1 为购买后若干天, 否则为日期区间.
 */
public class CinemaTicketsTask extends BaseTask {
	private final String cinemaNo;

	public CinemaTicketsTask(String cinemaNo, ResultCallback callback) {
		super(callback);
		this.cinemaNo = cinemaNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cinemaNo", cinemaNo);
		JSONObject reply = JMessageClient.send(R.string.getCommTickets, params);
		CommonTicketsResponse response = new CommonTicketsResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray tickets = JMessageClient.body(reply).optJSONArray("tickets");
		for (int i = 0; tickets != null && i < tickets.length(); i++) {
			JSONObject t = tickets.getJSONObject(i);
			CommonTicket ticket = new CommonTicket();
			ticket.marketingCode = t.optString("ticketNo");
			ticket.name = t.optString("ticketName");
			ticket.type = t.optInt("ticketType", 0);
			ticket.price = (float) t.optDouble("price", 0);
			// A ticket without its own cinemaNo takes the requested one.
			ticket.cinemaCode = t.optString("cinemaNo", cinemaNo);
			ticket.filmNo = "";
			// Both description and memo are filled from the same memo field.
			ticket.description = t.optString("memo");
			ticket.range = t.optString("range");
			ticket.memo = t.optString("memo");
			String valid = t.optString("validDate");
			// validType 1 means validDate holds a day count, so "30" becomes 购买后30天内有效 (valid for
			// 30 days after purchase).
			if (t.optInt("validType", 0) == 1) {
				ticket.seatRange = "购买后" + valid + "天内有效";
			} else {
				// Any other type reads validDate as a start-end pair split on "-". With exactly
				// two parts, each is passed through CinemaUtils.formatDate and they are joined
				// with " 至 ". Any other part count shows the raw text unchanged.
				String[] dates = valid.split("-");
				ticket.seatRange = dates.length == 2 ? CinemaUtils.formatDate(dates[0]) + " 至 " + CinemaUtils.formatDate(dates[1]) : valid;
			}
			response.tickets.add(ticket);
		}
		return response;
	}
}

/*
 * Fetches the user's e-tickets issued since syncTime: load() sends the user id and sync time,
 * stores the reply's new syncTime, and turns each voucher entry into a VoucherDetail that also
 * carries that syncTime.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.TicketResponse;
import cn.ellator.film.model.entity.VoucherDetail;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同步用户的电子票(syncVouchers): 上次同步以来的新票.
 */
public class TicketLoadTask extends BaseTask {
	private final String userId;
	private final String syncTime;

	public TicketLoadTask(String userId, String syncTime, ResultCallback callback) {
		super(callback);
		this.userId = userId;
		this.syncTime = syncTime;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// A null syncTime is sent as an empty string.
		params.put("syncTime", syncTime == null ? "" : syncTime);
		JSONObject reply = JMessageClient.send(R.string.syncVouchers, params);
		TicketResponse response = new TicketResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONObject body = JMessageClient.body(reply);
		response.syncTime = body.optString("syncTime");
		JSONArray vouchers = body.optJSONArray("vouchers");
		for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
			JSONObject o = vouchers.getJSONObject(i);
			VoucherDetail v = new VoucherDetail();
			v.voucherNo = o.optString("voucherNo");
			v.voucherName = o.optString("voucherName");
			// Missing counts default to one ticket with none left, and a missing status to 1.
			v.quantity = o.optInt("num", 1);
			v.remainCount = o.optInt("leftNum", 0);
			v.voucherType = o.optInt("voucherType", 0);
			v.status = o.optInt("status", 1);
			v.validDate = o.optString("validDate");
			v.barcodeUrl = o.optString("barcodeUrl");
			// range prefers useRange, then range, then an empty string.
			v.range = o.optString("useRange", o.optString("range"));
			v.vender = o.optString("vender");
			v.voucherContent = o.optString("voucherContent");
			v.smsContent = o.optString("smsContent");
			v.filmName = o.optString("filmName");
			v.cinemaName = o.optString("cinemaName");
			v.hallName = o.optString("hallName");
			v.seatNo = o.optString("seatNo");
			v.showType = o.optString("showType");
			v.showTime = o.optString("showTime");
			v.createTime = o.optString("createTime");
			// Every ticket from one reply carries that reply's syncTime.
			v.syncTime = response.syncTime;
			// showTime is split at its first space after trimming: " Fri 19:30 " gives showDate
			// "Fri" and timeInfo "19:30"; text without a space goes whole into both fields.
			String show = v.showTime == null ? "" : v.showTime.trim();
			int space = show.indexOf(' ');
			v.showDate = space > 0 ? show.substring(0, space) : show;
			v.timeInfo = space > 0 ? show.substring(space + 1) : show;
			response.tickets.add(v);
		}
		return response;
	}
}

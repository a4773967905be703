/*
 * Loads a hall's seat map for one show: load() sends cinema, hall and show ids and rebuilds the
 * reply's sections, rows and columns as SeatRegion, SeatRow and SeatItem objects nested the same
 * way.
 */
package cn.ellator.film.task;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.SeatInfo;
import cn.ellator.film.model.SeatRegion;
import cn.ellator.film.model.entity.SeatItem;
import cn.ellator.film.model.entity.SeatRow;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取一个场次的座位图(getSeat), 影院为当前影院.
 */
public class SeatLoadTask extends BaseTask {
	private final String hallNo;
	private final String showNo;
	private final String cinemaNo;

	public SeatLoadTask(String deviceId, String hallNo, String showNo, ResultCallback callback) {
		super(callback);
		this.hallNo = hallNo;
		this.showNo = showNo;
		// The current cinema is read once here, so a cinema change after construction does not
		// affect this request.
		this.cinemaNo = AppContext.getInstance().getCinemaNo();
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cinemaNo", cinemaNo);
		params.put("hallNo", hallNo);
		params.put("showNo", showNo);
		JSONObject reply = JMessageClient.send(R.string.getSeat, params);
		SeatInfo info = new SeatInfo();
		// Status is set before parsing, so the caller sees the head error even when the body has
		// no sections.
		info.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		JSONArray sections = JMessageClient.body(reply).optJSONArray("sections");
		// Each level skips a missing array, so an absent sections, rows or columns list yields an
		// empty level instead of an error.
		for (int i = 0; sections != null && i < sections.length(); i++) {
			JSONObject sec = sections.getJSONObject(i);
			SeatRegion region = new SeatRegion();
			region.id = sec.optString("sectionNo");
			region.name = sec.optString("sectionName");
			JSONArray rows = sec.optJSONArray("rows");
			for (int r = 0; rows != null && r < rows.length(); r++) {
				JSONObject ro = rows.getJSONObject(r);
				SeatRow row = new SeatRow();
				row.id = ro.optString("rowNo");
				row.name = ro.optString("rowName");
				JSONArray cols = ro.optJSONArray("columns");
				for (int c = 0; cols != null && c < cols.length(); c++) {
					JSONObject co = cols.getJSONObject(c);
					SeatItem seat = new SeatItem();
					seat.column = co.optString("colNo");
					seat.name = co.optString("colName");
					// Seats missing type or status default to 0.
					seat.type = co.optInt("type", 0);
					seat.status = co.optInt("status", 0);
					row.seats.add(seat);
				}
				region.rows.add(row);
			}
			info.regions.add(region);
		}
		return info;
	}
}

/*
 * Fetches one page of a city's activities through JMessageClient and maps the body into an
 * ActivityListResponse. The result code and message go into the shared status before the body is
 * read, so the caller can check isSuccess even when the list is empty.
 */
package cn.ellator.film.task;

import cn.ellator.film.R;
import cn.ellator.film.model.ActivityListResponse;
import cn.ellator.film.model.item.ActivityListItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取城市的活动, 按页(getActivityList).
 */
public class ActivityListLoadTask extends BaseTask {
	/**
	 * Sent as numPerPage on every request.
	 */
	public static final int PAGE_SIZE = 10;
	private final int page;
	private final String cityNo;

	public ActivityListLoadTask(int page, String cityNo, ResultCallback callback) {
		super(callback);
		this.page = page;
		this.cityNo = cityNo;
	}

	@Override
	protected Object load() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("numPerPage", String.valueOf(PAGE_SIZE));
		params.put("pageIdx", String.valueOf(page));
		// A null city is sent as an empty string.
		params.put("areaNo", cityNo == null ? "" : cityNo);
		JSONObject reply = JMessageClient.send(R.string.getActivityList, params);
		ActivityListResponse response = new ActivityListResponse();
		response.setStatus(JMessageClient.errCode(reply), JMessageClient.errMsg(reply));
		response.setAction("getActivityList");
		JSONObject body = JMessageClient.body(reply);
		// A missing pageCount reads as 0.
		response.pageCount = body.optInt("pageCount", 0);
		JSONArray acts = body.optJSONArray("activitys");
		// A missing activitys array leaves the list empty instead of failing.
		for (int i = 0; acts != null && i < acts.length(); i++) {
			// getJSONObject throws on a non-object element; BaseTask then delivers null.
			JSONObject a = acts.getJSONObject(i);
			ActivityListItem item = new ActivityListItem();
			item.activityNo = a.optString("actNo");
			// goodsType defaults to 0, which ActivityListItem treats as a seat-ticket activity.
			item.type = a.optInt("goodsType", 0);
			item.title = a.optString("title");
			item.imageUrl = a.optString("imageUrl");
			item.price = (float) a.optDouble("price", 0);
			item.remainTime = a.optString("leftTime");
			response.activities.add(item);
		}
		return response;
	}
}

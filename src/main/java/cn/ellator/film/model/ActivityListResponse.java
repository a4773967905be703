/*
 * One page of a city's activities, filled by ActivityListLoadTask.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表应答(一页), 元素为 model.item.ActivityListItem.
 */
public class ActivityListResponse extends ApiResponse {
	public List activities = new ArrayList();
	/**
	 * Total page count from the server; 0 when the reply omits it.
	 */
	public int pageCount;
}

/*
 * Showtime reply for one film at one cinema.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 场次应答: 某影院某影片的场次(model.entity.DateItem). showTimes 和 dates 是同一个列表.
 */
public class DateScheduleResponse extends ApiResponse {
	public List showTimes = new ArrayList();
	/**
	 * Same list object as showTimes, so an item added under either name appears under both.
	 */
	public List dates = showTimes;
}

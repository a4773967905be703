/*
 * Cinemas taking part in a seat-ticket activity; AdvertLoadTask fills the seats list.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位票活动的影院(getActivityCinema), 元素为 model.item.SeatItem.
 */
public class SeatResponse extends ApiResponse {
	public List seats = new ArrayList();
}

/*
 * Showings of a seat-ticket activity at one cinema, held as item SeatItem entries.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 座位票活动在一家影院的场次(getActivityFilm), 元素为 model.item.SeatItem.
 */
public class SeatStatusResponse extends ApiResponse {
	public List plans = new ArrayList();
}

/*
 * Seat-map reply for one showing, holding SeatRegion entries and the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个场次的座位图应答: 各区(SeatRegion).
 */
public class SeatInfo extends ApiResponse {
	public List regions = new ArrayList();
}

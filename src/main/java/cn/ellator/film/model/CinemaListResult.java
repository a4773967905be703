/*
 * Reply holding a flat list of cinemas together with the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院列表应答, 元素为 model.entity.Cinema.
 */
public class CinemaListResult extends ApiResponse {
	public List cinemas = new ArrayList();
}

/*
 * Reply holding cities grouped by pinyin initial, plus the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 售票城市应答: 按拼音首字母分组(model.entity.CityGroup).
 */
public class CityListResponse extends ApiResponse {
	public List cities = new ArrayList();
}

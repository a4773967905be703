/*
 * Reply carrying a list of adverts alongside the shared ApiResponse result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告列表应答, 元素为 model.entity.Advert.
 */
public class AdvertListResponse extends ApiResponse {
	public List adverts = new ArrayList();
}

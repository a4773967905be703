package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 影片列表应答. films 和 filmList 是同一个列表, 元素为 model.entity.FilmDetail.
 */
public class FilmListResponse extends ApiResponse {
	public List films = new ArrayList();
	public List filmList = films;
}

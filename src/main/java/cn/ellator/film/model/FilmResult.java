package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

/**
 * 提交评论的应答.
 */
public class FilmResult extends ApiResponse {
}

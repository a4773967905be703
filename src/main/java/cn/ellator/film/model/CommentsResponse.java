/*
 * One page of comments; pageIndex and pageCount describe where that page sits in the whole list.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表应答(一页), 元素为 model.entity.Comment.
 */
public class CommentsResponse extends ApiResponse {
	public List comments = new ArrayList();
	public int pageIndex;
	public int pageCount;
}

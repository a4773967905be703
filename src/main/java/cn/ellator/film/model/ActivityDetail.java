/*
 * Activity detail reply, filled by ActivityLoadTask from the server body on top of the shared
 * result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情应答. 通票活动的票券在 tickets(model.item.CommonTicket).
 */
public class ActivityDetail extends ApiResponse {
	public String title;
	public int type;
	/** 活动名额(人数) */
	public int orderLimit;
	/** 剩余时间 DDHHMMSS */
	public String remainTime;
	public String posterUrl;
	/** 活动说明 */
	public String planText;
	/**
	 * Raw list to which ActivityLoadTask adds at most one item CommonTicket.
	 */
	public List tickets = new ArrayList();
}

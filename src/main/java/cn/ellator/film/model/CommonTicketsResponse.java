/*
 * Reply listing a cinema's exchange tickets together with the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院通兑票应答(model.entity.CommonTicket).
 */
public class CommonTicketsResponse extends ApiResponse {
	public List tickets = new ArrayList();
}

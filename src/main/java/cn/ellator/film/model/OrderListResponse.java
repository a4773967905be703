/*
 * One page of orders with its paging position and the shared result fields.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表应答(一页), 元素为 model.entity.OrderItem.
 */
public class OrderListResponse extends ApiResponse {
	public List orders = new ArrayList();
	public int pageIndex;
	public int pageCount;
}

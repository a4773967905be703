/*
 * Voucher sync reply: the new sync time and the vouchers that sync returned.
 */
package cn.ellator.film.model;

import cn.ellator.film.model.entity.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子票同步应答: 新的同步时间和电子票(model.entity.VoucherDetail).
 */
public class TicketResponse extends ApiResponse {
	public String syncTime;
	public List tickets = new ArrayList();
}

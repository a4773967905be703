/*
 * A ticket sold in a pass activity; ActivityLoadTask sets status 0 once the remaining time is all
 * zeros.
 */
package cn.ellator.film.model.item;

import java.io.Serializable;

/**
 * 通票活动中的一种票券. status 1 为可购买.
 */
public class CommonTicket implements Serializable {
	public String ticketNo;
	public String name;
	public int type;
	public float price;
	public String validDate;
	public String range;
	public String memo;
	public int status;
}

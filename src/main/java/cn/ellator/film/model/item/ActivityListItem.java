package cn.ellator.film.model.item;

import java.io.Serializable;

/**
 * 活动列表的一项. type 为活动商品类型: 1 通票活动, 其他为座位票活动.
 */
public class ActivityListItem implements Serializable {
	public String activityNo;
	public int type;
	public String title;
	public String imageUrl;
	public float price;
	/** 剩余时间 DDHHMMSS */
	public String remainTime;
}

/*
 * Serializable order record: number, user, amount, order time, two status codes, type and a list
 * of item lines. All of it is set through the constructor, and the user and time can also be
 * changed later. Each OrderDetail line holds a goods type, a name and a count and offers only
 * getters.
 */
package cn.ellator.film.content.database.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单实体类
 */
public class Order implements Serializable {
	private static final long serialVersionUID = 5285531271908085952L;

	/** 订单编号 **/
	private String orderNo;
	/** 用户编号 **/
	private String userId;
	/** 订单金额 **/
	private float orderPrice;
	/** 下单时间 **/
	private String orderTime;
	/** 支付状态 **/
	private int status;
	/** 订单状态 **/
	private int orderStatus;
	/** 订单类型 **/
	private int orderType;
	/** 商品明细 **/
	private ArrayList<Order.OrderDetail> detail;

	/**
	 * Keeps the caller's detail list itself, and getDetail returns that same list, so a change
	 * made through either side shows in both.
	 */
	public Order(String orderNo, String userId, float orderPrice, String orderTime, int status, int orderStatus, int orderType, ArrayList<Order.OrderDetail> detail) {
		this.orderNo = orderNo;
		this.userId = userId;
		this.orderPrice = orderPrice;
		this.orderTime = orderTime;
		this.status = status;
		this.orderStatus = orderStatus;
		this.orderType = orderType;
		this.detail = detail;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Held as a float, so an amount such as 0.1 is stored only approximately.
	 */
	public float getOrderPrice() {
		return orderPrice;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public int getStatus() {
		return status;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public int getOrderType() {
		return orderType;
	}

	public ArrayList<Order.OrderDetail> getDetail() {
		return detail;
	}

	/**
	 * 订单商品明细
	 */
	public static class OrderDetail implements Serializable {
		/**
		 * Constant id; serialized detail lines depend on it staying the same.
		 */
		private static final long serialVersionUID = 1L;

		/** 商品类型 **/
		private int orderType;
		/** 商品名称 **/
		private String goodsName;
		/** 数量 **/
		private int count;

		public int getOrderType() {
			return orderType;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public int getCount() {
			return count;
		}
	}
}

/*
 * Fills cl_order_item rows from OrderItem entities through RowListAdapter's bind hook. It formats
 * the price with two decimals and turns the numeric status into a string resource.
 */
package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.OrderItem;

import java.util.List;

/**
 * 我的订单列表: 订单号、商品、金额、时间和状态.
 */
public class OrderListAdapter extends RowListAdapter {

	public OrderListAdapter(Activity activity, List orders) {
		super(activity, orders, R.layout.cl_order_item);
	}

	void bind(View view, Object item) {
		OrderItem order = (OrderItem) item;
		((TextView) view.findViewById(R.id.order_no)).setText(order.orderNo);
		((TextView) view.findViewById(R.id.order_goods)).setText(order.goods);
		((TextView) view.findViewById(R.id.order_price)).setText(String.format("￥%.2f", order.orderPrice));
		((TextView) view.findViewById(R.id.order_time)).setText(order.orderTime);
		((TextView) view.findViewById(R.id.order_state)).setText(stateText(order.orderStatus));
	}

	/**
	 * Status 1 maps to success, 2 and 3 to failed, and every other value, including 0 and
	 * negatives, to unpaid. The result is a resource id, which TextView.setText(int) resolves.
	 */
	private int stateText(int orderStatus) {
		switch (orderStatus) {
		case 1:
			return R.string.cl_order_success;
		case 2:
		case 3:
			return R.string.cl_order_failed;
		default:
			return R.string.cl_order_unpaid;
		}
	}
}

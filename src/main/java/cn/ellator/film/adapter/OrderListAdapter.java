package cn.ellator.film.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.model.entity.OrderItem;

import java.util.List;

/**
 * 我的订单列表: 订单号、商品、金额、时间和状态.
 */
public class OrderListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List orders;

	public OrderListAdapter(Activity activity, List orders) {
		this.activity = activity;
		this.orders = orders;
	}

	public int getCount() {
		return orders.size();
	}

	public Object getItem(int position) {
		return orders.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.cl_order_item, parent, false);
		OrderItem order = (OrderItem) orders.get(position);
		((TextView) view.findViewById(R.id.order_no)).setText(order.orderNo);
		((TextView) view.findViewById(R.id.order_goods)).setText(order.goods);
		((TextView) view.findViewById(R.id.order_price)).setText(String.format("￥%.2f", order.orderPrice));
		((TextView) view.findViewById(R.id.order_time)).setText(order.orderTime);
		((TextView) view.findViewById(R.id.order_state)).setText(stateText(order.orderStatus));
		return view;
	}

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

/*
 * Lists orders, one row per order, from an internal list that setData either appends to or
 * replaces. getView binds the first detail's goods name, count and order-type icon, then the
 * status label, the order time split into two parts, the order number and the formatted price.
 * Rows are recycled through a holder kept in the view tag.
 */
package cn.ellator.film.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.content.database.dto.Order;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.TextUtil;

import java.util.ArrayList;

/**
 * 我的订单Adapter.<br>
 * 适配器用于订单的列表形式显示，各个订单属性比较清晰，也方便操作.
 */
public class MyOrderListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter; setData copies references into it, so adding to or removing from the
     * caller's list later does not change what is shown.
     */
    private ArrayList<Order> mList = new ArrayList<Order>();

    /**
     * MyOrderListAdapter的构造方法.
     * 
     * @param context
     *            当前Context
     */
    public MyOrderListAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever setData clears or adds orders.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate the layout and cache the seven views; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ellator_movie_my_order_item, parent,false);
            holder.film_name = (TextView) convertView
                    .findViewById(R.id.film_name);
            holder.order_state = (TextView) convertView
                    .findViewById(R.id.order_state);
            holder.order_time = (TextView) convertView
                    .findViewById(R.id.order_time);
            holder.tickets_count = (TextView) convertView
                    .findViewById(R.id.tickets_count);
            holder.order_number = (TextView) convertView
                    .findViewById(R.id.order_number);
            holder.should_pay = (TextView) convertView
                    .findViewById(R.id.should_pay);
            holder.orderType = (ImageView) convertView
                    .findViewById(R.id.ticket_type);
            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView.getTag();

        Order item = mList.get(position);

        // Type stays 0 when an order has no details; 0 and values outside 1–6 clear the icon. Types 2
        // and 4 share the automatic-ticket icon.
        int type = 0;
        // getDetail must return a non-null list; only its first entry sets the type.
        if (item.getDetail().size() > 0) {
            type = item.getDetail().get(0).getOrderType();
        }

        switch (type) {
        case 1:
            holder.orderType
                    .setImageResource(R.drawable.ellator_movie_icon_seat_tickets);
            break;
        case 2:
            holder.orderType
                    .setImageResource(R.drawable.ellator_movie_icon_automatic_tickets);
            break;
        case 3:
            holder.orderType.setImageResource(R.drawable.ellator_movie_icon_mai);
            break;
        case 4:
            holder.orderType
                    .setImageResource(R.drawable.ellator_movie_icon_automatic_tickets);
            break;
        case 5:
            holder.orderType.setImageResource(R.drawable.ellator_movie_icon_chu);
            break;
        case 6:
            holder.orderType
                    .setImageResource(R.drawable.ellator_movie_icon_dianka);
            break;
        default:
            holder.orderType.setImageDrawable(null);
            break;
        }

        ArrayList<Order.OrderDetail> detail = item.getDetail();
        // Only the first detail is shown; with no details, the name and count are cleared.
        if (detail.size() > 0) {
            Order.OrderDetail good = detail.get(0);
            
    		//判断商品名称是否大于显示宽度
    		if (holder.film_name.getWidth() != 0) {
    			if (TextUtil.isTextCrossBorder(holder.film_name,
    					good.getGoodsName())) {
    				// Keeps the characters TextUtil reports visible plus "..."; 8 visible of a
    				// 15-character name shows 8 characters and the ellipsis.
    				holder.film_name
    						.setText((new StringBuilder())
    								.append(good.getGoodsName().substring(
    										0,
    										TextUtil
    												.getVisiableTextLength(holder.film_name)))
    								.append("...").toString());
    			} else {
    				holder.film_name.setText(good.getGoodsName());
    			}
    		} else {
    			holder.film_name.setText(good.getGoodsName());
    		}
    		
            // The count is formatted through the goods_count string resource.
            holder.tickets_count.setText(mContext.getString(
                    R.string.goods_count, good.getCount()));
        } else {
            holder.film_name.setText("");
            holder.tickets_count.setText("");
        }
        // 订单状态 1-未支付，2-部分支付，3-已支付，4-部分退款，5-内部部分退款，6-内部全额退款，7-无需支付，8-银行全额退款
        switch (item.getStatus()) {
        case 1:
            holder.order_state.setText("未支付");
            break;
        case 2:
            holder.order_state.setText("部分支付");
            break;
        case 3:
            holder.order_state.setText("已支付");
            break;
        case 4:
            holder.order_state.setText("部分退款");
            break;
        case 5:
            holder.order_state.setText("内部部分退款");
            break;
        case 6:
            holder.order_state.setText("内部全额退款");
            break;
        case 7:
            holder.order_state.setText("无需支付");
            break;
        case 8:
            holder.order_state.setText("银行全额退款");
            break;
        }
        // The order time must contain a space: a value like "<day> <clock>" splits into the two
        // arguments of the order_time string, and a value without one makes timeStrs[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] timeStrs = item.getOrderTime().split(" ");
        holder.order_time
                .setText(mContext.getString(R.string.order_time, timeStrs[0], timeStrs[1]));
        holder.order_number.setText(mContext.getString(
                R.string.order_number, item.getOrderNo()));
        // The price is passed through FormatUtil.formatFloat before it fills the order_price
        // string.
        holder.should_pay.setText(mContext.getString(R.string.order_price,
                FormatUtil.formatFloat(item.getOrderPrice())));

        return convertView;
    }

    /**
     * Adapter 填充数据.
     * 
     * @param orderList
     *            订单集合列表
     * @param isNeedClear
     *            重置adapter 里的数据列表
     */
    public void setData(ArrayList<Order> orderList, boolean isNeedClear) {
        // True replaces the list; false appends the new orders after the existing ones.
        if (isNeedClear) {
            mList.clear();
        }
        if (orderList != null) {
            mList.addAll(orderList);
        }
        // Notifies even when orderList is null, so a clear with no new data empties the list on
        // screen.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView film_name;
        TextView order_state;
        TextView order_time;
        TextView tickets_count;
        TextView order_number;
        ImageView orderType;
        TextView should_pay;
    }
}

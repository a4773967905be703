/*
 * Handles the app's order requests. Each public method builds a request map and passes it to the
 * base execute under its own string-resource trade code. doResponse uses that trade code to cast
 * the received message to the matching reply class, then posts either its body or the whole
 * message through mHandler to pageHandler. Order-list replies get extra processing: each order
 * gets the user id and a reformatted order time, and the list is cached in MFDataCache and saved
 * through OrderVistor. qryOrders can answer from that cache without sending a request.
 */
package cn.ellator.film.action.business;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import cn.ellator.film.R;
import cn.ellator.film.action.MFHaveBodyAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.cache.MFDataCache;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.OrderVistor;
import cn.ellator.film.content.database.dto.Order;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.AutomaticOrderMsg;
import cn.ellator.film.content.message.business.CancelCashCouponPayOrderMsg;
import cn.ellator.film.content.message.business.CouponPayOrderMsg;
import cn.ellator.film.content.message.business.OrderDetialMsg;
import cn.ellator.film.content.message.business.OrderStatusMsg;
import cn.ellator.film.content.message.business.PayOrderMsg;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.content.message.cached.OrdersMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单相关请求action
 * 
 */
public class OrderAction extends MFHaveBodyAction<Object> {

	/**业务异步回调接口*/
	private PageDataHandler<Object> pageHandler;	
	/**message 处理*/
	private Handler mHandler = new Handler() {

		// As in the other actions, mHandler is bound to the constructing thread's Looper and
		// forwards only what 14. arg1 is the trade code, arg2 the state, and obj is passed through
		// as an Object, so receivers must cast it according to the trade code.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 14:// 网络请求成功
				pageHandler.pageHandler(msg.arg1, msg.arg2, msg.obj);
				break;
			}
		}
	};
	
	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param pageHandler
	 *            业务异步回调接口
	 * @param tClass
	 *            解析数据模型类型
	 */
	public OrderAction(MFBaseActivity context, PageDataHandler<Object> pageHandler,
			Class<? extends JMessage> tClass) {
		// tClass is passed to the base action as the parsing model type. doResponse casts recvMsg
		// to a fixed class for each trade code, so a reply of another class throws
		// ClassCastException there.
		super(context, pageHandler, tClass);
		this.pageHandler = pageHandler;
	}
	
	/**
	 * 构造器
	 * 
	 * @param pageHandler
	 *            业务异步回调接口
	 * @param tClass
	 *            解析数据模型类型
	 */
	public OrderAction(PageDataHandler<Object> pageHandler,
			Class<? extends JMessage> tClass) {
		// This form requires pageHandler to be an MFBaseActivity, or the cast throws
		// ClassCastException.
		super((MFBaseActivity)pageHandler, pageHandler, tClass);
		this.pageHandler = pageHandler;
	}

	public PageDataHandler<Object> getPageHandler() {
		return pageHandler;
	}

	public void setPageHandler(PageDataHandler<Object> pageHandler) {
		this.pageHandler = pageHandler;
	}

	@Override
	protected boolean doResponse(int tradeCode, HashMap<String, String> reqData,
			JMessage recvMsg) {
		// Reply handling runs only when the base doResponse returns false; true is returned either
		// way.
		if (!super.doResponse(tradeCode, reqData, recvMsg)) {
			// 处理结果通知业务层
			Message message = null;
			// The posted obj depends on the branch. Detail, seat order, common order, pay order
			// and status replies post getBody(). The order list, coupon payment and coupon cancel
			// replies post the whole message.
			if (tradeCode == R.string.qryOrderDetail) {
				OrderDetialMsg orderDetialMsg = (OrderDetialMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, orderDetialMsg.getBody());
			}else if (tradeCode == R.string.qryOrders){
				// Here the order list arrives as an OrdersMsg, while a cache hit in qryOrders
				// posts an ArrayList<Order>. A receiver of qryOrders results must therefore accept
				// both types.
				OrdersMsg ordersMsg = (OrdersMsg)recvMsg;
				ArrayList<Order> orders = ordersMsg.getBody().getOrders();
				for (Order order : orders) {
					// Each order is stamped with the userId from the request map, so saved and
					// cached rows belong to the requesting user.
					order.setUserId(reqData.get("userId"));
					// If the time contains a slash, every slash is replaced with a dash before
					// formatting. Both branches then call FormatUtil.formatTime with the same
					// input and output pattern. A null order time throws NullPointerException at
					// contains.
					if(order.getOrderTime().contains("/")){// 日期分隔符统一为"-"
						String time = order.getOrderTime().replace("/", "-");
						order.setOrderTime(FormatUtil.formatTime(time, 
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
					}else{
						order.setOrderTime(FormatUtil.formatTime(order.getOrderTime(), 
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
					}
				}
				// The list is cached under the full request map, including numPerPage and pageIdx,
				// before the database write.
				MFDataCache.save(tradeCode, reqData, orders);
				// 更新数据库
				SQLiteDatabase db = DatabaseHelper.getInstance(context)
						.getWritableDatabase();
				OrderVistor.saveOrders(db, orders);
				// The whole OrdersMsg is posted, not the stamped list alone; the orders inside it
				// are the same objects that were modified above.
				message = mHandler.obtainMessage(14, tradeCode,
						state, ordersMsg);
			}else if (tradeCode == R.string.createSeatTicketOrder) {
				SeatOrderMsg orderNoMsg = (SeatOrderMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, orderNoMsg.getBody());
			} else if (tradeCode == R.string.createCommTicketOrder) {
				AutomaticOrderMsg automaticOrderMsg = (AutomaticOrderMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, automaticOrderMsg.getBody());
			} else if (tradeCode == R.string.createPayOrder) {
				PayOrderMsg payOrderMsg = (PayOrderMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, payOrderMsg.getBody());
			} else if (tradeCode == R.string.checkOrderStatus) {
				OrderStatusMsg orderStatusMsg = (OrderStatusMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, orderStatusMsg.getBody());
			} else if (tradeCode == R.string.payWithCashCoupon) {
				// Coupon payment replies are posted as the full CouponPayOrderMsg rather than its
				// body.
				final CouponPayOrderMsg couponPayOrderMsg = (CouponPayOrderMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, couponPayOrderMsg);
			} else if (tradeCode == R.string.cancelOfOrder) {
				
			} else if (tradeCode == R.string.cancelCashPay) {
				final CancelCashCouponPayOrderMsg cancelCashCouponPayOrderMsg = (CancelCashCouponPayOrderMsg) recvMsg;
				message = mHandler.obtainMessage(14, tradeCode,
						state, cancelCashCouponPayOrderMsg);
			}
			// Any trade code not matched above, or a branch that leaves message null, posts
			// nothing, so pageHandler gets no callback.
			if (message != null) {
				message.sendToTarget();
			}
			return true;
		}
		return true;
	}

	/**
	 * 绑影厅座位,获取订单号
	 * @param userId
	 * @param mobile
	 * @param sendType
	 * @param orderType
	 * @param actNo
	 * @param cinemaNo
	 * @param filmNo
	 * @param showNo
	 * @param hallNo
	 * @param price
	 * @param seats
	 * @param areaNo
	 * @param sign
	 */
	public void createSeatTicketOrder(String userId, String mobile,
			int sendType, int orderType, String actNo, String cinemaNo,
			String filmNo, String showNo, String hallNo, float price,
			String seats, String areaNo, String sign) {
		// The capacity of 13 matches the number of keys put into the map below.
		HashMap<String, String> reqData = new HashMap<String, String>(13);
		reqData.put("userId", userId);
		reqData.put("mobile", mobile);
		reqData.put("sendType", String.valueOf(sendType));
		reqData.put("orderType", String.valueOf(orderType));
		reqData.put("actNo", actNo);
		reqData.put("cinemaNo", cinemaNo);
		reqData.put("filmNo", filmNo);
		reqData.put("showNo", showNo);
		reqData.put("hallNo", hallNo);
		// The float price is converted with FormatUtil.formatFloat rather than String.valueOf, so
		// the request carries that formatting.
		reqData.put("price", FormatUtil.formatFloat(price));
		reqData.put("seats", seats);
		reqData.put("areaNo", areaNo);
		reqData.put("sign", sign);
		// doResponse casts the reply for this trade code to SeatOrderMsg and posts its body.
		super.execute(R.string.createSeatTicketOrder, reqData, 1, 0);
	}

	/**
	 * 绑非选座影厅,获取订单号
	 * @param userId
	 * @param mobile
	 * @param sendType
	 * @param orderType
	 * @param actNo
	 * @param cinemaNo
	 * @param ticketNo
	 * @param ticketType
	 * @param price
	 * @param count
	 * @param areaNo
	 * @param sign
	 */
	public void createCommTicketOrder(String userId, String mobile,
			int sendType, int orderType, String actNo, String cinemaNo,
			String ticketNo, int ticketType, float price, int count, String areaNo,
			String sign) {
		HashMap<String, String> reqData = new HashMap<String, String>(12);
		reqData.put("userId", userId);
		reqData.put("mobile", mobile);
		reqData.put("sendType", String.valueOf(sendType));
		reqData.put("orderType", String.valueOf(orderType));
		reqData.put("actNo", actNo);
		reqData.put("cinemaNo", cinemaNo);
		reqData.put("ticketNo", ticketNo);
		reqData.put("ticketType", String.valueOf(ticketType));
		// doResponse casts the reply for createCommTicketOrder to AutomaticOrderMsg and posts its
		// body.
		reqData.put("price", FormatUtil.formatFloat(price));
		reqData.put("count", String.valueOf(count));
		reqData.put("areaNo", areaNo);
		reqData.put("sign", sign);
		super.execute(R.string.createCommTicketOrder, reqData, 1, 0);
	}

	/**
	 * 订单支付请求
	 * 
	 * @param userId
	 * @param bankNo
	 * @param channelType
	 * @param orderNo
	 * @param orderPrice
	 * @param payment
	 * @param extendInfo
	 * @param sign
	 */
	public void createPayOrder(String userId, String bankNo,
			String channelType, String orderNo, float orderPrice,
			float payment, String extendInfo, String sign) {
		HashMap<String, String> reqData = new HashMap<String, String>(8);
		reqData.put("userId", userId);
		reqData.put("bankNo", bankNo);
		reqData.put("channelType", channelType);
		reqData.put("orderNo", orderNo);
		// Both amounts go through FormatUtil.formatFloat. By contrast, payWithCashCoupon receives
		// orderPrice as a String and sends it as given.
		reqData.put("orderPrice", FormatUtil.formatFloat(orderPrice));
		reqData.put("payment", FormatUtil.formatFloat(payment));
		reqData.put("extendInfo", extendInfo);
		reqData.put("sign", sign);
		super.execute(R.string.createPayOrder, reqData, 1, 0);
	}

	/**
	 * 查询订单状态
	 * 
	 * @param userId
	 * @param orderNo
	 */
	public void checkOrderStatus(String userId, String orderNo) {
		HashMap<String, String> reqData = new HashMap<String, String>(2);
		reqData.put("userId", userId);
		reqData.put("orderNo", orderNo);
		super.execute(R.string.checkOrderStatus, reqData, 1, 0);
	}

	/**
	 * 房券支付请求
	 * 
	 * @param userId
	 * @param orderNo
	 * @param orderPrice
	 * @param couponNo
	 * @param password
	 * @param sign
	 */
	public void payWithCashCoupon(String userId,
			String orderNo, String orderPrice, String couponNo, String password, String sign) {
		// The map uses default capacity; this method sends six keys, including the coupon
		// password.
		HashMap<String, String> reqData = new HashMap<String, String>();
		reqData.put("userId", userId);
		reqData.put("orderNo", orderNo);
		reqData.put("orderPrice", orderPrice);
		reqData.put("couponNo", couponNo);
		reqData.put("password", password);
		reqData.put("sign", sign);
		super.execute(R.string.payWithCashCoupon, reqData, 1, 0);
	}

	/**
	 * 取消房券支付请求
	 * 
	 * @param userId
	 * @param orderNo
	 * @param couponNo
	 */
	public void cancelCashCouponPay(String userId, String orderNo,
			String couponNo) {
		HashMap<String, String> reqData = new HashMap<String, String>();
		reqData.put("userId", userId);
		reqData.put("orderNo", orderNo);
		reqData.put("couponNo", couponNo);
		// The trade code is cancelCashPay, and doResponse posts the reply as a whole
		// CancelCashCouponPayOrderMsg.
		super.execute(R.string.cancelCashPay, reqData, 1, 0);
	}

	/**
	 * 获取我的订单
	 * 
	 * @param userId
	 * @param moble
	 * @param numPerPage
	 * @param pageIdx
	 * @param isRefresh 为true时跳过缓存直接请求
	 */
	@SuppressWarnings("unchecked")
	public void qryOrders(String userId, String moble, int numPerPage,
			int pageIdx, boolean isRefresh) {
		// The same four-key map is used both as the request body and as the argument to getCache
		// and, after a reply, to MFDataCache.save.
		HashMap<String, String> reqData = new HashMap<String, String>(4);
		reqData.put("userId", userId);
		reqData.put("mobile", moble);
		reqData.put("numPerPage", String.valueOf(numPerPage));
		reqData.put("pageIdx", String.valueOf(pageIdx));
		// isRefresh true bypasses the cache and always sends the request.
		if(isRefresh){
			super.execute(R.string.qryOrders, reqData, 1, 0);
		}else{
			ArrayList<Order> orderList = (ArrayList<Order>) MFDataCache.getCache(context, 
					R.string.qryOrders, reqData);
			if(orderList != null){
				// Unlike GetShowTimeAction, a cache hit here still goes through mHandler, so the
				// callback arrives asynchronously with the current state.
				Message message = mHandler.obtainMessage(14, R.string.qryOrders,
						state, orderList);
				message.sendToTarget();
			}else{
				super.execute(R.string.qryOrders, reqData, 1, 0);
			}
		}
		
	}

	/**
	 * 查询订单详情
	 * 
	 * @param userId
	 * @param orderNo
	 */
	public void qryOrderDetail(String userId, String orderNo) {
		HashMap<String, String> reqData = new HashMap<String, String>(2);
		reqData.put("userId", userId);
		reqData.put("orderNo", orderNo);
		super.execute(R.string.qryOrderDetail, reqData, 1, 0);
	}

	/**
	 * 取消订单
	 * 
	 * @param userId
	 * @param orderNo
	 */
	public void cancelOfOrder(String userId,
			String orderNo) {
		HashMap<String, String> reqData = new HashMap<String, String>(2);
		reqData.put("userId", userId);
		reqData.put("orderNo", orderNo);
		super.execute(R.string.cancelOfOrder, reqData, 1, 0);
	}
}

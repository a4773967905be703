/*
 * Common base for every payment method. A subclass calls the protected doPay, which shows
 * progress, records the order number and sends a signed create-pay-order request. The reply
 * reaches pageHandler, which passes the order body to the subclass's pay. Later, checkOrderStatus
 * queries the order, and pageHandler sends that reply to handleOrderStatus, which opens the result
 * screen. orderNo is static, so all wrappers share it and it holds the latest order.
 */
package cn.ellator.film.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ellator.film.R;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.activity.pay.OrderAlertActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.OrderDetialMsg;
import cn.ellator.film.content.message.business.PayOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;

public abstract class PayWrapper implements PageDataHandler<Object>{
	
	private OrderAction mCreatePayOrderAction;
	private OrderAction mQryOrderDetialAction;
	private OrderPayActivity mPayActivity;
	private String userId;
	public static String orderNo;
	
	public PayWrapper(OrderPayActivity payActivity) {
		mPayActivity = payActivity;
		userId = ShareUtil.getString(mPayActivity, "ellator_userId", null);
		// Both actions report back to this object, so pageHandler tells their replies apart by
		// tradeId.
		mCreatePayOrderAction  = new OrderAction(mPayActivity, this, PayOrderMsg.class);
		mQryOrderDetialAction = new OrderAction(mPayActivity, this, OrderDetialMsg.class);
	}
	
	protected void doPay(String bankNo, String channelType, String orderNo, float orderPrice, float payment, String extendInfo) {
		mPayActivity.showProgressDialog();
		PayWrapper.orderNo = orderNo;
		createPayOrder(userId, bankNo, channelType, orderNo, orderPrice, payment, extendInfo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see cn.ellator.film.http.PageDataHandler#pageHandler(int, int, java.lang.Object)
	 * callback when a request returns
	 */
	@Override
	public void pageHandler(int tradeId, int state, Object data) {
		/**
		*创建支付订单成功	
		*/
		if(state == 0 && tradeId == R.string.createPayOrder) {
			PayOrderMsg.PayOrderBody payOrderInfo = (PayOrderMsg.PayOrderBody) data;
			pay(payOrderInfo);
		}else if(state == 0 && tradeId == R.string.qryOrderDetail) { 
		/**
		*查询订单成功	
		*/
			OrderDetialMsg.OrderDetialBody statusInfo = (OrderDetialMsg.OrderDetialBody) data;
			handleOrderStatus(mPayActivity, statusInfo, orderNo);
		} else if (data!=null && data instanceof JMessage){
		/**
		*出错提示
		*/
			JMessage payMsg = (JMessage)data;
			// Runs for any reply not matched above, including a non-zero state, but only when data
			// is a JMessage; in other cases nothing is shown.
			DialogUtil.showToastMsg(mPayActivity, payMsg.getHead().getErrMsg());
		}
	}
	
	/**
	 * create pay order to pay request
	 * @param bankno
	 * @param paytype
	 */
	private void createPayOrder(String userId, String bankno, String paytype, 
			String orderno, float trancost, float payamount, String extendinfo) {
		// Sign input is userId, paytype (the channel type from doPay), orderno, both formatted
		// amounts and a fixed suffix, joined with no separators and then MD5-hashed. bankno and
		// extendinfo are not included.
		StringBuffer sb = new StringBuffer();
		sb.append(userId);
		sb.append(paytype);
		sb.append(orderno);
		sb.append(FormatUtil.formatFloat(trancost));
		sb.append(FormatUtil.formatFloat(payamount));
		sb.append("SIGN_SALT_PLACEHOLDER");
		String sign = FormatUtil.StringToMD5(sb.toString());
		mCreatePayOrderAction.createPayOrder(userId, bankno, paytype, orderno, trancost, payamount, extendinfo, sign);
	}

	/**
	 * check Order's Status
	 */
	protected void checkOrderStatus() {
		mPayActivity.showProgressDialog();
		mQryOrderDetialAction.qryOrderDetail(userId, orderNo);
	}
	
	public static void handleOrderStatus(Activity mPayActivity, OrderDetialMsg.OrderDetialBody statusInfo, String orderNo) {
		Intent intent = new Intent();
		intent.setClass(mPayActivity, OrderAlertActivity.class);
		Bundle args = new Bundle();
		// Uses the server's order number when there is one, otherwise the one passed in.
		String mOrderNo = statusInfo.getOrderNo();	
		if(mOrderNo!=null) {
			args.putString("orderNo", mOrderNo);
		} else {
			args.putString("orderNo", orderNo);
		}
		// Status 0 does nothing. Status 1 reports success and closes the pay screen. Status 2
		// reports failure and keeps the pay screen open. Status 3 reports failure and closes it.
		switch(statusInfo.getOrderStatus()) {
		case 0:
			break;
		case 1:
			args.putString("result", "success");
			intent.putExtras(args);
			mPayActivity.startActivity(intent);
			mPayActivity.finish();
			break;
		case 2:
			args.putString("result", "fail");
			intent.putExtras(args);
			mPayActivity.startActivity(intent);
			break;
		case 3:
			args.putString("result", "fail");
			intent.putExtras(args);
			mPayActivity.startActivity(intent);
			mPayActivity.finish();
			break;
		}
	}
	
	/**
	 * Pay Order
	 */
	protected abstract void pay(PayOrderMsg.PayOrderBody payOrderInfo);
	
}

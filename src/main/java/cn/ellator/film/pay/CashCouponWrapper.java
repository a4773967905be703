/*
 * Coupon payment method. pay ignores the server's reply, and the class adds no public doPay, so
 * nothing here acts on a created pay order.
 */
package cn.ellator.film.pay;

import android.app.Activity;

import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.business.PayOrderMsg;

/**
 * 优惠券支付方式
 * 
 */
public class CashCouponWrapper extends PayWrapper{
	public static final String TAG = "CashCouponWrapper";
	private Activity mContext;
	private String extendInfo = "";
	
	public CashCouponWrapper(OrderPayActivity payActivity){
		super(payActivity);
		mContext = payActivity;
	}
	
	@Override
	protected void pay(PayOrderMsg.PayOrderBody payOrderInfo) {
		
	}
}

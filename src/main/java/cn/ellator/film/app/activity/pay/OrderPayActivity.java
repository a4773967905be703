/*
 * Shows the payment screen for a film ticket order: the order, its ticket and its type come from
 * the launching intent, a fragment displays them, and the user picks one of four payment channels.
 * initView sets orderNo, orderPrice and oldOrderPrice from the order. The coupon fragment then
 * calls changeCouponDeductionPrice or cancelCouponPayShowPrice, which move orderPrice while
 * oldOrderPrice keeps the original amount. realPay hands orderNo and both prices to the chosen
 * wrapper; when any started activity returns, the order detail is queried and pageHandler passes
 * the status to PayWrapper.handleOrderStatus. Seat orders add a countdown, a low-time warning and
 * a confirm-on-leave dialog.
 */
package cn.ellator.film.app.activity.pay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.activity.MFCommonActivity;
import cn.ellator.film.app.fragment.pay.AutoTicketOrderShowFragment;
import cn.ellator.film.app.fragment.pay.CouponPayShowFragment;
import cn.ellator.film.app.fragment.pay.SeatOrderShowFragment;
import cn.ellator.film.content.bean.SeatTicket;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.business.AutomaticOrderMsg;
import cn.ellator.film.content.message.business.CouponPayOrderMsg;
import cn.ellator.film.content.message.business.OrderDetialMsg;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.pay.AlipayWrapper;
import cn.ellator.film.pay.DooyoPayWrapper;
import cn.ellator.film.pay.PayWrapper;
import cn.ellator.film.pay.UnionPayWrapper;
import cn.ellator.film.pay.WXPayWrapper;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.TimerUtil;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * 进入支付页面
 * 
 */
public class OrderPayActivity extends MFCommonActivity implements
		View.OnClickListener, PageDataHandler<Object> {
	/** 日志标签 */
	public static final String TAG = OrderPayActivity.class.getSimpleName();
	
	/**
	 * These four constants equal the layout ids of the payment rows, so they are the same values
	 * that curPayMethod holds.
	 */
	public static final int ALIPAY = R.id.alipay_method;
	public static final int WXPAY = R.id.wxpay_method;
	public static final int DOOYOPAY = R.id.dooyo_method;
	public static final int UNIONPAY = R.id.unionpay_method;
	
	private ImageView alipay_method_radio;			//支付宝 支付选中状态
	private RelativeLayout alipay_method;			//支付宝支付方式
	private ImageView wxpay_method_radio;			//微信支付 支付选中状态
	private RelativeLayout wxpay_method;			//微信支付方式
	private ImageView dooyo_method_radio;			//动游币支付 支付选中状态
	private RelativeLayout dooyo_method;			//动游币支付方式
	private ImageView unionpay_method_radio;			//银联支付 支付选中状态
	private RelativeLayout unionpay_method;			//银联支付方式
	
	/**
	 * Holds the amount text; it is rewritten whenever a coupon deduction is applied or cancelled.
	 */
	private TextView should_pay_money;
	private Button immediate_pay;	//立即支付按钮
	private AlertDialog warningDialog;
	private AlertDialog goBackDialog;
	
	private String orderNo;
	/**
	 * The amount still to pay. It starts as the order price, is lowered by a coupon deduction and
	 * is restored on cancel, and realPay branches on whether it is above zero.
	 */
	float orderPrice;
	int ticketNum;	//购票数
	private OrderAction mQryOrderDetialAction;	//查询订单状态
	private Serializable orderInfo;		//订单信息
	private String orderType;			//订单类型
	private Serializable ticketInfo;	//电影票信息
	private IWXAPI api;
	private TimerUtil timerUtil;
	// 通兑卡支付成功后的广播关闭本页（FilmExcCardPayFragment 的接收器建在另一个实例上，关不到本页）
	private EndOrderConfirmationActivityReceiver endReceiver = new EndOrderConfirmationActivityReceiver();
	
	/**
	 * Only one of these two is filled, chosen by orderType in initView.
	 */
	private SeatOrderMsg.SeatOrderBody seatOrderInfo = null;				//选座订单信息
	private AutomaticOrderMsg.AutomaticOrderBody autoOrderInfo = null;		//自动出票订单信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单支付");
		// The value "seat" selects the seat flow; any other non-null value is handled as an
		// automatic ticket order.
		orderType = getIntent().getStringExtra("orderType");
		if ("seat".equals(orderType)) {
			setClickListener(this);
		}
		orderInfo = getIntent().getSerializableExtra("orderInfo");
		ticketInfo = getIntent().getSerializableExtra("ticketInfo");
		ticketNum = getIntent().getIntExtra("ticketNum", 0);
		// If any required extra is missing, creation is aborted with an exception; ticketNum
		// defaults to 0 and is not checked.
		if(orderInfo == null || orderType == null || ticketInfo == null){
			throw new IllegalArgumentException("订单参数异常!");
		}
		// This activity is passed as the PageDataHandler, so order detail results arrive in
		// pageHandler.
		mQryOrderDetialAction = new OrderAction(this, this, OrderDetialMsg.class);
		getLayoutInflater().inflate(R.layout.ellator_movie_pay_order_pay_index,
				mContentFrameLayout);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		initView();
		// Registered here and unregistered in onDestroy; the action string must match the one
		// compared in onReceive.
		registerReceiver(endReceiver, new IntentFilter("cn.ellator.film.EndOrderConfirmationActivityReceiver"));
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		Bundle bunle = new Bundle();
		// A recreated activity gets its fragments back from the saved state, so they are added once.
		boolean restored = getSupportFragmentManager().findFragmentById(R.id.order_info_content) != null;
		// The casts must agree with orderType: a "seat" type carrying some other order class fails
		// with ClassCastException.
		if(orderType.equals("seat")){
			seatOrderInfo = (SeatOrderMsg.SeatOrderBody)orderInfo;
			orderNo = seatOrderInfo.getOrderNo();
			orderPrice = seatOrderInfo.getOrderPrice();
			SeatOrderShowFragment f = SeatOrderShowFragment.newInstance(seatOrderInfo, (SeatTicket) ticketInfo);
			if(!restored) getSupportFragmentManager().beginTransaction()
					.add(R.id.order_info_content, f).commitAllowingStateLoss();
		}else{
			autoOrderInfo = (AutomaticOrderMsg.AutomaticOrderBody)orderInfo;
			orderNo = autoOrderInfo.getOrderNo();
			orderPrice = autoOrderInfo.getOrderPrice();
			AutoTicketOrderShowFragment f = AutoTicketOrderShowFragment.newInstance(autoOrderInfo, (AutomaticTicket) ticketInfo);
			if(!restored) getSupportFragmentManager().beginTransaction()
					.add(R.id.order_info_content, f).commitAllowingStateLoss();
		}
		// The coupon fragment receives orderNo, the price as a string and ticketNum as its
		// arguments.
		couponPayShowFragment = CouponPayShowFragment.newInstance();
		bunle.putString("orderNo", orderNo);
		bunle.putString("orderPrice", String.valueOf(orderPrice));
		bunle.putInt("ticketNum", ticketNum);
		couponPayShowFragment.setArguments(bunle);
		// After a restore, the field is pointed at the fragment already attached to the container
		// instead of the new instance, so later calls reach the visible one.
		if(restored){
			couponPayShowFragment = (CouponPayShowFragment) getSupportFragmentManager().findFragmentById(R.id.coupon_pay_content);
		}else{
			getSupportFragmentManager().beginTransaction()
					.add(R.id.coupon_pay_content, couponPayShowFragment)
					.commitAllowingStateLoss();
		}
		alipay_method = (RelativeLayout) findViewById(R.id.alipay_method);
		alipay_method_radio = (ImageView) findViewById(R.id.alipay_method_radio);
		alipay_method.setOnClickListener(this);
		dooyo_method_radio = (ImageView)findViewById(R.id.dooyo_method_radio);
		dooyo_method = (RelativeLayout) findViewById(R.id.dooyo_method);
		dooyo_method.setOnClickListener(this);
		unionpay_method = (RelativeLayout) findViewById(R.id.unionpay_method);
		unionpay_method_radio = (ImageView)findViewById(R.id.unionpay_method_radio);
		unionpay_method.setOnClickListener(this);
		wxpay_method = (RelativeLayout) findViewById(R.id.wxpay_method);
		wxpay_method.setOnClickListener(this);
		wxpay_method_radio = (ImageView)findViewById(R.id.wxpay_method_radio);
		should_pay_money = (TextView)findViewById(R.id.should_pay_money);
		immediate_pay = (Button) findViewById(R.id.immediate_pay);
		immediate_pay.setOnClickListener(this);
		// Both branches show the same amount; only seat orders create a timer and give it the pay
		// button.
		if(orderType.equals("seat")){
			should_pay_money.setText(getString(R.string.should_pay_money, FormatUtil.formatFloat(orderPrice)));
			timerUtil = new TimerUtil(this);	//订单支付倒计时计时器
			timerUtil.orderPayTimer(immediate_pay);
		}else{
			should_pay_money.setText(getString(R.string.should_pay_money,FormatUtil.formatFloat(orderPrice)));
		}
		// Captured once, before any coupon change, so it keeps the undiscounted price for display
		// and for the wrappers.
		oldOrderPrice = orderPrice;
		//设置支付选中状态
		setPayMethod();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(endReceiver);
		// timerUtil exists only for seat orders, so its cleanup is guarded by the same type check.
		if(orderType.equals("seat")){
			timerUtil.clearData();
		}
	}
	
	public class EndOrderConfirmationActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared again, so an intent with another action leaves the screen
			// open.
			if ("cn.ellator.film.EndOrderConfirmationActivityReceiver".equals(intent.getAction())) {
				finish();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every returned result, whatever the request and result codes; the user id comes
		// from shared storage and is null if absent.
		showProgressDialog();
		mQryOrderDetialAction.qryOrderDetail(ShareUtil.getString(this, "ellator_userId", null),
				orderNo);
	}
	//订单支付选中状态
	private int curPayMethod = R.id.wxpay_method;
	
	/**
	 * curPayMethod starts on WeChat, and -1 also falls back to WeChat. Each known id selects
	 * exactly one radio, while an unknown id leaves the radios as they were.
	 */
	private void setPayMethod() {
		if(curPayMethod == -1){
			curPayMethod = R.id.wxpay_method;
		}
		if(curPayMethod == R.id.alipay_method){	
			wxpay_method_radio.setSelected(false);
			alipay_method_radio.setSelected(true);
			dooyo_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(false);
		}else if(curPayMethod == R.id.dooyo_method){	
			wxpay_method_radio.setSelected(false);
			alipay_method_radio.setSelected(false);
			dooyo_method_radio.setSelected(true);
			unionpay_method_radio.setSelected(false);
		}
		else if(curPayMethod == R.id.unionpay_method){	
			wxpay_method_radio.setSelected(false);
			alipay_method_radio.setSelected(false);
			dooyo_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(true);
		}else if(curPayMethod == R.id.wxpay_method){		
			wxpay_method_radio.setSelected(true);
			alipay_method_radio.setSelected(false);
			dooyo_method_radio.setSelected(false);
			unionpay_method_radio.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_button :
			checkAndPromtUnfreezeCash();
			break;
		case R.id.wxpay_method :	//(微信)支付方式是否被选中
		case R.id.dooyo_method :
		case R.id.alipay_method : //（支付宝)支付方式是否被选中
		case R.id.unionpay_method:	//（银联）支付方式是否被选中
			// The clicked row's id is stored directly, which works because the row ids are the
			// same values that setPayMethod and realPay compare.
			curPayMethod = v.getId();
			setPayMethod();
			break;
		// A seat order with more than 180 seconds left (e.g. 200) pays at once, while 180 or less
		// (e.g. 120) shows the remaining time first; other order types pay directly.
		case R.id.immediate_pay:
			//判断是否为选座订单来区分处理
			if(orderType.equals("seat")){
				//3分钟以上为正常支付，小于3分钟给与提示
				if(timerUtil.getLeftTime() > 180){
					realPay();
				}else{
					warningDialog();
				}
			}else{
				realPay();
			}
			break;
		default :
			break;
		}
	}
	
	/** 支付超时剩余时间提示 */
	private void warningDialog(){
		// The negative button only dismisses the dialog; the positive one still calls realPay, so
		// the user can pay despite the short time.
		warningDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_tip_defalut)
        .setMessage(String.format(getString(R.string.rest_of_the_payment_time), timerUtil.getTime(timerUtil.getLeftTime())))
        .setNegativeButton(R.string.dont_payment,new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	warningDialog.dismiss();
		    }
		 })
		 .setPositiveButton(R.string.immediate_pay,new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	realPay();
		    }
		 }).show();
	}
	
	private void realPay() {
		// A positive amount goes to the selected wrapper with orderNo, the original price and the
		// current price. Zero or less, e.g. a coupon covering the whole order, skips payment,
		// opens OrderAlertActivity with result "success" and closes this screen.
		if (orderPrice > 0) {
			if (curPayMethod == R.id.alipay_method) {
				// 支付宝支付
				new AlipayWrapper(this).doPay(orderNo,oldOrderPrice,orderPrice);
			} else if(curPayMethod == R.id.unionpay_method){
				//银联支付
				new UnionPayWrapper(this).doPay(orderNo,oldOrderPrice,orderPrice);
			}else if(curPayMethod == R.id.dooyo_method){
				//动游币支付
				new DooyoPayWrapper(this).doPay(orderNo, oldOrderPrice, orderPrice);
			}else if (curPayMethod == R.id.wxpay_method) {
				// 微信支付
				if (api.getWXAppSupportAPI() >= 570425345) {
					// Reached only when the installed WeChat reports an API level at or above the
					// fixed minimum; otherwise a toast is shown and nothing is paid.
					new WXPayWrapper(this, api).doPay(orderNo,oldOrderPrice,orderPrice);
				} else {
					DialogUtil
							.showToastMsg(this, getString(R.string.no_support_wxpay));
				}
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(this, OrderAlertActivity.class);
			Bundle args = new Bundle();
			args.putString("orderNo", orderNo);
			args.putString("result", "success");		// 订单的success和failure状态的传递来决定下个View的显示
			intent.putExtras(args);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, Object data) {
		// Only state 0 with the order detail trade id is handled; every other state or trade id is
		// ignored.
		if (state == 0) {
			if (tradeId == R.string.qryOrderDetail) {
				OrderDetialMsg.OrderDetialBody statusInfo = (OrderDetialMsg.OrderDetialBody) data;
				//处理订单状态
				PayWrapper.handleOrderStatus(this, statusInfo, orderNo);
			}
		}
	}
	
	private void goBackDialog(){
		// OK finishes the activity, while Cancel has no listener and only closes the dialog.
		goBackDialog = new AlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_tip_defalut)
        .setMessage(R.string.order_cancel_message_str)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	finish();
		    }
		 })
		 .setNegativeButton(R.string.cancel,null)
		 .create();
		 if (goBackDialog.isShowing()) {
			 goBackDialog.dismiss();
		 }
		 goBackDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the same coupon check as the top-left button instead of
		// finishing directly.
		checkAndPromtUnfreezeCash();
	}
	
	/** 
	* @Description:  检查是否使用现金券付款，提醒正在退出现金券支付
	* @return: void
	*/ 
	private void checkAndPromtUnfreezeCash(){
		// If a cash coupon is in use, the user is prompted first; otherwise, or when no coupon
		// fragment exists, the screen closes by order type.
		if (couponPayShowFragment != null) {
			if (couponPayShowFragment.checkHasUsedCashCoupon()) {
				cancelCashPrompt();
			} else {
				closeOrderPayActivity();
			}
		} else {
			closeOrderPayActivity();
		}
	}
	
	/** 
	 * @Description:关闭当前Activity
	 * @return: void
	 */ 
	public void closeOrderPayActivity(){
		// Seat orders ask for confirmation before leaving, while other orders finish at once.
		if(orderType.equals("seat")){
			goBackDialog();
		}else {
			finish();
		}
	}
	/** 
	 * @Description: 取消现金券支付提示
	 * @return: void
	 */ 
	private void cancelCashPrompt() {
		DialogUtil.showAlertDialog(this, "您当前有一张现金券正在使用中，是否需要退出支付?", "确定", "取消");
		DialogUtil.hideTitle();
		// The left button cancels the coupon payment through the fragment with true; the other
		// button leaves the screen open.
		DialogUtil.setOnAlertDialogLeftButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {

			@Override
			public void onClick() {
				couponPayShowFragment.cancelCashCouponPay(true);
			}
		});
	}

	/** 
	* @Description: 显示已使用现金券抵扣金额
	* @return: void
	*/ 
	public void changeCouponDeductionPrice (CouponPayOrderMsg couponPayOrder){
		// Both amounts are parsed from strings, so a non-numeric value throws
		// NumberFormatException. Example: an old price of 60 with cash 20 and needPayAmount 40
		// shows 60, 20 and 40, and realPay then charges 40.
		orderPrice = Float.parseFloat(couponPayOrder.getBody().getNeedPayAmount());
		float deductionPrice = Float.parseFloat(couponPayOrder.getBody().getCash());
		String showStr = getString(R.string.should_pay_money_01,FormatUtil.formatFloat(oldOrderPrice),FormatUtil.formatFloat(deductionPrice),FormatUtil.formatFloat(orderPrice));
		should_pay_money.setText(showStr);
		Log.e("现金券抵扣金额：", couponPayOrder.getBody().getCash());
		Log.e("订单还需支付金额：", couponPayOrder.getBody().getNeedPayAmount());
	}
	
	/** 
	* @Description: 取消现金券支付
	* @return: void
	*/ 
	public void cancelCouponPayShowPrice (){
		// Restores the original amount and shows a deduction of 0, so the next realPay uses the
		// full price.
		orderPrice = oldOrderPrice;
		String showStr = getString(R.string.should_pay_money_01, FormatUtil.formatFloat(oldOrderPrice),FormatUtil.formatFloat(0.0),FormatUtil.formatFloat(orderPrice));
		should_pay_money.setText(showStr);
	}
	
	/**
	 * Set once in initView and never changed by coupon handling; couponPayShowFragment is assigned
	 * in initView and used by the back flow.
	 */
	float oldOrderPrice;
	CouponPayShowFragment couponPayShowFragment;
}

/*
 * Lets the user of an OrderPayActivity cut the order price with a cash coupon number, or open the
 * exc card panel, whose scan and card-number rows start query activities. Clicks on the two method
 * rows go through showAndHideInputCashTicketLayout, which opens, collapses or switches the two
 * panels and changes the label colours. The submit button signs the order and coupon data and
 * calls OrderAction.payWithCashCoupon. Replies come back to pageHandler, which routes to
 * verifySucess or verifyError, or finishes an unfreeze. The isUseCashCoupon flag, set only after a
 * verified coupon, decides whether switching away must first unfreeze the coupon through a confirm
 * dialog.
 */
package cn.ellator.film.app.fragment.pay;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.activity.MFBaseActivity;
import cn.ellator.film.app.activity.my.FilmExcCardQRScannerActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.pay.OrderAlertActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.business.CancelCashCouponPayOrderMsg;
import cn.ellator.film.content.message.business.CouponPayOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;

/**
 * 订单支付 现金券，计次卡选择页面
 */
public class CouponPayShowFragment extends MFBaseFragment implements PageDataHandler<Object>,OnClickListener{
	private EditText cashInputEditView;
	private Button cashSubmitBt;
	private ImageView clearImageView;
	
	/**
	 * Set in onCreate by casting getActivity(), so the fragment only works when hosted by
	 * OrderPayActivity; any other host throws ClassCastException.
	 */
	private OrderPayActivity mContext;
	/**
	 * 订单号
	 */
	private String mOrderNo;
	/**
	 * 订单最终价格
	 */
	private String mOrderPrice;
	/**
	 * 票数
	 */
	private int ticketNum;
	/**
	 * A new OrderAction is created for each request, bound to the message class that the reply is
	 * parsed into.
	 */
	private OrderAction mOrderAction;
	private LinearLayout input_cash_ticket_layout;
	private RelativeLayout excCardPayLayout;
	private LinearLayout child_Exc_Card_Layout;
	/*现金券支付方式*/
	private RelativeLayout cashCouponPayMothodLayout;
	/*扫描二维码*/
	private RelativeLayout sao_qr_pay_layout;
	/*卡号+密码*/
	private RelativeLayout cardno_password_layout;
	/*是否点击了使用现金券*/
	private boolean isUseCashCoupon = false;
	
	private ImageView couponIcon;
	private ImageView excCardIcon;
	private TextView couponTx;
	private TextView excCardTx;
	/**
	 * Pending action to run after a successful unfreeze; it is set in cancleUseCoupon just before
	 * the request and stays set afterwards.
	 */
	private CancelCashCouponPay cancelCashCouponPay;
	/**
	 * Copied from cancelCashCouponPay so pageHandler knows, once the unfreeze reply arrives,
	 * whether to close the pay activity.
	 */
	private boolean mIsNeedCloseActivity;
	/**
	 * Remembers which method row triggered the unfreeze (1 for the cash coupon row, anything else
	 * for the exc card row) and replays it through changeCashPayAndExcCardLayout once the server
	 * confirms.
	 */
	public class CancelCashCouponPay implements cancelCashCouponPayResultListener
	{

		private int mState = 0;
		public CancelCashCouponPay(int state)
		{
			mState = state;
		}
		@Override
		public void cancelResult() 
		{
			changeCashPayAndExcCardLayout(mState);
		}
		
	}
	
	
	/**
	 * Callback run by pageHandler only when the unfreeze reply has result "1".
	 */
	public interface cancelCashCouponPayResultListener
	{
		void cancelResult();
	}
	
	/**
	 * 清空输入内容监听器
	 */
	private OnClickListener mClearEditViewContentListner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text fires MyTextWatcher, which hides this button and resets the submit
			// button through enableCashSubmitBt.
			cashInputEditView.setText(null);
		}
	};

	public CouponPayShowFragment() {
	}
	
	public static CouponPayShowFragment newInstance() {
		CouponPayShowFragment f = new CouponPayShowFragment();
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (OrderPayActivity) getActivity();
		Bundle args = getArguments();
		// getArguments() must be non-null; a missing string key gives null and a missing ticketNum
		// gives 0.
		mOrderNo = args.getString("orderNo");
		mOrderPrice = args.getString("orderPrice");
		ticketNum = args.getInt("ticketNum");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.ellator_movie_coupon_exccard_selecte_show_layout, container, false);
		cashInputEditView = (EditText) rootView.findViewById(R.id.input_cash_ticket_edit);
		clearImageView = (ImageView) rootView.findViewById(R.id.clear_bt);
		clearImageView.setOnClickListener(mClearEditViewContentListner);
		cashInputEditView.addTextChangedListener(new MyTextWatcher());
		cashSubmitBt = (Button) rootView.findViewById(R.id.submit_bt);
		cashSubmitBt.setOnClickListener(this);
		cashCouponPayMothodLayout = (RelativeLayout) rootView.findViewById(R.id.cash_coupon_pay_mothod);
		cashCouponPayMothodLayout.setOnClickListener(this);
		excCardPayLayout = (RelativeLayout) rootView.findViewById(R.id.times_card_pay_mothod);
		excCardPayLayout.setOnClickListener(this);
		child_Exc_Card_Layout = (LinearLayout) rootView.findViewById(R.id.child_times_card_layout);
		input_cash_ticket_layout = (LinearLayout) rootView.findViewById(R.id.input_cash_ticket_layout);
		sao_qr_pay_layout = (RelativeLayout) rootView.findViewById(R.id.sao_qr_query_layout);
		sao_qr_pay_layout.setOnClickListener(this);
		
		cardno_password_layout = (RelativeLayout) rootView.findViewById(R.id.card_no_query_layout);
		cardno_password_layout.setOnClickListener(this);
		
		couponTx = (TextView) rootView.findViewById(R.id.coupon_tx);
		excCardTx= (TextView) rootView.findViewById(R.id.exc_card_tx);
		couponIcon = (ImageView) rootView.findViewById(R.id.coupon_pay_icon);
		excCardIcon= (ImageView) rootView.findViewById(R.id.exc_card_icon);
		// State 4 starts with both labels in the normal colour and both icons selected.
		setCouponAndExcCardLableTextColor(4);
		return rootView;
	}
	
	/**
	 * Codes: 0 greys the coupon label, 1 greys the exc card label, 2 and 3 restore the exc card
	 * and coupon label, and 4 restores both; other values change nothing, so callers pair two
	 * calls, for example 3 then 1.
	 */
	private void setCouponAndExcCardLableTextColor(int witch_state)
	{
		Resources resources = getResources();
		switch(witch_state)
		{
		case 0:
			couponTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_gray));
			couponIcon.setSelected(false);
			break;
		case 1:
			excCardTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_gray));
			excCardIcon.setSelected(false);
			break;
		case 2:
			excCardTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_normal));
			excCardIcon.setSelected(true);
			break;
		case 3:
			couponTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_normal));
			couponIcon.setSelected(true);
			break;
		case 4:
			couponTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_normal));
			couponIcon.setSelected(true);
			excCardTx.setTextColor(resources.getColor(R.color.coupon_exc_card_lable_normal));
			excCardIcon.setSelected(true);
			break;
		}
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void pageHandler(int tradeId, int state, Object data) {
		// The dialog is dismissed for every reply before the tradeId is checked.
		mContext.dismissProgressDialog();
		// Requests are keyed by string resource ids, so these ids must match the ones OrderAction
		// reports back.
		if (tradeId == R.string.payWithCashCoupon) {
			if (state == 0) {
				CouponPayOrderMsg couponPayOrder = (CouponPayOrderMsg) data;
				verifySucess(couponPayOrder);
			} else {
				verifyError(state);
			}
		}
		else
		if (tradeId == R.string.cancelCashPay) {
			if (state == 0){
				CancelCashCouponPayOrderMsg cancelCashCouponPayOrderMsg = (CancelCashCouponPayOrderMsg) data;
				String result = cancelCashCouponPayOrderMsg.getBody().getResult();
				// Only the exact string "1" counts as unfrozen; the null check on the callback
				// covers unfreezes started without the confirm dialog.
				if(result!=null&&"1".equals(result))
				{
					//解冻成功
					if(cancelCashCouponPay!=null)
					cancelCashCouponPay.cancelResult();
					DialogUtil.showToastMsg(getActivity(), "解冻成功,您可继续使用该现金券!");
				}
				else
				{
					DialogUtil.showToastMsg(getActivity(), "解冻失败，请稍候再重试!");
				}
			}
			else
			{
				DialogUtil.showToastMsg(getActivity(), "解冻失败，请稍候再重试!");
			}
			
			//解冻请求返回后按需关闭界面
			if(mIsNeedCloseActivity)
			{
				mContext.closeOrderPayActivity();
			}
		}
	}
	
	 @Override
	public void onClick(View v) {
		 int _id = v.getId();
		 if(_id==R.id.cash_coupon_pay_mothod)
		 {
			showAndHideInputCashTicketLayout(1);
		 }
		 else if(_id==R.id.times_card_pay_mothod)
		 {
			showAndHideInputCashTicketLayout(2);
		 }
		 else if(_id==R.id.sao_qr_query_layout)
		 {
			 // Both query activities get the same bundle, with "from" set so they know they were
			 // opened from order payment.
			 Intent intent = createIntent();
			 Bundle bundle = createBundle();
			 intent.setClass(mContext, FilmExcCardQRScannerActivity.class);
			 intent.putExtras(bundle);
			 mContext.startActivity(intent);
		 }
		 else if(_id==R.id.card_no_query_layout)
		 {
			 Intent intent = createIntent();
			 Bundle bundle = createBundle();
			 intent.setClass(mContext, MyFilmExcCardQueryActivity.class);
			 intent.putExtras(bundle);
			 mContext.startActivity(intent);
		 }
		 else if(_id==R.id.submit_bt)
		 {
			 verifyCashCouponAndPay(); 
		 }
	}
	
	private Intent createIntent()
	{
		Intent intent = new Intent();
		return intent;
	}
	
	private Bundle createBundle()
	{
		Bundle bundle = new Bundle();
		bundle.putString("from", "exc_card_order_pay");
		bundle.putString("orderNo", mOrderNo);
		bundle.putInt("ticketNum", ticketNum);
		return bundle;
	}
	/**
	 * @param state 1 表示点击的是选择使用现金券按钮
	 * @param state 2 表示点击的是选择使用计次卡按钮
	 */
	private void showAndHideInputCashTicketLayout(int state)
	{
		// State 1 opens the coupon panel if it is hidden; if it is open, a verified coupon must be
		// unfrozen through the dialog, otherwise both panels simply collapse.
		if(state==1)
		{
			if(input_cash_ticket_layout.getVisibility()==View.GONE)
			{
				cashCouponPayMothodLayout.setSelected(true);
				excCardPayLayout.setSelected(false);
				showAndHideCouponAndExcCardItemLayout(ShowStateEnum.CASH_SHOW_EXCCARD_HIDE);
				setCouponAndExcCardLableTextColor(3);
				setCouponAndExcCardLableTextColor(1);
			}
			else
			{
				if(isUseCashCoupon)
				{
					cancleUseCoupon(state);
				}
				else
				{
					unUseCashCouponAndExcCardPay();
				}
			}
		}
		else
		{
			// State 2 collapses the exc card panel if it is open; otherwise, with a verified
			// coupon, the unfreeze dialog runs first and the panel opens later through
			// CancelCashCouponPay(2).
			if(child_Exc_Card_Layout.getVisibility()==View.VISIBLE)
			{
				excCardPayLayout.setSelected(false);
				cashCouponPayMothodLayout.setSelected(false);
				showAndHideCouponAndExcCardItemLayout(ShowStateEnum.CASH_HIDE_EXCCARD_HIDE);
				setCouponAndExcCardLableTextColor(4);
			}
			else
			{
				if(isUseCashCoupon)
				{
					cancleUseCoupon(state);
				}
				else
				{
					useExcCardPay();
				}
			}
		}
	}
	public enum  ShowStateEnum
	{
		CASH_HIDE_EXCCARD_HIDE,//都不显示
		CASH_SHOW_EXCCARD_HIDE,//显示现金券，隐藏计次卡
		CASH_HIDE_EXCCARD_SHOW//显示计次卡，隐藏现金券
	}
	/**
	 * Keeps the two panels mutually exclusive: at most one is VISIBLE at any time.
	 */
	private void showAndHideCouponAndExcCardItemLayout(ShowStateEnum show_state)
	{
		switch(show_state)
		{
		case CASH_HIDE_EXCCARD_HIDE:
			input_cash_ticket_layout.setVisibility(View.GONE);
			child_Exc_Card_Layout.setVisibility(View.GONE);
			break;
		case CASH_SHOW_EXCCARD_HIDE:
			input_cash_ticket_layout.setVisibility(View.VISIBLE);
			child_Exc_Card_Layout.setVisibility(View.GONE);
			break;
		case CASH_HIDE_EXCCARD_SHOW:
			input_cash_ticket_layout.setVisibility(View.GONE);
			child_Exc_Card_Layout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	/**
	 * 重置使用券的按钮
	 */
	private void enableCashSubmitBt() {
		// Restores the editable, unverified look; setting the click listener again also makes the
		// button clickable after verifyError disabled it.
		isUseCashCoupon = false;
		cashSubmitBt.setBackgroundResource(R.drawable.ellator_movie_selector_btn_bg);
		cashSubmitBt.setText("使用");
		cashSubmitBt.setOnClickListener(this);
		cashInputEditView.setTextSize(15.0f);
		cashInputEditView.setTypeface(Typeface.DEFAULT);
		cashInputEditView.setEnabled(true);
		clearImageView.setBackgroundResource(R.drawable.delete_item_bt_bg);
		clearImageView.setOnClickListener(mClearEditViewContentListner);
		
	}
	/**
	 * 验证成功
	 * 
	 * @param couponPayOrder 验证成功的返回数据
	 */
	public void verifySucess(CouponPayOrderMsg couponPayOrder) {
		// parseFloat throws NumberFormatException if the reply carries a null or non-numeric cash
		// value.
		float cash = Float.parseFloat(couponPayOrder.getBody().getCash());
		cashSubmitBt.setText("可抵值" + FormatUtil.formatFloat_2(cash) + "元");
		mContext.changeCouponDeductionPrice(couponPayOrder);
		cashSubmitBt.setSelected(true);
		clearImageView.setVisibility(View.VISIBLE);
		cashInputEditView.setTextSize(16.0f);
		cashInputEditView.setTypeface(Typeface.DEFAULT_BOLD);
		cashInputEditView.setEnabled(false);
		// With both listeners removed and the edit box disabled, the coupon stays locked until an
		// unfreeze resets it.
		cashSubmitBt.setOnClickListener(null);
		clearImageView.setBackgroundResource(R.drawable.ensure_icon);
		clearImageView.setOnClickListener(null);
		isUseCashCoupon = true;
		String needPayAmount = couponPayOrder.getBody().getNeedPayAmount();
		// A zero remainder means the coupon covers the whole order: for example, needPayAmount
		// "0.00" parses to 0.0, so the order goes straight to OrderAlertActivity with result
		// "success" and the pay activity finishes.
		if(Float.parseFloat(needPayAmount)==0)
		{
			Intent intent = new Intent();
			intent.setClass(mContext, OrderAlertActivity.class);
			Bundle args = new Bundle();
			args.putString("orderNo", mOrderNo);
			args.putString("result", "success");
			intent.putExtras(args);
			startActivity(intent);
			mContext.finish();
		}
	}
	
	/**
	 * 是否已经验证通过返回true否则false
	 * @return
	 */
	public boolean checkHasUsedCashCoupon()
	{
		return isUseCashCoupon;
	}
	
	/**
	 * 验证失败
	 * 
	 * @param state 返回错误状态码
	 */
	public void verifyError(int state) {
		// Other error states keep the current button text, but the button is still disabled;
		// editing the input re-enables it through the text watcher.
		if(state == -8401)
		{
			cashSubmitBt.setText("已被使用");
		}
		else
		if(state == -8400)
		{
			cashSubmitBt.setText("无效券号");
		}
		cashSubmitBt.setClickable(false);
		cashSubmitBt.setBackgroundResource(R.drawable.ellator_movie_shape_btn_bg_unenabled);
	}
	
	/**
	 * 验证现金券并支付
	 */
	private void verifyCashCouponAndPay() {
		// With no order number, the tap is silently ignored.
		if (mOrderNo != null && !"".equals(mOrderNo)) {
			String couponNo = cashInputEditView.getText().toString();
			if (couponNo != null && !"".equals(couponNo)) {
				// If no user id is stored, StringBuffer appends the text "null", so the signature
				// is still built.
				String mUserId = ShareUtil.getString(mContext, "ellator_userId", null);
				StringBuffer sb = new StringBuffer();
				// The signature input is userId, orderNo, orderPrice, couponNo and a fixed suffix,
				// in that order; the receiving side must join them in the same order.
				sb.append(mUserId).append(mOrderNo).append(mOrderPrice).append(couponNo).append("SIGN_SALT_PLACEHOLDER");
				String sign = FormatUtil.StringToMD5(sb.toString());
				showProgressDialog(mContext);
				mOrderAction = new OrderAction(mContext, this, CouponPayOrderMsg.class);
				// The fifth argument is the literal four-letter string "null", not a null
				// reference.
				mOrderAction.payWithCashCoupon(mUserId, mOrderNo, mOrderPrice, couponNo, "null", sign);
			} else {
				cashInputEditView.setError("请输入现金券号");
			}
		}
	}
	
	/**
	 * 解冻现金券
	 * isNeedCloseActivity :  当isNeedCloseActivity为true需要在解冻现金券接口返回之后关闭当前页面
	 */
	public void cancelCashCouponPay(boolean isNeedCloseActivity)
	{
		// The flag is stored even when no coupon is in use; no request is sent in that case, so
		// pageHandler never closes the activity.
		mIsNeedCloseActivity = isNeedCloseActivity;
		if(isUseCashCoupon)
		{
			mContext.showProgressDialog("正在解冻现金券...");
			String mUserId = ShareUtil.getString(mContext, "ellator_userId", null);
			if (mOrderNo != null && !"".equals(mOrderNo)
					&& mUserId != null && !"".equals(mUserId)) {
			// The coupon number is read back from the disabled input, which still holds the
			// verified number.
			String couponNo = cashInputEditView.getText().toString();
			mOrderAction = new OrderAction(mContext, this, CancelCashCouponPayOrderMsg.class);
			mOrderAction.cancelCashCouponPay(mUserId, mOrderNo, couponNo);
			}
			else
			{
				DialogUtil.showToastMsg(getActivity(), "出现错误,请重新尝试!");
			}
		}
	}
	
	/**
	 * 由于取消券或卡导致的取消之前券或卡
	 * 
	 * @param state :当state==1 的时候表示是现金券，否则表示是计次卡
	 */ 
	private void cancleUseCoupon(final int state) {
		// Only the left "取消" button gets a listener here, so choosing "继续使用" leaves the coupon
		// applied.
		DialogUtil.showAlertDialog(mContext, "您要取消使用这张券吗？", "取消","继续使用");
		DialogUtil.hideTitle();
		DialogUtil.setOnAlertDialogLeftButtonClickListener(new DialogUtil.OnAlertDialogButtonClickListener() {
			@Override
			public void onClick() {
				// The callback is stored before the request so that pageHandler can find it when
				// the reply arrives.
				cancelCashCouponPay = new CancelCashCouponPay(state);
				cancelCashCouponPay(false);
			}
		});
	}
	
	
	
	/**
	 * After an unfreeze, state 1 collapses everything, and any other state clears the coupon and
	 * opens the exc card panel.
	 */
	private void changeCashPayAndExcCardLayout(int state)
	{
		if(state==1)
		{
			unUseCashCouponAndExcCardPay();
		}
		else
		{
			// Unlike unUseCashCouponAndExcCardPay, this branch keeps a panel open, so it resets
			// the coupon state by hand before switching.
			mContext.cancelCouponPayShowPrice();
			cashInputEditView.setText(null);
			enableCashSubmitBt();
			useExcCardPay();
		}
	}
	/**
	 * 取消使用现金券和计次卡
	 */
	private void unUseCashCouponAndExcCardPay()
	{
		// Deselects both rows, hides both panels, restores the labels, tells the host to drop the
		// coupon price, and clears the input.
		cashCouponPayMothodLayout.setSelected(false);
		excCardPayLayout.setSelected(false);
		showAndHideCouponAndExcCardItemLayout(ShowStateEnum.CASH_HIDE_EXCCARD_HIDE);
		setCouponAndExcCardLableTextColor(4);
		mContext.cancelCouponPayShowPrice();
		cashInputEditView.setText(null);
		clearImageView.setVisibility(View.GONE);
		enableCashSubmitBt();
	}
	/**
	 * 使用计次卡
	 */
	private void useExcCardPay()
	{
		// Codes 0 then 2 grey the coupon label and highlight the exc card label.
		excCardPayLayout.setSelected(true);
		cashCouponPayMothodLayout.setSelected(false);
		showAndHideCouponAndExcCardItemLayout(ShowStateEnum.CASH_HIDE_EXCCARD_SHOW);
		setCouponAndExcCardLableTextColor(0);
		setCouponAndExcCardLableTextColor(2);
	}
	
	public class MyTextWatcher implements TextWatcher
	{

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the EditText rather than s; both hold the same content after the change.
			String inputStr = cashInputEditView.getText().toString();
			if (inputStr != null && !"".equals(inputStr))
			{	
				clearImageView.setBackgroundResource(R.drawable.delete_item_bt_bg);
				//标识清除按钮显示
				clearImageView.setVisibility(View.VISIBLE);
				// While a coupon is verified, non-empty text keeps the locked button instead of
				// resetting it.
				if(!isUseCashCoupon)
				{
					enableCashSubmitBt();
				}
			} 
			else 
			{
				//标识清除按钮隐藏
				clearImageView.setVisibility(View.GONE);
				// Empty text always resets the button, even when a coupon was verified, because
				// clearing is part of every cancel path.
				enableCashSubmitBt();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	}
	/**
	 * 加载显示对话框
	 */
	public void showProgressDialog(MFBaseActivity context){
		// Shown while payWithCashCoupon is pending; pageHandler dismisses it on the reply.
		context.showProgressDialog("验证中，请稍后...");
	}
	/**
	 * 关闭对话框
	 */
	public void hideProgressDialog(MFBaseActivity context){
		context.dismissProgressDialog();
	}
}

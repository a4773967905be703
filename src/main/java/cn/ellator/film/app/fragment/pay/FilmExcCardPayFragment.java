/*
 * Pays a ticket order with one or more exchange cards, using the card balances to decide when the
 * order is covered. Cards come from three places: the fragment arguments, the manual card-number
 * query screen, or a QR scan whose value is looked up with a card-info request. A card joins
 * mPayFilmExchangeCard only with a positive balance, and cards added later must also not already
 * be listed. initViewData redraws the card rows and compares the summed balances with ticketNum to
 * show either the add-card area or the pay button. realPay sends all cards and the order number in
 * one request. pageHandler handles both the lookup reply and the payment reply, and on payment
 * success it broadcasts the end-of-confirmation action and opens the result screen.
 */
package cn.ellator.film.app.fragment.pay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmExcCardAction;
import cn.ellator.film.app.activity.my.FilmExcCardQRScannerActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.pay.FilmExcCardPayActivity;
import cn.ellator.film.app.activity.pay.OrderAlertActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.app.activity.web.WebViewActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.FilmExchangeCardMsg;
import cn.ellator.film.content.message.business.FilmExchangeCardMsg.FilmExchangeMsgBody;
import cn.ellator.film.content.message.business.FilmExchangeCardPayOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FilmExcCardPayFragment extends MFBaseFragment implements
		OnClickListener, PageDataHandler<JMessage> {
	private TextView sao_qr_lable;
	private TextView add_exc_card_pay_lable;
	private TextView card_no_and_password_lable;
	private TextView exchange_card_pay_promt_View;
	private Button paySubmitBt;
	private LinearLayout add_exchange_card_layout;
	private RelativeLayout add_my_times_card_layout;
	private LinearLayout child_times_card_layotu;
	private RelativeLayout card_no_query_layout;
	private RelativeLayout qr_sao_layout;
	private RelativeLayout user_helper_layout;
	private LinearLayout exchange_card_item_layout;
	private LayoutInflater mLayoutInflater;
	private FilmExcCardAction mFilmExcCardAction;
	/**
	 * Same action class as mFilmExcCardAction but parsed into FilmExchangeCardMsg; pageHandler
	 * tells the replies apart by tradeId.
	 */
	private FilmExcCardAction mFilmExcCardQueryAction;
	private FilmExcCardPayActivity mActivity;
	/**
	 * Order being paid; realPay sends nothing while this is null.
	 */
	private String mOrderNo;
	/**
	 * Number of tickets the cards must cover; initViewData compares the summed card balances
	 * against it.
	 */
	private int ticketNum;
	/**
	 * Request codes that let onActivityResult tell a manual-entry result from a scan result.
	 */
	public static final int REQUEST_CODE_CARD_NO = 0x10;
	public static final int REQUEST_CODE_SAOMIAO = 0x11;
	/**
	 * Latest scanned QR value; a lookup is only sent, and a found card only added, while this is
	 * non-null.
	 */
	private String qr_url;
	private String password;
	/**
	 * When true, onCreateView starts with a card lookup for qr_url instead of drawing the list.
	 */
	private boolean sao_miao = false;
	/**
	 * Cards chosen for payment. Manually entered cards carry a password and scanned ones carry
	 * qr_url, and realPay picks the parameter format from whether the password is null.
	 */
	private List<FilmExchangeMsgBody> mPayFilmExchangeCard = new ArrayList<FilmExchangeMsgBody>();
	private OrderPayActivity.EndOrderConfirmationActivityReceiver endReceiber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (FilmExcCardPayActivity) getActivity();

		Bundle mBundle = getArguments();
		if (mBundle != null) {
			this.mOrderNo = mBundle.getString("orderNo");
			this.password = mBundle.getString("password");
			this.ticketNum = mBundle.getInt("ticketNum");
			this.sao_miao = mBundle.getBoolean("sao_miao", false);
			this.qr_url = mBundle.getString("sao_value");
			FilmExchangeMsgBody mFilmExchangeBodyCard = (FilmExchangeMsgBody) mBundle
					.getSerializable("exchageCardInfo");

			if (null != mFilmExchangeBodyCard) {
				// A card with no remaining balance is not added; the user is told to use another
				// card.
				if (mFilmExchangeBodyCard.getCurrentAmount() > 0) {
					// The password is stored on the card so realPay sends it in the
					// cardNo_password form.
					mFilmExchangeBodyCard.setPassword(this.password);
					this.mPayFilmExchangeCard.add(mFilmExchangeBodyCard);
				} else {
					DialogUtil.showToastMsg(
							getActivity(),
							getResources().getString(
									R.string.use_other_exc_card));
				}

			}
		}

		// Kept for inflating one row per card in initViewData.
		mLayoutInflater = getLayoutInflater(savedInstanceState);

		// 服务
		mFilmExcCardAction = new FilmExcCardAction(mActivity, this,
				FilmExchangeCardPayOrderMsg.class);
		mFilmExcCardQueryAction = new FilmExcCardAction(mActivity, this,
				FilmExchangeCardMsg.class);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		endReceiber = (new OrderPayActivity()).new EndOrderConfirmationActivityReceiver();
		IntentFilter filter = new IntentFilter();
		// Same action string that sendFinishOrderConfirmationBroadCast sends after a successful
		// payment.
		filter.addAction("cn.ellator.film.EndOrderConfirmationActivityReceiver");
		mActivity.registerReceiver(endReceiber, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.ellator_movie_exchange_card_pay_confirm, container,
				false);

		exchange_card_pay_promt_View = (TextView) rootView
				.findViewById(R.id.exchange_card_pay_promt);

		user_helper_layout = (RelativeLayout) rootView
				.findViewById(R.id.user_helper_layout);
		user_helper_layout.setOnClickListener(this);

		paySubmitBt = (Button) rootView.findViewById(R.id.confirm_pay_bt);
		paySubmitBt.setOnClickListener(this);

		sao_qr_lable = (TextView) rootView.findViewById(R.id.sao_qr_lable);
		sao_qr_lable.setText(R.string.sao_qr_pay);
		add_exc_card_pay_lable = (TextView) rootView
				.findViewById(R.id.add_exc_card_pay_lable);
		add_exc_card_pay_lable.setText(R.string.add_other_film_times_card);
		card_no_and_password_lable = (TextView) rootView
				.findViewById(R.id.card_no_and_password_lable);
		card_no_and_password_lable
				.setText(R.string.card_no_and_password_pay);

		// 已支付的兑换卡信息列表
		exchange_card_item_layout = (LinearLayout) rootView
				.findViewById(R.id.exchange_card_item_layout);

		// 添加卡父布局
		add_exchange_card_layout = (LinearLayout) rootView
				.findViewById(R.id.add_exchange_card_layout);

		add_my_times_card_layout = (RelativeLayout) rootView
				.findViewById(R.id.my_times_card_layout);
		add_my_times_card_layout.setOnClickListener(this);

		child_times_card_layotu = (LinearLayout) rootView
				.findViewById(R.id.child_times_card_layout);

		card_no_query_layout = (RelativeLayout) rootView
				.findViewById(R.id.card_no_query_layout);
		card_no_query_layout.setOnClickListener(this);

		qr_sao_layout = (RelativeLayout) rootView
				.findViewById(R.id.sao_qr_query_layout);
		qr_sao_layout.setOnClickListener(this);

		// 扫描二维码
		if (this.sao_miao) {
			queryFilmExcCard();
		} else {
			initViewData();
		}

		return rootView;
	}

	private void queryFilmExcCard() {
		// Without a QR value no request is made and the card list stays undrawn.
		if (null != qr_url) {
			mBaseActivity.showProgressDialog();
			// The reply is handled by pageHandler's getExcCard branch, which adds the card and
			// redraws.
			mFilmExcCardQueryAction.getExcCardInfo(qr_url, null, false);
		}
	}

	private void initViewData() {
		// Rows are rebuilt from the list on every call, so additions and deletions only need to
		// change mPayFilmExchangeCard first.
		exchange_card_item_layout.removeAllViews();

		int valideExchangeCardNum = 0;

		for (final FilmExchangeMsgBody mPayExcCard : mPayFilmExchangeCard) {
			final View exchangeCardItem = mLayoutInflater.inflate(
					R.layout.ellator_movie_pay_exchange_card_item,
					exchange_card_item_layout, false);

			TextView exchange_card_no_View = (TextView) exchangeCardItem
					.findViewById(R.id.exchange_card_no);
			TextView levea_account_View = (TextView) exchangeCardItem
					.findViewById(R.id.levea_account);
			ImageButton item_delete_bt = (ImageButton) exchangeCardItem
					.findViewById(R.id.item_delete_bt);

			item_delete_bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exchange_card_item_layout.removeView(exchangeCardItem);
					// The row's own card is captured by the closure, so the right entry is removed
					// before the redraw recomputes totals.
					mPayFilmExchangeCard.remove(mPayExcCard);
					initViewData();
				}
			});

			exchange_card_no_View.setText(mPayExcCard.getCardNo());
			levea_account_View.setText(new StringBuilder().append(
					mPayExcCard.getCurrentAmount()).toString());
			exchange_card_item_layout.addView(exchangeCardItem);
			// Example: ticketNum 3 with balances 1 and 1 gives a total of 2 and levelNum 1, so the
			// _01 prompt shows (2 cards, 2, 1 left), the add area is visible and the pay button is
			// hidden. Balances 2 and 2 give 4 > 3, levelNum -1, and the pay button is shown.
			valideExchangeCardNum += mPayExcCard.getCurrentAmount();
		}

		int addPayExchangeCard = this.mPayFilmExchangeCard.size();
		int levelNum = this.ticketNum - valideExchangeCardNum;

		String promptText = "";
		// Exact and excess coverage produce the same prompt with the ticket count, not the larger
		// balance.
		if (valideExchangeCardNum == this.ticketNum) {
			promptText = String.format(
					getString(R.string.use_exchange_card_account,
							addPayExchangeCard, ticketNum));
		} else if (valideExchangeCardNum > this.ticketNum) {
			promptText = String.format(
					getString(R.string.use_exchange_card_account,
							addPayExchangeCard, this.ticketNum));
		} else {
			promptText = String.format(
					getString(R.string.use_exchange_card_account_01,
							addPayExchangeCard, valideExchangeCardNum,
							levelNum));
		}

		exchange_card_pay_promt_View.setText(Html.fromHtml(promptText));

		// Paying is only offered once the balances cover every ticket; otherwise the user is
		// pushed to add more cards.
		if (levelNum > 0) {
			add_exchange_card_layout.setVisibility(View.VISIBLE);
			paySubmitBt.setVisibility(View.GONE);
		} else {
			add_exchange_card_layout.setVisibility(View.GONE);
			paySubmitBt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Releases the receiver registered in onActivityCreated.
	 */
	@Override
	public void onDestroy() {
		// 取消广播
		mActivity.unregisterReceiver(endReceiber);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result without an Intent is ignored entirely, including the super call.
		if (data != null) {
			Bundle bundle = data.getExtras();
			if (requestCode == REQUEST_CODE_CARD_NO) {
				// 手动输入兑换卡
				if (bundle != null) {
					FilmExchangeMsgBody mFilmExchangeCard = (FilmExchangeMsgBody) bundle
							.getSerializable("exchageCardInfo");
					String mPassword = bundle.getString("password");// 密码
					if (null != mFilmExchangeCard) {

						// A duplicate is detected by card number and is rejected with a toast.
						if (!isExitSpecialFilmExchangeCard(mFilmExchangeCard)) {
							if (mFilmExchangeCard.getCurrentAmount() > 0) {
								mFilmExchangeCard.setPassword(mPassword);// 加入密码
								mPayFilmExchangeCard.add(mFilmExchangeCard);
							} else {
								DialogUtil.showToastMsg(
										getActivity(),
										getResources().getString(
												R.string.use_other_exc_card));
							}
						} else {
							DialogUtil.showToastMsg(getActivity(),
									"已添加了该兑换卡!");
						}

					}
				}

				// Redraws even when nothing was added, so the prompt stays current.
				initViewData();
			} else if (requestCode == REQUEST_CODE_SAOMIAO) {
				// 扫面二维码
				qr_url = bundle.getString("sao_value");
				// The scanned value replaces qr_url; the redraw happens later, when the lookup
				// reply arrives.
				queryFilmExcCard();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 添加的兑换卡是否存在
	 * 
	 * @param mExchangeCard
	 * @return
	 */
	private boolean isExitSpecialFilmExchangeCard(
			FilmExchangeMsgBody mExchangeCard) {
		boolean isExit = false;

		// A card with a null number is never treated as a duplicate.
		if (mExchangeCard.getCardNo() != null) {
			for (FilmExchangeMsgBody theCard : mPayFilmExchangeCard) {
				if (theCard.getCardNo().equals(mExchangeCard.getCardNo())) {
					isExit = true;
					break;
				}
			}
		}

		Log.e("是否存在该次卡--->",
				new StringBuilder().append(isExit).toString());

		return isExit;

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		Intent toNextView;
		// Every screen launched from here gets "from" = "exc_card_pay".
		Bundle mBundle = new Bundle();
		mBundle.putString("from", "exc_card_pay");
		switch (viewId) {
		case R.id.sao_qr_query_layout:
			// 扫一扫
			Intent intent_saomiao = new Intent(mActivity,
					FilmExcCardQRScannerActivity.class);
			intent_saomiao.putExtras(mBundle);
			startActivityForResult(intent_saomiao,
					FilmExcCardPayFragment.REQUEST_CODE_SAOMIAO);
			break;
		case R.id.card_no_query_layout:
			// 手动输入兑换卡号
			Intent intent_card_no_query = new Intent(mActivity,
					MyFilmExcCardQueryActivity.class);
			intent_card_no_query.putExtras(mBundle);
			startActivityForResult(intent_card_no_query,
					FilmExcCardPayFragment.REQUEST_CODE_CARD_NO);
			break;
		case R.id.my_times_card_layout:
			// Toggles the child card list, swapping the header background and selected state. A
			// view left INVISIBLE matches neither branch and is left alone.
			if (child_times_card_layotu.getVisibility() == View.GONE) {
				child_times_card_layotu.setVisibility(View.VISIBLE);
				add_my_times_card_layout
						.setBackgroundResource(R.drawable.ellator_movie_personcenter_times_card_itme_up_01_selector);
				add_my_times_card_layout.setSelected(true);
			} else if (child_times_card_layotu.getVisibility() == View.VISIBLE) {
				child_times_card_layotu.setVisibility(View.GONE);
				add_my_times_card_layout
						.setBackgroundResource(R.drawable.ellator_movie_personcenter_times_card_itme_selector);
				add_my_times_card_layout.setSelected(false);
			}
			break;
		case R.id.confirm_pay_bt:
			// 使用兑换卡支付
			if (!isPayIng) {
				realPay();
			}
			break;
		case R.id.user_helper_layout:
			toNextView = new Intent();
			toNextView.setClass(getActivity(), WebViewActivity.class);
			toNextView.putExtra("from", "Exc_Card");
			startActivity(toNextView);
			break;

		default:
			break;
		}
	}

	/**
	 * Set after the payment request is sent and cleared by pageHandler on any reply.
	 */
	boolean isPayIng = false;

	private void realPay() {

		if (mOrderNo != null) {

			StringBuffer params = new StringBuffer();

			for (FilmExchangeMsgBody msg : mPayFilmExchangeCard) {
				String cardNo = msg.getCardNo();
				String pass = msg.getPassword();
				String qr_url = msg.getQr_url();

				// Example: manual card A with password p and a scanned card with value Q build
				// "A_p,Q,", and the trailing comma is cut below to give "A_p,Q".
				if (null != msg.getPassword()) {
					// 手动录入的卡
					params.append(cardNo);
					params.append("_");
					params.append(pass);
				} else {
					// 扫描的卡
					params.append(qr_url);
				}
				params.append(",");
			}

			String realParams = params.substring(0, params.length() - 1);
			// The progress dialog is dismissed in pageHandler.
			mBaseActivity.showProgressDialog();
			mFilmExcCardAction.excCardPay(realParams, mOrderNo);
			isPayIng = true;
		}
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// Runs for every reply, so a lookup reply also clears isPayIng.
		mBaseActivity.dismissProgressDialog();
		final JMessage message = data;
		isPayIng = false;
		// State 0 is treated as success for both the payment and the lookup branches.
		if (tradeId == R.string.payTicketWithExcCard && state == 0) {
			// 使用兑换卡支付成功
			sendFinishOrderConfirmationBroadCast();
			FilmExchangeCardPayOrderMsg payOrderMsg = (FilmExchangeCardPayOrderMsg) message;

			Intent intent = new Intent();
			intent.setClass(mActivity, OrderAlertActivity.class);
			Bundle args = new Bundle();
			// The result screen gets the order number from the payment reply body, not from
			// mOrderNo.
			args.putString("orderNo", payOrderMsg.getBody().getOrderNo());
			args.putString("result", "success");
			intent.putExtras(args);
			startActivity(intent);
			mActivity.finish();
		} else if (tradeId == R.string.getExcCard && state == 0) {
			FilmExchangeCardMsg filmExchangeCardMsg = (FilmExchangeCardMsg) message;
			FilmExchangeMsgBody temp = filmExchangeCardMsg.getBody();

			if (temp != null) {

				// The qr_url is stored on the found card so realPay sends the scanned value
				// instead of a card number.
				if (null != this.qr_url) {

					if (!isExitSpecialFilmExchangeCard(temp)) {

						if (temp.getCurrentAmount() > 0) {
							temp.setQr_url(qr_url);
							mPayFilmExchangeCard.add(temp);
						} else {
							DialogUtil.showToastMsg(
									getActivity(),
									getResources().getString(
											R.string.use_other_exc_card));
						}

					} else {
						DialogUtil.showToastMsg(
								getActivity(),
								getResources().getString(
										R.string.already_add_exccard));
					}
				}

			}
			// Redraws even when the card was rejected; in scan mode this is the first draw.
			initViewData();
		} else if (null != message) {
			DialogUtil.showToastMsg(mActivity, "【错误 " + state + "】"
					+ message.getHead().getErrMsg());
		}

	}

	/***
	 * 发送购票页面结束得广播
	 */
	private void sendFinishOrderConfirmationBroadCast() {
		Intent intent = new Intent();
		intent.setAction("cn.ellator.film.EndOrderConfirmationActivityReceiver");
		mActivity.sendBroadcast(intent);
	}
}

/*
 * Shows the result of a times-card query: card number, remaining uses, validity and a count of
 * usable cinemas, with links to a cinema list and a help page. The card body comes from the
 * arguments under "exchageCardInfo", or, when "sao_miao" is true, from a request sent in
 * onViewCreated with the scanned value, whose reply reaches pageHandler. initViewData groups the
 * body's two coupon lists by area into areaGroup and cinemasMap, merging entries for the same
 * cinema, then fills the text views. The map is what the cinema-count row hands to the cinema list
 * screen.
 */
package cn.ellator.film.app.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.FilmExcCardAction;
import cn.ellator.film.app.activity.my.FilmExcCardQueryResultActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardSupportCinemaActivity;
import cn.ellator.film.app.activity.web.WebViewActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.FilmExcCardCommTicketCoupon;
import cn.ellator.film.content.message.JMessage;
import cn.ellator.film.content.message.business.FilmExchangeCardMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FilmTimesCardQueryResultFragment extends MFBaseFragment implements
		PageDataHandler<JMessage>, View.OnClickListener {

	private TextView mCardNoView, mLeaveAccountView, mUseCinemaAccountView,
			mValidDate;
	private FilmExchangeCardMsg.FilmExchangeMsgBody filmExchangeCardBodyMsg;
	private RelativeLayout mCinemaLayout, user_helper_layout;
	private HashMap<String, List<FilmExcCardCommTicketCoupon>> cinemasMap;
	private List<String> areaGroup;
	/**
	 * onCreate casts the host activity to this type without a check, so the fragment can only live
	 * in that activity.
	 */
	private FilmExcCardQueryResultActivity mActivity;
	private FilmExcCardAction mFilmExcCardAction;
	//是否是扫描得到的二维码
	private boolean isSaoMiao = false;
	private String qr_url = null;

	// 使用的电影院详情;
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the grouped map under "exchageCardInfo", the same key
			// FilmExcCardSupportCinemaFragment reads its area-to-cinemas map from.
			Intent intent = new Intent(getActivity(),
					MyFilmExcCardSupportCinemaActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("exchageCardInfo", cinemasMap);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (FilmExcCardQueryResultActivity) this.getActivity();

		Bundle bundle = this.getArguments();
		if (null != bundle) {
			filmExchangeCardBodyMsg = (FilmExchangeCardMsg.FilmExchangeMsgBody) bundle
					.getSerializable("exchageCardInfo");
			// The scanned value under "sao_value" is only used when "sao_miao" is true.
			isSaoMiao = bundle.getBoolean("sao_miao", false);
			qr_url = bundle.getString("sao_value");
		}

		areaGroup = new ArrayList<String>();
		cinemasMap = new HashMap<String, List<FilmExcCardCommTicketCoupon>>();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// If the arguments held no body, the view built in onCreateView stays unfilled until the
		// reply arrives in pageHandler.
		if (isSaoMiao) {
			if (null != qr_url) {
				mBaseActivity.showProgressDialog();
				mFilmExcCardAction = new FilmExcCardAction(mActivity, this,
						FilmExchangeCardMsg.class);
				// This fragment is the reply handler, so the result comes back through
				// pageHandler, which also dismisses the progress dialog shown above.
				mFilmExcCardAction.getExcCardInfo(qr_url, null, true);
			}
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.ellator_movie_my_times_card_query_result, container,
				false);

		// 卡号
		mCardNoView = (TextView) view.findViewById(R.id.times_card_no);
		// 剩余次数
		mLeaveAccountView = (TextView) view.findViewById(R.id.can_use_times);
		// 使用影院数目
		mUseCinemaAccountView = (TextView) view
				.findViewById(R.id.use_cinema_account);
		// 有效期
		mValidDate = (TextView) view.findViewById(R.id.card_volid_date);
		mCinemaLayout = (RelativeLayout) view
				.findViewById(R.id.use_cinema_account_layout);
		mCinemaLayout.setOnClickListener(mOnclickListener);

		user_helper_layout = (RelativeLayout) view.findViewById(R.id.user_helper_layout);
		user_helper_layout.setOnClickListener(this);
		// With no body initViewData does nothing and every text view keeps its layout text.
		initViewData(filmExchangeCardBodyMsg);
		return view;
	}

	// 设置数据
	private void initViewData(
			FilmExchangeCardMsg.FilmExchangeMsgBody mFilmExchangeCardBodyMsg) {
		if (null != mFilmExchangeCardBodyMsg) {
			// Grouping runs first because the cinema count and city name below are read from the
			// map it fills.
			groupFilmExchangeCardMsgData(mFilmExchangeCardBodyMsg);
			mCardNoView.setText(mFilmExchangeCardBodyMsg.getCardNo());
			mLeaveAccountView.setText(Html.fromHtml(String.format(
					getString(R.string.can_use_times),
					mFilmExchangeCardBodyMsg.getCurrentAmount())));

			String validTime = mFilmExchangeCardBodyMsg.getValidTime();
			// A validTime with a "|" shows only the part after the first bar, e.g. "a|b" shows
			// "b"; without one the whole string is shown. split takes a regex, hence the escaped
			// bar.
			int index = validTime.indexOf("|");
			if (index >= 0) {
				String[] validTimeArray = validTime.split("\\|");
				mValidDate.setText(String.format(
						getString(R.string.automatic_tickets_valid_days_4,
						validTimeArray[1])));
			} else {
				mValidDate.setText(String.format(
						getString(R.string.automatic_tickets_valid_days_4,
						validTime)));
			}

			int cinemaCount = getCinemaCount(cinemasMap);
			if (cinemaCount > 0) {
				// The city comes from the first entry of the first list the HashMap's iteration
				// yields, which is not tied to a particular area when there are several.
				String cityName = cinemasMap.values().iterator().next().get(0)
						.getCityName();
				mUseCinemaAccountView.setText(Html.fromHtml(String.format(
						getString(R.string.use_cinema_account), cityName,
						cinemaCount)));
			} else {
				// With no cinemas the city placeholder gets an empty string and the count 0.
				mUseCinemaAccountView.setText(Html.fromHtml(String.format(
						getString(R.string.use_cinema_account), "", cinemaCount)));
			}
		}
	}

	/**
	 * Marks each excCoupon entry as seat-supporting and each commTicket entry as
	 * exchange-supporting, then lists comm tickets before exc coupons, so areaGroup holds areas in
	 * order of first appearance. Each area's entries are merged by cinema name and stored in
	 * cinemasMap under the area name.
	 */
	private void groupFilmExchangeCardMsgData(
			FilmExchangeCardMsg.FilmExchangeMsgBody mFilmExchangeCard) {
		if (null != mFilmExchangeCard) {
			List<FilmExcCardCommTicketCoupon> tempFilmExcCardCommTicketCoupons = new ArrayList<FilmExcCardCommTicketCoupon>();
			List<FilmExcCardCommTicketCoupon> excCouponList = mFilmExchangeCard
					.getExcCoupon();
			for (FilmExcCardCommTicketCoupon coupon : excCouponList) {
				coupon.setSupportSeat(true);
			}

			List<FilmExcCardCommTicketCoupon> commTicketList = mFilmExchangeCard
					.getCommTicket();
			for (FilmExcCardCommTicketCoupon coupon : commTicketList) {
				coupon.setSupportExc(true);
			}

			tempFilmExcCardCommTicketCoupons.addAll(mFilmExchangeCard
					.getCommTicket());
			tempFilmExcCardCommTicketCoupons.addAll(mFilmExchangeCard
					.getExcCoupon());

			for (FilmExcCardCommTicketCoupon tempCoupon : tempFilmExcCardCommTicketCoupons) {
				if (!areaGroup.contains(tempCoupon.getAreaName())) {
					areaGroup.add(tempCoupon.getAreaName());
				}
			}

			for (String areaName : areaGroup) {
				List<FilmExcCardCommTicketCoupon> tempList = new ArrayList<FilmExcCardCommTicketCoupon>();
				for (FilmExcCardCommTicketCoupon tempCoupon : tempFilmExcCardCommTicketCoupons) {
					if (tempCoupon.getAreaName().equals(areaName)) {
						tempList.add(tempCoupon);
					}
				}
				deleteItemByCinemeName(tempList);
				cinemasMap.put(areaName, tempList);
			}

		}
	}

	/**
	 * Folds a cinema that appears both as a seat entry and as an exchange entry into one item. For
	 * each seat-supporting item, the first same-named exchange-supporting item is marked; marked
	 * items are then removed and remaining items sharing a name with one get the exchange flag.
	 * Example: comm ticket X and exc coupon Y both named C; visiting Y marks X, X is removed, and
	 * Y ends with both flags.
	 */
	private void deleteItemByCinemeName(List<FilmExcCardCommTicketCoupon> mList) {
		if (null != mList) {
			List<FilmExcCardCommTicketCoupon> mTemtList = new ArrayList<FilmExcCardCommTicketCoupon>();
			for (FilmExcCardCommTicketCoupon item : mList) {
				for (FilmExcCardCommTicketCoupon item02 : mList) {
					// equals is called on the outer item's name, so every item here needs a
					// non-null cinema name.
					if ((item.getCinemaName()).equals(item02.getCinemaName())) {
						if (item.isSupportSeat() && item02.isSupportExc()) {
							mTemtList.add(item02);
							break;
						}
					}
				}
			}

			// Removal waits until the scan ends because removing inside the for-each loops would
			// throw ConcurrentModificationException.
			for (FilmExcCardCommTicketCoupon item : mTemtList) {
				// List.remove(Object) removes the first element equal to the item.
				mList.remove(item);
			}

			for (FilmExcCardCommTicketCoupon item : mList) {
				for (FilmExcCardCommTicketCoupon item2 : mTemtList) {
					if (item.getCinemaName().equals(item2.getCinemaName())) {
						item.setSupportExc(true);
						break;
					}
				}
			}
		}
	}

	/**
	 * Sums the list sizes over all keys; an empty map gives 0.
	 */
	private int getCinemaCount(
			HashMap<String, List<FilmExcCardCommTicketCoupon>> mCinemasMap) {
		int tempCount = 0;

		Set<String> mCinemasSet = mCinemasMap.keySet();
		Iterator<String> cinemaIterators = mCinemasSet.iterator();
		while (cinemaIterators.hasNext()) {
			List<FilmExcCardCommTicketCoupon> itemCinemas = mCinemasMap
					.get(cinemaIterators.next());
			tempCount += itemCinemas.size();
		}

		return tempCount;
	}

	@Override
	public void onDestroy() {
		filmExchangeCardBodyMsg = null;
		super.onDestroy();
	}

	@Override
	public void pageHandler(int tradeId, int state, JMessage data) {
		// The dialog is dismissed before the result is checked, so it closes on failure too.
		mBaseActivity.dismissProgressDialog();
		// Only a successful getExcCard reply fills the view; any other trade id or a non-zero
		// state shows the error toast and closes the activity.
		if (tradeId == R.string.getExcCard && state == 0) {
			FilmExchangeCardMsg filmExchangeCardMsg = (FilmExchangeCardMsg) data;
			filmExchangeCardBodyMsg = filmExchangeCardMsg.getBody();
			initViewData(filmExchangeCardBodyMsg);
		} else {
			DialogUtil.showToastMsg(mActivity, "扫描到卡号或密码错误！");
			mActivity.finish();
		}
	}

	@Override
	public void onClick(View v) {
		int _id = v.getId();
		switch (_id) {
		// 用户帮助
		case R.id.user_helper_layout:
			Intent intent = new Intent();
			intent.setClass(this.getActivity(), WebViewActivity.class);
			intent.putExtra("from", "Exc_Card");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Both containers are created only in onCreate, so they are emptied and kept for a view
		// recreated from the back stack or a scan reply that arrives later.
		if (null != cinemasMap) {
			cinemasMap.clear();
		}

		if (null != areaGroup) {
			areaGroup.clear();
		}

		super.onDestroyView();
	}
}

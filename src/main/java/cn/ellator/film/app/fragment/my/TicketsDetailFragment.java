/*
 * Shows the details of one voucher passed in the arguments under "voucher", along with its QR code
 * image. onCreate must run first: it reads the voucher and builds the image options. onCreateView
 * then inflates a seat layout for type 51 and a shared layout for every other type, and keeps the
 * qr_code view. onActivityCreated loads the barcode URL into that view. In the shared layout, a
 * click on cinema_info_detail toggles a popup cinema list built from the voucher's range.
 */
package cn.ellator.film.app.fragment.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.widget.CinemaListWidget;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class TicketsDetailFragment extends MFBaseFragment implements
		View.OnClickListener {
	private CinemaListWidget widget;

	public static TicketsDetailFragment newInstance(Bundle args) {
		TicketsDetailFragment f = new TicketsDetailFragment();
		f.setArguments(args);
		return f;
	}

	private Voucher voucher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		voucher = (Voucher) getArguments().getSerializable("voucher");

		// A null or empty URL and a failed load both show the default QR background. Images are
		// cached in memory and on disc and scaled exactly, and RGB_565 uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						R.drawable.ellator_movie_default_qr_code_bg)
				.showImageOnFail(R.drawable.ellator_movie_default_qr_code_bg)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	DisplayImageOptions options;

	private ImageView mQRCodeImg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = null;

		// type==51 座位票
		if (voucher.getVoucherType() == 51) {
			root = initSeatVoucher(inflater, container);
		} else if (voucher.getVoucherType() == 52) {
			root = initAutoVoucher(inflater, container);
		} else if (voucher.getVoucherType() == 53) {
			root = initAutoVoucher(inflater, container);
		} else if (voucher.getVoucherType() == 54) {
			root = initAutoVoucher(inflater, container);
		} else {
			root = initAutoVoucher(inflater, container);
			// 其他
		}
		// Both layouts must contain a qr_code view, because onActivityCreated loads into it and
		// onClick anchors the popup on it.
		mQRCodeImg = ((ImageView) root.findViewById(R.id.qr_code));
		return root;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so mQRCodeImg is already set.
		imageLoader.displayImage(voucher.getBarcodeUrl(), mQRCodeImg, options);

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
	public void onDestroy() {
		super.onDestroy();
	}

	private View initSeatVoucher(LayoutInflater inflater, ViewGroup container) {

		View root = inflater.inflate(R.layout.ellator_movie_my_seat_tickets_detail,
				container, false);
		TextView first_line_1 = ((TextView) root
				.findViewById(R.id.first_line_1));
		TextView first_line_2 = ((TextView) root
				.findViewById(R.id.first_line_2));
		TextView second_line = ((TextView) root.findViewById(R.id.second_line));
		TextView third_line = ((TextView) root.findViewById(R.id.third_line));
		TextView forth_line = ((TextView) root.findViewById(R.id.forth_line));

		TextView get_voucher_number = ((TextView) root
				.findViewById(R.id.get_voucher_number));
		TextView get_tickets_number = ((TextView) root
				.findViewById(R.id.get_tickets_number));
		TextView server_phone = ((TextView) root
				.findViewById(R.id.server_phone));
		first_line_1.setText(voucher.getFilmName());
		first_line_2.setText(voucher.getShowType());
		second_line.setText(getString(R.string.seat_tikcet_cinema_and_hall_info,
				voucher.getCinemaName(), voucher.getHallName()));
		// The show time must contain a space between its date and time parts; for example
		// "2014-01-01 19:30" gives "2014-01-01" and "19:30". Without a space, showTime[1] is out
		// of range.
		String[] showTime = voucher.getShowTime().split(" ");
		third_line.setText(getString(R.string.seat_ticket_showtime_info,
				showTime[0], showTime[1]));
		forth_line.setText(getString(R.string.seat_ticket_seat_info,
				voucher.getSeatNo()));
		String voucherNoStr = voucher.getVoucherNo();
		if (voucherNoStr != null) {

			// With neither separator, the whole string is the voucher number and the ticket-number
			// line is hidden.
			if (!(voucherNoStr.contains("|")) && !voucherNoStr.contains(",")) {

				get_voucher_number.setText(getString(
						R.string.seat_voucher_ticket_number,
						voucher.getVoucherNo()));
				get_tickets_number.setVisibility(View.GONE);
			} else if (voucherNoStr.contains("|") && voucherNoStr.contains(",")) {
				// With both separators, the text before the first "|" is the voucher number and
				// the rest is split on ","; for example "A1|B2,C3" gives voucher A1, ticket B2 and
				// password C3.
				int index_1 = voucherNoStr.indexOf("|");
				String voucherNo = voucherNoStr.substring(0, index_1);
				get_voucher_number.setText(getString(
						R.string.seat_voucher_ticket_number, voucherNo));
				String quPiaoHaoAndPass = voucherNoStr.substring(index_1 + 1);
				String[] quPiaoHaoAndPassArray = quPiaoHaoAndPass.split(",");
				get_tickets_number
						.setText(getString(R.string.seat_ticket_ticket_number,
								quPiaoHaoAndPassArray[0])
								+ "  密  码："
								+ quPiaoHaoAndPassArray[1]);
			} else if (voucherNoStr.contains("|")) {
				// With only "|", for example "A1|B2" gives voucher A1 and ticket B2. A leading "|"
				// (index 0) leaves both lines showing their layout text.
				int index = voucherNoStr.indexOf("|");
				if (index > 0) {
					String voucherNo = voucherNoStr.substring(0, index);
					String quPiaoHao = voucherNoStr.substring(index + 1);
					get_voucher_number.setText(getString(
							R.string.seat_voucher_ticket_number, voucherNo));
					get_tickets_number.setText(getString(
							R.string.seat_ticket_ticket_number, quPiaoHao));
				}
			} else {
				// With only ",", for example "B2,C3" gives ticket B2 with password C3, and the
				// voucher line is hidden. A leading "," leaves both lines unchanged.
				int index = voucherNoStr.indexOf(",");
				if (index > 0) {
					String quPiaoHao = voucherNoStr.substring(0, index);
					String password = voucherNoStr.substring(index + 1);
					get_voucher_number.setVisibility(View.GONE);
					get_tickets_number.setText(getString(
							R.string.seat_ticket_ticket_number, quPiaoHao)
							+ "  密  码："
							+ password);
				}
			}

		} else {

			// With no voucher number, neither number line is shown.
			get_voucher_number.setVisibility(View.GONE);
			get_tickets_number.setVisibility(View.GONE);
		}

		server_phone.setText(getString(R.string.service_tel,
				getString(R.string.tel)));

		return root;
	}

	private View initAutoVoucher(LayoutInflater inflater, ViewGroup container) {

		View root = inflater.inflate(
				R.layout.ellator_movie_automatic_tickets_detail, container, false);
		TextView first_line = ((TextView) root.findViewById(R.id.first_line));
		TextView second_line = ((TextView) root.findViewById(R.id.second_line));
		TextView third_line = ((TextView) root.findViewById(R.id.third_line));
		TextView forth_line = ((TextView) root.findViewById(R.id.forth_line));
		TextView get_tickets_number = ((TextView) root
				.findViewById(R.id.get_tickets_number));
		TextView server_phone = ((TextView) root
				.findViewById(R.id.server_phone));
		TextView cinema_info_detail = ((TextView) root
				.findViewById(R.id.cinema_info_detail));
		first_line.setText((voucher.getVoucherName()));

		
		LogUtil.e("",voucher.getRange());
		// A range with no spaces counts as a single cinema: it is named directly and the detail
		// link is hidden. With more space-separated tokens, a fixed multi-cinema label is shown
		// and the detail link opens the list instead.
		if ((voucher.getRange().split(" ").length) == 1) {
			
			second_line.setText(getString(R.string.auto_tikcet_cinema_info,
					voucher.getRange()));
			cinema_info_detail.setVisibility(View.GONE);
		} else {
			second_line.setText(getString(R.string.auto_tikcet_cinema_info,
					"多家影院可通兑"));
			cinema_info_detail.setOnClickListener(this);
		}

		third_line.setText(getString(R.string.auto_ticket_left_number_info,
				voucher.getLeftNum()));
		String validDate = "";
		// "start-end" gives two yyMMddHHmmss stamps. For example, "140101000000-141231235959"
		// becomes 2014-01-01 to 2014-12-31. Any other value must parse as an int.
		// It is taken as epoch seconds for the end date, and the start
		// becomes today.
		String[] validDate_1 = voucher.getValidDate().split("-");
		String validDate_2 = "";
		if (validDate_1.length != 2) {
			validDate = FormatUtil.getCurrentTime("yyyy-MM-dd");
			// The value is multiplied by 1000L, so the seconds-to-milliseconds product is computed
			// as a long and cannot overflow an int.
			validDate_2 = DateFormat
					.format("yyyy-MM-dd",
							Integer.valueOf(voucher.getValidDate()).intValue() * 1000L)
					.toString();
		} else {
			validDate = FormatUtil.formatTime(validDate_1[0], "yyMMddHHmmss",
					"yyyy-MM-dd");
			validDate_2 = FormatUtil.formatTime(validDate_1[1], "yyMMddHHmmss",
					"yyyy-MM-dd");
		}
		forth_line.setText(getString(R.string.auto_ticket_valid_time, validDate,
				validDate_2));
		// Unlike the seat layout, the voucher number is shown whole as the ticket number, with no
		// splitting.
		get_tickets_number.setText(getString(
				R.string.seat_ticket_ticket_number, voucher.getVoucherNo()));

		server_phone.setText(getString(R.string.service_tel,
				getString(R.string.tel)));

		return root;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cinema_info_detail:
			// The popup is created on the first click with the range as it is then and anchored at
			// the bottom using the QR image's window. Later clicks only toggle it between shown
			// and dismissed.
			if (widget == null) {
				widget = new CinemaListWidget(getActivity(),
						voucher.getRange());
				widget.showAtLocation(mQRCodeImg, Gravity.BOTTOM, 0, 0);
			} else {
				if (widget.isShowing()) {
					widget.dismiss();
				} else {
					widget.showAtLocation(mQRCodeImg, Gravity.BOTTOM, 0, 0);
				}
			}

			break;
		}

	}

}

/*
 * Shows a read-only summary of a seat order: cinema, hall, show time, film, seat and total price.
 * newInstance stores the order body and the ticket as serializable arguments, and onCreate reads
 * them back under the same keys. onCreateView then fills the layout's text views from those two
 * objects, so both must be set before the view is built.
 */
package cn.ellator.film.app.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.bean.SeatTicket;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.util.FormatUtil;

public class SeatOrderShowFragment extends MFBaseFragment {

  private TextView cinema_name;

  private TextView hall_no;

  private TextView film_name;

  private TextView film_type;

  private TextView seat_info;

  private TextView total_price;

  private TextView showtime;

  private SeatOrderMsg.SeatOrderBody seatOrderInfo;

  private SeatTicket seatTicket;

  /**
   * onCreate reads the arguments bundle without a null check, so the fragment must be built here.
   * The keys "orderInfo" and "ticketInfo" must match the ones read in onCreate.
   */
  public static SeatOrderShowFragment newInstance(SeatOrderMsg.SeatOrderBody orderInfo, SeatTicket ticketInfo) {
    SeatOrderShowFragment fragment = new SeatOrderShowFragment();
    Bundle args = new Bundle();
    args.putSerializable("orderInfo", orderInfo);
    args.putSerializable("ticketInfo", ticketInfo);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    seatOrderInfo = (SeatOrderMsg.SeatOrderBody)args.getSerializable("orderInfo");
    seatTicket = (SeatTicket)args.getSerializable("ticketInfo");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root =
      inflater.inflate(R.layout.ellator_movie_pay_seat_order_info_show_layout, container, false);
    cinema_name = (TextView)root.findViewById(R.id.cinema_name);
    hall_no = (TextView)root.findViewById(R.id.hall_no);
    showtime = (TextView)root.findViewById(R.id.showtime);
    film_name = (TextView)root.findViewById(R.id.film_name);
    film_type = (TextView)root.findViewById(R.id.film_type);
    seat_info = (TextView)root.findViewById(R.id.seat_info);
    total_price = (TextView)root.findViewById(R.id.total_price);
    cinema_name.setText(seatTicket.getCinemaName());
    hall_no.setText(seatTicket.getHallName());
    // Turns the ticket date into month and day. "yyyy-MM-dd" becomes "yyyy月MM月dd", and
    // substring(5) drops the year and its separator. That leaves "MM月dd", and "日" is appended; the
    // date string needs at least five characters.
    String date =
      seatTicket.getDate().replace("-", "月").substring(5) + "日";
    showtime.setText(getActivity().getString(R.string.show_time_example, date,
      seatTicket.getTime()));
    film_name.setText(seatTicket.getFilmName());
    film_type.setText(seatTicket.getFilmType());
    seat_info.setText(seatTicket.getSeatInfo());
    // The order price goes through FormatUtil.formatFloat and is then inserted into the
    // order_price string resource.
    total_price.setText(getActivity().getString(R.string.order_price,
      FormatUtil.formatFloat(seatOrderInfo.getOrderPrice())));
    return root;
  }

}

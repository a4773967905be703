/*
 * Displays a read-only summary of a placed voucher order (voucher name, order price and validity)
 * and slides the summary panel down into place. newInstance packs the order body and the voucher
 * into arguments, onCreate unpacks them, and onCreateView fills the views from them before
 * starting the animation.
 */
package cn.ellator.film.app.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.business.AutomaticOrderMsg;
import cn.ellator.film.util.FormatUtil;

/**
 * 自助兑换券订单详情信息展示.
 * 
 */
public class AutoTicketOrderShowFragment extends MFBaseFragment {
    private RelativeLayout ticketLayout;
    private TextView autoticket_name;
    private TextView valid_time;
    private TextView total_price;

    private AutomaticTicket ticketInfo;
    private AutomaticOrderMsg.AutomaticOrderBody orderInfo;


    /**
     * @param orderInfo 订单信息
     * @param ticketInfo 自助兑换券信息
     * @return AutoTicketOrderShowFragment
     */
    public static AutoTicketOrderShowFragment newInstance(
            AutomaticOrderMsg.AutomaticOrderBody orderInfo, AutomaticTicket ticketInfo) {
        AutoTicketOrderShowFragment f = new AutoTicketOrderShowFragment();
        Bundle args = new Bundle();
        // Both objects are stored as Serializable so they survive fragment recreation.
        args.putSerializable("orderInfo", orderInfo);
        args.putSerializable("ticketInfo", ticketInfo);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields would stay null and onCreateView would fail on them, so
        // creation stops here.
        if (args == null) {
            throw new IllegalArgumentException("无效的订单参数!");
        }
        ticketInfo = (AutomaticTicket) args.get("ticketInfo");
        orderInfo = (AutomaticOrderMsg.AutomaticOrderBody) args.get("orderInfo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.ellator_movie_pay_autoticket_order_info_show, container,
                false);
        ticketLayout = (RelativeLayout) root
                .findViewById(R.id.order_info_content);
        autoticket_name = (TextView) root.findViewById(R.id.autoticket_name);
        valid_time = (TextView) root.findViewById(R.id.valid_time);
        total_price = (TextView) root.findViewById(R.id.total_price);
        autoticket_name.setText(ticketInfo.getTicketName());
        total_price.setText(getActivity().getString(R.string.order_price,
                FormatUtil.formatFloat(orderInfo.getOrderPrice())));

        // Valid type 1 shows the day count directly. Otherwise the value is split on a hyphen, and
        // each half is parsed as yyMMdd and shown as yyyy/MM/dd; a value with no hyphen throws at
        // times[1].
        if (ticketInfo.getValidType() == 1) { // 固定天数
            valid_time.setText(getActivity().getString(
                    R.string.automatic_valid_days, ticketInfo.getValidDate()));
        } else {
            // yyMMdd-yyMMdd
            String[] times = ticketInfo.getValidDate().split("-");
            valid_time.setText(getActivity().getString(
                    R.string.automatic_tickets_valid_days_3,
                    FormatUtil.formatTime(times[0], "yyMMdd", "yyyy/MM/dd"),
                    FormatUtil.formatTime(times[1], "yyMMdd", "yyyy/MM/dd")));
        }
        // The Y offset goes from minus one times the panel's own height to 0, so the panel slides
        // down from one height above its place over 2000 ms at constant speed; fillAfter keeps the
        // final position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setInterpolator(new LinearInterpolator());
        ticketLayout.startAnimation(animation);
        return root;
    }

}

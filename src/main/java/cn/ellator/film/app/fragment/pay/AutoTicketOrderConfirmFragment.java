/*
 * Shows a confirm-order screen for a self-service exchange voucher passed in as arguments, lets
 * the user pick a quantity, and submits a signed order request. onCreate reads the voucher and the
 * optional activity number and builds the OrderAction, which reports back through pageHandler.
 * onCreateView binds the views and then calls initData to fill them. The quantity is held as a
 * SeekBar progress offset by minValue, and the plus button, the minus button and dragging all go
 * through onProgressChanged, which keeps currentValue and totalPrice in step. Submit either opens
 * the login page or sends the order; a successful createCommTicketOrder reply opens
 * OrderPayActivity and finishes this activity.
 */
package cn.ellator.film.app.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.business.AutomaticOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.CinemaListWidget;

/**
 * 自助兑换券确认订单.
 */
public class AutoTicketOrderConfirmFragment extends MFBaseFragment implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, PageDataHandler<Object> {
    public static final String TAG = "AutoTicketOrderConfirmFragment";
    private TextView automatic_tickets_name;
    private TextView use_range;
    private TextView valid_time;
    private TextView unit_price;
    private TextView tickets_count_detail;
    private TextView should_pay;
    private ImageView reduce_ticket_count;
    private ImageView add_ticket_count;
    private SeekBar seekBar;
    private Button submit_order;
    private TextView cinema_info_detail;
    private TextView warm_prompt;
    private AutomaticTicket ticket;
    /**
     * Quantity bounds and the start value are read from integer resources in initData;
     * currentValue is kept as minValue plus the seek bar progress.
     */
    private int maxValue;
    private int minValue;
    private int defaultValue;
    private int currentValue;
    private float totalPrice;
    private CinemaListWidget widget;
    /**
     * Null means no activity number was given, so submitOrder sends activity type 1 with an empty
     * number; otherwise it sends type 2 with this value.
     */
    private String mActNo = null;
    private OrderAction mOrderAction;
    /**
     * Read again in onResume, so an id stored while the login page was open is seen on return;
     * onClick uses it to choose between logging in and submitting.
     */
    private String userId;

    /**
     * @param ticket AutomaticTicket
     * @param actNo String
     * @return AutoTicketOrderConfirmFragment
     */
    public static AutoTicketOrderConfirmFragment newInstance(String actNo,
            AutomaticTicket ticket) {
        // Both values travel in the arguments Bundle so onCreate can restore them if the fragment
        // is recreated; the ticket is stored as Serializable.
        Bundle args = new Bundle();
        args.putString("actNo", actNo);
        args.putSerializable("automatic", ticket);
        AutoTicketOrderConfirmFragment f = new AutoTicketOrderConfirmFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A fragment made without arguments fails here instead of hitting a null ticket later in
        // initData.
        if (args == null) {
            throw new IllegalArgumentException("无效参数异常!");
        }
        ticket = (AutomaticTicket) args.getSerializable("automatic");
        mActNo = args.getString("actNo");
        // The action reports back to pageHandler on this fragment, with replies parsed as
        // AutomaticOrderMsg.
        mOrderAction = new OrderAction(mBaseActivity, this,
                AutomaticOrderMsg.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.ellator_movie_pay_automatic_tickets_confirm, container,
                false);
        automatic_tickets_name = (TextView) root
                .findViewById(R.id.automatic_tickets_name);
        use_range = (TextView) root.findViewById(R.id.use_range);
        valid_time = (TextView) root.findViewById(R.id.valid_time);
        unit_price = (TextView) root.findViewById(R.id.unit_price);
        tickets_count_detail = (TextView) root
                .findViewById(R.id.tickets_count_detail);
        should_pay = (TextView) root.findViewById(R.id.should_pay);
        reduce_ticket_count = (ImageView) root
                .findViewById(R.id.reduce_ticket_count);
        add_ticket_count = (ImageView) root.findViewById(R.id.add_ticket_count);
        seekBar = (SeekBar) root.findViewById(R.id.select_count);
        submit_order = (Button) root.findViewById(R.id.submit_order);
        reduce_ticket_count.setOnClickListener(this);
        add_ticket_count.setOnClickListener(this);
        submit_order.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        cinema_info_detail = (TextView) root
                .findViewById(R.id.cinema_info_detail);
        warm_prompt = (TextView) root.findViewById(R.id.warm_prompt);
        // Must run after all the views above are bound, because initData writes into them and sets
        // up the seek bar.
        initData();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = ShareUtil.getString(getActivity(),
                "ellator_userId", null);
    }

    private void initData() {
        automatic_tickets_name.setText(ticket.getTicketName());
        String rang = ticket.getRange();
        // A range with no comma is a single cinema: its text is shown directly and the cinema list
        // link is hidden. With a comma, as in "A,B", a generic multi-cinema label is shown and the
        // link opens the list. split drops trailing empty strings, so "A," counts as one cinema.
        if (rang.split(",").length == 1) {
            use_range.setText(getActivity().getString(
                    R.string.automatic_tickets_rang, rang));
            cinema_info_detail.setVisibility(View.GONE);
        } else {
            use_range.setText(getString(R.string.automatic_tickets_rang,
                    "多家影院可通兑"));
            cinema_info_detail.setOnClickListener(this);
        }
        // Valid type 1 means the valid date holds a day count, which is shown as is. Any other
        // type expects two yyyyMMdd dates joined by a hyphen, each reformatted to yyyy/MM/dd; a
        // value with no hyphen throws at times[1].
        if (ticket.getValidType() == 1) { // 固定天数
            valid_time.setText(getActivity().getString(
                    R.string.automatic_tickets_valid_days,
                    ticket.getValidDate()));
        } else {
            // yyyyMMdd
            String[] times = ticket.getValidDate().split("-");
            String startTime = FormatUtil.formatTime(times[0], "yyyyMMdd",
                    "yyyy/MM/dd");
            String endTime = FormatUtil.formatTime(times[1], "yyyyMMdd",
                    "yyyy/MM/dd");
            valid_time.setText(getActivity().getString(
                    R.string.automatic_tickets_valid_days_2, startTime, endTime));
        }
        warm_prompt.setText(ticket.getMemo());
        unit_price
                .setText(getActivity().getString(
                        R.string.automatic_tickets_single_price,
                        FormatUtil.formatFloat(ticket.getPrice())));
        maxValue = getActivity().getResources().getInteger(
                R.integer.automatic_ticket_max_value);
        minValue = getActivity().getResources().getInteger(
                R.integer.automatic_ticket_min_value);
        defaultValue = getActivity().getResources().getInteger(
                R.integer.automatic_ticket_default_value);
        currentValue = defaultValue;
        // The bar runs from 0 to maxValue - minValue, so its progress is an offset. For example,
        // with min 1, max 10 and default 2, the bar spans 0..9 and starts at 1.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(defaultValue - minValue);
        // Price and count are also set here because setProgress fires onProgressChanged only when
        // the progress actually changes.
        totalPrice = defaultValue * ticket.getPrice();
        should_pay.setText(getActivity().getString(R.string.should_pay_money,
                FormatUtil.formatFloat(totalPrice)));
        tickets_count_detail.setText(getActivity().getString(
                R.string.goods_count, defaultValue));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.cinema_info_detail: // 影院列表
            // The popup is built on the first tap and then reused; later taps toggle it between
            // shown and dismissed.
            if (widget == null) {
                widget = new CinemaListWidget(getActivity(), ticket.getRange());
                widget.showAtLocation(cinema_info_detail, Gravity.BOTTOM, 0, 0);
            } else if (widget.isShowing()) {
                widget.dismiss();
            } else {
                widget.showAtLocation(cinema_info_detail, Gravity.BOTTOM, 0, 0);
            }
            break;
        case R.id.reduce_ticket_count: // 减号
            // The buttons only move the seek bar; SeekBar clamps progress to 0..max, and the
            // change callback then updates the count and the price.
            seekBar.setProgress(seekBar.getProgress() - 1);
            break;
        case R.id.add_ticket_count: // 加号
            seekBar.setProgress(seekBar.getProgress() + 1);
            break;
        case R.id.submit_order:// 确认购买
            // A null or empty cached id sends the user to log in instead of submitting.
            if (userId == null || userId.equals("")) {
                enterLoginPage();
            } else {
                submitOrder();
                mBaseActivity.showProgressDialog();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Maps the offset back to a count and multiplies it by the unit price. For example, price
        // 25.5 and progress 2 with min 1 give 3 tickets and 76.5.
        currentValue = minValue + progress;
        totalPrice = ticket.getPrice() * currentValue;
        should_pay.setText(getActivity().getString(R.string.should_pay_money,
                FormatUtil.formatFloat(totalPrice)));
        tickets_count_detail.setText(getActivity().getString(
                R.string.goods_count, currentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // NOT NECESSARY
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // NOT NECESSARY
    }

    @Override
    public void pageHandler(int tradeId, int state, Object data) {
        // Only a successful reply (state 0) to the create-order request is acted on; any other
        // trade id or state is ignored here.
        if (state == 0
                && tradeId == R.string.createCommTicketOrder) {
            // Passes the server's order body, the voucher and the chosen count to the pay screen,
            // then finishes this activity so pressing back does not return to the confirmation.
            Intent i = new Intent(getActivity(), OrderPayActivity.class);
            AutomaticOrderMsg.AutomaticOrderBody body = (AutomaticOrderMsg.AutomaticOrderBody) data;
            i.putExtra("orderType", "automatic");
            i.putExtra("orderInfo", body);
            i.putExtra("ticketInfo", ticket);
            i.putExtra("ticketNum", currentValue);
            getActivity().startActivity(i);
            getActivity().finish();
        }
    }

    private void submitOrder() {
        // Reads the stored id again, this time with an empty default, and looks up the user's
        // mobile number in the local database by that id.
        String userId = ShareUtil.getString(getActivity(),
                "ellator_userId", "");
        String mobile = UserVistor.queryUserById2(
                DatabaseHelper.getInstance(getActivity()).getReadableDatabase(),
                userId).getMobile();
        // A missing cinema number becomes an empty string, so the signed text and the request
        // carry the same value.
        String cinemaNo = ticket.getCinemaNo() == null ? "" : ticket
                .getCinemaNo();
        String ticketNo = ticket.getTicketNo();
        int ticketType = ticket.getTicketType();
        float price = ticket.getPrice();
        String areaNo = ShareUtil.getString(getActivity(),
                "areaNo", "");
        StringBuffer sb = new StringBuffer();
        // The signed text joins these fields in the same order as the request below: user id,
        // mobile, the constant 0, activity type, cinema, ticket number, type, formatted price,
        // count and area, followed by a fixed suffix. The activity number itself is not included.
        // Changing the order or the price formatting here changes the MD5 result.
        sb.append(userId).append(mobile).append(0)
                .append(mActNo == null ? 1 : 2).append(cinemaNo)
                .append(ticketNo).append(ticketType)
                .append(FormatUtil.formatFloat(price)).append(currentValue)
                .append(areaNo).append("YOUR_SIGN_SALT");
        String sign = FormatUtil.StringToMD5(sb.toString());
        mOrderAction.createCommTicketOrder(userId, mobile, 0,
                mActNo == null ? 1 : 2, mActNo == null ? "" : mActNo,
                cinemaNo, ticketNo, ticketType, price, currentValue, areaNo,
                sign);
    }

    /**
     * 进入登录页
     */
    private void enterLoginPage() {
        // Only starts the login activity; when this screen comes back, onResume picks up the new
        // id.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginAndRegisterActivity.class);
        getActivity().startActivity(intent);
    }
}

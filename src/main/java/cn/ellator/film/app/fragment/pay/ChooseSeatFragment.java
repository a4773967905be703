/*
 * Shows the seat map for one screening, lets the user pick seats, and places a ticket order for
 * them. onCreate reads the screening and cinema from the arguments. onActivityCreated asks
 * GetSeatAction for the seats, and GetSeatAction answers through pageHandler, which builds a
 * SeatView. SeatView reports each change to the selection through onHit, which rebuilds
 * seatStrList, seatChinList and seatInfoLists and refreshes the four seat slots and the total. The
 * confirm button signs and sends the order, and mOrderHandler opens the payment screen on success;
 * picking another screening from SchedulesMenu clears the selection and loads seats again.
 */
package cn.ellator.film.app.fragment.pay;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.action.business.GetSeatAction;
import cn.ellator.film.action.business.OrderAction;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.bean.SeatTicket;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.content.message.business.SeatOrderMsg;
import cn.ellator.film.http.PageDataHandler;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.SchedulesMenu;
import cn.ellator.film.widget.SeatView;
import cn.ellator.film.widget.temp.SeatViewConfig;
import cn.ellator.film.widget.temp.TempSeatMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 选座
 * 
 */
public class ChooseSeatFragment extends MFBaseFragment implements View.OnClickListener, PageDataHandler<ArrayList<TempSeatMsg.SeatSection>>, SeatView.OnSeatHitListener {

    public static final String TAG = ChooseSeatFragment.class.getSimpleName();
    private FrameLayout seatViewLayout;
    private TextView schedule_tv, price_tv, pingmu, lang_tv, date_tv;
    private RelativeLayout select_more_scheduling_layout;
    private TextView seat_1, seat_2, seat_3, seat_4;
    private ImageView bv1, bv2, bv3, bv4;
    /**
     * Seat label slots in display order, indexed in step with the seat list that onHit receives;
     * onHit stores each slot's raw seat string as its tag so the slot can cancel that seat.
     */
    private ArrayList<TextView> seatTextViews = new ArrayList<TextView>(4);
    /**
     * Delete icons in step with seatTextViews; onHit makes an icon visible only when its slot
     * holds a seat.
     */
    private ArrayList<ImageView> mBadgeViews = new ArrayList<ImageView>(4);
    private TextView total_price_tv;
    private Button confirm_btn;
    private SeatView seatView;
    private ProgressBar mProgressBar;

    private GetSeatAction mGetSeatAction;

    private SeatTicket mSeatTicket;
    private OrderAction mCreateSeatTicketOrderAction;
    private FilmCinemaScheduling mSchedulingData; // 当前座位对应的场次信息
    /**
     * Together with selection, identifies the day tab and list position of the current screening;
     * mScheduleItemClickListener compares both to decide whether seats must be reloaded.
     */
    private String curTag;
    private int selection;
    private SchedulesMenu mSchedulesMenu;
    
    private ArrayList<FilmCinemaScheduling> mTodaySchedule        = null; // 第一天
    private ArrayList<FilmCinemaScheduling> mTomorrowSchedule     = null; // 第二天
    private ArrayList<FilmCinemaScheduling> mAfterTomoSchedule    = null; // 第三天

    // 当前影院的影院id
    private String cinemaNo;
    // 优惠id
    private String mActNo = null;
    // 当前影院的影院名称
    private String cinemaName;
    // 当前选择的影片名
    private String cName;
    /**
     * Read from shared preferences in onResume; used both to look up the user and as the first
     * field of the order signature.
     */
    private String userId;

    /**
     * Order form of each selected seat, parts 3, 4 and 5 of the split seat string joined with "|";
     * sent to the server as a JSON array.
     */
    private ArrayList<String> seatStrList = new ArrayList<String>(4);
    /**
     * Display form of each selected seat, "<row>排<col>座", built from parts 1 and 2 of the split
     * seat string and joined into the ticket's seat info.
     */
    private ArrayList<String> seatChinList = new ArrayList<String>(4);

    /**
     * Split parts of each selected seat string; its size is passed to the payment screen as the
     * ticket count.
     */
    List<String[]> seatInfoLists = new ArrayList<String[]>();

    /**
     * The bundle must carry the keys read in onCreate, otherwise onCreate throws.
     */
    public static ChooseSeatFragment newInstance(Bundle args) {
        ChooseSeatFragment f = new ChooseSeatFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // schedule, cinemaNo, cinemaName and cName are required and checked below; the three day
        // lists and actNo are not checked, and a null actNo later selects the normal order type.
        mSchedulingData = (FilmCinemaScheduling) getArguments().getSerializable("schedule");
        selection = getArguments().getInt("selection");
        curTag = getArguments().getString("curTag");
        mTodaySchedule  = getArguments().getParcelableArrayList("today");
        mTomorrowSchedule       = getArguments().getParcelableArrayList("tomorrow");
        mAfterTomoSchedule = getArguments().getParcelableArrayList("aftertomorrow");
        
        cinemaNo = getArguments().getString("cinemaNo");
        mActNo = getArguments().getString("actNo");
        cinemaName = getArguments().getString("cinemaName");
        cName = getArguments().getString("cName");
        if (mSchedulingData == null ||cinemaNo == null || cinemaName == null || cName == null) {
            throw new IllegalArgumentException("无效参数!");
        }

        // Seat results arrive in this fragment's pageHandler, and order results arrive in
        // mOrderHandler, parsed as SeatOrderMsg.
        mGetSeatAction = new GetSeatAction(mBaseActivity, this);
        mCreateSeatTicketOrderAction = new OrderAction(mBaseActivity, mOrderHandler, SeatOrderMsg.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ----------------------座位界面状态
        View root = inflater.inflate(R.layout.ellator_movie_pay_choose_seat_index, container, false);
        seatViewLayout = (FrameLayout) root.findViewById(R.id.seatViewLayout);
        // 影片放映日期
        date_tv = (TextView) root.findViewById(R.id.date);
        String date = mSchedulingData.getDate();
        // Needs a date of at least 10 characters; for a yyyy-MM-dd value, characters 5 to 9 keep
        // only MM-dd.
        date_tv.setText(date.subSequence(5, 10));
        // 屏幕号
        pingmu = (TextView) root.findViewById(R.id.pingmu_id);
        String hallName = mSchedulingData.getHallName();
        pingmu.setText(hallName);
        // 放映版本和语言
        lang_tv = (TextView) root.findViewById(R.id.lang);
        // Shows "lang/showType"; String.valueOf turns a null language into the text "null" instead
        // of throwing.
        lang_tv.setText(new StringBuilder(String.valueOf(mSchedulingData.getLang())).append("/").append(mSchedulingData.getShowType()).toString());
        // 选择场次
        schedule_tv = (TextView) root.findViewById(R.id.schedule);
        String time = mSchedulingData.getTime();
        schedule_tv.setText(getActivity().getString(R.string.schedule_time, time));
        select_more_scheduling_layout = (RelativeLayout) root.findViewById(R.id.select_more_scheduling_layout);
        // The schedule row and the price label both route to onClick, and both open the schedule
        // menu.
        select_more_scheduling_layout.setOnClickListener(this);
        // 单价
        price_tv = (TextView) root.findViewById(R.id.price);
        price_tv.setOnClickListener(this);
        price_tv.setText(Html.fromHtml(getActivity().getString(R.string.seat_single_price, FormatUtil.formatFloat_2(mSchedulingData.getPrice()))));
        // 第一个座位
        seat_1 = (TextView) root.findViewById(R.id.seat_1);
        // 第二个座位
        seat_2 = (TextView) root.findViewById(R.id.seat_2);
        // 第三个座位
        seat_3 = (TextView) root.findViewById(R.id.seat_3);
        // 第四个座位
        seat_4 = (TextView) root.findViewById(R.id.seat_4);
        // 第一个叉叉
        bv1 = (ImageView) root.findViewById(R.id.delete_img_01);
        // 第二个删除
        bv2 = (ImageView) root.findViewById(R.id.delete_img_02);
        // 第三个删除
        bv3 = (ImageView) root.findViewById(R.id.delete_img_03);
        // 第四个删除
        bv4 = (ImageView) root.findViewById(R.id.delete_img_04);

        // These lists are fields, so they are cleared first in case the view is created again for
        // the same fragment; otherwise they would grow past four entries and the slot indices
        // would no longer match.
        mBadgeViews.clear();
        mBadgeViews.add(bv1);
        mBadgeViews.add(bv2);
        mBadgeViews.add(bv3);
        mBadgeViews.add(bv4);

        // 删除座位
        seat_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatView == null || seat_1 == null)
                    return;
                String seatStr = (String) seat_1.getTag();
                if (seatStr != null) {
                    seatView.cancelSeat(seatStr);
                }
            }
        });

        seat_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatView == null || seat_2 == null)
                    return;
                String seatStr = (String) seat_2.getTag();
                if (seatStr != null) {
                    seatView.cancelSeat(seatStr);
                }
            }
        });

        seat_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatView == null || seat_3 == null)
                    return;
                String seatStr = (String) seat_3.getTag();
                if (seatStr != null) {
                    seatView.cancelSeat(seatStr);
                }
            }
        });

        seat_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatView == null || seat_3 == null)
                    return;
                String seatStr = (String) seat_4.getTag();
                if (seatStr != null) {
                    seatView.cancelSeat(seatStr);
                }
            }
        });

        seatTextViews.clear();
        seatTextViews.add(seat_1);
        seatTextViews.add(seat_2);
        seatTextViews.add(seat_3);
        seatTextViews.add(seat_4);

        // 总共多少钱
        total_price_tv = (TextView) root.findViewById(R.id.total_price);
        // The total stays at 0.00 until onHit reports a selection.
        total_price_tv.setText(getActivity().getString(R.string.seat_total_price, "0.00"));
        confirm_btn = (Button) root.findViewById(R.id.confirm_choose);
        confirm_btn.setOnClickListener(this);
        // 加载座位中提示
        mProgressBar = (ProgressBar) root.findViewById(R.id.empty);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only after the view exists, because pageHandler writes into
        // seatViewLayout, the header labels and mProgressBar.
        mGetSeatAction.execute(cinemaNo, mSchedulingData.getHallNo(), mSchedulingData.getShowNo());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a user id stored while this screen was in the background is
        // the one the next order uses.
        userId = ShareUtil.getString(getActivity(), "ellator_userId", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_more_scheduling_layout:
        case R.id.price:
            ShowScheduleMenu();
            break;
        case R.id.confirm_choose:
            createSeatOrder();
            break;
        default:
            break;
        }
    }

    /**
     * 显示场次列表菜单
     */
    private void ShowScheduleMenu() {
        // The menu is created on the first tap and reused afterwards; a tap while it is showing
        // dismisses it, so the same control toggles it.
        if (mSchedulesMenu == null) {
            mSchedulesMenu = new SchedulesMenu(getActivity(), selection, curTag, mTodaySchedule, mTomorrowSchedule, mAfterTomoSchedule,
                    mScheduleItemClickListener);
            mSchedulesMenu.update();
            mSchedulesMenu.showAsDropDown(price_tv, 0, 1);
        } else {
            if (!mSchedulesMenu.isShowing()) {
                mSchedulesMenu.update();
                mSchedulesMenu.getSelectedItem(selection);
                mSchedulesMenu.showAsDropDown(price_tv, 0, 1);
            } else {
                mSchedulesMenu.dismiss();
            }
        }
    }

    /**
     * 下订单
     */
    private void createSeatOrder() {
        // Both lists are filled together by onHit, so an empty list means no seat is selected.
        if (seatChinList.size() == 0 || seatStrList.size() == 0) {
            DialogUtil.showToastMsg(getActivity(), "请您先选择座位!");
            return;
        }
        // The progress dialog is not dismissed in this class.
        mBaseActivity.showProgressDialog();
        // 用户信息
        SQLiteDatabase db = DatabaseHelper.getInstance(getActivity()).getReadableDatabase();

        // The mobile number sent with the order comes from the stored user row for userId.
        User user = UserVistor.queryUserById2(db, userId);
        String areaNo = ShareUtil.getString(getActivity(), "areaNo", Constants.defaultAreaNo);
        String mobile = user.getMobile();
        int sendType = 0;
        // For example, two seats give a JSON array of two "a|b|c" strings.
        String seat = new JSONArray(seatStrList).toString();
        int orderType;
        // A promotion id in the arguments makes this a type 2 order; without one the type is 1,
        // and an empty string is sent in place of actNo.
        if (mActNo == null) {
            // 普通
            orderType = 1;
        } else {
            // 优惠
            orderType = 2;
        }
        String filmNo = mSchedulingData.getFilmNo();
        String showNo = mSchedulingData.getShowNo();
        String hallNo = mSchedulingData.getHallNo();
        float price = mSchedulingData.getPrice();
        // The signature is the MD5 of these fields concatenated in this fixed order, followed by
        // the key; changing the order, a field, or the price formatting changes the signature.
        StringBuilder sb = new StringBuilder();
        sb.append(userId);
        sb.append(mobile);
        sb.append(sendType);
        sb.append(orderType);
        sb.append(cinemaNo);
        sb.append(filmNo);
        sb.append(showNo);
        sb.append(hallNo);
        sb.append(FormatUtil.formatFloat(price));
        sb.append(areaNo);
        sb.append("YOUR_SIGN_KEY");
        String sign = FormatUtil.StringToMD5(sb.toString());
        // Only the unit price is sent; the server receives the seat count through the seat array.
        mCreateSeatTicketOrderAction.createSeatTicketOrder(userId, mobile, sendType, orderType, mActNo == null ? "" : mActNo, cinemaNo, filmNo, showNo, hallNo, price,
                seat, areaNo, sign);
        // The ticket summary is built after the request is sent and is read later by
        // mOrderHandler, which passes it on to the payment screen.
        mSeatTicket = new SeatTicket();
        mSeatTicket.setCinemaName(cinemaName);
        mSeatTicket.setFilmType(mSchedulingData.getLang());
        mSeatTicket.setFilmName(cName);
        mSeatTicket.setHallNo(mSchedulingData.getHallNo());
        mSeatTicket.setDate(mSchedulingData.getDate());
        mSeatTicket.setTime(mSchedulingData.getTime());
        mSeatTicket.setHallName(mSchedulingData.getHallName());
        StringBuilder seatChinInfo = new StringBuilder();
        for (String item : seatChinList) {
            seatChinInfo.append(item);
            seatChinInfo.append("/");
        }
        // Drops the trailing "/"; for example ["5排3座", "5排4座"] becomes "5排3座/5排4座". The guard at
        // the top keeps the builder from being empty here.
        mSeatTicket.setSeatInfo(seatChinInfo.subSequence(0, seatChinInfo.length() - 1).toString());
    }

    /**
     * Acts only on a successful createSeatTicketOrder result; any other state leaves the user on
     * this screen.
     */
    private PageDataHandler<Object> mOrderHandler = new PageDataHandler<Object>() {

        @Override
        public void pageHandler(int tradeId, int state, Object data) {
            if (tradeId == R.string.createSeatTicketOrder) {
                if (state == 0) {
                    SeatOrderMsg.SeatOrderBody seatOrderInfo = (SeatOrderMsg.SeatOrderBody) data;
                    Intent i = new Intent(getActivity(), OrderPayActivity.class);
                    i.putExtra("orderType", "seat");
                    i.putExtra("orderInfo", seatOrderInfo);
                    i.putExtra("ticketInfo", mSeatTicket);
                    // Finishing this activity afterwards means going back from the payment screen
                    // does not return to seat selection.
                    i.putExtra("ticketNum", seatInfoLists.size());
                    getActivity().startActivity(i);
                    getActivity().finish();
                }
            }
        }
    };

    @Override
    public void pageHandler(int tradeId, int state, ArrayList<TempSeatMsg.SeatSection> data) {
        // On success, any earlier SeatView is removed and replaced. The header is rewritten from
        // mSchedulingData because the schedule menu may have switched the screening since
        // onCreateView.
        if (state == 0) {
            if (tradeId == R.string.getSeat) {
                seatViewLayout.removeAllViews();

                SeatViewConfig config = new SeatViewConfig();
                // Drawable ids are given in the positional order that SeatViewConfig.resid is read
                // by SeatView.
                config.resid = new int[] { R.drawable.ellator_movie_seat_unselected_icon, R.drawable.ellator_movie_seat_lock_icon,
                        R.drawable.ellator_movie_seat_selected_icon, R.drawable.ellator_movie_seat_lover_icon, R.drawable.ellator_movie_seat_lock_icon };
                seatView = new SeatView(getActivity(), data, config);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                seatView.setOnHitListener(this);
                seatView.setLayoutParams(params);
                seatViewLayout.addView(seatView);
                seatView.setVisibility(View.VISIBLE);
                price_tv.setText(Html.fromHtml(getActivity().getString(R.string.seat_single_price, FormatUtil.formatFloat_2(mSchedulingData.getPrice()))));
                // 放映版本和语言
                lang_tv.setText(new StringBuilder(String.valueOf(mSchedulingData.getLang())).append("/").append(mSchedulingData.getShowType()).toString());
                // 影片放映日期
                String date = mSchedulingData.getDate();
                date_tv.setText(date.subSequence(5, 10));
                String time = mSchedulingData.getTime();
                schedule_tv.setText(getActivity().getString(R.string.schedule_time, time));
                // A fresh seat map starts with nothing selected, so the order lists and the total
                // are reset to match.
                seatStrList.clear();
                seatChinList.clear();
                total_price_tv.setText(getActivity().getString(R.string.seat_total_price, "0.00"));
            }
        }
        // Runs whatever the state, so a failed load also hides the loading indicator.
        mProgressBar.setVisibility(View.GONE);
    }
    
    /**
     * Resets the selection lists, slot texts and delete icons when the screening changes;
     * pageHandler resets the total once the new seat map arrives.
     */
    private void clearSelectedSeat() {
        seatStrList.clear();
        seatChinList.clear();
        seatInfoLists.clear();
        seat_1.setText("");
        seat_2.setText("");
        seat_3.setText("");
        seat_4.setText("");
        bv1.setVisibility(View.GONE);
        bv2.setVisibility(View.GONE);
        bv3.setVisibility(View.GONE);
        bv4.setVisibility(View.GONE);
    }

    // 选座对话框选座结果
    @Override
    public void onHit(boolean isSelect, List<String> seats) {
        // seats is the whole current selection, not a change, so every list is rebuilt from
        // scratch on each call.
        String[] seatInfo;
        seatInfoLists.clear();
        seatChinList.clear();
        seatStrList.clear();

        for (int k = 0; k < seats.size(); k++) {
            // Needs at least six "-" separated parts; for example "x-5-3-a-b-c" gives the display
            // text "5排3座" and the order value "a|b|c".
            seatInfo = seats.get(k).split("-");
            seatInfoLists.add(seatInfo);
            seatTextViews.get(k).setTag(seats.get(k));
        }
        for (String[] seatInfo2 : seatInfoLists) {
            String seatText = new StringBuilder(String.valueOf(seatInfo2[1])).append("排").append(seatInfo2[2]).append("座").toString();
            String seatLink = new StringBuilder(String.valueOf(seatInfo2[3])).append("|").append(seatInfo2[4]).append("|").append(seatInfo2[5]).toString();
            seatStrList.add(seatLink);
            seatChinList.add(seatText);
        }
        // Slots past the number of selected seats are emptied and their delete icons hidden.
        for (int i = 0; i < seatTextViews.size(); i++) {
            if (i < seats.size()) {
                seatTextViews.get(i).setText(seatChinList.get(i));
                mBadgeViews.get(i).setVisibility(View.VISIBLE);
            } else {
                seatTextViews.get(i).setText("");
                mBadgeViews.get(i).setVisibility(View.GONE);
            }
        }
        // 总金额
        float total = seats.size() * mSchedulingData.getPrice();
        total_price_tv.setText(getActivity().getString(R.string.seat_total_price, FormatUtil.formatFloat(total)));
    }
    

    /**
     * 选择排期
     */
    private AdapterView.OnItemClickListener mScheduleItemClickListener       = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The menu closes on any pick, but seats reload only when the day tab or the position
            // differs, so picking the current screening keeps the selection.
            mSchedulesMenu.dismiss();
            if ((!curTag.equals(mSchedulesMenu.getCurTag()))
                    || selection != position) {
                selection = position;
                // The new screening is stored before the request, because pageHandler refreshes
                // the header from mSchedulingData; the old map is hidden and the loader shown
                // until the seats arrive.
                mSchedulingData = mSchedulesMenu.getSelectedItem(selection);
                clearSelectedSeat();
                if (seatView != null) {
                    seatView.setVisibility(View.INVISIBLE);
                }
                mProgressBar.setVisibility(View.VISIBLE);
                mGetSeatAction.execute(cinemaNo, mSchedulingData.getHallNo(), mSchedulingData.getShowNo());
            }
        }
    };
}

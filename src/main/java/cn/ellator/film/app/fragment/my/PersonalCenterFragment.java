/*
 * Shows the personal center. On each start it reads the stored user id from shared preferences to
 * decide the login state. Without an id it shows the login button and a default face; with one it
 * loads that user from the local database and shows the face, nickname and phone. onCreateView
 * makes this fragment the listener of every clickable region, and onClick routes by view id to
 * settings, personal info, tickets, orders or the exchange-card screens. The isLogin flag set by
 * updatePage gates the ticket, order and profile entries, which open the login screen instead when
 * no id is stored; settings and the exchange-card entries open either way.
 */
package cn.ellator.film.app.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.app.activity.my.FilmExcCardQRScannerActivity;
import cn.ellator.film.app.activity.my.LoginAndRegisterActivity;
import cn.ellator.film.app.activity.my.MyFilmExcCardQueryActivity;
import cn.ellator.film.app.activity.my.MyOrdersActivity;
import cn.ellator.film.app.activity.my.MyTicketsActivity;
import cn.ellator.film.app.activity.my.PersonalInfoActivity;
import cn.ellator.film.app.activity.my.SettingsActivity;
import cn.ellator.film.app.fragment.MFBaseFragment;
import cn.ellator.film.content.DatabaseHelper;
import cn.ellator.film.content.database.dao.UserVistor;
import cn.ellator.film.content.database.dto.User;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.widget.CircleImageView;
import cn.ellator.film.widget.dialog.FaceDialog;

/**
 * 我的魔票Fragment
 * 用户没有登录则显示登录按钮，否则显示个人信息的简易界面；
 * 点击各入口跳转到对应的页面（影票、订单、设置、兑换卡查询等）。
 */
public class PersonalCenterFragment extends MFBaseFragment implements View.OnClickListener {

    public static final int LOGIN_REQUEST_CODE = 1;

    /**用户是否已登录*/
    private boolean isLogin = false;
    /**当前的用户，用于获取登录状态下的用户信息*/
    private User mCurrentUser;

    /**
     * View references filled in onCreateView; updatePage dereferences them, so it may only run
     * after the view exists, which calling it from onStart satisfies.
     */
    private LinearLayout        unuse_ticket_layout;
    private LinearLayout        used_ticket_layout;
    private LinearLayout        all_orders_layout;
    private RelativeLayout      userInfo_layout;
    private CircleImageView     userIcon_img;
    private RelativeLayout      canClick_layout;
    private Button              login_btn;
    private Button              title_setting_btn;
    private TextView            userNickName_tv;
    private TextView            phoneNumber_tv;
    private LinearLayout        card_no_layout;
    private LinearLayout        qr_layotu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters of this layout are not
        // resolved against container.
        View personalCenterView = inflater.inflate(R.layout.ellator_movie_personal_center_new, null);
        unuse_ticket_layout = (LinearLayout)        personalCenterView.findViewById(R.id.unused_ticket_layout);
        used_ticket_layout  = (LinearLayout)        personalCenterView.findViewById(R.id.used_ticket_layout);
        all_orders_layout   = (LinearLayout)        personalCenterView.findViewById(R.id.all_order_layout);
        userInfo_layout     = (RelativeLayout)      personalCenterView.findViewById(R.id.user_info);
        userIcon_img        = (CircleImageView)     personalCenterView.findViewById(R.id.user_icon);
        canClick_layout     = (RelativeLayout)      personalCenterView.findViewById(R.id.can_click_layout);
        login_btn           = (Button)              personalCenterView.findViewById(R.id.login_btn);
        title_setting_btn   = (Button)              personalCenterView.findViewById(R.id.title_setting_btn);
        userNickName_tv     = (TextView)            personalCenterView.findViewById(R.id.user_nickname);
        phoneNumber_tv      = (TextView)            personalCenterView.findViewById(R.id.phone_number);
        card_no_layout      = (LinearLayout)        personalCenterView.findViewById(R.id.exc_card_query_layout);
        qr_layotu           = (LinearLayout)        personalCenterView.findViewById(R.id.sao_qr_query_layout);

        // Every region shares this fragment as listener; onClick tells them apart only by view id.
        unuse_ticket_layout.setOnClickListener(this);
        used_ticket_layout.setOnClickListener(this);
        all_orders_layout.setOnClickListener(this);
        userIcon_img.setOnClickListener(this);
        userInfo_layout.setOnClickListener(this);
        canClick_layout.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        title_setting_btn.setOnClickListener(this);
        card_no_layout.setOnClickListener(this);
        qr_layotu.setOnClickListener(this);


        return personalCenterView;
    }

    @Override
    public void onStart() {
        // Refreshing on each start rather than once in onCreateView means coming back from the
        // login, info or settings screens shows the current login state and user data.
        super.onStart();
        //更新页面数据
        updatePage();
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent and Bundle are built per click; the Bundle is filled only by the two
        // exchange-card branches.
        Intent intent = new Intent();
        final int id = v.getId();
        Bundle bundle = new Bundle();
        switch (id) {
            case R.id.title_setting_btn:
                intent.setClass(getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                break;
            // Four ids share one branch: logged out they open the login screen, logged in they
            // open PersonalInfoActivity.
            case R.id.user_icon:
            case R.id.user_info_layout:
            case R.id.user_info:
            case R.id.can_click_layout:
                if (isLogin == false) {
                    //如果没有登录，点击这些地方都进入登录界面
                    enterLoginPage();
                }else{
                    intent.setClass(getActivity(), PersonalInfoActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.login_btn://没有登录
                enterLoginPage();
                break;
            case R.id.unused_ticket_layout:
                //跳转到MyTicketsActivity
                if (isLogin == false) {
                    enterLoginPage();
                    break;
                }
                // isShowUnUsed true opens MyTicketsActivity on unused tickets; the used-ticket
                // branch below opens the same activity with false.
                intent.putExtra("isShowUnUsed", true);
                intent.setClass(getActivity(), MyTicketsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.used_ticket_layout:
                if (isLogin == false) {
                    enterLoginPage();
                    break;
                }
                intent.putExtra("isShowUnUsed", false);
                intent.setClass(getActivity(), MyTicketsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.all_order_layout:
                if (isLogin == false) {
                    enterLoginPage();
                    break;
                }
                intent.setClass(getActivity(), MyOrdersActivity.class);
                getActivity().startActivity(intent);
                break;
            // Neither exchange-card entry checks isLogin, and both tag the launch with from =
            // exc_card_query.
            case R.id.sao_qr_query_layout:
				intent.setClass(getActivity(), FilmExcCardQRScannerActivity.class);
				bundle.putString("from", "exc_card_query");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
				break;
            case R.id.exc_card_query_layout:
				intent.setClass(getActivity(), MyFilmExcCardQueryActivity.class);
				bundle.putString("from", "exc_card_query");
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 进入登录界面
     */
    private void enterLoginPage(){
        // Started with startActivity, not for a result, so a completed login is picked up only by
        // the next onStart through updatePage.
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginAndRegisterActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * 从数据库获取数据，更新页面显示
     */
    private void updatePage() {
        // Login state comes only from whether a user id is stored under "ellator_userId"; logout
        // elsewhere sets it back to null.
        String userId = ShareUtil.getString(getActivity(), "ellator_userId", null);
        isLogin = userId != null;
        // 用户登录情况下
        if (isLogin) {
            login_btn.setVisibility(View.GONE);
            userInfo_layout.setVisibility(View.VISIBLE);
            // The user is reloaded on every start. The face index wraps modulo FACES.length; if
            // FACES held 6 entries, imageNo 7 would show FACES[1].
            mCurrentUser = UserVistor.queryUserById2(DatabaseHelper.getInstance(getActivity()).getReadableDatabase(), userId);
            userIcon_img.setImageResource(FaceDialog.FACES[mCurrentUser.getImageNo()%FaceDialog.FACES.length]);
        } else {
            login_btn.setVisibility(View.VISIBLE);
            userInfo_layout.setVisibility(View.GONE);
            userIcon_img.setImageResource(R.drawable.ellator_movie_default_face);
        }
        // The texts are set only while a user object is held; the phone goes through the
        // person_center_user_phone string resource with the mobile number as its argument.
        if (mCurrentUser != null) {
            userNickName_tv.setText(mCurrentUser.getNickName());
            phoneNumber_tv.setText(getString(R.string.person_center_user_phone, mCurrentUser.getMobile()));
        }

    }

}

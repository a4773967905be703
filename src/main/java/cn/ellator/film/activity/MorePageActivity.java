/*
 * Builds the "more" menu page, where menu rows, their texts and their icons all share one click
 * handler. Depending on the view id, that handler opens login, the personal centre, help, city
 * change, feedback or the film card web page, starts a version check, or shows confirm dialogs for
 * the call centre, about and logout. Actions that need a user send a logged-out user to login with
 * startActivityForResult, and onActivityResult then opens the page that was asked for. The version
 * check runs a VersionCheckTask whose reply comes to onResult, which shows the update dialog, or
 * to onError. onResume refreshes the user name, MyInfoLoader and the login labels each time the
 * page returns, and Back broadcasts "finish" rather than closing only this page.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.R;
import cn.ellator.film.model.FilmDetailResponse;
import cn.ellator.film.task.RequestCallback;
import cn.ellator.film.task.VersionCheckTask;
import cn.ellator.film.util.AppSession;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.InclinedTextView;

/**
 * 更多页
 */
public class MorePageActivity extends Activity implements View.OnClickListener,
    RequestCallback {

  private ImageView menuIconFive;
  private ImageView menuIconFour;
  private ImageView menuIconThree;
  private ImageView menuIconSix;
  private ImageView menuIconSeven;
  /** 版本检测 */
  private VersionCheckTask versionTask;
  /** 进度条 */
  private ProgressDialog progressDialog;
  /** 升级信息 */
  FilmDetailResponse updateResponse;
  private PageTracker tracker;
  /**
   * Built with this activity in onCreate, where init runs; onResume then calls refresh,
   * updateViews and updateState in that order.
   */
  private MyInfoLoader myInfoLoader;
  /** 标题 */
  private TextView titleView;
  /** 返回按钮 */
  private Button backButton;
  private InclinedTextView cancelText;
  private RelativeLayout closeLayout;

  private RelativeLayout loginMenu;
  private RelativeLayout orderMenu;
  private RelativeLayout cardMenu;
  private RelativeLayout helpMenu;
  private RelativeLayout cityMenu;
  private RelativeLayout feedbackMenu;
  private RelativeLayout aboutMenu;
  private RelativeLayout protocolMenu;
  private RelativeLayout updateMenu;

  TextView accountText;
  private TextView cardText;
  private TextView loginText;
  private TextView orderText;
  private TextView cityText;
  private TextView feedbackText;
  private TextView helpText;
  private TextView aboutText;
  /** 退出 */
  private TextView logoutText;
  /** 个人中心登陆状态 登陆 | 注销 */
  TextView loginStatusText;
  private TextView versionText;
  /** 用户账号 */
  TextView userNameText;
  /** 版本号 */
  private TextView protocolText;
  /** 左图标 */
  private ImageView menuIconOne;
  private ImageView menuIconTwo;
  private ImageView menuIconEight;
  private ImageView menuIconNine;

  /**
   * 升级错误报错框
   */
  @Override
  public final void onError() {
    // The toast shows only while no reply has been stored; updateResponse is not reset here.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    if (updateResponse == null) {
      Toast.makeText(this, R.string.access_faild, Toast.LENGTH_SHORT).show();
    }
  }

  /*
   * 升级服务返回结果
   */
  @Override
  public final void onResult(Object result) {
    // The cast expects every reply to be a FilmDetailResponse. Code "0" opens a dialog listing
    // version, date and description on separate lines, with confirm and cancel listeners that
    // receive this activity.
    updateResponse = (FilmDetailResponse) result;
    if ("0".equals(updateResponse.status.code)) {
      new AlertDialog.Builder(MorePageActivity.this).setTitle(
          R.string.new_version).setMessage(
          new StringBuilder(getResources().getString(R.string.version))
              .append(updateResponse.version).append("\n").append(
                  getResources().getString(R.string.version_date)).append(
                  updateResponse.date).append("\n").append(
                  getResources().getString(R.string.version_description))
              .append(updateResponse.description).toString())
          .setPositiveButton(R.string.login_dialog_confirm, new ConfirmListener(
              this)).setNegativeButton(R.string.login_dialog_cancel,
          new CancelListener(this)).create().show();
    } else {
      Toast.makeText(this, updateResponse.status.message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * 页面跳转
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 comes from the personal-centre entries and 2 from the feedback entries. Each
    // page opens only when the login page returned RESULT_OK.
    if (resultCode == RESULT_OK && requestCode == 1) {
      startActivity(new Intent()
          .setClass(MorePageActivity.this, IndividualCenterActivity.class));
    } else if (resultCode == RESULT_OK && requestCode == 2) {
      startActivity(new Intent().setClass(this, FeedbackPageActivity.class));
    }
  }

  /**
   * 点击事件
   */
  @Override
  @SuppressWarnings("unused")
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_button:
        // These do not finish the page directly; they broadcast "finish" for receivers to act on,
        // as the hardware Back key does in onKeyDown.
        this.sendBroadcast(new Intent("finish"));
        break;
      case R.id.back_button_area:
        this.sendBroadcast(new Intent("finish"));
        break;
      case R.id.top_menu_cancel:
      // Opens feedback; the close area is hidden in onCreate, so in practice only the cancel text
      // reaches this.
      case R.id.close:
        startActivity(new Intent().setClass(this, FeedbackPageActivity.class));
        break;
      case R.id.menu_order:
      case R.id.menu_login_text:
      case R.id.menu_order_icon:
        // -1 means logged out. Login is started with request code 1, so onActivityResult can open
        // the personal centre afterwards.
        if (AppSession.getUserId(this) == -1) {
          if ("ellator".equals("library")) {
            startActivityForResult(new Intent().setClass(this,
                LoginLibraryActivity.class), 1);
          } else {
            startActivityForResult(new Intent().setClass(this,
                LoginPageActivity.class), 1);
          }
        } else {
          startActivity(new Intent().setClass(this,
              IndividualCenterActivity.class));
        }
        break;
      case R.id.menu_city:// 检测版本
      case R.id.menu_order_text:
      case R.id.menu_city_icon:
          // The installed versionCode is sent to VersionCheckTask, and the progress dialog is
          // bound to that task. If the package lookup fails, no task or dialog is started.
          PackageManager manager = this.getPackageManager();

		  try {
		    int currentCode;
		    currentCode = manager.getPackageInfo(this.getPackageName(), 0).versionCode;
		    versionTask = new VersionCheckTask(currentCode, this);
		    progressDialog = DialogUtil.showProgressDialog(this,
		        this.getResources().getString(R.string.loading_title), this
		            .getResources()
		            .getString(R.string.loading_message), versionTask);
		    versionTask.start();
		  } catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		  }
		  break;
		  
      case R.id.menu_update:
      case R.id.menu_update_text:
      case R.id.menu_update_icon:
        Intent intent=new Intent();
        intent = new Intent(MorePageActivity.this,EllatorWebViewActivity.class);
       
        // The "filmCard" flag makes EllatorWebViewActivity load the signed film card address.
        intent.putExtra("flag", "filmCard");
        startActivity(intent);
        break;
      case R.id.menu_feedback:
      case R.id.menu_card_text:
      case R.id.menu_feedback_icon:
        startActivity(new Intent().setClass(this, ChangeCityActivity.class));
        break;
      case R.id.menu_card:
      case R.id.menu_help_text:
      case R.id.menu_card_icon:
        // Logged-in users go straight to feedback; others log in first under request code 2.
        if (AppSession.getUserId(this) != -1) {
          startActivity(new Intent().setClass(this, FeedbackPageActivity.class));
        } else {
          if ("ellator".equals("library")) {
            startActivityForResult(new Intent().setClass(this,
                LoginLibraryActivity.class), 2);
          } else {
            startActivityForResult(new Intent().setClass(this,
                LoginPageActivity.class), 2);
          }
        }
        break;
      case R.id.menu_help:
      case R.id.menu_city_text:
      case R.id.menu_question_icon:
        startActivity(new Intent().setClass(this, HelpDetailActivity.class));
        break;
      case R.id.menu_protocol:
      case R.id.menu_feedback_text:
      case R.id.menu_help_icon:
        break;
      case R.id.menu_login:
      case R.id.account_text:
      case R.id.menu_login_icon:
        // Logged-in users get the call-centre confirm dialog. Logged-out users are sent to login
        // without a request code, so nothing opens after they return.
        if (AppSession.getUserId(this) != -1) {
          new AlertDialog.Builder(this).setTitle(R.string.loading_title).setMessage(
              R.string.call_center_infor).setPositiveButton(R.string.login_dialog_confirm, new CallConfirmListener(this)).setNegativeButton(R.string.login_dialog_cancel, new CallCancelListener(this)).create().show();
        } else {
          if ("ellator".equals("library")) {
            startActivity(new Intent().setClass(this,
                LoginLibraryActivity.class));
          } else {
            startActivity(new Intent().setClass(this,
                LoginPageActivity.class));
          }
        }
        break;
      case R.id.menu_about:
      case R.id.menu_about_text:
      case R.id.menu_about_icon:
        // The about dialog's buttons are listener classes that receive this activity.
        new AlertDialog.Builder(this).setTitle(R.string.loading_title).setMessage(
            R.string.about_message).setPositiveButton(R.string.login_dialog_confirm, new AboutConfirmListener(this)).setNegativeButton(R.string.login_dialog_cancel, new AboutCancelListener(this)).create().show();
        break;
      case R.id.logout_text:
        // Logout is carried out only through the confirm listener; cancelling leaves the session
        // as it is.
        new AlertDialog.Builder(this).setTitle(R.string.loading_title).setMessage(
            R.string.logout_infor).setPositiveButton(R.string.login_dialog_confirm, new LogoutConfirmListener(this)).setNegativeButton(R.string.login_dialog_cancel, new LogoutCancelListener(this)).create().show();
        break;
    }
  }

  /**
   * 生命周期
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.more_page);
    tracker = new PageTracker(this);
    tracker.start();
    // The loader is created and initialised before the views are looked up; its refresh cycle runs
    // later in onResume.
    myInfoLoader = new MyInfoLoader(this);
    myInfoLoader.init();

    cancelText = (InclinedTextView) findViewById(R.id.top_menu_cancel);
    cancelText.setOnClickListener(this);
    closeLayout = (RelativeLayout) findViewById(R.id.close);
    // The close area is hidden, but it still gets the shared listener.
    closeLayout.setVisibility(View.GONE);

    closeLayout.setOnClickListener(this);
    titleView = (TextView) findViewById(R.id.title_text);
    titleView.setText(R.string.side_more);
    backButton = (Button) findViewById(R.id.back_button);
    backButton.setOnClickListener(this);
    loginMenu = (RelativeLayout) findViewById(R.id.menu_login);
    loginMenu.setOnClickListener(this);
    orderMenu = (RelativeLayout) findViewById(R.id.menu_order);
    orderMenu.setOnClickListener(this);
    updateMenu = (RelativeLayout) findViewById(R.id.menu_update);
    updateMenu.setOnClickListener(this);
    cityMenu = (RelativeLayout) findViewById(R.id.menu_city);
    cityMenu.setOnClickListener(this);
    feedbackMenu = (RelativeLayout) findViewById(R.id.menu_feedback);
    feedbackMenu.setOnClickListener(this);
    cardMenu = (RelativeLayout) findViewById(R.id.menu_card);
    cardMenu.setOnClickListener(this);
    aboutMenu = (RelativeLayout) findViewById(R.id.menu_about);
    aboutMenu.setOnClickListener(this);
    helpMenu = (RelativeLayout) findViewById(R.id.menu_help);
    helpMenu.setOnClickListener(this);
    protocolMenu = (RelativeLayout) findViewById(R.id.menu_protocol);
    protocolMenu.setOnClickListener(this);

    accountText = (TextView) findViewById(R.id.account_text);
    accountText.setOnClickListener(this);
    loginStatusText = (TextView) findViewById(R.id.menu_login_value);
    loginText = (TextView) findViewById(R.id.menu_login_text);
    loginText.setOnClickListener(this);
    versionText = (TextView) findViewById(R.id.menu_update_text);
    versionText.setOnClickListener(this);
    orderText = (TextView) findViewById(R.id.menu_order_text);
    orderText.setOnClickListener(this);
    
	protocolText = (TextView) findViewById(R.id.menu_protocol_value);
	//获取当前版本信息
    PackageManager manager = this.getPackageManager();
    // Shows "V" followed by the installed versionName; if the lookup fails, the layout's own text
    // stays.
    try {
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      protocolText.setText("V"+info.versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    
    cardText = (TextView) findViewById(R.id.menu_card_text);
    cardText.setOnClickListener(this);
    helpText = (TextView) findViewById(R.id.menu_help_text);
    helpText.setOnClickListener(this);
    aboutText = (TextView) findViewById(R.id.menu_about_text);
    aboutText.setOnClickListener(this);
    cityText = (TextView) findViewById(R.id.menu_city_text);
    cityText.setOnClickListener(this);
    feedbackText = (TextView) findViewById(R.id.menu_feedback_text);
    feedbackText.setOnClickListener(this);
    menuIconOne = (ImageView) findViewById(R.id.menu_login_icon);
    menuIconOne.setOnClickListener(this);
    menuIconTwo = (ImageView) findViewById(R.id.menu_order_icon);
    menuIconTwo.setOnClickListener(this);
    menuIconFive = (ImageView) findViewById(R.id.menu_update_icon);
    menuIconFive.setOnClickListener(this);
    menuIconThree = (ImageView) findViewById(R.id.menu_city_icon);
    menuIconThree.setOnClickListener(this);
    menuIconFour = (ImageView) findViewById(R.id.menu_feedback_icon);
    menuIconFour.setOnClickListener(this);
    menuIconSix = (ImageView) findViewById(R.id.menu_card_icon);
    menuIconSix.setOnClickListener(this);
    menuIconSeven = (ImageView) findViewById(R.id.menu_about_icon);
    menuIconSeven.setOnClickListener(this);
    menuIconEight = (ImageView) findViewById(R.id.menu_question_icon);
    menuIconEight.setOnClickListener(this);
    menuIconNine = (ImageView) findViewById(R.id.menu_help_icon);
    menuIconNine.setOnClickListener(this);

    logoutText = (TextView) findViewById(R.id.logout_text);
    logoutText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    logoutText.setOnClickListener(this);
    
    if ("ellator".equals("library")) {
      loginMenu.setVisibility(View.GONE);
      cityMenu.setVisibility(View.GONE);
      loginText.setText("订单和影票");
    } else {
      loginMenu.setVisibility(View.VISIBLE);
      cityMenu.setVisibility(View.VISIBLE);
      loginText.setText("个人中心");
    }
  }

  /**
   * 页面销毁
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    tracker.stop();
  }

  /**
   * 重写系统事件，按返回关键字时，触发的事件
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed by returning true and only broadcasts "finish"; every other key gets the
    // default handling.
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        this.sendBroadcast(new Intent("finish"));
        return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 页面恢复时的事件
   */
  @Override
  protected void onResume() {
    super.onResume();
    // The name view is looked up again on every resume, and the labels follow the current login
    // state, so returning from login or logout updates them.
    userNameText = (TextView) findViewById(R.id.user_name_text);
    userNameText.setText(AppSession.getUserName());
    myInfoLoader.refresh();
    myInfoLoader.updateViews();
    myInfoLoader.updateState();
    if (AppSession.getUserId(this) != -1) {
      loginStatusText.setText(R.string.login_out_text);
      accountText.setText(R.string.mine_account);
    } else {
      loginStatusText.setText(R.string.login_text);
      accountText.setText(R.string.login_tip);
    }
  }

}

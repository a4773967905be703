/*
 * Shows one web page inside the app, chosen by the "flag" string extra. The flag picks one of
 * three bundled HTML assets for problem, service and about, or a signed remote address for film
 * card top-up. onCreate reads the flag to set the title and again to pick the page. It then sets
 * up the WebView with JavaScript, zoom and UTF-8, and attaches a LoadingWebViewClient built with
 * this activity. A PageTracker runs from onCreate to onDestroy, and onDestroy also dismisses and
 * drops the progress dialog.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.http.HttpConstants;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.PageTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 内置网页页面
 */
public class EllatorWebViewActivity extends Activity implements View.OnClickListener {

  private PageTracker pageTracker;
  /** 标题 **/
  private TextView titleView;
  /** 返回按钮 **/
  private Button backButton;
  /** 展示内容的网页 **/
  private WebView webView;
  /** 进度条 **/
  ProgressDialog progressDialog;

  /**
   * 点击事件
   */
  @Override
  public void onClick(View v) {
    // Either id closes the page; no other view id does anything here.
    switch (v.getId()) {
      case R.id.back_button:
        this.finish();
        break;
      case R.id.back_button_area:
        this.finish();
        break;
    }
  }

  /**
   * 生命周期
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ellator_webview_page);
    pageTracker = new PageTracker(this);
    pageTracker.start();
    this.titleView = (TextView) findViewById(R.id.title_text);

    // A missing or unknown flag falls through to the about title, the same case that loads the
    // about page further down.
    String flag = this.getIntent().getStringExtra("flag");
    if ("problem".equals(flag)) {
      titleView.setText(R.string.feedback_title_problem);
    } else if ("service".equals(flag)) {
      titleView.setText(R.string.feedback_title_service_contract);
    } else if ("filmCard".equals(flag)) {
      titleView.setText("电影卡充值");
    } else {
      titleView.setText(R.string.feedback_title_about);
    }
    this.backButton = (Button) findViewById(R.id.back_button);
    this.backButton.setOnClickListener(this);
    webView = (WebView) findViewById(R.id.aboutWebView);
    webView.setFocusable(true);

    webView.requestFocus();
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    // Transparent drawing-cache background; the visible colour is set for each page below, dark
    // grey for the bundled pages and black for the film card page.
    webView.setDrawingCacheBackgroundColor(0x00000000);
    webView.getSettings().setSupportZoom(true);
    settings.setDefaultTextEncodingName("UTF-8");

    flag = getIntent().getStringExtra("flag");

    if ("problem".equals(flag)) {
      webView.setBackgroundColor(Color.parseColor("#313330"));
      webView.loadUrl("file:///android_asset/EllatorFilmQuestion.html");
    } else if ("service".equals(flag)) {
      webView.setBackgroundColor(Color.parseColor("#313330"));
      webView.loadUrl("file:///android_asset/EllatorFilmUserProtocal.html");
    } else if ("filmCard".equals(flag)) {
      webView.setBackgroundColor(Color.BLACK);
      WebView loginWebView = webView;

      // The time stamp is 14 digits running from year to second, in the default time zone. The
      // same value goes into both the signature and the timeStamp parameter, so the two must come
      // from this one variable.
      String date = new SimpleDateFormat("yyyyMMddHHmmss")
          .format(new Date(System.currentTimeMillis()));
      // The signature is the MD5 of trade id prefix, channel, version, sale id, time stamp and key
      // joined with no separators. The key goes into the hash but is not appended to the address.
      StringBuilder builder = new StringBuilder();
      // 请求签名
      String md5 = CinemaUtils.md5("cardQueryInfoEntry_"
          + "mobile" + "1.0" + "YOUR_SALE_ID" + date + "YOUR_SECRET_KEY");
      // The address constant is followed directly by "&", so it must already carry a query string.
      // The tradeId value is the prefix and "mobile" joined with no separator.
      builder.append(HttpConstants.CINEMA_CARD_ADDRESS)
          .append("&tradeId=").append("cardQueryInfoEntry_").append("mobile")
          .append("&version=").append("1.0")
          .append("&saleId=").append("YOUR_SALE_ID")
          .append("&timeStamp=").append(date)
          .append("&md5=").append(md5);
      LogUtil.info("cardlog", "cinemaCardUrl===>" +  builder.toString());
      loginWebView.loadUrl(builder.toString());
    } else {
      webView.setBackgroundColor(Color.parseColor("#313330"));
      webView.loadUrl("file:///android_asset/EllatorFilmAbout.html");
    }
    // The dialog is prepared after the page load has been requested and before the WebViewClient
    // is attached. Being cancelable, it can be closed with Back.
    progressDialog = new ProgressDialog(this);
    progressDialog.setTitle(R.string.loading_title);
    progressDialog.setMessage(this.getResources().getString(
        R.string.loading_message));
    progressDialog.setCancelable(true);
    webView.setWebViewClient(new LoadingWebViewClient(this));
    
  }

  /**
   * 页面销毁事件
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    pageTracker.stop();
    // The isShowing check lets destruction run whether or not the dialog was ever shown, and
    // clearing the field drops its hold on this activity.
    if (progressDialog != null) {
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
      progressDialog = null;
    }
  }

}

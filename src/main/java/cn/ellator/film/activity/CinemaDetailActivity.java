/*
 * Shows one cinema's details and lets the user switch between short and full text, open a map,
 * dial the cinema or read its comments. onCreate binds the views, makes this activity the click
 * listener for all of them and starts a CinemaDetailLoader for the cinema number held in
 * AppContext. The loader reports back through the ResultCallback methods: onDataLoaded stores the
 * result, fills the text views and starts two image downloads that report to picturesHandler and
 * terminalHandler. detailResult is the shared state: the map and dial actions do nothing until it
 * has been set.
 */
package cn.ellator.film.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ellator.film.AppContext;
import cn.ellator.film.R;
import cn.ellator.film.model.CinemaDetailResult;
import cn.ellator.film.task.CinemaDetailLoader;
import cn.ellator.film.task.ImageDownloadTask;
import cn.ellator.film.task.ResultCallback;
import cn.ellator.film.util.CinemaUtils;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.Logger;
import cn.ellator.film.util.PageTracker;
import cn.ellator.film.view.ImageViewBorder;
import cn.ellator.film.view.InclinedTextView;

import java.util.List;

/**
 * 影院详细信息
 * 
 */
public class CinemaDetailActivity extends Activity implements View.OnClickListener,
		ResultCallback {
	private TextView cinemaNameText;
	private TextView scoreText;// 影院评分
	private TextView addressShortText;
	private TextView addressFullText;
	private TextView phoneText;
	private TextView transportText;// 交通信息
	private TextView transportAltText;
	private TextView hoursText;
	private TextView descriptionText;
	/**
	 * Kept in a field rather than a local, so the number outlives onClick while the confirmation
	 * dialog is open; the dialog listeners are given only the activity.
	 */
	String phoneNumber;
	private Button mapButton;
	private Button firstTabButton;// 第一个tab
	private Button secondTabButton;// 第二个tab
	private RelativeLayout tabFirstPanel;
	private RelativeLayout tabSecondPanel;
	ImageViewBorder coverImage;
	Bitmap posterBitmap;
	ImageViewBorder logoImage;
	Bitmap logoBitmap;
	private ProgressDialog progressDialog;
	private CinemaDetailLoader detailLoader;// 影院详细信息下载
	private CinemaDetailResult detailResult;// 影院详细信息(下载结果)
	private TextView titleText;
	private Button backButton;
	private RelativeLayout backLayout;
	private InclinedTextView commentsLabel;
	private RelativeLayout commentsLayout;
	private PageTracker lifecycleHelper;

	/** 下载海报和Logo处理 */
	private Handler picturesHandler = new PicturesHandler(this);

	/** 下载终端图片处理 */
	private Handler terminalHandler = new TerminalInfoHandler(this);

	/**
	 * A toast appears only when no result has ever arrived; if one was already stored, a later
	 * failure just closes the dialog.
	 */
	@Override
	public final void onLoadFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (detailResult == null) {
			Toast.makeText(this, R.string.msg_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDataLoaded(Object obj) {
		// The result is stored before its status is checked, so onClick and onLoadFailed see it
		// even when the server returned an error code.
		detailResult = (CinemaDetailResult) obj;
		// Putting the literal first avoids a NullPointerException when the code is null; any code
		// other than "0" shows the server's message instead.
		if ("0".equals(detailResult.status.code)) {
			cinemaNameText.setText(detailResult.name);
			scoreText.setText(String.valueOf(detailResult.score));
			// Both address views get the same text; the click handlers only swap which one is
			// visible, and the transport pair below works the same way.
			addressShortText.setText(detailResult.address);
			addressFullText.setText(detailResult.address);
			phoneText.setText(detailResult.phone);
			transportText.setText(CinemaUtils.formatTransport(detailResult.transport));
			transportAltText.setText(CinemaUtils.formatTransport(detailResult.transport));
			hoursText.setText(detailResult.businessHours);
			descriptionText.setText(detailResult.description);
			List<String> picUrls = detailResult.picUrls;
			Logger.debug("dev", "picUrls.size===>" + picUrls.size());
			String terUrl = detailResult.terUrl;
			Logger.debug("dev", "terUrl===>" + terUrl);
			// The picture list and the single terminal URL are downloaded by separate tasks, each
			// reporting to its own handler.
			new ImageDownloadTask(picUrls, picturesHandler, (byte) 0).start();
			new ImageDownloadTask(terUrl, terminalHandler, (byte) 0).start();

		} else {
			Toast.makeText(this, detailResult.status.message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// A title button and the layout around it share a case, so tapping either one does the
		// same thing.
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.title_back_button:// 返回
			finish();
			break;
		case R.id.comments_layout:
		case R.id.title_comments_button:// 影院评论
			Intent intent2 = new Intent();
			intent2.setClass(this, MemberCommentsActivity.class);
			intent2.putExtra("commentsType", "cinema");
			startActivity(intent2);
			break;
		case R.id.btn_show_on_map: // 如果已经安装有谷歌地图则使用谷歌地图，否则使用百度地图
			// The map needs the coordinates from detailResult, so taps before the data has loaded
			// are ignored.
			if (detailResult == null) {
				break;
			}
			// Class.forName probes at runtime for the Google Maps library; when the class is
			// absent, the catch opens the Baidu map activity instead, with the same four extras.
			try {
				/* 加载地图类，如果此Activity有异常，表示没有集成Google地图 */
				Class.forName("com.google.android.maps.MapView");
				Intent intent = new Intent(this, MapViewGoogleActivity.class);
				intent.putExtra("lat", detailResult.latitude);
				intent.putExtra("lng", detailResult.longitude);
				intent.putExtra("cinemaName", detailResult.name);
				intent.putExtra("cinemaAddress", detailResult.address);
				startActivity(intent);
			} catch (ClassNotFoundException e) {
				Intent intent = new Intent(this, MapViewBaiduActivity.class);
				intent.putExtra("lat", detailResult.latitude);
				intent.putExtra("lng", detailResult.longitude);
				intent.putExtra("cinemaName", detailResult.name);
				intent.putExtra("cinemaAddress", detailResult.address);
				startActivity(intent);
				e.printStackTrace();
			}
			break;
		case R.id.phone_text:// 电话拨号
			// A missing, empty or whitespace-only phone number ignores the tap; return and break
			// have the same effect here, since nothing follows the switch.
			if (detailResult == null || detailResult.phone == null || "".equals(detailResult.phone.trim())) {
				return;
			}
			phoneNumber = detailResult.phone;
			// replace removes every hyphen; for example "010-1234-5678" becomes "01012345678".
			if (phoneNumber.contains("-")) {
				phoneNumber = phoneNumber.replace("-", "");// 去掉连接符
			}
			new AlertDialog.Builder(this)
					.setTitle(R.string.title_hint)
					.setMessage(R.string.dial_people)
					.setPositiveButton(R.string.advise_true,
							new DialConfirmListener(this))
					.setNegativeButton(R.string.advise_false,
							new DialCancelListener(this)).create().show();
			break;
		// Tapping the visible view of a short/full pair hides it and shows the other one, so each
		// tap flips the pair.
		case R.id.transport_short_text:// 交通信息
			transportText.setVisibility(View.GONE);
			transportAltText.setVisibility(View.VISIBLE);
			break;
		case R.id.transport_full_text:// 交通信息
			transportAltText.setVisibility(View.GONE);
			transportText.setVisibility(View.VISIBLE);
			break;
		case R.id.address_short_text:// 地址信息
			addressShortText.setVisibility(View.GONE);
			addressFullText.setVisibility(View.VISIBLE);
			break;
		case R.id.address_full_text:// 地址信息
			addressFullText.setVisibility(View.GONE);
			addressShortText.setVisibility(View.VISIBLE);
			break;
		// btn_order_partner selects the second tab and btn_order_master the first; each case
		// leaves exactly one button selected and one panel visible.
		case R.id.btn_order_partner:
			firstTabButton.setSelected(false);
			secondTabButton.setSelected(true);
			tabFirstPanel.setVisibility(View.GONE);
			tabSecondPanel.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_order_master:
			firstTabButton.setSelected(true);
			secondTabButton.setSelected(false);
			tabSecondPanel.setVisibility(View.GONE);
			tabFirstPanel.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cinema_detail);
		// Page tracking starts here and is closed by onPageEnd in onDestroy.
		lifecycleHelper = new PageTracker(this);
		lifecycleHelper.onPageStart();

		// 标题栏
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.cinema_detail_title);
		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.title_back_button);
		backButton.setOnClickListener(this);
		commentsLabel = (InclinedTextView) findViewById(R.id.title_comments_button);
		commentsLabel.setText(R.string.cinema_comments);
		commentsLabel.setOnClickListener(this);
		commentsLayout = (RelativeLayout) findViewById(R.id.comments_layout);
		commentsLayout.setOnClickListener(this);

		coverImage = (ImageViewBorder) findViewById(R.id.cinema_cover_img);
		logoImage = (ImageViewBorder) findViewById(R.id.service_code_img);
		mapButton = (Button) findViewById(R.id.btn_show_on_map);
		mapButton.setOnClickListener(this);
		cinemaNameText = (TextView) findViewById(R.id.cinema_name_text);
		scoreText = (TextView) findViewById(R.id.cinema_score_text);
		addressShortText = (TextView) findViewById(R.id.address_short_text);
		addressShortText.setOnClickListener(this);
		addressFullText = (TextView) findViewById(R.id.address_full_text);
		addressFullText.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.phone_text);
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		phoneText.setOnClickListener(this);
		transportText = (TextView) findViewById(R.id.transport_short_text);
		transportText.setOnClickListener(this);
		transportAltText = (TextView) findViewById(R.id.transport_full_text);
		transportAltText.setOnClickListener(this);
		firstTabButton = (Button) findViewById(R.id.btn_order_master);
		firstTabButton.setOnClickListener(this);
		// The first tab starts out selected, matching the state the btn_order_master case sets.
		firstTabButton.setSelected(true);
		secondTabButton = (Button) findViewById(R.id.btn_order_partner);
		secondTabButton.setOnClickListener(this);
		tabFirstPanel = (RelativeLayout) findViewById(R.id.first_tab_content);
		tabSecondPanel = (RelativeLayout) findViewById(R.id.second_tab_content);
		hoursText = (TextView) findViewById(R.id.business_hours_text);
		descriptionText = (TextView) findViewById(R.id.cinegr_description_text);
		// 下载影院详细介绍信息
		detailLoader = new CinemaDetailLoader(AppContext
				.getInstance().getCinemaNo(), this);
		// The dialog is created before start(), so it already exists when onLoadFailed checks
		// whether it is showing.
		progressDialog = DialogUtil.showProgressDialog(this, getResources().getString(
				R.string.title_hint), getResources().getString(
				R.string.hint_loading), detailLoader);
		detailLoader.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// recycle frees the bitmap's pixel memory, and nulling the field keeps the recycled bitmap
		// from being used again.
		if (posterBitmap != null) {
			posterBitmap.recycle();
			posterBitmap = null;
		}
		if (logoBitmap != null) {
			logoBitmap.recycle();
			logoBitmap = null;
		}
		lifecycleHelper.onPageEnd();

	}

}

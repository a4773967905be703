/*
 * Hosts the app's four bottom tabs, each backed by a fragment, and runs a self-update flow
 * alongside them. initView builds the tabs from parallel arrays of fragment classes, icons and
 * labels. initData, onNewIntent, onActivityResult and changeTabIndex then choose which tab is
 * shown. At startup a server version query goes through mHandler and leads either to installing a
 * package already downloaded or to an update dialog. Choosing to update starts a download whose
 * progress a notification refreshes every 2000 ms, and tapping that notification cancels or
 * restarts the download. A location listener set up in onCreate saves coordinates, city, city
 * number and district to preferences.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;

import cn.ellator.film.Interface.DownloadProgressCallBack;
import cn.ellator.film.Interface.NetWorkCallBack;
import cn.ellator.film.R;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.db.DatabaseHelper;
import cn.ellator.film.db.dao.AreaVistor;
import cn.ellator.film.fragment.BaseFragment;
import cn.ellator.film.fragment.CinemaFragment;
import cn.ellator.film.fragment.FilmFragment;
import cn.ellator.film.fragment.MyFragment;
import cn.ellator.film.fragment.RecommendFragment;
import cn.ellator.film.utils.ApkController;
import cn.ellator.film.utils.BusProvider;
import cn.ellator.film.utils.CreateFolderUtil;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.utils.FileUtil;
import cn.ellator.film.util.FormatUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.VersionUtil;
import cn.ellator.film.utils.XUtil;
import cn.ellator.film.widget.FragmentTabHost;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ellator.pwt.location.PwtLocationManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends MFBaseActivity
		implements BaseFragment.OnChangeTabIndex, View.OnClickListener, TabHost.OnTabChangeListener {

	private Dialog dialog;// 版本更新dialog
	private int currentDay;// 记录当前日期

	/**
	 * Loaded once in initData and shared by every tab change; onTabChanged replays it on the icon
	 * of the newly selected tab.
	 */
	private static Animation animation;

	// 通知栏设置
	private static final String TAG = "推荐、影片、影院、我的";
	/**
	 * Self-rescheduling message: while a download runs, each delivery refreshes the notification
	 * and queues the next one 2000 ms later, until the download callbacks remove it.
	 */
	private static final int MSG_NOTIFY_DOWNLOAD_PROGRESS = 2;// 下载进度消息
	private LayoutInflater mLayoutInflater;
	/**
	 * Action of the broadcast sent when the download notification is tapped; the same string
	 * builds the PendingIntent and the receiver filter registered in initData.
	 */
	private final String STATUS_BAR_COVER_CLICK_ACTION = "download";
	private PendingIntent contentIntent;
	private NotificationManager manager;
	private Notification notification;
	private Intent notificationIntent;
	/**
	 * Written by the download's onLoading callback and read by the progress message, so the
	 * notification shows the latest percentage at each 2000 ms tick rather than at every chunk.
	 */
	private int progress;

	// 下载控制
	private org.xutils.common.Callback.Cancelable cancleable;

	/** 版本更新信息区  */
	private int versionCode = -1;// 版本号
	private String versionDescription = "";// 版本描述
	/**
	 * Value 1 makes the update mandatory: the "later" button is hidden, the dialog stays open
	 * after "update now", and the once-a-day limit is skipped.
	 */
	private int versionStatus = -1;// 版本状态【1：立即更新】
	private String versionUrl = "";// 版本链接地址
	private TextView tipMsg;// 提示更新消息
	private static final int MSG_VERSION_DIALOG = 7;// 更新提示信息
	/**
	 * Fixed target of every download; the handler installs a valid package already found here
	 * instead of downloading again.
	 */
	private String apkPath = CreateFolderUtil.ALBUM_PATH + "APK" + File.separator + "zypwt.apk";// pwt.apk资源下载路径

	/** 用来记录用户点击的时间 */
	private long exitTime = 0;

	public FragmentTabHost mTabHost;
	/**
	 * Index of the tab last chosen by code (intent extra, changeTabIndex); taps by the user go
	 * through onTabChanged and do not update it.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Accepted values of the "index" extra; the position in this array is the tab index, e.g. "2"
	 * selects the third tab. mFragmentArray, mImageArray and mTextArray share that index.
	 */
	String tags[] = { "0", "1", "2", "3" };
	// 定义数组来存放Fragment界面
	private Class mFragmentArray[] = { RecommendFragment.class, FilmFragment.class, CinemaFragment.class, MyFragment.class };
	// 定义数组来存放按钮图片
	private int mImageArray[] = { R.drawable.selector_tab_home_btn, R.drawable.selector_tab_eat_btn,
			R.drawable.selector_tab_travel_btn, R.drawable.selector_tab_my_btn };
	// Tab选项卡的文字
	private String mTextArray[] = new String[4];

	@Override
	public int getLayoutResID() {
		return R.layout.activity_main;
	}

	@Override
	public void initView() {
		// Labels are copied in order, so entry i labels tab i; mTextArray holds four entries, one
		// per fragment.
		String[] tempStringArrs = getResources().getStringArray(R.array.options);
		for (int i = 0; i < tempStringArrs.length; i++) {
			mTextArray[i] = tempStringArrs[i];
		}
		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		// setup must run before any addTab; fragments are shown in the realtabcontent container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.transport);
		int count = mFragmentArray.length;
		// Each tab's tag is its label text; onBackPressed looks the visible fragment up by this
		// tag.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextArray[i]).setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
		}
		mTabHost.setOnTabChangedListener(this);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		// Optional string extra choosing the starting tab; a missing or unmatched value leaves
		// mCurrentIndex at 0.
		String tagPoint = getIntent().getStringExtra("index");
		if (!FormatUtil.isEmpty(tagPoint)) {
			for (int i = 0; i < tags.length; i++) {
				if (tags[i].equals(tagPoint)) {
					mCurrentIndex = i;
				}
			}
		}
		animation = AnimationUtils.loadAnimation(this, R.anim.bottom_tab_scale_anim);  
		LogUtil.e(TAG, "mCurrentIndex = " + mCurrentIndex);
		// Relies on initView having already added the tabs.
		mTabHost.setCurrentTab(mCurrentIndex);
		IntentFilter filter = new IntentFilter();
		filter.addAction(STATUS_BAR_COVER_CLICK_ACTION);
		// Registered here and unregistered in onDestroy, so it is in place before the notification
		// can be tapped.
		registerReceiver(onNotificationClickReceiver, filter);
		// The version request is asynchronous; initNotifycation only prepares the notification,
		// which nothing shows until the user chooses to update.
		getVersionMessage();// 获取版本更新内容【检测服务器是否有版本更新信息】
		initNotifycation();
	}

	private void getVersionMessage() {
		// Posts versiontype=Android; the JSON reply is read for isSuccess and a result object
		// holding the four version fields.
		String urlStr = HttpConstant.RECOMMENT_ROOT_URL + "/version/queryversion.do";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("versiontype", "Android");
		XUtil.doPost(urlStr, map, new NetWorkCallBack<String>() {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				boolean isSuccess = true;
				try {
					JSONObject dataJsonObject = new JSONObject(result);
					isSuccess = dataJsonObject.optBoolean("isSuccess");// 是否成功
					// getJSONObject throws when result is missing, which skips the four reads; the
					// fields then keep their earlier values, initially -1 and empty strings.
					JSONObject resultJsonObject = dataJsonObject.getJSONObject("result");// 返回信息

					versionCode = resultJsonObject.optInt("versionCode", -1);// 版本号
					versionStatus = resultJsonObject.optInt("versionStatus", -1);// 版本状态【1：立即更新】
					versionDescription = resultJsonObject.optString("versionDescription", "");// 版本描述
					versionUrl = resultJsonObject.optString("versionUrl", "");// 版本链接地址
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The decision to show a dialog or install is made in mHandler's
				// MSG_VERSION_DIALOG case, not here.
				if (VersionUtil.checkUpdata(MainActivity.this, versionCode)) {// 当有新版本时，弹出更新窗口
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_VERSION_DIALOG;// 更新提示内容
					mHandler.sendMessage(msg);
				}
				
				LogUtil.e("请求成功", "versionCode  ===> " + versionCode);
				LogUtil.e("请求成功", "versionStatus  ===> " + versionStatus);
				LogUtil.e("请求成功", "versionDescription  ===> " + versionDescription);
				LogUtil.e("请求成功", "versionUrl  ===> " + versionUrl);

				LogUtil.e("请求成功", "是否成功  ===> " + isSuccess);
				LogUtil.e("请求成功", "响应结果  ===> " + result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				LogUtil.e("异常", "异常  ===>" + ex.toString());
			}

		});
	}

	/**
	 * 初始化通知
	 */
	private void initNotifycation() {
		manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built with the legacy field API: launcher icon, a custom RemoteViews body, and
		// FLAG_NO_CLEAR so the user cannot swipe it away during the download.
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.flags = Notification.FLAG_NO_CLEAR;

		RemoteViews remoteViews = new RemoteViews(this.getPackageName(), R.layout.updata_version_notifycation);
		remoteViews.setTextViewText(R.id.content_count_text, "0%");
		// Progress bar max is 100, so progress values are percentages from 0 to 100.
		remoteViews.setProgressBar(R.id.content_download_progress, 100, 0, false);
		notificationIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);
		// The layout root and the notification body both send the same "download" broadcast,
		// handled by onNotificationClickReceiver.
		contentIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.updata_version_notification, contentIntent);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
	}

	/**
	 * 显示通知
	 */
	public void showNotification() {
		// Show, update and dismiss all use notification id 0, so each notify replaces the previous
		// one and cancel(0) removes it.
		manager.notify(0, notification);
	}

	/**
	 * 更新通知
	 */
	public void updataNotification(int count) {
		// Mutates the shared RemoteViews and re-posts; e.g. count 40 sets the bar to 40 of 100 and
		// the text to "40%".
		notification.contentView.setProgressBar(R.id.content_download_progress, 100, count, false);
		notification.contentView.setTextViewText(R.id.content_count_text, count + "%");// 百分比
		this.showNotification();
	}

	/**
	 * 取消通知
	 */
	public void dismissNotification() {
		manager.cancel(0);
	}

	/**
	 * 下载最新版本
	 */
	public void downloadApk() {// 判断文件目录是否存在，若没有，则自动创建
		// Starts a download only when none is in progress or the last one was cancelled. A
		// running download is not restarted.
		if (cancleable == null || cancleable.isCancelled()) {
			CreateFolderUtil.createFolder("APK");
			LogUtil.e(TAG, apkPath);
			// The handle is kept so a notification tap can cancel or restart the download;
			// onSuccess and onError clear it, so a later tap does nothing and downloadApk can
			// start again.
			cancleable = XUtil.doDownLoadFile(versionUrl, apkPath, new DownloadProgressCallBack<File>() {

				@Override
				public void onSuccess(File result) {
					super.onSuccess(result);
					cancleable = null;
					LogUtil.e("onSuccess", "下载成功");
					// Stops the 2000 ms progress loop before removing the notification, so a
					// pending tick cannot post it again.
					mHandler.removeMessages(MSG_NOTIFY_DOWNLOAD_PROGRESS);
					dismissNotification();
					// The file is installed only if its package name and signatures match this
					// app; otherwise it is deleted so the handler will not reuse it on a later
					// launch.
					if (isSignedLikeThisApp(apkPath)) {
						ApkController.install(apkPath, MainActivity.this);
					} else {
						new File(apkPath).delete();
						DialogUtil.showToastMsg(MainActivity.this, "安装包校验失败，请重新下载！");
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					// The long arithmetic runs before the float conversion, so the percentage is
					// truncated: current 1535 of total 2048 gives 153500 / 2048 = 74, not 75.
					float temp = (100 * current / total);
					progress = (int) temp;// 下载进度
					LogUtil.e("onLoading", current + "  ---  " + total + " --- " + progress);
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
					LogUtil.e("onError", ex.toString());// 失败
					cancleable = null;
					// Same shutdown order as onSuccess: stop the ticks, then remove the
					// notification.
					mHandler.removeMessages(MSG_NOTIFY_DOWNLOAD_PROGRESS);
					dismissNotification();
					DialogUtil.showToastMsg(MainActivity.this, "下载失败，请检查网络连接！");
				}

			});
		}
	}

	/**
	 * 判断安装包与当前应用的包名及签名是否一致
	 */
	private boolean isSignedLikeThisApp(String path) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package name and signatures without installing it; a null result
			// means the file could not be parsed.
			PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// must hold the same signatures in the same order; any exception yields false.
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean archiveIsAtLeast(String path, int code) {
		// Flags 0 because only the version code is read. E.g. announced code 12: an archive with
		// 12 or 13 passes, one with 11 or an unreadable file fails.
		PackageInfo info = getPackageManager().getPackageArchiveInfo(path, 0);
		return info != null && info.versionCode >= code;
	}

	/**
	 * 版本更新弹出框
	 */
	public void showVersionUpdataDialog(String updataLog) {
		// Kept in a field so onClick and onDestroy can dismiss it.
		dialog = new Dialog(MainActivity.this, R.style.transparentFrameWindowStyle);
		View view = getLayoutInflater().inflate(R.layout.update_version_dialog, null);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tipMsg = (TextView) view.findViewById(R.id.updata_log);
		tipMsg.setText(updataLog);
		TextView cancle = (TextView) view.findViewById(R.id.updata_later);
		TextView sure = (TextView) view.findViewById(R.id.updata_at_once);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		// Mandatory update: the dialog offers no way to postpone.
		if (versionStatus == 1) {
			cancle.setVisibility(View.GONE);
		}

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window wraps its content; with the two calls below, back and outside taps cannot
		// close the dialog, so only its buttons do.
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);// 点击窗体外、点击back均不取消
		dialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location client gets its listener before launch starts a request, so the first fix
		// reaches locationFinishListener.
		PwtLocationManager.getLocationInstance().initLocationClient(this, locationFinishListener);
		launch();
	}

	/** 获取底部选项卡的View */
	private View getTabItemView(int index) {
		// Inflated without a parent; the tab host attaches it as the tab indicator.
		View view = mLayoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextArray[index]);
		return view;
	}

	@Override
	public void onBackPressed() {
		String mFragmentName = mTabHost.getCurrentTabTag();
		LogUtil.e(TAG, "tag = " + mFragmentName);
		BaseFragment mFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(mFragmentName);
		// A fragment that can go back consumes the press; otherwise the exit logic below runs.
		if (mFragment != null && mFragment.canGoBack()) {
			mFragment.goBack();
		} else {
			// Two presses within 2000 ms exit: presses at 0 and 1500 ms exit, at 0 and 2500 ms
			// show the toast twice. exitTime starts at 0, so the first press always shows the
			// toast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				DialogUtil.showToastMsg(this, getResources().getString(R.string.exitsystem));
				exitTime = System.currentTimeMillis();
			} else {
				// Before finishing, location updates stop, analytics is told the process ends, and
				// the stored isFirstSwitch flag is reset to 0.
				PwtLocationManager.getLocationInstance().stopLocation();
				LogUtil.e(TAG, "stopLocation...");
				MobclickAgent.onKillProcess(this);
				ShareUtil.putInt(this, "isFirstSwitch", 0);
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e(TAG, "onActivityResult requestCode = " + requestCode);
		// Only a cancelled result that carries data switches tabs; the int extra defaults to 0.
		if (resultCode == RESULT_CANCELED && data != null) {
			int index = data.getIntExtra("index", 0);
			LogUtil.e(TAG, "index = " + index);
			switch (index) {
			case 0:
				LogUtil.e(TAG, "返回推荐");
				mTabHost.setCurrentTab(index);
				break;
			case 1:
				LogUtil.e(TAG, "返回影片");
				mTabHost.setCurrentTab(index);
				break;
			case 2:
				LogUtil.e(TAG, "返回影院");
				mTabHost.setCurrentTab(index);
				break;
			case 3:
				LogUtil.e(TAG, "返回我的");
				mTabHost.setCurrentTab(index);
				break;
			// Any index outside 0 to 3 falls back to the first tab.
			default:
				mTabHost.setCurrentTab(0);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Same lookup as initData; without a matching extra, mCurrentIndex keeps the last index
		// set by code and that tab is selected again.
		String indexStr = intent.getStringExtra("index");
		LogUtil.e(TAG, "onNewIntent index = " + indexStr);
		if (!FormatUtil.isEmpty(indexStr)) {
			for (int i = 0; i < tags.length; i++) {
				if (tags[i].equals(indexStr)) {
					mCurrentIndex = i;
				}
			}
		}
		LogUtil.e(TAG, "onNewIntent mCurrentIndex = " + mCurrentIndex);
		mTabHost.setCurrentTab(mCurrentIndex);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Bus registration is paired with unregister in onPause, so events arrive only while this
		// screen is resumed.
		MobclickAgent.onResume(this);
		// 注册订阅
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// 取消订阅
		BusProvider.getInstance().unregister(this);
	}

	/**
	 * Returns a JSON string with "mac" and "device_id"; device_id falls back from the telephony id
	 * to the MAC address, then to ANDROID_ID, each time the earlier value is empty. Any exception
	 * returns null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String device_id = tm.getDeviceId();

			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 广播接收器 */
	private BroadcastReceiver onNotificationClickReceiver = new BroadcastReceiver() {
		// A tap toggles the download: a running one is cancelled, a cancelled one restarts through
		// downloadApk, and with no handle the tap is ignored.
		public void onReceive(Context context, Intent intent) {
			if (cancleable == null) {
				return;
			}
			if (cancleable.isCancelled()) {
				downloadApk();
			} else {
				cancleable.cancel();
			}
		}
	};

	@Override
	public void changeTabIndex(int index) {
		LogUtil.e(TAG, "跳转到第" + (index + 1) + "个模块！");
		// The runnable reads mCurrentIndex when it runs, so two calls before it runs both select
		// the later index.
		mCurrentIndex = index;
		// runOnUiThread runs at once when already on the UI thread and posts otherwise, so callers
		// on any thread can switch tabs.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTabHost.setCurrentTab(mCurrentIndex);
			}
		});
	}

	private void launch() {
		// With a network connection a live fix is requested; without one, an offline location is
		// requested.
		if (MobileUtil.checkConnection(this)) {
			PwtLocationManager.getLocationInstance().startLoaction();
		} else {
			PwtLocationManager.getLocationInstance().requestOfflineLocation();
		}
	}

	private BDLocationListener locationFinishListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}

			// Coordinates are narrowed from double to float before being stored.
			float mLatitude = (float) location.getLatitude();
			float mLongitude = (float) location.getLongitude();
			ShareUtil.putFloat(MainActivity.this, "latitude", mLatitude);// 纬度
			ShareUtil.putFloat(MainActivity.this, "longitude", mLongitude);// 经度
			LogUtil.i(TAG, "get latitude:" + mLatitude);
			LogUtil.i(TAG, "get longitude:" + mLongitude);

			String cityName = location.getCity();
			if (FormatUtil.isEmpty(cityName)) {
				// A fixed default city name is used when the fix carries none.
				cityName = "深圳市";
			}
			// 获取城市编号
			String cityNo = location.getCityCode();
			if (cityName != null) {
				cityName = cityName.trim();
			}
			// When the trimmed name is non-empty, the fix's city code is replaced by the number
			// looked up by name in the local area table.
			if (!FormatUtil.isEmpty(cityName)) {
				cityNo = AreaVistor.queryAreaNo(DatabaseHelper
						.getInstance(MainActivity.this).getReadableDatabase(), cityName);
			}
			ShareUtil.putString(MainActivity.this, "locationCityName", cityName);// 城市
			ShareUtil.putString(MainActivity.this, "locationCityNo", cityNo);// 城市编号
			LogUtil.i(TAG, "get cityname:" + cityName);
			LogUtil.i(TAG, "get cityNo:" + cityNo);

			// 获取区/县
			String areaName = location.getDistrict();
			if (areaName != null) {
				areaName = areaName.trim();
			}
			ShareUtil.putString(MainActivity.this, "locationAreaName", areaName);// 区/县
			LogUtil.i(TAG, "get areaName:" + areaName);

			String mAddressInfo = location.getAddrStr();// 获取详细地址信息(反解析地址信息)
			LogUtil.i(TAG, "get Address:" + mAddressInfo);
			// Records when these location values were saved.
			ShareUtil.putLong(MainActivity.this, "locationTime", System.currentTimeMillis());
		}
	};

	@Override
	protected void onDestroy() {
		LogUtil.e(TAG, "onDestroy");
		super.onDestroy();
		// Matches registerReceiver in initData; dismissing the dialog here keeps its window from
		// outliving the activity.
		unregisterReceiver(onNotificationClickReceiver);
		// 关闭对话框
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 处理消息
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_NOTIFY_DOWNLOAD_PROGRESS:// 下载进度
				updataNotification(progress);
				// Re-queues itself; the loop ends only when a download callback calls
				// removeMessages.
				mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_DOWNLOAD_PROGRESS, 2000);
				break;

			case MSG_VERSION_DIALOG:// 判断版本能否更新
				// If a package whose name and signatures match this app, and whose version is at
				// least the announced one, is already at apkPath, it is installed and the screen
				// closes without showing the dialog.
				if (FileUtil.fileIsExists(apkPath) && isSignedLikeThisApp(apkPath)
						&& archiveIsAtLeast(apkPath, versionCode)) {
					ApkController.install(apkPath, MainActivity.this);
					finish();// 关闭当前界面
					LogUtil.e(TAG, "mHandler ---> apk已经下载完成！---> success");
				} else {
					LogUtil.e(TAG, "mHandler ---> apk未下载完！---> loading");
					// Mandatory updates always show the dialog; optional ones show it at most once
					// per day of month, checked against the lastDay saved when the user chose
					// "later".
					if (versionStatus == 1) {
						showVersionUpdataDialog(versionDescription);
					} else {
						Calendar calendar = Calendar.getInstance();
						// Only the day of month is compared: postponing on the 5th stores 5, so
						// later launches that day stay silent and the dialog returns on the 6th.
						currentDay = calendar.get(Calendar.DAY_OF_MONTH);
						int lastDay = ShareUtil.getInt(MainActivity.this, "lastDay", 0);
						if (currentDay != lastDay) {// 若是时间间隔不同，则再次更新提醒
							showVersionUpdataDialog(versionDescription);
						}
					}
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_at_once:
			// The notification is shown and the first tick queued before the download starts; if a
			// download is already running, downloadApk leaves it alone.
			showNotification();// 显示通知
			mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_DOWNLOAD_PROGRESS, 2000);
			downloadApk();// 下载最新版本
			// A mandatory update keeps the dialog open during the download.
			if (versionStatus != 1) {
				dialog.dismiss();
			}
			break;
		case R.id.updata_later:
			dialog.dismiss();
			// Stores the day computed when the dialog was shown, suppressing it for the rest of
			// that day.
			ShareUtil.putInt(this, "lastDay", currentDay);
			break;
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Plays the shared scale animation on the icon of the selected tab.
		mTabHost.getCurrentTabView().findViewById(R.id.imageview).startAnimation(animation);
	}

}

/*
 * Shows a splash screen that fades in its image while it asks the server for launch-screen
 * settings, then moves on to the next screen. `startPageImg` posts to
 * `HttpConstant.RECOMMENT_ROOT_URL` and copies the first entry of the response's "result" array
 * into `launchSrc`, `launchTime` and `launchUrl`. Both the success and error callbacks post a
 * delayed message to `mHandler`, which calls `start()`. `start()` picks the user guide (first
 * run), `StartPageActivity` (positive `launchTime`) or `MainActivity`. `showSelectorDialog`
 * rewrites the static root URLs in `HttpConstant` and sends the request again.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.ellator.film.AppManager;
import cn.ellator.film.Interface.NetWorkCallBack;
import cn.ellator.film.R;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.utils.XUtil;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkPreferences;

/**
 * 描述: 欢迎页
 */
public class MovieWelcomeActivity extends Activity {
	/** 日志标记 */
	protected static final String TAG = "欢迎页";
	
	/**  设置环境  */
	private int mSingleChoicedID;
    /**
     * The index of each label is the value `mSingleChoicedID` takes, and it selects the matching
     * case in the positive-button switch.
     */
    private String[] mItems = {"测试环境-内网","测试环境-外网","开发环境","生产环境"};

	// 启动页时长
	private int launchTime;
	// 启动页跳转URL
	private String launchUrl;
	/**
	 * Filled only from the first response entry, so it stays null if the request fails or the
	 * "result" array is empty; it is passed on as the "launchSrc" extra.
	 */
	private String launchSrc;
	// 发布开始时间
	private String launchBegintime;
	// 发布结束时间
	private String launchEndtime;
	
	private ImageView welImageView;

	/** 处理跳转 */
	private Handler mHandler = new Handler() {
		// The message's `what` value is ignored; any message leads to the next screen.
		public void handleMessage(Message msg) {
			// Skips navigation if the activity is already finishing, for example when the user
			// leaves during the 300 ms delay.
			if (!isFinishing()) {
				start();
			}
		};
	};


	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // On API 19 and higher, the status bar is made translucent over the layout; older
		 // versions hide it with full screen instead.
		 if (Build.VERSION.SDK_INT >= 19) {
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		 }else{
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 }
		 setContentView(R.layout.ellator_movie_pwt_welcome);
		 // These `XWalkPreferences` values are static settings that apply to the Crosswalk views
		 // created after this point.
		 XWalkPreferences.setValue(XWalkPreferences.ANIMATABLE_XWALK_VIEW, true);
		 /** 远程调试开关 */
		 XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
				 (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		 // `initView` already starts the network request, so the request is in flight before this
		 // activity is registered with `AppManager`.
		 initView();
		 initData();
		 AppManager.getAppManager().addActivity(this);
		 // 设置开关动画
		 overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_open_exit);
		 LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());
	 }

	 /**
	  * 控件初始化
	  */
	@SuppressLint("NewApi")
	public void initView() {
		// 开启调试模式
		MobclickAgent.setDebugMode(true);
		// 禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// Manual page tracking is turned off above, so `onResume` and `onPause` report this page
		// with `onPageStart` and `onPageEnd`.
		MobclickAgent.updateOnlineConfig(this);
		/** 获取屏幕尺寸 */
		// 获取显示屏
		Display display = getWindowManager().getDefaultDisplay();
		// 用一个Point来放得到的占屏尺寸
		Point point = new Point();
		// 获取尺寸，并传入point
		display.getSize(point);
		welImageView = (ImageView) findView(R.id.welcomePic);
		// Fades the welcome image from 10% to full opacity over 1000 ms.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
		animation.setDuration(1000);
		welImageView.startAnimation(animation);
		// 进行启动页图片资源的请求
		startPageImg();
	}


	/**
	 * 数据初始化
	 */
	public void initData() {}
	
	/**
	 * 获取界面实例
	 * @param id
	 * @return
	 */
	public<T> T findView(int id) {
		// An unchecked cast: the type the caller assigns to decides `T`, and a mismatch fails with
		// `ClassCastException` at the call site.
		return (T) findViewById(id);
	}

	/**
	 * 进入下一个页面
	 */
	private void start() {
		// 读取sharedPreferences里的数据，判断是否是第一次进入
		int first= ShareUtil.getInt(this, "firstIn", 0);
		// The stored counter is 0 only before the first pass; it is then written as 1, so the
		// guide is shown once per install of the preferences.
		if(first == 0){
			// 进入用户引导页
			Intent intent = new Intent().setClass(MovieWelcomeActivity.this, UserGuideActivity.class);
			startActivity(intent);
			first++;
			ShareUtil.putInt(this, "firstIn", first);
			// 淡入动画
			overridePendingTransition(R.anim.welcome_alpha_anim_in,R.anim.welcome_alpha_anim_out);
		}else{
			// `launchTime` stays 0 if no response was parsed, and `optInt` gives -1 when the key
			// is missing; either way the flow goes straight to `MainActivity`.
			if(launchTime > 0){
				// 进入启动页
				Intent intent = new Intent().setClass(MovieWelcomeActivity.this, StartPageActivity.class);
				intent.putExtra("launchSrc", launchSrc);
				intent.putExtra("launchTime", launchTime);
				intent.putExtra("launchUrl", launchUrl);
				startActivity(intent);
			}else{
				// 进入主页
				Intent intent = new Intent().setClass(MovieWelcomeActivity.this, MainActivity.class);
				startActivity(intent);
			}
			// 淡入动画
			overridePendingTransition(R.anim.welcome_alpha_anim_in,R.anim.welcome_alpha_anim_out);
		}
		// Finishing removes the splash from the back stack, so going back from the next screen
		// does not return here.
		finish();
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every start gets the open animation; the `overridePendingTransition` call that `start()`
		// makes afterwards replaces it with the fade pair.
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * 环境切换选择器
	 */
	public void showSelectorDialog() {
		// 设置一个单选的列表选择项
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The dialog can't be dismissed without pressing the confirm button.
		builder.setCancelable(false);
		// Reset to 0 to match the preselected item, so confirming without touching the list picks
		// the first environment.
		mSingleChoicedID = 0;
		builder.setTitle("环境切换");
		builder.setSingleChoiceItems(mItems, 0, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				mSingleChoicedID = whichButton;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
				// 用户单击“确定”按钮后，按选中的环境切换请求地址
				LogUtil.e(TAG, "mSingleChoiceID = " + mSingleChoicedID);
				// Rewrites all four static root URLs together, so later requests and pages use the
				// chosen environment; the default case cannot be reached from the four-item list.
				switch (mSingleChoicedID) {
				case 0:
					HttpConstant.RECOMMENT_ROOT_URL = "http://172.16.34.69:8080/";
					HttpConstant.FILM_ROOT_URLString = "http://172.16.34.69:8080/film/index.html";
					HttpConstant.CINEMA_ROOT_URLString = "http://172.16.34.69:8080/cinema/index.html";
					HttpConstant.MY_ROOT_URLString = "http://172.16.34.69:8080/my/index.html";
					break;
				case 1:
					HttpConstant.RECOMMENT_ROOT_URL = "http://203.0.113.10:7080/";
					HttpConstant.FILM_ROOT_URLString = "http://203.0.113.10:7080/film/index.html";
					HttpConstant.CINEMA_ROOT_URLString = "http://203.0.113.10:7080/cinema/index.html";
					HttpConstant.MY_ROOT_URLString = "http://203.0.113.10:7080/my/index.html";
					break;
				case 2:
					HttpConstant.RECOMMENT_ROOT_URL = "http://172.16.34.31:8086/";
					HttpConstant.FILM_ROOT_URLString = "http://172.16.34.31:8086/film/index.html";
					HttpConstant.CINEMA_ROOT_URLString = "http://172.16.34.31:8086/cinema/index.html";
					HttpConstant.MY_ROOT_URLString = "http://172.16.34.31:8086/my/index.html";
					break;
				case 3:
					HttpConstant.RECOMMENT_ROOT_URL = "https://prod.example/";
					HttpConstant.FILM_ROOT_URLString = "https://prod.example/film/index.html";
					HttpConstant.CINEMA_ROOT_URLString = "https://prod.example/cinema/index.html";
					HttpConstant.MY_ROOT_URLString = "https://prod.example/my/index.html";
					break;
				default:
					break;
				}
				
				// `startPageImg` then queries the new root, and its callback schedules `start()`
				// again.
				LogUtil.e(TAG, HttpConstant.RECOMMENT_ROOT_URL);
				// 点击确定发送一个请求测试
				startPageImg();
            }
        });
		builder.create().show();
	}

	/**
	 * 方法描述：加载启动页图片资源
	 */
	public void startPageImg() {
		// 请求地址
		String urlStr = HttpConstant.RECOMMENT_ROOT_URL + "launchscreen/querylaunchscreen.do";

		XUtil.doPost(urlStr, null, new NetWorkCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				// 请求的返回值
				super.onSuccess(result);
				// `isSuccess` is only logged; it does not decide whether the launch fields are
				// read.
				boolean isSuccess = true;
				try {
					JSONObject dataJsonObject = new JSONObject(result);
					isSuccess = dataJsonObject.optBoolean("isSuccess");

					// `getJSONArray` throws if "result" is missing; the catch below leaves the
					// launch fields at their earlier values, and navigation still follows.
					JSONArray array = dataJsonObject.getJSONArray("result");
					if (array.length() > 0) {
						// Only the first entry is used; any further entries are ignored.
						JSONObject resultJsonObject = array.optJSONObject(0);
						launchSrc = resultJsonObject.optString("launchSrc", "");
						launchTime = resultJsonObject.optInt("launchTime", -1);
						launchUrl = resultJsonObject.optString("launchUrl", "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted whether or not parsing succeeded, giving a 300 ms pause before leaving
				// the splash.
				mHandler.sendEmptyMessageDelayed(0, 300);
				LogUtil.e("请求成功","launchSrc  ===> " + launchSrc);
				LogUtil.e("请求成功","launchTime  ===> " + launchTime);
				LogUtil.e("请求成功","launchUrl  ===> " + launchUrl);
				LogUtil.e("请求成功","是否成功  ===> " + isSuccess);
				LogUtil.e("请求成功","响应结果  ===> " + result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 请求失败
				super.onError(ex, isOnCallback);
				LogUtil.e("异常","异常  ===>" + ex.toString());
				// The failure path also moves on, so a network error does not leave the user stuck
				// on the splash.
				mHandler.sendEmptyMessageDelayed(0, 300);	
			}
		});
	}
}

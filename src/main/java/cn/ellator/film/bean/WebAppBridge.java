/*
 * Connects a web page in an XWalkView to native phone features: each @JavascriptInterface method
 * takes a JSON string with a "key" and usually a "data" object, then dials, vibrates, rings,
 * navigates, or reads and writes stored region and position values through ShareUtil. Most methods
 * build a {code, msg, data} object and return it by loading a webBridge.appCallback script, always
 * from inside runOnUiThread, so the view is only touched on the UI thread. setSelectedRegion
 * writes the preference keys that getSelectedRegion reads, and isFirst lets getCurrentRegionOnce
 * tell the first call from later ones. Several methods have empty bodies for subclasses to
 * override.
 */
package cn.ellator.film.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;

import cn.ellator.film.AppManager;
import cn.ellator.film.activity.MainActivity;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.MobileUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.util.VersionUtil;
import cn.ellator.film.view.MyGifView;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * APP与网页交互的抽象类
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebAppBridge {
	
	/**
	 * getClass() is resolved at runtime, so log lines carry the concrete subclass name rather than
	 * this abstract class.
	 */
	protected String TAG = getClass().getSimpleName();
	protected Activity mContext;
	protected XWalkView webView;
	protected JSONObject valueObject;
	protected String interceptUrl;
	protected MyGifView progressBar;
	
	private int RESULT_CANCLE = 0;
	/**
	 * Starts true and becomes false after the first getCurrentRegionOnce call with a non-empty
	 * key; from then on that method reports code "-2".
	 */
	private boolean isFirst = true;
	
	/**
	 * progressBar must be non-null by the time closeLoading runs, because that method calls it
	 * without a check.
	 */
	protected WebAppBridge(Activity context, XWalkView webView,
			MyGifView progressBar) {
		this.mContext = context;
		this.webView = webView;
		this.progressBar = progressBar;
	}
	
	protected JSONObject getValueObject() {
		return valueObject;
	}
	
	protected void setValueObject(JSONObject valueObject) {
		this.valueObject = valueObject;
	}
	
	/**
	 * Both the key and the serialized data go through JSONObject.quote, so each becomes a
	 * JavaScript string literal and the page receives the data as text to parse; e.g. key "k1"
	 * with {"code":"0"} gives javascript:webBridge.appCallback("k1","{\"code\":\"0\"}").
	 */
	private static String appCallbackScript(String key, JSONObject dataObject) {
		return "javascript:webBridge.appCallback(" + JSONObject.quote(key) + ","
				+ JSONObject.quote(dataObject.toString()) + ")";
	}
	
	@JavascriptInterface
	public void makeCall(String jsonString) throws JSONException {
		LogUtil.e(TAG, "callPhone jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		JSONObject paramsObject = jsonObject.getJSONObject("data");
		String phoneNumber = paramsObject.optString("tel");
		if (phoneNumber.contains("-")) {
			phoneNumber = phoneNumber.replace("-", "");
		}
		Uri uri = Uri.parse("tel:" + phoneNumber);
		Intent mIntent = new Intent(Intent.ACTION_DIAL, uri);
		mContext.startActivity(mIntent);
	}
	
	@JavascriptInterface
	public void promptController(String jsonString) throws JSONException {
		LogUtil.e(TAG, "promptController jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		JSONObject paramsObject = jsonObject.getJSONObject("data");
		String indexShock = paramsObject.optString("shock");
		String indexBell = paramsObject.optString("bell");
		if ("1".equals(indexShock) && "1".equals(indexBell)) {
			// 震动&鸣笛
			shock();
			bellRing();
		} else if ("1".equals(indexShock)) {
			// 震动
			shock();
		} else if ("1".equals(indexBell)) {
			// 鸣笛
			bellRing();
		}
	}
	
	/**
	 * 播放系统默认的通知铃声
	 */
	public void bellRing() {
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.setDataSource(mContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			mp.release();
		}
	}
	
	/**
	 * 震动
	 */
	public void shock() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Activity.VIBRATOR_SERVICE);
		// Android reads this array as alternating off/on durations in milliseconds starting with a
		// delay, so the phone waits 100, buzzes 400, waits 100 and buzzes 400, about one second in
		// all.
		long[] pattern = {
				100, 400, 100, 400
		}; // 停止 开启 停止 开启
		// A repeat index of -1 plays the pattern once instead of looping.
		vibrator.vibrate(pattern, -1);
	}
	
	@JavascriptInterface
	public void popToSelectedController(String jsonString) throws JSONException {
		LogUtil.e(TAG, "popToSelectedController jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		JSONObject paramsObject = jsonObject.getJSONObject("data");
		String indexStr = paramsObject.optString("index");
		// Integer.parseInt throws NumberFormatException on an empty or non-numeric index, which
		// stops the method before any navigation; the intent still carries the original string,
		// not the parsed int.
		int index = Integer.parseInt(indexStr);
		LogUtil.e(TAG, "index = " + index);
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra("index", indexStr);
		// FLAG_ACTIVITY_CLEAR_TOP brings a running MainActivity forward and finishes the
		// activities above it, and AppManager then removes the stacked child activities it tracks.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
		AppManager.getAppManager().removeStackChildrensActivity();
	}
	
	/**
	 * 获取用户选择城市区域信息
	 * @param jsonString
	 */
	@JavascriptInterface
	public void getSelectedRegion(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getSelectedRegion jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		if (key != null && !key.equals("")) {
			LogUtil.e(TAG, "webBridge.appCallback...");
			String code = "";
			String msg = "";
			String setlectedCityName = ShareUtil.getString(mContext,
					"setlectedCityName", "");
			String setlectedCityNo = ShareUtil.getString(mContext, "setlectedCityNo",
					"");
			String setlectedAreaName = ShareUtil.getString(mContext,
					"setlectedAreaName", "");
			if (setlectedCityName.equals("") || setlectedCityNo.equals("")
					|| setlectedAreaName.equals("")) {
				code = "-1";
				msg = "获取用户选择的城市区域信息失败，请先选择城市区域信息";
			} else {
				code = "0";
				msg = "success";
			}
			final JSONObject dataObject = new JSONObject();
			dataObject.put("code", code);
			dataObject.put("msg", msg);
			JSONObject cityObject = new JSONObject();
			cityObject.put("areaName", setlectedCityName);
			cityObject.put("areaNo", setlectedCityNo);
			dataObject.put("data", cityObject);
			// dataObject and key are final so the Runnable can capture them; the JSON is built on
			// the calling thread and only the script load is moved to the UI thread.
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String script = appCallbackScript(key, dataObject);
					LogUtil.e(TAG, script);
					webView.load(script, null);
				}
			});
		}
	}
	
	/**
	 * 让用户选择城市区域信息回调
	 * @param jsonString
	 */
	@JavascriptInterface
	public void setSelectedRegion(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getSelectedRegion jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		JSONObject paramsObject = jsonObject.getJSONObject("data");
		String code = "";
		String msg = "";
		String setlectedCityName = paramsObject.optString("city");
		String setlectedCityNo = paramsObject.optString("cityNo");
		String setlectedAreaName = paramsObject.optString("area");
		if (setlectedCityName == null || setlectedCityName.equals("")
				|| setlectedCityNo == null || setlectedCityNo.equals("")
				|| setlectedAreaName == null || setlectedAreaName.equals("")) {
			code = "-1";
			msg = "设置用户选择的城市区域信息失败，请检查网络";
		} else {
			ShareUtil.putString(mContext, "setlectedCityName",
					setlectedCityName);
			ShareUtil.putString(mContext, "setlectedCityNo", setlectedCityNo);
			ShareUtil.putString(mContext, "setlectedAreaName", setlectedAreaName);
			code = "0";
			msg = "success";
		}
		final JSONObject dataObject = new JSONObject();
		dataObject.put("code", code);
		dataObject.put("msg", msg);
		final JSONObject cityObject = new JSONObject();
		dataObject.put("data", cityObject);
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String script = appCallbackScript(key, dataObject);
				LogUtil.e(TAG, script);
				webView.load(script, null);
			}
		});
	}
	
	/**
	 * 获取地理位置的区域信息
	 * @param jsonString
	 */
	@JavascriptInterface
	public void getCurrentRegion(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getCurrentRegion jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		if (key != null && !key.equals("")) {
			LogUtil.e(TAG, "webBridge.appCallback...");
			String code = "";
			String msg = "";
			String cityName = ShareUtil.getString(mContext, "locationCityName",
					"");
			String cityNo = ShareUtil.getString(mContext, "locationCityNo", "");
			String areaName = ShareUtil.getString(mContext, "locationAreaName",
					"");
			if (cityName.equals("") || cityNo.equals("") || areaName.equals("")) {
				code = "-1";
				msg = "获取城市区域信息失败，请检查网络";
			} else {
				code = "0";
				msg = "success";
			}
			final JSONObject dataObject = new JSONObject();
			dataObject.put("code", code);
			dataObject.put("msg", msg);
			JSONObject cityObject = new JSONObject();
			cityObject.put("areaName", cityName);
			cityObject.put("areaNo", cityNo);
			dataObject.put("data", cityObject);
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String script = appCallbackScript(key, dataObject);
					LogUtil.e(TAG, script);
					webView.load(script, null);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void getCurrentPosition(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getCurrentPosition jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		if (key != null && !key.equals("")) {
			LogUtil.e(TAG, "webBridge.appCallback...");
			String code = "";
			String msg = "";
			JSONObject paramsObject = new JSONObject(jsonObject.optString("data"));
			boolean isRelocate = paramsObject.optBoolean("isRelocate");
			if (isRelocate) {
				LogUtil.e(TAG, "isRelocate true...");
			}
			float latitude = ShareUtil.getFloat(mContext, "latitude", 0);
			float longitude = ShareUtil.getFloat(mContext, "longitude", 0);
			// A stored value of 0 (the default) counts as no position, so a real coordinate of
			// exactly zero is also reported as failure. On failure two scripts are queued in
			// order: getPostionFailed first, then the appCallback with code "-1" and the zero
			// coordinates.
			if (latitude == 0 || longitude == 0) {
				code = "-1";
				msg = "获取经纬度失败，请检查网络";
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						LogUtil.e(TAG, "javascript:webBridge.getPostionFailed()");
						webView.load(JavascriptAppOperaUtil.getAppOpera("getPostionFailed"), null);
					}
				});
			} else {
				code = "0";
				msg = "success";
			}
			final JSONObject dataObject = new JSONObject();
			dataObject.put("code", code);
			dataObject.put("msg", msg);
			JSONObject postionObject = new JSONObject();
			postionObject.put("latitude", latitude);
			postionObject.put("longitude", longitude);
			dataObject.put("data", postionObject);
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String script = appCallbackScript(key, dataObject);
					LogUtil.e(TAG, script);
					webView.load(script, null);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void getCurrentRegionOnce(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getCurrentRegionOnce jsonString = " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		if (key != null && !key.equals("")) {
			LogUtil.e(TAG, "webBridge.appCallback...");
			String code = "";
			String msg = "";
			String cityName = ShareUtil.getString(mContext, "locationCityName",
					"");
			String cityNo = ShareUtil.getString(mContext, "locationCityNo", "");
			String areaName = ShareUtil.getString(mContext, "locationAreaName",
					"");
			if (cityName.equals("") || cityNo.equals("") || areaName.equals("")) {
				code = "-1";
				msg = "获取城市区域信息失败，请检查网络";
			} else {
				code = "0";
				msg = "success";
			}
			final JSONObject dataObject = new JSONObject();
			dataObject.put("code", code);
			dataObject.put("msg", msg);
			JSONObject cityObject = new JSONObject();
			cityObject.put("areaName", cityName);
			cityObject.put("areaNo", cityNo);
			dataObject.put("data", cityObject);
			if (!isFirst) {
				// put replaces the "code" already stored, while msg and data keep the values from
				// the lookup.
				dataObject.put("code", "-2");
			}
			// Cleared only after the reply is built, so the first call still sees true.
			isFirst = false;
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String script = appCallbackScript(key, dataObject);
					LogUtil.e(TAG, script);
					webView.load(script, null);
				}
			});
		}
	}

	/**
	 * Empty in the base class; a subclass overrides it to react when the page asks to close.
	 */
	@JavascriptInterface
	public void close(String jsonString) throws JSONException {}
	
	@JavascriptInterface
	public void closeLoading() {
		LogUtil.e(TAG, "close loading...");
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * The base class ignores this and the hooks below; subclasses override them to handle URL
	 * opening, alert state, third-party login, sharing and payment.
	 */
	@JavascriptInterface
	public void openUrl(String jsonString) throws JSONException {}
	
	@JavascriptInterface
	protected void isOpenedAlert(String jsonString) throws JSONException {}

	@JavascriptInterface
	protected void isClosedAlert() {}

	@JavascriptInterface
	protected void thirdPartyLogin(String jsonString) throws JSONException {}

	@JavascriptInterface
	protected void shareToThird(String jsonString) throws JSONException {}
	
	@JavascriptInterface
	protected void launchAPPPay(String jsonString) throws JSONException {}

	@JavascriptInterface
	public void clearAllDiskCache() {
		LogUtil.e("DataClearUtil", "开始清理。。。");
	}

	@JavascriptInterface
	public void scanQRCode() {}

	@JavascriptInterface
	public void getCurrentVersion(String jsonString) throws JSONException {
		LogUtil.e(TAG, "获取当前版本信息..." + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		String versionName = VersionUtil.getVersionName(mContext);
		final JSONObject dataObject = new JSONObject();
		dataObject.put("code", 0);
		dataObject.put("msg", versionName);
		JSONObject emptyObject = new JSONObject();
		dataObject.put("data", emptyObject);
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String script = appCallbackScript(key, dataObject);
				LogUtil.e(TAG, script);
				webView.load(script, null);
			}
		});
	}

	@JavascriptInterface
	public void getNavigationHeight(String jsonString) throws JSONException {
		LogUtil.e(TAG, "getNavigationHeight ---> " + jsonString);
		JSONObject jsonObject = new JSONObject(jsonString);
		final String key = jsonObject.optString("key");
		LogUtil.e(TAG, "key = " + key);
		// The height is the pixel value divided by the screen density and then truncated by the
		// int cast, so it is reported in dp; e.g. 140 px at density 2.0 gives 70, and 262 px at
		// density 3.75 gives 69.
		int dpValue = MobileUtil.dip2px(mContext, 70);
		float scale = mContext.getResources().getDisplayMetrics().density;
		int actualHeight = (int) (dpValue / scale);
		final JSONObject dataObject = new JSONObject();
		dataObject.put("code", 0);
		dataObject.put("msg", "");
		JSONObject emptyObject = new JSONObject();
		// The page reads the value under the key "NavigationHeight", with a capital N, inside
		// data.
		emptyObject.put("NavigationHeight", actualHeight);
		dataObject.put("data", emptyObject);
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String script = appCallbackScript(key, dataObject);
				LogUtil.e(TAG, script);
				webView.load(script, null);
			}
		});
	}
}

/*
 * Hosts a Crosswalk web view that shows a payment-result H5 page loaded from the "url" intent
 * extra. Page scripts call the `WebAppInterface` instance exposed as "appBridge". Each call takes
 * a JSON string with a "key" and usually a "data" object. Navigation requests are posted to
 * `handler`, so `loadUrl` and `finish` run on the thread that created the activity. `isOpened` and
 * `openedKey` track an H5 overlay, so that Back tells the page to close it instead of finishing.
 * `onResume` passes payment info saved in the "payinfo" preferences to the page under `alipayKey`,
 * then clears it.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ellator.film.AppManager;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.view.MyGifView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 支付结果H5Android容器类
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayResultActivity extends MFBaseActivity {
	/**日志标记*/
	private static final String TAG = "FourthDegWebViewActivity";
	/** 消息类型：本页面打开、关闭页面 */
	private static final int CURRENTPAGE = 1;
	/**
	 * Handled by `handler`, which finishes this activity.
	 */
	private static final int TRANSWEBVIEW = 2;
	
	/**
	 * Used by `openNewPage`; the child's result returns through `onActivityResult` to the web
	 * view.
	 */
	private static final int FIFTH_REQUEST_CODE = 5;
	/** 获取数据 */
	private Intent intent;
	private String flag;

	/** 需要加载的url */
	private String url;

	/** 进度条 */
	private MyGifView progressBar;
	/** 加载失败 */
	private LinearLayout loadFialed;
	/** H5容器界面js接口*/
	private WebAppInterface appBridge;
	
	/**
	 * Taken from the "isRun" extra, which defaults to true when absent.
	 */
	private boolean isRun = true;
	/** 根布局对象 */
	private RelativeLayout rootLayout;
	
	/** 顶部的第一个VIew */
	private View topRedView;

	/** 网页容器 */
	private XWalkView mXWalkView;
	
	/**
	 * Touch-down and touch-up coordinates, used only to tell a tap from a drag in the touch
	 * listener.
	 */
	float startX = 0;
    float endX = 0;
    
    float startY = 0;
    float endY = 0;
    
    float levX = 0;
    float levY = 0;
	
	/**
     * 打开新的二级页面标记
     */
    private boolean isOpened = false;
    /**
     * 新打开的子页面的key值
     */
    private String openedKey;

    
	/** 在主线程处理JS接口发来的消息 */
	private Handler handler = new Handler() {
		// Holds the last URL received with a `CURRENTPAGE` message.
		private String msgUrl;
		@Override
		public void handleMessage(Message msg) {
			// The JS bridge posts here with `obtainMessage`, so the web view is only loaded or the
			// activity finished on this handler's thread.
			int waht = msg.what;
			switch (waht) {
			case CURRENTPAGE:
				msgUrl = (String) msg.obj;
				loadUrl(msgUrl);
				break;

			case TRANSWEBVIEW:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取布局文件
	 */
	@Override
	public int getLayoutResID() {
		return R.layout.ellator_pwt_web_page;
	}

	/**
	 * 初始化View
	 */
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		rootLayout = findView(R.id.one_act_webview);
		mXWalkView = findView(R.id.newtab_web_view);
		progressBar = findView(R.id.progressbar);
		// Sets the animated GIF that `MyGifView` plays as the loading indicator.
		progressBar.setMovieResource(R.drawable.bg_progress_bar);
		
		loadFialed = findView(R.id.load_failed);
		initWebView(mXWalkView);
	}

	/** 初始化事件 */
	@Override
	public void initListener() {
		//监听触摸和长按事件
	    mXWalkView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            // Always returns false, so the web view still gets every event for scrolling and
	            // links.
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    startX = event.getX();
	                    startY = event.getY();

	                    // Gives the web view focus on touch so that its page can take input.
	                    v.requestFocusFromTouch();
	                    break;

	                case MotionEvent.ACTION_UP:
	                    endX = event.getX();
	                    endY = event.getY();
	                    // A move of more than 10 px on either axis counts as a drag, e.g. down
	                    // (100,200) and up (105,215) gives dy = 15; this is only logged.
	                    if (Math.abs(endX - startX) > 10 || Math.abs(endY - startY) > 10) {
	                        //Not click
	                    	LogUtil.e(TAG, "ACTION_DOWN-->ACTION_UP: is Not click");
	                    }
	                    v.requestFocusFromTouch();
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    LogUtil.e(TAG, "ACTION_MOVE : is Not click");
	                    break;
	                default:
	                    break;
	            }
	            return false;
	        }
	    });

		mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				LogUtil.e(TAG, "long click...");
				// Returning false leaves the long press unconsumed, so the web view's own handling
				// still runs.
				return false;
			}
		});
	}
	
	/** 添加JS H5容器接口*/
	public void initWebView(XWalkView mXWalkView) {
		// The resource client gets the progress indicator and the failure layout so it can show
		// page-load state.
		CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(mXWalkView, progressBar, loadFialed);
		// 设置XWalkResourceClient，事件内部具体实现
		mXWalkView.setResourceClient(mBaseWebViewClient);
		appBridge = new WebAppInterface(PayResultActivity.this, mXWalkView, progressBar);

		// Page scripts reach the bridge methods marked `@JavascriptInterface` under the global
		// name "appBridge".
		mXWalkView.addJavascriptInterface(appBridge, "appBridge");
	}

	@Override
	public void initData() {
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		url = intent.getStringExtra("url");
		isRun = getIntent().getBooleanExtra("isRun", true);

		// If the "url" extra is absent, `append(null)` adds the text "null", and that text is what
		// gets loaded.
		StringBuffer strUrl = new StringBuffer();
		strUrl.append(url);
		loadUrl(strUrl.toString());
		LogUtil.e(TAG, "url：" + strUrl.toString());
		LogUtil.e(TAG, "进入第四个Activity");
	}
	
	/**
	 * 打开二级H5页面
	 */
	@Override
	public void openNewPage(String url) {
		// Sub-pages open in `LoginAndRegisterActivity` with the URL as the "url" extra; the
		// request code lets `onActivityResult` pass the result on.
		Intent intent = new Intent(PayResultActivity.this, LoginAndRegisterActivity.class);
		intent.putExtra("url", url);
		startActivityForResult(intent, FIFTH_REQUEST_CODE);
	}

	public class CusBaseWebViewClient extends BaseXWalkViewClient {
		public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
			super(baseWebView, progressBar, loadFialed, topRedView);
		}

		/**
		 * 判断最顶端的Activity是否对应当前类
		 * @return
		 */
		private boolean getTaskRun() {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			return cn.getClassName().equals(this.getClass().getName());
		}
	}

	/** 加载页面URL */
	private void loadUrl(final String url) {
		// Passing null content makes `XWalkView` fetch the URL itself.
		mXWalkView.load(url, null);
	}
	
	//接口类(提供给JS调用的接口)
	public class WebAppInterface extends WebAppBridge {
		protected WebAppInterface(Activity c, XWalkView wv, MyGifView pb) {
			super(c, wv, pb);
		}
		
		/**
		 * 接收h5传过来的通知返回方法
		 * 
		 * @param jsonString
		 * @throws JSONException
		 */
		@JavascriptInterface
		@Override
		public void close(String jsonString) throws JSONException {
			LogUtil.e(TAG, "close jsonString = " + jsonString);
			// Expects input like {"key":"k","data":{"isRoot":"1"}}; a missing "data" object makes
			// `getJSONObject` throw, and the exception is thrown back to the bridge caller.
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String isRoot = dataObject.optString("isRoot");
			// An `isRoot` of "1" closes every child activity through `AppManager`; any other value
			// closes only this page.
			if ("1".equals(isRoot)) {
				LogUtil.e(TAG, "关闭所有子webview");
				LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());
				AppManager.getAppManager().finishChildrensActivity();
			} else {
				LogUtil.e(TAG, "返回上一个h5页面");
				Message msg = handler.obtainMessage(TRANSWEBVIEW, mXWalkView);
				msg.sendToTarget();
			}
		}
		
		/**
		 * 打开新页面
		 * @param jsonString
		 * @throws JSONException 
		 */
		@JavascriptInterface
		@Override
		public void openUrl(String jsonString) throws JSONException {
			LogUtil.e(TAG, "jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			// Reads `data.url` and `data.target`; `optString` returns "" rather than null for
			// missing keys.
			JSONObject paramsObject = jsonObject.getJSONObject("data");
			interceptUrl = paramsObject.optString("url");
			String target = paramsObject.optString("target");
			LogUtil.e(TAG, "url = " + interceptUrl);
			LogUtil.e(TAG, "target = " + target);
			// An empty URL is ignored, so nothing loads and nothing opens.
			if (interceptUrl == null || interceptUrl.equals("")) {
				return;
			}
			
			// An empty target or "self" loads the URL in this view; any other target, e.g.
			// "blank", opens a new activity.
			if (target == null || target.equals("") || target.equals("self")) {
				LogUtil.e(TAG, "本页面打开" + interceptUrl);
				Message message = handler.obtainMessage(CURRENTPAGE, interceptUrl);
				message.sendToTarget();
			} else {
				openNewPage(interceptUrl);
			}

		}
		
		/**
		 * 监听是否打开新的二级页面
		 * @param jsonString
		 * @throws JSONException 
		 */
		@JavascriptInterface
		@Override
		public void isOpenedAlert(String jsonString) throws JSONException {
			LogUtil.e(TAG, "isOpenedAlert jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// A non-empty key marks an open overlay, which `onBackPressed` then closes through the
			// page instead of finishing.
			openedKey = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + openedKey);
			if (openedKey != null && !openedKey.equals("")) {
				isOpened = true;
			}
			
		}
		
		/**
		 * 监听是否关闭二级页面
		 */
		@JavascriptInterface
		@Override
		public void isClosedAlert() {
			LogUtil.e(TAG, "isClosedAlert ");
			// Clearing both fields makes the next Back press finish the activity.
			isOpened = false;
			openedKey = null;
		}
		
		
		/**
		 * 第三方登陆
		 * @param jsonString
		 * @throws JSONException 
		 */
		@JavascriptInterface
		@Override
		public void thirdPartyLogin(String jsonString) throws JSONException {
			LogUtil.e(TAG, "thirdPartyLogin jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// The key is kept in the inherited `loginKey` field; no login is started here.
			loginKey = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + loginKey);
			if (loginKey.equals("")) {
			}
			
		}
		
		@JavascriptInterface
		@Override
		public void shareToThird(String jsonString) throws JSONException {
			// Sharing is handled entirely by the inherited `societyShare`.
			societyShare(jsonString);
		}
		
		/**
		 * 原生支付（支付宝、微信）
		 * @param jsonString
		 * @throws JSONException 
		 */
		@JavascriptInterface
		@Override
		public void launchAPPPay(String jsonString) throws JSONException {
			LogUtil.e(TAG, "jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// Kept in the inherited `alipayKey`, so `onResume` can answer the page under the same
			// key after the payment app returns.
			alipayKey = jsonObject.optString("key");
			LogUtil.e(TAG, "alipayKey = " + alipayKey);
			JSONObject paramsObject = jsonObject.getJSONObject("data");
			String payWay = paramsObject.optString("payway");
			// "return" is required: `getJSONObject` throws if it is missing, before `payway` is
			// checked.
			JSONObject returnObject = paramsObject.getJSONObject("return");
			LogUtil.e(TAG, "payWay = " + payWay);
			LogUtil.e(TAG, "returnObject = " + returnObject.toString());
			// An empty or unrecognised `payway` does nothing; only the two listed values start a
			// payment.
			if (payWay == null || payWay.equals("")) {
				
			} else {
				if (payWay.equals("alipay")) {
					// 支付宝
					alipayPay(returnObject);
				} else if (payWay.equals("wxpay")) {
					// 微信支付
					wxPay(returnObject);
				}
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		if (isOpened) {
			try {
				JSONObject dataObject = new JSONObject();
				dataObject.put("key", openedKey);
				// With an `openedKey` of "k1" this loads
				// `javascript:webBridge.appCallback('k1','{"key":"k1"}')`, asking the page to
				// close its overlay.
				mXWalkView.load("javascript:webBridge.appCallback('" + openedKey + "','" + dataObject.toString() + "')", null);
				isOpened = false;
				openedKey = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mXWalkView != null){
			 // `resumeTimers` is paired with the `pauseTimers` call in `onPause`, so page timers
			 // stop while the activity is in the background.
			 mXWalkView.resumeTimers();
		}
		/** 统计页面数据 */
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		
		SharedPreferences preferences = getSharedPreferences("payinfo", Context.MODE_PRIVATE);
		// 支付信息
		String alipayInfo = preferences.getString("payinfoObject", null);
		// Payment info written to "payinfo" is sent to the page once and then cleared, so a later
		// resume does not send it again.
		if (alipayInfo != null && !alipayInfo.equals("")) {
			mXWalkView.load("javascript:webBridge.appCallback('" + alipayKey + "','" + alipayInfo + "')", null);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			// `commit` writes synchronously, so the preferences are empty before this method
			// returns.
			editor.commit();
			
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(mXWalkView != null){
			 mXWalkView.pauseTimers();
		}
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mXWalkView != null){
			// Results from activities started here, such as the `openNewPage` child, are passed
			// straight to the web view.
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(mXWalkView != null){
			mXWalkView.onNewIntent(intent);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mXWalkView != null){
			// The web view is destroyed after the activity's own teardown.
			mXWalkView.onDestroy();
		}
		LogUtil.e(TAG, "mXWalkView Destroy");
	}

	/**
	 * 第三方登录回调
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = TRANSWEBVIEW;
		msg.obj = plat;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Calls the base handler and then always reports the message as unhandled.
		super.handleMessage(msg);
		return false;
	}
}

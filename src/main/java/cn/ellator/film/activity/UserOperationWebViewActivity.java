/*
 * Shows one web page from the launching intent's "url" extra in a Crosswalk XWalkView and exposes
 * a JavaScript object named "appBridge" that the page calls with JSON strings shaped like
 * {"key":..., "data":...}. Bridge calls that touch the UI are posted to a main-thread Handler, run
 * on the UI thread, or go out as activity requests. Their results come back in onActivityResult or
 * handleMessage and are handed to the page by loading "javascript:webBridge.appCallback(key,
 * json)", with the stored key naming the waiting callback. The fields url, scanKey and the
 * inherited keys link each request to its answer, and initView must assign its views before
 * initWebView builds the resource client.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.AppManager;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.SelectBirthdayDialog;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.WheelDatePicker;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkView;

/**
 * 用户操作界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class UserOperationWebViewActivity extends MFBaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	private static final String TAG = "UserOperationWebViewActivity";
	
	float startX = 0, endX = 0, startY = 0, endY = 0, levX = 0, levY = 0;

    /**
     * Request code for file-chooser results; it stays apart from SECOND_REQUEST_CODE (2) and
     * SCAN_REQUEST_CODE (27) so onActivityResult can tell the three flows apart.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
	
	// 标题
	private TextView mTitle;

	// toolbar
	private RelativeLayout mToolBar;

	// 返回
	private ImageView mGoBack;
	
	private ImageView mSelectMore;
	
	private XWalkViewSwipeRefreshLayout mRefreshLayout;

	/**
	 * Time of the last accepted touch-down, used by the 500 ms debounce in initListener.
	 */
	protected long lastClickTime;

	private Intent intent;

	/**
	 * Handler message codes, a separate namespace from request codes even though TRANSWEBVIEW and
	 * SECOND_REQUEST_CODE both equal 2.
	 */
	private static final int CURRENTPAGE = 1;

	private static final int TRANSWEBVIEW = 2;

	private XWalkView mXWalkView;

	private WebAppInterface appBridge;

	private CusBaseWebViewClient mBaseWebViewClient;

	// 进度条
	private MyGifView progressBar;

	private String title;

	private String url;
	
    private RelativeLayout topLayout;
	
    private RelativeLayout topRedView;

	private LinearLayout loadFialed;

	private TextView reloadWeb;
	
	private MyGifView mLoadingGif;
	
	private RelativeLayout mLoadingLayout;
	
	/**
	 * File callback that onActivityResult answers once and then sets to null.
	 */
	private ValueCallback<Uri> mUploadFile;
	
	/**
	 * Set each time createCameraIntent runs and read back when a camera result arrives without
	 * data.
	 */
	private String mCameraFilePath;

	@Override
	public int getLayoutResID() {
		return R.layout.ellator_pwt_web_page;
	}

	/**
	 * 选择生日dialog
	 */
	private SelectBirthdayDialog dialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		
		mXWalkView = (XWalkView) findView(R.id.newtab_web_view);
		
		progressBar = (MyGifView) findView(R.id.progressbar);
        progressBar.setMovieResource(R.drawable.loading_progressbar);
        
		mLoadingGif = (MyGifView) findView(R.id.loading45);
        mLoadingGif.setMovieResource(R.drawable.loading45);
		
        mLoadingLayout = (RelativeLayout) findView(R.id.full_screen_loading);
        
		// 加载失败显示布局
		loadFialed = (LinearLayout) findView(R.id.load_failed);

		// 背景
		topRedView = (RelativeLayout) findView(R.id.load_background);

		topLayout = (RelativeLayout) findView(R.id.top_red_background);

		reloadWeb = (TextView) findView(R.id.reload_xwalk);
		reloadWeb.setOnClickListener(this);

		mToolBar = (RelativeLayout) findView(R.id.rl_tool_bar);

		mGoBack = (ImageView) findView(R.id.go_back);
		mGoBack.setOnClickListener(this);

		mTitle = (TextView) findView(R.id.tool_bar_title);
		
		mSelectMore = (ImageView) findView(R.id.select_more_iv);
		mSelectMore.setOnClickListener(this);
		
		mRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
		mRefreshLayout.setColorSchemeResources(null);
		mRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(mRefreshLayout, this));
		mRefreshLayout.setOnRefreshListener(this);

		// 实例化dialog
		dialog = new SelectBirthdayDialog(UserOperationWebViewActivity.this);
		
		// Must come last: the CusBaseWebViewClient constructor passes topRedView to its base
		// class, and progressBar and loadFialed are assigned above.
		initWebView();
	}

	/**
	 * Builds a chooser whose main intent picks openable images and whose extra entry is the
	 * camera, so building it also sets mCameraFilePath.
	 */
	private Intent createDefaultOpenableIntent() {
        // Create and return a chooser offering the image picker
        // together with the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择获取图片方式");
        return chooser;
    }

    /**
     * Targets DCIM/browser-photos, creating the folder if needed, and names the file after the
     * current millisecond count plus ".jpg" so each call points at a new file.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // The camera writes the full image to this file, which is why onActivityResult falls back
        // to mCameraFilePath when the result carries no data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
        return cameraIntent;
    }

	@SuppressLint("NewApi")
	@Override
	public void initListener() {
		
		mXWalkView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{	
						// A second touch-down within 500 ms is consumed and lastClickTime is left
						// unchanged: downs at t=1000 and t=1300 swallow the second, and a third at
						// t=1600 passes because 1600-1000=600.
						if ((System.currentTimeMillis() - lastClickTime) < 500) {
							return true;
						}
						lastClickTime = System.currentTimeMillis();
						break;
					}
					case MotionEvent.ACTION_MOVE:
						// Only on the order and voucher list pages, the refresh layout is told
						// whether the page can still scroll upward (direction -1).
						if (url.contains("/my/orders.html") || url.contains("/my/uservouchers.html")) {
							mRefreshLayout.setCanScroll(view.canScrollVertically(-1));
						}
						break;
				}
				
				// Returning false leaves every other event to the web view itself.
				return false;
			}
		});

		mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				LogUtil.e(TAG, "long click...");
				return false;
			}
		});
	}

	/**
	 * Disables zoom, installs the resource client, and exposes the bridge so page script can call
	 * appBridge.openUrl(json) and the other methods below.
	 */
	public void initWebView() {
		
		mXWalkView.getSettings().setSupportZoom(false);
		
		mBaseWebViewClient = new CusBaseWebViewClient(mXWalkView, progressBar,loadFialed);
		
		mXWalkView.setResourceClient(mBaseWebViewClient);
		
		appBridge = new WebAppInterface(this, mXWalkView, progressBar);
		mXWalkView.addJavascriptInterface(appBridge, "appBridge");
	}

	@Override
	public void initData() {
		intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		// The intent must carry a "url" extra, because contains is called on it here and again in
		// onBackPressed, onClick and the touch listener.
		if (url.contains("/uservoucher/offlineconsume.html")) {
			
			// Keeps the screen awake while the offline-consume page is shown.
			mXWalkView.setKeepScreenOn(true);
			
		} else if (url.contains("/my/usercashtickets.html")) {
			
			// Only the cash-tickets page shows the help icon, and its click opens the explanation
			// page in onClick.
			mSelectMore.setImageResource(R.drawable.bangzhu);
			mSelectMore.setVisibility(View.VISIBLE);
			
		}
		loadUrl(url);
		LogUtil.e(TAG, "url：" + url);
		LogUtil.e(TAG, "进入用户操作界面");
	}

	@SuppressWarnings("deprecation")
	public void clearAppChache() {
		// clearCache is posted to the UI thread because this method is reached from the bridge.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mXWalkView.clearCache(true);
			}
		});
		DialogUtil.showToastMsg(this, "清理完成");
	}

	private String scanKey;
	/**
	 * scanQRCode sets scanKey before calling this; the card number returns in onActivityResult
	 * under SCAN_REQUEST_CODE.
	 */
	public void startScan() {
		Intent intent = new Intent();
		intent.setClass(UserOperationWebViewActivity.this,
				MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCAN_REQUEST_CODE);
	}

	private final int SECOND_REQUEST_CODE = 2;
	private final int SCAN_REQUEST_CODE = 27;

	/**
	 * Routes by URL substring with the first match winning; for example
	 * ".../pay/order_pay.html?id=1" opens PaymentActivity with orderNo, and an unmatched URL opens
	 * another instance of this activity.
	 */
	public void openNewPage(String url, String title, String orderNo) {
		Intent secondIntent;

		if (url.contains("/user/login.html")) {
			secondIntent = new Intent(this, LoginAndRegisterActivity.class);
		} else if (url.contains("/show/index.html")) {
			secondIntent = new Intent(this, FirstDegWebViewActivity.class);
		} else if (url.contains("/order/to_order_sure.html")) {
			secondIntent = new Intent(this, ConfirmOrderActivity.class);
			secondIntent.putExtra("orderNo", orderNo);
		} else if (url.contains("/pay/order_pay.html") || url.contains("/pay/to_recharge_pay.html")) {
			secondIntent = new Intent(this, PaymentActivity.class);
			secondIntent.putExtra("orderNo", orderNo);
		} else {
			secondIntent = new Intent(this, UserOperationWebViewActivity.class);
		}
		// Every target receives url and title, but only the order-confirm and payment screens also
		// receive orderNo.
		secondIntent.putExtra("url", url);
		secondIntent.putExtra("title", title);

		// 启动有返回值的Activity
		startActivityForResult(secondIntent, SECOND_REQUEST_CODE);
		LogUtil.e(TAG,
				"startActivityForResult SECOND_REQUEST_CODE = "
						+ SECOND_REQUEST_CODE);
	}

	private void loadUrl(String url) {
		mXWalkView.load(url,null);
	}

	/**
	 * Each method parses the page's JSON and keeps its "key" wherever the page must be answered
	 * later through webBridge.appCallback.
	 */
	public class WebAppInterface extends WebAppBridge {

		protected WebAppInterface(Activity activity, XWalkView webView,
				MyGifView progress) {
			super(activity, webView, progress);
		}

		@Override
		@JavascriptInterface
		public void close(String jsonString) throws JSONException {
			LogUtil.e(TAG, "close jsonString = " + jsonString);

			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);

			JSONObject data = jsonObject.optJSONObject("data");
			String isRoot = data != null ? data.optString("isRoot") : "";
			LogUtil.e(TAG, "isRoot = " + isRoot);

			// isRoot "1" hands closing to AppManager; any other value, including a missing "data"
			// object, finishes only this activity through the handler.
			if ("1".equals(isRoot)) {
				// 处理最后一个webview状态
				LogUtil.e(TAG, "关闭所有子webview");
				int size = AppManager.getActivityStack().size();
				LogUtil.e(TAG, "activity size = " + size);
				AppManager.getAppManager().finishActivity();
			} else {
				LogUtil.e(TAG, "返回上一个h5页面");
				// The web view rides along as obj, but the TRANSWEBVIEW case does not read it.
				Message msg = handler.obtainMessage(TRANSWEBVIEW,
						UserOperationWebViewActivity.this.mXWalkView);
				msg.sendToTarget();
			}
		}

		@Override
		@JavascriptInterface
		public void openUrl(String jsonString) throws JSONException {
			LogUtil.e(TAG, "openUrl  jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);

			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);

			// getJSONObject throws JSONException when "data" or "param" is missing, while
			// optString returns "" for absent fields.
			JSONObject dataObject = jsonObject.getJSONObject("data");
			interceptUrl = dataObject.optString("url");

			String target = dataObject.optString("target");

			JSONObject paramsObject = dataObject.getJSONObject("param");
			String title = paramsObject.optString("title");
			String orderNo = paramsObject.optString("orderNo");

			LogUtil.e(TAG, "url = " + interceptUrl);
			LogUtil.e(TAG, "target = " + target);
			LogUtil.e(TAG, "title = " + title);
			if (orderNo != null && !orderNo.equals("")) {
				LogUtil.e(TAG, "orderNo = " + orderNo);
			}
			// An empty or "self" target reloads this view on the main thread; any other value,
			// such as "blank", opens a new screen.
			if (target == null || target.equals("")
					|| target.equals("self")) {
				// 本页面打开
				LogUtil.e(TAG, "本页面打开" + interceptUrl);
				Message msg = handler.obtainMessage(CURRENTPAGE, interceptUrl);
				msg.sendToTarget();
			} else {
				openNewPage(interceptUrl, title, orderNo);
			}
		}

		/** 显示原生加载的图标 */
		@JavascriptInterface
		public void showNativeMask() {
			LogUtil.e(TAG, "调起 loading  gif ");
			// SHOW and HIDDEN only toggle the full-screen loading layout in the handler.
			Message msg = handler.obtainMessage(SHOW, null);
			msg.sendToTarget();
		}

		/** 隐藏原生加载的图标 */
		@JavascriptInterface
		public void hiddenNativeMask() {
			LogUtil.e(TAG, "隐藏 loading  gif ");
			Message msg = handler.obtainMessage(HIDDEN, null);
			msg.sendToTarget();
		}

		@Override
		@JavascriptInterface
		public void isClosedAlert() {
		}

		@Override
		@JavascriptInterface
		public void isOpenedAlert(String jsonString) throws JSONException {

		}

		@JavascriptInterface
		public void scanQRCode(String jsonString) throws JSONException {
			LogUtil.e(TAG, "调起扫描--->" + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			// Held until the scan result returns, then used as the callback key and cleared.
			scanKey = jsonObject.optString("key");
			LogUtil.e(TAG, "scanKey = " + scanKey);
			startScan();
		}
		
		@Override
		@JavascriptInterface
		public void thirdPartyLogin(String jsonString) throws JSONException {
			LogUtil.e(TAG, "thirdPartyLogin jsonString = " + jsonString);

			JSONObject jsonObject = new JSONObject(jsonString);
			// loginKey is the key handleMessage uses when it answers the page with infoObject.
			loginKey = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + loginKey);

			if (loginKey.equals("")) {
				return;
			}
		}

		@JavascriptInterface
		public void showDatePicker(String jsonString) throws JSONException {

			LogUtil.e(TAG, "弹出生日选择   " + jsonString);

			JSONObject jsonObject = new JSONObject(jsonString);
			final String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);

			// The dialog is built on the UI thread, and key is final so the runnable can capture
			// it.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
			WheelDatePicker wheelDatePicker = new WheelDatePicker(UserOperationWebViewActivity.this);
			wheelDatePicker.bindPage(mXWalkView, key);
			// 设置背景色为白色
			wheelDatePicker.setBackgroundColor(Color.WHITE);
			wheelDatePicker.setTextColor(0xff3F96C3);
			wheelDatePicker.setLabelColor(Color.BLACK);
			dialog.setContentView(wheelDatePicker, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			// Offsets the dialog window vertically by the full display height, with the width
			// stretched to the screen.
			lp.y = getWindowManager().getDefaultDisplay().getHeight();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(lp);
			dialog.show();
				}
			});
		}

		@Override
		@JavascriptInterface
		public void shareToThird(String jsonString) throws JSONException {
			// 分享到第三方
			societyShare(jsonString);
		}

		@Override
		@JavascriptInterface
		public void launchAPPPay(String jsonString) throws JSONException {
			
			LogUtil.e(TAG, "launchAPPPay  jsonString = " + jsonString);

			JSONObject jsonObject = new JSONObject(jsonString);
			alipayKey = jsonObject.optString("key");

			LogUtil.e(TAG, "alipayKey = " + alipayKey);

			// "data" and its "return" object are required and throw JSONException if absent,
			// whereas a missing "payway" just ends the call.
			JSONObject data = jsonObject.getJSONObject("data");

			String payWay = data.optString("payway");
			JSONObject returnObject = data.getJSONObject("return");

			LogUtil.e(TAG, "payWay = " + payWay);
			LogUtil.e(TAG, "returnObject = " + returnObject.toString());

			if (payWay == null || payWay.equals("")) {
				return;
			}

			// Only "alipay" and "wxpay" start a payment; any other value is ignored.
			if (payWay.equals("alipay")) {
				alipayPay(returnObject);
			} else if (payWay.equals("wxpay")) {
				wxPay(returnObject);
			}
		}

		@JavascriptInterface
		public void saveScreenShot() {
			mXWalkView.captureBitmapAsync(new XWalkGetBitmapCallback() {

				@Override
				public void onFinishGetBitmap(Bitmap bitmap, int response) {
				}
			});
		}

		@SuppressLint("SdCardPath")
		@Override
		@JavascriptInterface
		public void clearAllDiskCache() {
			clearAppChache();
		}
	}

	private final int SHOW = 3;
	private final int HIDDEN = 4;

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; bridge
	 * methods post to it instead of touching views directly.
	 */
	private Handler handler = new Handler() {

		private String msgUrl;

		@Override
		public void handleMessage(Message msg) {

			int what = msg.what;

			switch (what) {
			case CURRENTPAGE:
				// 本页面打开
				msgUrl = (String) msg.obj;
				loadUrl(msgUrl);
				break;
			case TRANSWEBVIEW:
				// The message object is not used here; this only finishes the current activity.
				finish();
				break;
			case SHOW:
				mLoadingLayout.setVisibility(View.VISIBLE);
				break;
			case HIDDEN:
				mLoadingLayout.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		super.handleMessage(msg);

		if (infoObject != null) {
			// Both arguments are passed through jsStringLiteral, so quotes or line breaks in the
			// key or JSON cannot end the script string early.
			mXWalkView.load("javascript:webBridge.appCallback(" + jsStringLiteral(loginKey) + ","
					+ jsStringLiteral(infoObject.toString()) + ")", null);
			infoObject = null;
		}

		switch (msg.what) {
		case 8:
			mXWalkView.load("javascript:webBridge.appCallback(" + jsStringLiteral(alipayKey) + ","
					+ jsStringLiteral(payinfoObject.toString()) + ")", null);
			payinfoObject = null;
			break;
		default:

			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}
		LogUtil.e(TAG, "mXWalkView Destroy");
	}

	@Override
	public void onBackPressed() {
		
		LogUtil.e(TAG, url);
		
		// Mirrors the go_back button: detail pages whose URL contains "result" return to tab 0 of
		// MainActivity instead of popping back.
		if (url.contains("/my/order_detail.html") || url.contains("/uservoucher/uservoucherdetail.html")) {
			if (url.contains("result")) {
				popToSelectedController(0);
				LogUtil.e(TAG, "javascript:webBridge.itemBack()");
				return;
			}
			super.onBackPressed();
			return;
		}
		
		super.onBackPressed();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mXWalkView != null) {
			mXWalkView.resumeTimers();
		}
		// Page start and page end report the same title, so the two analytics calls pair up.
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mXWalkView != null) {
			mXWalkView.pauseTimers();
		}
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
	}

	/**
	 * 第二页返回后调用的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mXWalkView != null) {
			// Forwarded first so the web view's own requests also receive their results.
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}

		// A child screen that returned OK passes the same result up to this screen's caller and
		// reloads this page, so results travel back along a chain of these screens.
		if (requestCode == SECOND_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			// 重新加载页面
			UserOperationWebViewActivity.this.setResult(resultCode, data);
			loadUrl(url);
		}
		
        if (requestCode == REQUEST_UPLOAD_FILE_CODE) {
            if (mUploadFile == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            // A camera capture with EXTRA_OUTPUT can return no intent; the photo is then taken
            // from mCameraFilePath if the file exists.
            if (result == null && data == null && resultCode == RESULT_OK) {
            	File cameraFile = new File(mCameraFilePath);
            	if (cameraFile.exists()) {
            		result = Uri.fromFile(cameraFile);
					// Broadcast to the media scanner that we have a new photo
					// so it will be added into the gallery for the user.
            		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
            	}
            }
            
            // Receives null on cancel or failure and is cleared so it cannot be answered twice.
            mUploadFile.onReceiveValue(result);
            mUploadFile = null;
        }

		/* 扫描的界面回调 */
		if (requestCode == SCAN_REQUEST_CODE && data != null) {
			String cardNo = data.getStringExtra("cardNo");

			LogUtil.e(TAG, "返回了结果 --->  " + cardNo);

			// Sends the page {"code":0,"msg":...,"data":{"cardNo":...,"passWord":""}}.
			JSONObject scanObject = new JSONObject();
			try {
				scanObject.put("code", 0);
				scanObject.put("msg", "扫描成功");

				JSONObject myObject = new JSONObject();
				// The scanner must return a "cardNo" extra, since trim is called on it.
				myObject.put("cardNo", cardNo.trim());
				myObject.put("passWord", "");

				scanObject.put("data", myObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mXWalkView.load("javascript:webBridge.appCallback(" + jsStringLiteral(scanKey) + ","
					+ jsStringLiteral(scanObject.toString()) + ")", null);
			LogUtil.e(TAG, "javascript:webBridge.appCallback('" + scanKey + "','"
					+ scanObject.toString() + "')");
			scanKey = null;
		}
	}

	private static String jsStringLiteral(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Characters above U+FFFF arrive as two surrogate chars, each escaped separately,
				// and JavaScript rejoins them.
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Only the web view sees the new intent; url and title keep their original values.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onNewIntent(intent);
		}
	}

	/**
	 * Extends the base client so a finished load stops the pull-to-refresh spinner and the toolbar
	 * title follows the page.
	 */
	public class CusBaseWebViewClient extends BaseXWalkViewClient {
		
		public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar,
				LinearLayout loadFialed) {
			super(baseWebView, progressBar, loadFialed, topRedView);
		}
		
		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
			mRefreshLayout.setRefreshing(false);
		}
		
		@Override
		public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
			// The toolbar shows the page's own title each time a frame's document finishes
			// loading.
			mTitle.setText(mXWalkView.getTitle());
			super.onDocumentLoadedInFrame(view, frameId);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			LogUtil.e(TAG, url);
			if (url.contains("/my/order_detail.html") || url.contains("/uservoucher/uservoucherdetail.html")) {
				if (url.contains("result")) {
					popToSelectedController(0);
					LogUtil.e(TAG, "javascript:webBridge.itemBack()");
					return;
				}
				finish();
				return;
			}
			finish();
			break;
		case R.id.reload_xwalk:
			// Reloading hides the failure layout and shows the progress GIF and background again.
			mXWalkView.reload(XWalkView.RELOAD_NORMAL);
			loadFialed.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			topRedView.setVisibility(View.VISIBLE);
			break;
		case R.id.select_more_iv:
			Intent intent = new Intent(UserOperationWebViewActivity.this, UserOperationWebViewActivity.class);
			// Opens the explanation page in a fresh instance of this activity, reusing the current
			// title.
			intent.putExtra("url", HttpConstant.RECOMMENT_ROOT_URL + "my/cashexplain.html?_target=blank");
			intent.putExtra("title", title);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Brings MainActivity to the front on the given tab, with CLEAR_TOP dropping screens above it,
	 * then asks AppManager to remove its child activities.
	 */
	public void popToSelectedController(int index) {

		Intent openAgainIntent = new Intent(this, MainActivity.class);
		openAgainIntent.putExtra("index", index);
		openAgainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(openAgainIntent);
		AppManager.getAppManager().removeStackChildrensActivity();
	}
	
	@Override
	public void onRefresh() {
		// The spinner started by the pull is stopped in onLoadFinished once the reload completes.
		mXWalkView.reload(XWalkView.RELOAD_NORMAL);
	}
}

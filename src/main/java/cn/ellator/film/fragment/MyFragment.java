/*
 * Hosts a Crosswalk web view for the user's own page, loading MY_ROOT_URLString and serving the
 * page's appBridge calls. openUrl either loads a URL in place through a Handler or starts a new
 * activity, choosing the login activity for login URLs and a web view activity for all others.
 * When the page asks for the settings or login page, the needRsfresh flag is set so that the next
 * onResume reloads the root URL once. Reloads also come from the failure view's reload button and
 * from HomepageRefreshEvent posts on the bus while the fragment is resumed.
 */
package cn.ellator.film.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.activity.LoginAndRegisterActivity;
import cn.ellator.film.activity.UserOperationWebViewActivity;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.HomepageRefreshEvent;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.BusProvider;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.view.MyGifView;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 加载网页的通用fragment
 * 
 */
public class MyFragment extends BaseFragment {

	private static final String TAG = "MyFragment";

	private XWalkView webView;

	/**
	 * Handler message code; obj carries the URL to load in this web view.
	 */
	public static final int OPENCURPAGE = 1;
	public static final int CLOSELOADING = 2;

	/**
	 * Time of the last ACTION_DOWN passed to the web view; it starts at 0, so the first touch
	 * always passes.
	 */
	private long lastClickTime;
	float startX = 0, endX = 0, startY = 0, endY = 0, levX = 0, levY = 0;

	/**
	 * Request code used when opening login or user pages.
	 */
	private static final int FIRST_REQUEST_CODE = 1;

	// 双层
	private RelativeLayout mRootLayout;
	private MyGifView progressBar;
	private LinearLayout loadFialed;
	private TextView reloadWeb;

	// 白屏
	private RelativeLayout topRedView;
	private RelativeLayout topLayout;

	private WebAppInterface appBridge;

	/**
	 * Set by openUrl for settings or login URLs, then read and cleared by onResume, so the root
	 * page reloads at most once per such request.
	 */
	private boolean needRsfresh = false;

	@Override
	public int getLayoutResID() {
		return R.layout.ellator_movie_pwt_fragment;
	}

	@Override
	public void initView() {
		webView = (XWalkView) findView(R.id.webview);
		mRootLayout = (RelativeLayout) findView(R.id.webviewRelativeLayout);
		progressBar = (MyGifView) findView(R.id.progressbar);
		progressBar.setMovieResource(R.drawable.loading_progressbar);
		loadFialed = (LinearLayout) findView(R.id.load_failed);
		reloadWeb = (TextView) findView(R.id.reload_xwalk);
		reloadWeb.setOnClickListener(this);

		topRedView = (RelativeLayout) findView(R.id.load_background);
		topLayout = (RelativeLayout) findView(R.id.top_red_background);

		// 初始化加载网页
		initWebView();
	}

	@Override
	public void initListener() {
		initWebViewListener();

	}

	@Override
	public void initData() {

	}

	/**
	 * The resource client and the appBridge interface are attached before the first load, so the
	 * page can call appBridge while the root page is loading.
	 */
	public void initWebView() {
		CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(webView, progressBar, loadFialed);
		webView.setResourceClient(mBaseWebViewClient);

		appBridge = new WebAppInterface(getActivity(), webView, progressBar);
		webView.addJavascriptInterface(appBridge, "appBridge");

		loadUrl(HttpConstant.MY_ROOT_URLString);
	}

	@Override
	protected void openNewPage(String url, String title) {
		Intent intent;
		// Any URL containing "/user/login.html" goes to the native login screen; every other URL
		// opens in UserOperationWebViewActivity.
		if (url.contains("/user/login.html")) {
			intent = new Intent(getActivity(), LoginAndRegisterActivity.class);
		} else {
			intent = new Intent(getActivity(), UserOperationWebViewActivity.class);
		}
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivityForResult(intent, FIRST_REQUEST_CODE);
		LogUtil.e(TAG, "startActivityForResult FIRST_REQUEST_CODE = " + FIRST_REQUEST_CODE);
	}

	private void initWebViewListener() {
		// 监控触摸事件,500ms内多次触发，取消后面动作
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.e(TAG, "ACTION_DOWN");
					long clickTime = System.currentTimeMillis();
					long time = clickTime - lastClickTime;
					// 避免重复点击
					if (time < 500) {
						return true;
					}
					lastClickTime = clickTime;
					break;
				}

				return false;
			}

		});

		webView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				LogUtil.e(TAG, "long click...");
				return false;
			}
		});

	}

	/**
	 * Called when the fragment's activity has been created and this fragment's
	 * view hierarchy instantiated. It can be used to do final initialization
	 * once these pieces are in place, such as retrieving views or restoring
	 * state. It is also useful for fragments that use
	 * {@link #setRetainInstance(boolean)} to retain their instance, as this
	 * callback tells the fragment when it is fully associated with the new
	 * activity instance. This is called after {@link #onCreateView} and before
	 * {@link #onViewStateRestored(Bundle)}.
	 * 
	 * @param savedInstanceState
	 *            If the fragment is being re-created from a previous saved
	 *            state, this is the state.
	 */

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after onDestroyView has already removed the web view from mRootLayout, and releases
		// the web view itself.
		if (webView != null) {
			webView.onDestroy();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			// Detaches the web view from its parent when the view hierarchy is torn down.
			mRootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroyDrawingCache();
		}
	}

	/**
	 * Shows the loading GIF and the cover layout before loading. These are the same views given to
	 * the resource client.
	 */
	public void loadUrl(String url) {
		progressBar.setVisibility(View.VISIBLE);
		topRedView.setVisibility(View.VISIBLE);
		webView.load(url, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
		}
		// Returning from a settings or login page resumes this fragment, and the root page is then
		// loaded again so it reflects the changes.
		if (needRsfresh) {
			webView.load(HttpConstant.MY_ROOT_URLString, null);
			needRsfresh = false;
		}
		MobclickAgent.onPageStart(TAG);
		// Bus registration lasts only from onResume to onPause, so needRefresh is called only
		// while the fragment is resumed.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.pauseTimers();

		}
		MobclickAgent.onPageEnd(TAG);
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result is only logged; the refresh after login or settings comes from the
		// needRsfresh check in onResume.
		LogUtil.e(TAG, "onActivityResult requestCode = " + requestCode);

	}

	@Subscribe
	public void needRefresh(HomepageRefreshEvent event) {
		reloadXWalkView();
	}

	@Override
	public void onClick(View v) {
		reloadXWalkView();
	}

	/**
	 * Unlike loadUrl, this reloads the page currently shown rather than the root URL, and it hides
	 * the failure layout that holds the reload button.
	 */
	public void reloadXWalkView() {
		webView.reload(0);
		loadFialed.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		topRedView.setVisibility(View.VISIBLE);
	}

	public class CusBaseWebViewClient extends BaseXWalkViewClient {

		/**
		 * 子类初始化
		 * 
		 * @param baseWebView
		 * @param progressBar
		 * @param loadFialed
		 */
		public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
			super(baseWebView, progressBar, loadFialed, MyFragment.this.topRedView);
		}
	}

	// h5与js交互
	public class WebAppInterface extends WebAppBridge {

		protected WebAppInterface(Activity c, XWalkView wv, MyGifView pb) {
			super(c, wv, pb);
		}

		/**
		 * 供h5调用，关闭页面
		 * 
		 * @throws JSONException
		 */

		@Override
		@JavascriptInterface
		public void close(String jsonString) throws JSONException {
			LogUtil.e(TAG, "close jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			// getJSONObject throws JSONException when "data" is missing. When it is present, the
			// method only logs.
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String isRoot = dataObject.optString("isRoot");

			if (!isRoot.equals("1")) {
				LogUtil.e(TAG, "返回上一个h5页面");
			}

		}

		/**
		 * 供h5调用，打开链接。jsonString：{"key":"webBridge.openUrl","data":{
		 * "url":"http://www.example/user/coupons.html?user_coupon_id=3",
		 * "target":"blank","param":{"title":"打开坐标"}}}
		 * 
		 * @throws JSONException
		 */
		@Override
		@JavascriptInterface
		public void openUrl(String jsonString) throws JSONException {

			LogUtil.e(TAG, "jsonString = " + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			interceptUrl = dataObject.optString("url");
			String target = dataObject.optString("target");
			JSONObject paramObject = dataObject.optJSONObject("param");
			// A missing "param" object gives an empty title rather than an exception.
			String title = paramObject != null ? paramObject.optString("title") : "";

			LogUtil.e(TAG, "url = " + interceptUrl);
			LogUtil.e(TAG, "target = " + target);
			LogUtil.e(TAG, "title = " + title);

			// 从设置或登录页返回时刷新本页
			if (interceptUrl.contains("/my/setting.html") || interceptUrl.contains("/user/login.html")) {
				needRsfresh = true;
			}
			// Any non-empty target other than "self" starts a new activity. An empty or "self"
			// target loads the URL in this web view through the handler.
			if (target != null && !target.equals("") && !target.equals("self")) {
				MyFragment.this.openNewPage(interceptUrl, title);
			} else {
				LogUtil.e(TAG, "本页面打开" + interceptUrl);
				Message message = MyFragment.this.handler.obtainMessage(OPENCURPAGE, interceptUrl);
				message.sendToTarget();
			}

		}
	}

	/**
	 * Bound to the looper of the thread that creates the fragment, so loadUrl requested from a
	 * bridge call runs on that thread.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int waht = msg.what;
			String msgUrl = (String) msg.obj;
			switch (waht) {
			case OPENCURPAGE:
				loadUrl(msgUrl);
				break;
			default:
				break;
			}
		}
	};

}

/*
 * Shows the recommend home page in a Crosswalk web view and lets the page's script drive native UI
 * through an object registered as "appBridge". initView finds the views and calls initWebView,
 * which installs the resource client and the bridge and loads the root page; initListener then
 * adds touch handling. Each bridge method parses its JSON argument, reads its "data" object, and
 * passes any view work to the handler or to runOnUiThread. Those calls open pages, fade the
 * toolbar, set the city label and show dialogs. The city dialog's answer goes back to the page as
 * a script call from the handler, and needShowDialog keeps a pending dialog across hide and show.
 */
package cn.ellator.film.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.R;
import cn.ellator.film.activity.FirstDegWebViewActivity;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.HomepageRefreshEvent;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.BusProvider;
import cn.ellator.film.utils.IntentToMarketUtil;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

@SuppressLint("SetJavaScriptEnabled")
public class RecommendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	private static final String TAG = "RecommendFragment";
	private XWalkView webView ; 
	private MyGifView progressBar;
	
	private TextView reloadWeb;
	private WebAppInterface appBridge;
	private LinearLayout loadFialed;			
	private RelativeLayout topLayout;
	private RelativeLayout topRedView;
		
	private Dialog dialog;	//自定义弹出框
	private Dialog notifyDialog;
		
	private String title;
	/**
	 * What codes read by handler: OPENCURPAGE loads msg.obj as a URL, and CHANGECITYNAME sets
	 * msg.obj as the city label.
	 */
	public static final int OPENCURPAGE = 1;
	public static final int CLOSELOADING = 2;
	public final int CHANGECITYNAME = 3;
	
	/**
	 * Passed by openNewPage; onActivityResult acts on the result code alone and never compares
	 * this value.
	 */
	private final int FIRST_REQUEST_CODE = 1;
	
	private RelativeLayout mToolBar;
	private TextView mCity;
	private ImageView mTitle;
	private XWalkViewSwipeRefreshLayout mRefreshLayout;
	
	private final int SHOW_SHADWO = -1;
	/**
	 * Used as a message what code: handler answers it by sending dialogKey and changeCity back to
	 * the page.
	 */
	private final int HIDE_SHADOW =  100;
	
	/**
	 * Set when the page asks for the city dialog and cleared once the dialog shows, so
	 * onHiddenChanged can show a dialog that was asked for while the fragment was hidden.
	 */
	private boolean needShowDialog = false;
	
	private RelativeLayout mRootLayout;
	
	/**
	 * Set by pushNotification and read when the notification's confirm button is pressed; only the
	 * value 1 leads on to updateToMarket.
	 */
	private int actionIndex;
	
	private String cityName;	//定位到的城市名称
	
	float startX = 0;
	float endX = 0;
	float startY = 0;
	float endY = 0;
	float levX = 0;
	float levY = 0;
	/**
	 * Time of the last accepted ACTION_DOWN, used to drop a second touch that comes within 500 ms.
	 */
	protected long lastClickTime;	
	

	/**处理城市更换的参数*/
	private JSONObject changeCity = new JSONObject();
	/**
	 * Reused by both city dialog buttons, each overwriting "btnIndex" before nesting it in
	 * changeCity under "data" with "code" 0.
	 */
	private JSONObject data = new JSONObject();
	/**
	 * Key from the page's showNaviteAlert call, echoed back as the first argument of appCallback
	 * so the page can match the answer to its request.
	 */
	private String dialogKey;
	
	
	@Override
	public int getLayoutResID() {
		return R.layout.ellator_movie_pwt_fragment;
	}
	
	@Override
	public void initView() {
		webView = (XWalkView)findView(R.id.webview);
		mRootLayout = (RelativeLayout)findView(R.id.webviewRelativeLayout);
		progressBar = (MyGifView)findView(R.id.progressbar);
		progressBar.setMovieResource(R.drawable.loading_progressbar);	
		loadFialed = (LinearLayout)findView(R.id.load_failed);
		reloadWeb = (TextView)findView(R.id.reload_xwalk);  
		reloadWeb.setOnClickListener(this);
		topRedView = (RelativeLayout)findView(R.id.load_background);
		topLayout = (RelativeLayout) findView(R.id.top_red_background);
		mToolBar = (RelativeLayout)findView(R.id.homepage_tool_bar);
		mCity = (TextView)findView(R.id.city_select);
		mTitle = (ImageView)findView(R.id.recommend_title);
		mRefreshLayout = (XWalkViewSwipeRefreshLayout)findView(R.id.refresh_layout);
		mRefreshLayout.setColorSchemeResources(null);
		mRefreshLayout.setOnRefreshListener(this);
		
		// Reads the city that changeCityName persisted, falling back to the given default on first
		// run.
		String lastCityName = ShareUtil.getString(this.getActivity(), "lastCityName", "北京");
		
		// mutate() gives the toolbar its own drawable state, so setting alpha here and in
		// changeBarColor does not change other views sharing the same background; the bar starts
		// fully transparent.
		mToolBar.getBackground().mutate().setAlpha(0);
		mToolBar.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		
		
		LogUtil.e(TAG, "initView ---> " + lastCityName);
		mCity.setText(lastCityName);
		mCity.setVisibility(View.VISIBLE);
		mCity.setOnClickListener(this);

		initWebView();
	}

	@Override
	public void initListener() {
		initWebViewListener();
	}
	
	@Override
	public void initData() {
		
	}
	
	/**显示弹出框*/
	public void showChangeCityDialog(String name){
		
		// The dialog cannot be cancelled by back or by an outside touch, so only the two buttons
		// handled in onClick close it and reset the dialog field.
		dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle); 
		View view = getActivity().getLayoutInflater().inflate(R.layout.change_city_dialog, null); 
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tipMsg = (TextView)view.findViewById(R.id.tip_msg);
		tipMsg.setText("您已定位到"+ name+"，是否切换？");
		Button cancle = (Button)view.findViewById(R.id.dialog_cancle);
		Button sure = (Button)view.findViewById(R.id.dialog_sure);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		Window window = dialog.getWindow(); 
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);  
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
		dialog.show();
		// Clearing the flag here marks the request as served, so a later onHiddenChanged(false)
		// does not show it again.
		needShowDialog = false;
	}
	/**
	 * Built like the city dialog but with one confirm button; its result depends on actionIndex
	 * from the same bridge call.
	 */
	public void showNotificationDialog(String msg){
		notifyDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle); 
		View view = getActivity().getLayoutInflater().inflate(R.layout.notification_dialog, null); 
		notifyDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tipMsg = (TextView)view.findViewById(R.id.notify_msg);
		tipMsg.setText(msg);
		Button sure = (Button)view.findViewById(R.id.notify_sure);
		sure.setOnClickListener(this);
		Window window = notifyDialog.getWindow(); 
        WindowManager.LayoutParams wl = window.getAttributes();  
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        notifyDialog.onWindowAttributesChanged(wl);  
        notifyDialog.setCanceledOnTouchOutside(false);
        notifyDialog.setCancelable(false);
		notifyDialog.show();
	}

	/**
	 * The resource client takes the progress, failure and top background views, and the bridge is
	 * exposed to page script under the name "appBridge" before the root page is loaded.
	 */
	public void initWebView() {
		CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(webView, progressBar, loadFialed);
		webView.setResourceClient(mBaseWebViewClient);
		appBridge = new WebAppInterface(getActivity(), webView,progressBar);
		webView.addJavascriptInterface(appBridge, "appBridge");
		webView.setKeepScreenOn(true);
		
		loadUrl(HttpConstant.RECOMMENT_ROOT_URL);
	}
	
	/**
	 * 打开新的H5页面
	 * 
	 * @param url
	 * @param title
	 */
	@Override
	protected void openNewPage(String url, String title) {
		// The target URL and title go to the new activity as extras; a result code of 117 from it
		// makes onActivityResult reload the root page here.
		Intent intent = new Intent(getActivity(), FirstDegWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivityForResult(intent, FIRST_REQUEST_CODE);
		LogUtil.e(TAG, "startActivityForResult FIRST_REQUEST_CODE = " + FIRST_REQUEST_CODE);
	}
	
	public void changeCityName(String cityName) {
		// Persists the name under the same key initView reads, so the label survives a restart.
		ShareUtil.putString(this.getActivity(), "lastCityName", cityName);
	}
	
	@SuppressLint("NewApi")
	private void initWebViewListener(){
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A touch-down within 500 ms of the last accepted one is consumed.
					// lastClickTime is not updated on a dropped touch, so with downs at 1000, 1300
					// and 1600 ms the second is dropped and the third passes (600 ms after the
					// first).
					if (System.currentTimeMillis() - lastClickTime < 500) {
						return true;
					}
					lastClickTime = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					// On each move, tells the refresh layout whether the web view can still scroll
					// toward the top (direction -1).
					mRefreshLayout.setCanScroll(v.canScrollVertically(-1));
					break;
				}
				return false;
			}
		});
		
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				LogUtil.e(TAG, "long click...");
				return false;
			}
		});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Web view teardown and dialog dismissal run here as well as in onDestroyView, and the
		// dialog fields are nulled so later null checks see them as gone.
		if (webView != null) {
			webView.onDestroy();
		}
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
		if (notifyDialog!=null) {
			notifyDialog.dismiss();
			notifyDialog = null;
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (webView != null) {
			// Detaches the web view from its parent when the view hierarchy is torn down; the web
			// view itself is destroyed only in onDestroy.
			mRootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroyDrawingCache();
		}
	}
	
	public void loadUrl(String url) {
		LogUtil.e(TAG, "定位刷新页面");
		// Shows the progress animation and the top background before loading; the resource client
		// built in initWebView holds the same views.
		progressBar.setVisibility(View.VISIBLE);
		topRedView.setVisibility(View.VISIBLE);
		webView.load(url, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();	
		LogUtil.e(TAG, "onResume......");
		if (webView != null) {
			// Timers are resumed here and paused in onPause, so page script timers run only while
			// the fragment is resumed.
			webView.resumeTimers();
		}
		
		MobclickAgent.onPageStart(TAG);
		// Registered here and unregistered in onPause, so needRefresh receives events only while
		// resumed.
		BusProvider.getInstance().register(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		LogUtil.e(TAG, "onHiddenChanged 隐藏或者显现");
		// Shown with a pending request: the dialog is shown again for the stored city. In every
		// other case, including being hidden, an open city dialog is dismissed and marked pending
		// so the next show brings it back.
		if (!hidden && needShowDialog) {
			LogUtil.e(TAG, "onHiddenChanged fragment显示出来");
			if (cityName!=null && !cityName.equals("")) {
				showChangeCityDialog(cityName);
			}
		} else{
			LogUtil.e(TAG, "onHiddenChanged fragment隐藏起来");
			if (dialog!=null) {
				dialog.dismiss();
				dialog = null;
				needShowDialog = true;
			}
		}
		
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
	
	@Subscribe
	public void needRefresh(HomepageRefreshEvent event) {
		// A HomepageRefreshEvent from the bus reloads the current page through the same path as
		// the retry button.
		reloadXWalkView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_cancle:
			// Cancel sends btnIndex 0; the JSON is built before the HIDE_SHADOW message is sent,
			// so the handler reads the finished object.
			dialog.dismiss();
            try {
				data.put("btnIndex", 0);
				changeCity.put("data", data);
		        changeCity.put("code", 0);
		        Message message = handler.obtainMessage(HIDE_SHADOW, null);
				message.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            dialog = null;
			break;
		// Confirm follows the same path with btnIndex 1, giving changeCity with data
		// {"btnIndex":1} and code 0.
		case R.id.dialog_sure:
			dialog.dismiss();
			try {
				data.put("btnIndex", 1);
				changeCity.put("data", data);
		        changeCity.put("code", 0);
		        Message message = handler.obtainMessage(HIDE_SHADOW, null);
				message.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
            dialog = null;
			break;
		case R.id.city_select:
			// Loads into the web view the script string that JavascriptAppOperaUtil builds for
			// "openPage".
			webView.load(JavascriptAppOperaUtil.getAppOpera("openPage"), null);
			LogUtil.e(TAG, "city_select onClick");
			break;
		case R.id.reload_xwalk:
			reloadXWalkView();
			break;
		case R.id.notify_sure:
			// Only actionIndex 1 goes on to the market; any other value just closes the dialog.
			notifyDialog.dismiss();
			if(actionIndex == 1) {
				updateToMarket();
			}
			notifyDialog = null;
			break;
		default:
			break;
		}
	}
	
	public void updateToMarket() {
		// When judge returns false the market intent is started; otherwise the download URL opens
		// through jumpToBrowser.
		Intent market = IntentToMarketUtil.getIntent(getActivity());
		boolean b = IntentToMarketUtil.judge(getActivity(), market);
		if (!b) {// 如果外部没有market就打开网页
			startActivity(market);
		} else{
			jumpToBrowser(HttpConstant.DOWNLOAD_APK_URL);
		}
	}
	
	private boolean isRecommendPageUrl(String url) {
		String root = HttpConstant.RECOMMENT_ROOT_URL;
		// Null URLs, a null root, or URLs not starting with the root text are all treated as
		// outside the recommend pages.
		if (url == null || root == null || !url.startsWith(root)) {
			return false;
		}
		// The prefix test alone passes a URL that merely begins with the root text; the parsed
		// authorities must also be equal, ignoring case.
		String rootAuthority = Uri.parse(root).getAuthority();
		return rootAuthority != null && rootAuthority.equalsIgnoreCase(Uri.parse(url).getAuthority());
	}
	
	public void jumpToBrowser(String url) {
		Intent intent = new Intent();
		// Plain ACTION_VIEW intent, so the system chooses which app opens the URL.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}
	
	
	public void reloadXWalkView() {
		// Reloads the current page rather than the root, hides the failure layout and shows the
		// loading views again.
		webView.reload(XWalkView.RELOAD_NORMAL);
		loadFialed.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		topRedView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onRefresh() {
		// Pull to refresh loads the root URL without showing the progress views; onLoadFinished
		// stops the refresh animation.
		webView.load(HttpConstant.RECOMMENT_ROOT_URL, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e(TAG, "resultCode = " + resultCode);
		// Only result code 117 acts; the root page reload is queued through handler, which also
		// resets the toolbar alpha.
		if (resultCode == 117) {
			Message message = handler.obtainMessage(OPENCURPAGE, HttpConstant.RECOMMENT_ROOT_URL);
			message.sendToTarget();
			LogUtil.e(TAG, "resultCode = " + resultCode);
		}
	}
	
	/**
	 * Adds, on top of the base client's handling, ending the pull-to-refresh animation and
	 * flushing cookies after each page finishes.
	 */
	public class CusBaseWebViewClient extends BaseXWalkViewClient {

		public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
			super(baseWebView, progressBar, loadFialed, topRedView);
		}
		
		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
			// Each finished load ends the refresh animation, including loads not started by a
			// pull.
			mRefreshLayout.setRefreshing(false);
			XWalkCookieManager cookieManager = new XWalkCookieManager();
			// Writes cookies collected during the load to storage.
			cookieManager.flushCookieStore();
		}
	}
	
	/**
	 * Methods marked as JavaScript interfaces are callable from page script as appBridge; each
	 * takes one JSON string and throws JSONException when it cannot be parsed or lacks "data".
	 */
	public class WebAppInterface extends WebAppBridge{

		
		protected WebAppInterface(Activity activity, XWalkView webView,MyGifView progressBar) {
			super(activity, webView,progressBar);
		}
		
		
		@Override
		@JavascriptInterface
		public void close(String jsonString) throws JSONException {
			LogUtil.e(TAG, "close jsonString = " + jsonString);
			// Parses the request and logs; with isRoot other than "1" it only logs and takes no
			// further action.
			JSONObject jsonObject =  new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String isRoot = dataObject.optString("isRoot");
			if (!isRoot.equals("1")) {
				LogUtil.e(TAG, "返回上一个h5页面");
			}
		}
		
		@Override
		@JavascriptInterface
		public void openUrl(String jsonString) throws JSONException {
			LogUtil.e(TAG, "openUrl ---> " + jsonString);
			// Routing: a URL outside the recommend pages opens in an external browser; a non-empty
			// target other than "self" opens a new activity; otherwise the URL loads in this web
			// view through the handler.
			JSONObject jsonObject = new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			
			LogUtil.e(TAG, "key = " + key);
			
			JSONObject dataObject = jsonObject.getJSONObject("data");
			
			// optString returns an empty string when "url" is missing, and isRecommendPageUrl
			// rejects that, so it goes to jumpToBrowser.
			interceptUrl = dataObject.optString("url");
			
			String target = dataObject.optString("target");
			
			JSONObject paramsObject = dataObject.optJSONObject("param");
			if (paramsObject != null) {
				String eventId = paramsObject.optString("eventId");
				// The title is kept on the fragment and passed to openNewPage when a new activity
				// is opened.
				RecommendFragment.this.title = paramsObject.optString("title");
				LogUtil.e(TAG, "title = " + RecommendFragment.this.title);
				if (eventId != null && !eventId.equals("")) {
					LogUtil.e(TAG, "eventId = " + eventId);
					MobclickAgent.onEvent(getActivity(), eventId);
				}
			}
			
			
			
			LogUtil.e(TAG, "url = " + interceptUrl);
			LogUtil.e(TAG, "target = " + target);
			
			//如果不含有指定的url，则跳到外部浏览器中
			if (!isRecommendPageUrl(interceptUrl)) {
				jumpToBrowser(interceptUrl);
			} else{
				// A missing target reads as an empty string, so it loads in the current page like
				// "self".
				if (target != null && !target.equals("") && !target.equals("self")) {
					openNewPage(interceptUrl, RecommendFragment.this.title);
				} else{
					LogUtil.e(TAG, "本页面打开" + interceptUrl);
					Message message = RecommendFragment.this.handler.obtainMessage(OPENCURPAGE, interceptUrl);
					message.sendToTarget();
				}
			}
		}
		
		@Override
		@JavascriptInterface
		public void popToSelectedController(String jsonString) throws JSONException {
			LogUtil.e(TAG, "popToSelectedController jsonString = " + jsonString);
			JSONObject jsonObject =  new JSONObject(jsonString);
			String key = jsonObject.optString("key");
			LogUtil.e(TAG, "key = " + key);
			JSONObject dataObject = jsonObject.getJSONObject("data");
			String indexStr = dataObject.optString("index");
			// A missing or non-numeric index makes parseInt throw NumberFormatException before any
			// tab change.
			int index = Integer.parseInt(indexStr);
			LogUtil.e(TAG, "index = " + index);
			RecommendFragment.this.mListener.changeTabIndex(index);
		}
		
		@JavascriptInterface
		public void pushNotification(String jsonString) throws JSONException  {
			LogUtil.e(TAG, "pushNotification jsonString = " + jsonString);
			JSONObject jsonObject =  new JSONObject(jsonString);
			JSONObject paramsObject = jsonObject.getJSONObject("data");
			final String msg = paramsObject.optString("message");
			// optInt gives 0 when actionIndex is missing, which the confirm button treats as
			// dismiss only.
			actionIndex = paramsObject.optInt("actionIndex");
			LogUtil.e(TAG, "msg = " + msg);
			LogUtil.e(TAG, "actionIndex = " + actionIndex);
			
			if (msg != null && !msg.equals("")) {
				// The dialog is built on the UI thread and only while the fragment is visible;
				// otherwise the message is dropped.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (RecommendFragment.this.isVisible()) {
							showNotificationDialog(msg);
						}
					}
				});
			}
		}
		
		@JavascriptInterface
		public void changeBarColor(String jsonString) throws JSONException  {
			LogUtil.e(TAG, "changeBarColor ---> " + "颜色渐变" + " ---> " + jsonString);
			JSONObject jsonObject =  new JSONObject(jsonString);
			JSONObject data = jsonObject.getJSONObject("data");
			float currentPx = data.optInt("curHeight");
			float totalPx = data.optInt("totalHeight");
			
			// The fraction of the scroll range covered sets the toolbar opacity: curHeight 150 of
			// totalHeight 300 gives ratio 0.5 and alpha 127.
			float ratio = ( currentPx / totalPx);
			final int alpha = (int) (255*ratio);
			
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mToolBar.getBackground().mutate().setAlpha(alpha);	
					LogUtil.e(TAG, "changeBarColor ---> alpha ---> " + alpha);
				}
			});
		}
		
		@JavascriptInterface
		public void setBarButtonItem(String jsonString) throws JSONException {
			LogUtil.e(TAG, "setBarButtonItem jsonString = " + jsonString);
			JSONObject jsonObject =  new JSONObject(jsonString);
			JSONObject dataObjecJSONObject = jsonObject.getJSONObject("data");
			// An empty title is ignored; otherwise the name is persisted and the label update is
			// posted to the handler.
			String cityName = dataObjecJSONObject.optString("leftItemTitle");
			
			LogUtil.e(TAG, "cityName = " + cityName);
			
			if (cityName != null && !cityName.equals("")) {
				changeCityName(cityName);		
				Message message = RecommendFragment.this.handler.obtainMessage(CHANGECITYNAME, cityName);
				message.sendToTarget();
			}
			
		}
		
		/**
		 * 页面请求弹出切换城市的原生对话框，data中的curCity为定位到的城市
		 * */
		@JavascriptInterface
		public void showNaviteAlert(String jsonString) throws JSONException {
			// Set before parsing, so the request counts as pending even when the fragment is
			// hidden and no dialog is shown now.
			needShowDialog = true;
			LogUtil.e(TAG, "showNaviteAlert jsonString = " + jsonString);
			JSONObject returnObject = new JSONObject(jsonString);
			dialogKey = returnObject.optString("key");
			JSONObject data = returnObject.getJSONObject("data");
			RecommendFragment.this.cityName = data.optString("curCity");
			
			LogUtil.e(TAG, "cityName = " + RecommendFragment.this.cityName);
			
			if (RecommendFragment.this.cityName != null && !RecommendFragment.this.cityName.equals("")) {
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When the fragment is not visible, the dialog waits for
						// onHiddenChanged(false) with the stored city name.
						if (RecommendFragment.this.isVisible()) {
							showChangeCityDialog(RecommendFragment.this.cityName);
						}
					}
				});
			}
		}	
	}

	/**
	 * Created with no Looper argument, so messages run on the thread that builds the fragment;
	 * bridge methods and dialog buttons post here to reach the views.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			String msgUrl = (String)msg.obj;
			switch (what) {
			case OPENCURPAGE:
				LogUtil.e(TAG, "Handler  msg ---> "+msgUrl);
				mToolBar.getBackground().mutate().setAlpha(0);	
				loadUrl(msgUrl);
			
				break;
			case CHANGECITYNAME:
				mCity.setText(msgUrl);
				break;
			case HIDE_SHADOW:
				// Calls webBridge.appCallback in the page with dialogKey and the JSON text of
				// changeCity as two quoted string arguments.
				webView.load("javascript:webBridge.appCallback('"
						+ dialogKey + "','"
						+ changeCity.toString()
						+ "')", null);
				
				LogUtil.e(TAG, "javascript:webBridge.appCallback('"
						+ dialogKey + "','"
						+ changeCity.toString()
						+ "')");
				break;
			default:
				break;
			}
		}
		
	};
	
}

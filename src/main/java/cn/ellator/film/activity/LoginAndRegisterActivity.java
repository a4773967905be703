/*
 * Hosts a Crosswalk XWalkView that shows the login, registration and password pages named by the
 * "url" intent extra. It exposes WebAppInterface to page scripts under the name "appBridge".
 * MFBaseActivity.onCreate calls initView, initListener and initData in that order, so the web view
 * and bridge exist before initData loads the URL. Bridge methods reach the views only through the
 * inner handler or runOnUiThread: what 1 loads a URL here, 2 finishes, and 3 and 4 show or hide
 * the full-screen loading layout. Pages opened with a non-self target, and the toolbar's register
 * button, start a new instance of this activity with request code 5.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.AppManager;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.SoftKeyBoardListener;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

/**
 * 登录注册、密码找回页面的webView
 */
@SuppressLint("SetJavaScriptEnabled")
public class LoginAndRegisterActivity extends MFBaseActivity implements
        View.OnClickListener {

    /**
     * Serves as the log tag and also as the page name reported to Umeng analytics in onPageStart
     * and onPageEnd.
     */
    private static final String TAG = "LoginAndRegisterActivity";
    
    private Intent intent;
    private MyGifView progressBar;
    private MyGifView mLoadingGif;
    private RelativeLayout mLoadingLayout;
    private RelativeLayout rootLayout;//布局根节点
    private XWalkView mXWalkView;
    private String url;
    /**
     * Created in initWebView and registered with the web view, so page scripts call it as
     * appBridge.
     */
    private WebAppInterface appBridge;

    private boolean isFirst = true;

    float startX = 0, endX = 0;
    float startY = 0, endY = 0;
    float levX = 0, levY = 0;

    private RelativeLayout mToolBar;
    private TextView mTitle;
    private TextView mRightText;
    private ImageView mGoBack;

    /**
     * Time of the last ACTION_DOWN the touch listener let through; it is updated only for accepted
     * downs.
     */
    protected long lastClickTime;

    private XWalkViewSwipeRefreshLayout mRefreshLayout;

    /**
     * Failure panel handed to the resource client; the reload click hides it again.
     */
    private LinearLayout loadFialed;
    private RelativeLayout topRedView;
    private RelativeLayout topLayout;
    private TextView reloadWeb;

    private JSONObject keyboardHeight = new JSONObject();

    /* 登录方式的参数设置 */
    private static final int FIFTH_REQUEST_CODE = 5;//登录页面注册，第三方登录跳转回调参数
    private static final int CURRENTPAGE = 1;// 参数，在本页面加载url

    /**
     * The handler treats this code like 2 and calls finish(), so a non-root close from the page
     * ends this activity.
     */
    private static final int TRANSWEBVIEW = 2;// 参数，本页面退回上一页，显示的webview
    
    private final int SHOW = 3;//show loading gif
    private final int HIDDEN = 4;//hidden loading gif

    @Override
    public int getLayoutResID() {
        return R.layout.ellator_pwt_web_page;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // Only keyboard hiding has an effect: it runs the script built by
        // getAppOpera("softKeyboardHidden") in the page. keyBoardShow is left empty.
        SoftKeyBoardListener.setListener(this,
                new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

					@Override
					public void keyBoardShow(int height) {
						
					}

					@Override
					public void keyBoardHide(int height) {
						mXWalkView.load(JavascriptAppOperaUtil.getAppOpera("softKeyboardHidden"), null);
					}

                });
        rootLayout = (RelativeLayout) findView(R.id.one_act_webview);
        mXWalkView = (XWalkView) findView(R.id.newtab_web_view);
        progressBar = (MyGifView) findView(R.id.progressbar);
        progressBar.setMovieResource(R.drawable.loading_progressbar);
        mLoadingGif = (MyGifView) findView(R.id.loading45);
        mLoadingGif.setMovieResource(R.drawable.loading45);
        mLoadingLayout = (RelativeLayout) findView(R.id.full_screen_loading);
        loadFialed = (LinearLayout) findView(R.id.load_failed);
        topRedView = (RelativeLayout) findView(R.id.load_background);
        topLayout = (RelativeLayout) findView(R.id.top_red_background);
        reloadWeb = (TextView) findView(R.id.reload_xwalk);
        reloadWeb.setOnClickListener(this);
        mToolBar = (RelativeLayout) findView(R.id.rl_tool_bar);
        mGoBack = (ImageView) findView(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mTitle = (TextView) findView(R.id.tool_bar_title);
        mRightText = (TextView) findView(R.id.select_more_tv);
        mRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
        // Must run last, because the resource client and bridge capture progressBar and
        // loadFialed, which the lookups above must already have set.
        initWebView(mXWalkView);
    }

    @Override
    public void initListener() {
        // Consumes any ACTION_DOWN that arrives within 500 ms of the last accepted one, so fast
        // repeated taps never reach the page. With downs at t, t+300 and t+600, the second is
        // dropped (300 < 500). The third passes, because it is measured against t, not t+300.
        mXWalkView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return true;
                    }
                    lastClickTime = System.currentTimeMillis();
                    break;
                }
                return false;
            }
        });

        // Returning false leaves the long click unconsumed, so the view's default handling still
        // runs after the log line.
        mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                LogUtil.e(TAG, "long click...");
                return false;
            }
        });
    }

    public void initWebView(XWalkView mXWalkView) {
        // The client gets the progress bar, the failure panel and, through its constructor,
        // topRedView, so it can switch them as loading succeeds or fails.
        CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(
                mXWalkView, progressBar, loadFialed);
        mXWalkView.setResourceClient(mBaseWebViewClient);
        appBridge = new WebAppInterface(this,mXWalkView, progressBar);
        mXWalkView.addJavascriptInterface(appBridge, "appBridge");
    }

    @Override
    public void initData() {
        mRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(
                mRefreshLayout, this));
        intent = getIntent();
        // The extra is required: the contains checks below dereference it directly.
        url = intent.getStringExtra("url");
        // 根据url来判断当前页面是否是注册或密码相关
        if (!url.contains("/user/register.html")
                && !url.contains("/user/forget.html") 
                && !url.contains("/user/agreement.html")) {
            mRightText.setText("注册");
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setOnClickListener(this);
        }
        
        // 拼装webivew的地址
        StringBuffer strUrl = new StringBuffer();
        strUrl.append(url);
        loadUrl(strUrl.toString());
        LogUtil.e(TAG, "url：" + strUrl.toString());
        LogUtil.e(TAG, "进入登录注册相关页面");
    }
    
    @Override
    public void openNewPage(String url) {
        Intent intent = new Intent(this, LoginAndRegisterActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, FIFTH_REQUEST_CODE);
    }

    private void loadUrl(String url) {
        // A null content argument makes the view fetch the URL itself.
        mXWalkView.load(url, null);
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
    public void onResume() {
        super.onResume();
        if (mXWalkView != null) {
            // Paired with pauseTimers in onPause, so page timers stop while the activity is in the
            // background.
            mXWalkView.resumeTimers();
        }
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
        }
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every result, including those from child instances started with code 5, is handed to the
        // web view without checking the request code.
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mXWalkView != null) {
            mXWalkView.onNewIntent(intent);
        }
    }

    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
    }

    /**
     * msg.what：1 加载页面（拦截URL后的跳转） 2 关闭本页面 3 显示加载动画 4 隐藏加载动画
     */
    private Handler handler = new Handler() {

        // Holds the last URL loaded through message 1.
        private String msgUrl;

        @Override
        public void handleMessage(Message msg) {
            int waht = msg.what;
            switch (waht) {
            // Value of CURRENTPAGE: loads the URL posted by openUrl.
            case 1:
                msgUrl = (String) msg.obj;
                loadUrl(msgUrl);
                break;
            // Value of TRANSWEBVIEW: the web view passed as obj is ignored, and the activity just
            // finishes.
            case 2:
                finish();
                break;
            case SHOW:
            	mLoadingLayout.setVisibility(View.VISIBLE);
            	break;
            case HIDDEN:
            	mLoadingLayout.setVisibility(View.GONE);
            	break;
            }
        };
    };

    /**
     * Each bridge method takes JSON text with "key" and "data". getJSONObject("data") throws
     * JSONException when data is absent, while optString yields an empty string for missing keys.
     */
    public class WebAppInterface extends WebAppBridge {

        protected WebAppInterface(Activity c, XWalkView wv,
                MyGifView pb) {
            super(c, wv, pb);
        }

        @Override
        @JavascriptInterface
        public void close(String jsonString) throws JSONException {
            LogUtil.e(TAG, "close jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);
            JSONObject paramsObject = jsonObject.getJSONObject("data");
            String isRoot = paramsObject.optString("isRoot");
            // isRoot "1" asks AppManager to finish child activities. Any other value, including a
            // missing one, posts TRANSWEBVIEW, which finishes only this activity.
            if ("1".equals(isRoot)) {
                LogUtil.e(TAG, "关闭所有子webview");
                LogUtil.e(TAG, "activity size = "
                        + AppManager.getActivityStack().size());
                AppManager.getAppManager().finishChildrensActivity();
            } else {
                LogUtil.e(TAG, "返回上一个h5页面");
                Message goBackMsg = handler.obtainMessage(TRANSWEBVIEW,
                        mXWalkView);
                goBackMsg.sendToTarget();
            }
        }

        @Override
        @JavascriptInterface
        public void openUrl(String jsonString) throws JSONException {
            LogUtil.e(TAG, "jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);
            JSONObject paramsObject = jsonObject.getJSONObject("data");
            // The URL is kept in interceptUrl before it is validated, so an empty URL still
            // overwrites the previous value.
            interceptUrl = paramsObject.optString("url");
            String target = paramsObject.optString("target");
            LogUtil.e(TAG, "url = " + interceptUrl);
            LogUtil.e(TAG, "target = " + target);
            if (interceptUrl == null || interceptUrl.equals("")) {
                return;
            }
            // Any non-empty target other than "self" (for example "blank") opens a new instance.
            // An empty target or "self" loads in this view via message 1.
            if (target != null && !target.equals("")
                    && !target.equals("self")) {
                openNewPage(interceptUrl);
            } else {
                LogUtil.e(TAG, "本页面打开" + interceptUrl);
                Message message = handler.obtainMessage(CURRENTPAGE, interceptUrl);
                message.sendToTarget();
            }
        }

        @Override
        @JavascriptInterface
        public void isOpenedAlert(String jsonString) throws JSONException {

        }

        @Override
        @JavascriptInterface
        public void isClosedAlert() {

        }

        @Override
        @JavascriptInterface
        public void thirdPartyLogin(String jsonString) throws JSONException {
            LogUtil.e(TAG, "thirdPartyLogin jsonString = "+jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Stores the key in the base class's loginKey field; nothing else is done with the
            // payload.
            loginKey = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + loginKey);
            if (loginKey.equals("")) {
            }
        }

        @Override
        @JavascriptInterface
        public void clearAllDiskCache() {
            // Touches the view, so it runs on the UI thread. It clears the back and forward list
            // rather than any file cache.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mXWalkView.getNavigationHistory().clear();
                }
            });
        }
        
        @JavascriptInterface
        public void showNativeMask() {
        	LogUtil.e(TAG,"调起 loading  gif ");
        	Message message = handler.obtainMessage(SHOW, null);
            message.sendToTarget();
        }
        
        @JavascriptInterface
        public void hiddenNativeMask() {
        	LogUtil.e(TAG,"隐藏 loading  gif ");
        	Message message = handler.obtainMessage(HIDDEN, null);
            message.sendToTarget();
        }
        
        @Override
        @JavascriptInterface
        public void shareToThird(String jsonString) throws JSONException {
            // Parsing, sharing and the callback to the page all happen in
            // MFBaseActivity.societyShare.
            societyShare(jsonString);
        }

        @Override
        @JavascriptInterface
        public void launchAPPPay(String jsonString) throws JSONException {
            LogUtil.e(TAG, "jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // Stores the key in alipayKey. The "return" object is required, and a payway other
            // than "alipay" or "wxpay" is ignored without any message.
            alipayKey = jsonObject.optString("key");
            LogUtil.e(TAG, "alipayKey = " + alipayKey);
            JSONObject paramsObject = jsonObject.getJSONObject("data");
            String payWay = paramsObject.optString("payway");
            JSONObject returnObject = paramsObject.getJSONObject("return");
            LogUtil.e(TAG, "payWay = " + payWay);
            LogUtil.e(TAG, "returnObject = " + returnObject.toString());
            if (payWay != null && !payWay.equals("")) {
                if (payWay.equals("alipay")) {
                    alipayPay(returnObject);
                } else if (payWay.equals("wxpay")) {
                    wxPay(returnObject);
                }
            }
        }
    }

    public class CusBaseWebViewClient extends BaseXWalkViewClient {

        public CusBaseWebViewClient(XWalkView baseWebView,
                MyGifView progressBar, LinearLayout loadFialed) {
            // Passes the outer activity's topRedView as the fourth view the client controls.
            super(baseWebView, progressBar, loadFialed, LoginAndRegisterActivity.this.topRedView);
        }

        @Override
        public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
            // The toolbar title follows the page title once a frame's document has loaded.
            mTitle.setText(mXWalkView.getTitle());
            super.onDocumentLoadedInFrame(view, frameId);
        }
    }

    @Override
    public void onClick(View v) {
        // go_back finishes the activity outright, without walking the web history. reload_xwalk
        // reloads the page and restores the loading views over the failure panel. select_more_tv
        // opens the register page, with _target=blank, in a new instance.
        switch (v.getId()) {
        case R.id.go_back:
            finish();
            break;
        case R.id.reload_xwalk:
            mXWalkView.reload(XWalkView.RELOAD_NORMAL);
            loadFialed.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            topRedView.setVisibility(View.VISIBLE);
            break;
        case R.id.select_more_tv:
            Intent intent = new Intent(this, LoginAndRegisterActivity.class);
            intent.putExtra(
                    "url",
                    new StringBuilder().append(
                            HttpConstant.RECOMMENT_ROOT_URL)
                            .append("user/register.html?_target=blank")
                            .toString());

            startActivityForResult(intent, FIFTH_REQUEST_CODE);
            break;
        }
    }
}

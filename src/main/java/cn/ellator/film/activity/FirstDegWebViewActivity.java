/*
 * Hosts a Crosswalk XWalkView page whose URL comes from the "url" intent extra, and lets that page
 * drive native behaviour through a JavaScript object registered as "appBridge". initView finds the
 * views and ends by calling initWebView, which installs the resource client and the bridge.
 * initData then reads the URL, picks the analytics label, swipe layout and seat guide by URL
 * substrings, and loads the page. Bridge calls either post messages to the handler (load in place,
 * finish, show or hide the loading mask), call openNewPage (which picks the next activity by URL),
 * or change views through runOnUiThread. Scan, file-chooser and share results return through
 * onActivityResult, and the scan result is sent back to the page as a javascript: URL addressed by
 * the stored key.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ellator.film.AppManager;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.SelectBirthdayDialog;
import cn.ellator.film.util.ShareUtil;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.WheelDatePicker;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkGetBitmapCallback;
import org.xwalk.core.XWalkView;

/**
 * 一级公用页面，WebView内部页面直接跳转这个页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class FirstDegWebViewActivity extends MFBaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, UMShareListener {

    private static final String TAG = "FirstDegWebViewActivity";

    private XWalkView mXWalkView;

    /**
     * Page-load progress gif; it is handed to both the resource client and the bridge, and the
     * reload button makes it visible again.
     */
    private MyGifView progressBar;

    private MyGifView mLoadingGif;

    private WebAppInterface appBridge;

    private ImageButton mSelectSeatLead;

    /**
     * Read from the "url" extra in initData. The touch listener, the client callbacks and onResume
     * all call contains on it, so it has to be set before any of them run.
     */
    private String url;

    private Intent intent;

    /**
     * Time in milliseconds of the last ACTION_DOWN that the touch listener let through; presses it
     * filters out do not update it.
     */
    protected long lastClickTime;

    /**
     * Request code for the file chooser result that onActivityResult handles together with
     * mUploadFile and mCameraFilePath.
     */
    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;

    /**
     * Path of the photo file used when the chooser returns RESULT_OK with no intent at all, which
     * onActivityResult reads as a camera capture.
     */
    private String mCameraFilePath;

    /**
     * Pending chooser callback. onActivityResult gives it one Uri (null on cancel) and then clears
     * it, and it returns early when this is already null.
     */
    private ValueCallback<Uri> mUploadFile;

    private LinearLayout mNavigationRightGroup;

    private ImageView mNavigationRightShare;

    /**
     * Analytics page label for onPageStart and onPageEnd. initData replaces this default according
     * to the URL, and both lifecycle calls read this field, so resume and pause report the same
     * name.
     */
    private String UM_AGENT = "影片与影院详情";

    private LinearLayout loadFialed;

    private TextView reloadWeb;

    /**
     * Created once in initView and reused by every showDatePicker call, which replaces its content
     * view each time.
     */
    private SelectBirthdayDialog dialog;

    /**
     * Full-screen loading layout that the handler shows on SHOW and hides on HIDDEN.
     */
    private RelativeLayout mRelativeLayout;

    private RelativeLayout topRedView;

    private RelativeLayout topLayout;

    private XWalkViewSwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mToolBar;
    private ImageView mGoBack;
    private TextView mTitle;
    /**
     * Callback key from the last scanQRCode call. It is kept until the scan result is sent back to
     * the page, then reset to null.
     */
    private String scanKey;

    float startX = 0.0F;
    float endX = 0.0F;
    float startY = 0.0F;
    float endY = 0.0F;
    float levX = 0.0F;
    float levY = 0.0F;

    @Override
    public int getLayoutResID() {
        return R.layout.ellator_pwt_web_page;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        mXWalkView = (XWalkView) findView(R.id.newtab_web_view);
        progressBar = (MyGifView) findView(R.id.progressbar);
        progressBar.setMovieResource(R.drawable.loading_progressbar);
        mSelectSeatLead = (ImageButton) findView(R.id.select_seat_lead);
        mSelectSeatLead.setOnClickListener(this);

        mLoadingGif = (MyGifView) findView(R.id.loading45);
        mLoadingGif.setMovieResource(R.drawable.loading45);
        mRelativeLayout = (RelativeLayout) findView(R.id.full_screen_loading);

        loadFialed = (LinearLayout) findView(R.id.load_failed);

        topRedView = (RelativeLayout) findView(R.id.load_background);

        topLayout = (RelativeLayout) findView(R.id.top_red_background);

        reloadWeb = (TextView) findView(R.id.reload_xwalk);
        reloadWeb.setOnClickListener(this);

        // 自定义标题控件
        mToolBar = (RelativeLayout) findView(R.id.rl_tool_bar);
        mGoBack = (ImageView) findView(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mTitle = (TextView) findView(R.id.tool_bar_title);

        mNavigationRightGroup = (LinearLayout) findView(R.id.navigation_right_group);
        mNavigationRightShare = (ImageView) findView(R.id.navigation_right_share);
        mNavigationRightShare.setOnClickListener(this);

        mSwipeRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources((int[]) null);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // 时间选择dialog
        dialog = new SelectBirthdayDialog(FirstDegWebViewActivity.this);
        // Runs last because the client and bridge built there take the progress bar, failure panel
        // and top background found above.
        initWebView();
    }

    @Override
    @SuppressLint("NewApi")
    public void initListener() {
        mXWalkView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every case except a filtered press returns false, so the XWalkView still handles
                // the touch itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 当点击速度小于500毫秒的时候，过滤这一次事件。
                        if (System.currentTimeMillis() - lastClickTime < 500) {
                            // Consuming the down event drops the whole tap. With an accepted press
                            // at 0 ms, a press at 300 ms is dropped (300 < 500), and one at 600 ms
                            // passes because it is measured from the accepted press at 0.
                            return true;
                        }
                        lastClickTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only the recommend page ties pull-to-refresh to the page's scroll
                        // position; canScrollVertically(-1) is true while the page can still
                        // scroll upward.
                        if (url.contains("/film/recommend.html")) {
                            // 如果能向上滚动，就禁掉下拉
                            mSwipeRefreshLayout.setCanScroll(v.canScrollVertically(-1));
                        }
                        break;

                    case MotionEvent.ACTION_UP:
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
                // Returning false leaves the long press unconsumed, so the view's own handling
                // still applies.
                return false;
            }
        });
    }

    // 注册webAppInterface
    public void initWebView() {
        // The client gets the progress bar and the failure panel, and its constructor adds
        // topRedView, so the shared base client receives these views along with the XWalkView.
        CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(mXWalkView, progressBar, loadFialed);
        mXWalkView.setResourceClient(mBaseWebViewClient);
        appBridge = new WebAppInterface(this, mXWalkView, progressBar);
        // Page scripts reach the bridge's @JavascriptInterface methods under the global name
        // appBridge.
        mXWalkView.addJavascriptInterface(appBridge, "appBridge");
    }

    @Override
    public void initData() {
        intent = getIntent();
        url = intent.getStringExtra("url");

        // The city list shows a close icon in place of the back arrow and reports under its own
        // analytics label.
        if (url.contains("/city/index.html")) {
            mGoBack.setImageResource(R.drawable.close_white);
            UM_AGENT = "城市列表";
        }

        // These three pages are the same ones whose toolbar onDocumentLoadedInFrame makes
        // transparent, and they keep the swipe layout's own parameters. Every other page gets its
        // parameters from UiUtils.
        if (!url.contains("/film/recommend.html") && !url.contains("/film/detail.html")
                && !url.contains("/cinema/detail.html")) {
            mSwipeRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(mSwipeRefreshLayout, this));
        }

        if (url.contains("/seat/index.html")) {
            UM_AGENT = "选座";
            // The guide shows only while the stored flag is still 0. Dismissing it in onClick
            // stores 7, so any later visit skips it.
            int first = ShareUtil.getInt(this, "firstSeat", 0);
            if (first == 0) {
                // 首次显示 选座的引导页
                mSelectSeatLead.setVisibility(View.VISIBLE);
            }
        }
        if (url.contains("/film/display_stills.html")) {
            UM_AGENT = "剧照";
        }
        loadUrl(url);
        LogUtil.e(TAG, "url：" + url);
        LogUtil.e(TAG, "进入  公用页面");
    }

    // 开始扫描二维码
    public void startScan() {
        // The result comes back to onActivityResult under SCAN_REQUEST_CODE, where the stored
        // scanKey is used to call back into the page.
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    /**
     * These two are request codes for startActivityForResult; the other four are handler message
     * codes. SECOND_REQUEST_CODE and TRANSWEBVIEW both being 2 therefore do not clash.
     */
    private final int SECOND_REQUEST_CODE = 2;
    private final int SCAN_REQUEST_CODE = 27;
    private final int CURRENTPAGE = 1;
    private final int TRANSWEBVIEW = 2;
    private final int SHOW = 3;
    private final int HIDDEN = 4;

    public void openNewPage(String url, String title, String orderNo) {
        // Branches are tried in order on URL substrings: login, then order confirmation, then the
        // payment pages. Any other URL opens another instance of this activity, so in-page links
        // build a stack of web activities. Only the order and payment screens receive orderNo,
        // while every target gets url and title.
        Intent intent = null;
        // 二级公用页面
        if (url.contains("/user/login.html")) {
            intent = new Intent(this, LoginAndRegisterActivity.class);
        } else if (url.contains("/order/to_order_sure.html") || url.contains("/commticket/to_submit_order.html")) {
            // 确认订单
            intent = new Intent(this, ConfirmOrderActivity.class);
            intent.putExtra("orderNo", orderNo);
        } else if (url.contains("/pay/order_pay.html") || url.contains("/order/to_vouchers_choose.html")
                || url.contains("/pay/pay_result.html") || url.contains("/pay/recharge_result.html")) {
            intent = new Intent(this, PaymentActivity.class);
            intent.putExtra("orderNo", orderNo);

        } else {
            intent = new Intent(this, FirstDegWebViewActivity.class);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // onActivityResult does not test request code 2; it only forwards such results to the
        // XWalkView and the share API.
        startActivityForResult(intent, SECOND_REQUEST_CODE);
        LogUtil.e(TAG, "startActivityForResult" + " SECOND_REQUEST_CODE = " + SECOND_REQUEST_CODE);
    }

    // 页面加载回调：更新标题和标题栏透明度
    public class CusBaseWebViewClient extends BaseXWalkViewClient {

        public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
            // This activity's topRedView is passed to the base client as a fourth view, alongside
            // the progress and failure views.
            super(baseWebView, progressBar, loadFialed, FirstDegWebViewActivity.this.topRedView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
            // The title comes from the loaded document, so each page sets its own toolbar heading.
            mTitle.setText(FirstDegWebViewActivity.this.mXWalkView.getTitle());
            super.onDocumentLoadedInFrame(view, frameId);
            if (FirstDegWebViewActivity.this.url.contains("/film/recommend.html")
                    || FirstDegWebViewActivity.this.url.contains("/film/detail.html")
                    || FirstDegWebViewActivity.this.url.contains("/cinema/detail.html")) {
                // On the three immersive pages the toolbar background starts fully transparent so
                // changeBarColor can fade it in. mutate keeps the alpha change from reaching other
                // views that share the same drawable resource.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mToolBar.getBackground().mutate().setAlpha(0);
                    }
                });
            }
        }

        @Override
        public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
            super.onReceivedLoadError(view, errorCode, description, failingUrl);
            // After a failed load the toolbar is made fully opaque again, so it stays visible even
            // on a page that had faded it out.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolBar.getBackground().mutate().setAlpha(255);
                }
            });
        }

        @Override
        public void onLoadFinished(XWalkView view, String url) {
            super.onLoadFinished(view, url);
            // Stops the spinner started by pull-to-refresh, whose onRefresh reloads the page.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Object exposed to page scripts. Most methods parse a JSON argument and then post a message
     * to the activity's handler, call into the activity, or change views through runOnUiThread.
     */
    public class WebAppInterface extends WebAppBridge {

        protected WebAppInterface(Activity c, XWalkView wv, MyGifView pb) {
            super(c, wv, pb);
        }

        /**
         * 打开页面<br>
         * data里面的target为空或"self"时在本页面打开，否则新打开页面
         */
        @JavascriptInterface
        @Override
        public void openUrl(String jsonString) throws JSONException {
            LogUtil.e(TAG, "FirstDegreeWebView" + "  jsonString = " + jsonString);
            // The expected shape is {key, data:{url, target, param:{title, orderNo}}}.
            // getJSONObject throws JSONException when data or param is absent, while optString
            // yields an empty string for any missing text field.
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);

            JSONObject dataObject = jsonObject.getJSONObject("data");
            // The URL is also kept in the inherited interceptUrl field.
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
            // Only an empty target or "self" loads in this view. For example, target "blank" opens
            // a new activity via openNewPage, while "self" posts CURRENTPAGE so the handler loads
            // it here.
            if (target != null && !target.equals("") && !target.equals("self")) {
                FirstDegWebViewActivity.this.openNewPage(interceptUrl, title, orderNo);
            } else {
                LogUtil.e(TAG, "本页面打开" + interceptUrl);
                // Loading in place goes through the handler rather than calling mXWalkView from
                // this bridge method.
                Message message = FirstDegWebViewActivity.this.handler.obtainMessage(CURRENTPAGE, interceptUrl);
                message.sendToTarget();
            }

        }

        /**
         * 头部颜色渐变
         */
        @JavascriptInterface
        public void changeBarColor(String jsonString) throws JSONException {
            LogUtil.e(TAG, "changeBarColor" + " ---> 颜色渐变" + " ---> " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject("data");
            // Alpha scales with scroll progress: curHeight 100 of totalHeight 400 gives a ratio of
            // 0.25 and an alpha of 63, because the cast truncates 63.75. A zero totalHeight makes
            // the float ratio Infinity, which casts to Integer.MAX_VALUE, or NaN when curHeight is
            // also 0, which casts to 0.
            float currentPx = (float) data.optInt("curHeight");
            float totalPx = (float) data.optInt("totalHeight");
            float ratio = currentPx / totalPx;
            final int alpha = (int) (255 * ratio);

            // 透明度不断变化的代码块
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToolBar.getBackground().mutate().setAlpha(alpha);
                }

            });
        }

        /**
         * 关闭当前页面<br>
         * data里面的isRoot="1"时，关闭当前activity<br>
         * isRoot="0"之类非1的时，关闭当前app上的webview（返回上一级app上的webview）
         */
        @JavascriptInterface
        @Override
        public void close(String jsonString) throws JSONException {
            LogUtil.e(TAG, "close" + " jsonString = " + jsonString);
            // Expects {key, data:{isRoot}}. Any isRoot other than "1", including an empty one,
            // takes the else branch.
            JSONObject jsonObject = new JSONObject(jsonString);

            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);

            JSONObject data = jsonObject.optJSONObject("data");
            String isRoot = data.optString("isRoot");
            LogUtil.e(TAG, "isRoot = " + isRoot);
            if ("1".equals(isRoot)) {
                // 关闭app中的所有WebView界面
                LogUtil.e(TAG, "关闭所有子webview");
                LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());
                // Finishing is delegated to AppManager here instead of calling finish on this
                // activity.
                AppManager.getAppManager().finishActivity();
            } else {
                // 返回上个界面
                LogUtil.e(TAG, "返回上一个h5页面");
                // TRANSWEBVIEW makes the handler call finish(), returning to whichever activity
                // started this one; the handler does not read the XWalkView passed as obj.
                Message goBackMsg = FirstDegWebViewActivity.this.handler.obtainMessage(TRANSWEBVIEW,
                        FirstDegWebViewActivity.this.mXWalkView);
                goBackMsg.sendToTarget();
            }
        }

        /**
         * 扫描二维码
         */
        @JavascriptInterface
        public void scanQRCode(String jsonString) throws JSONException {
            LogUtil.e(TAG, "调起扫描--->" + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // The key is kept on the activity because the scan result arrives later in
            // onActivityResult, which needs it to address the page callback.
            FirstDegWebViewActivity.this.scanKey = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + FirstDegWebViewActivity.this.scanKey);
            FirstDegWebViewActivity.this.startScan();
        }

        /**
         * 弹出出生日期选择
         */
        @JavascriptInterface
        public void showDatePicker(String jsonString) throws JSONException {
            LogUtil.e(TAG, "弹出生日选择   " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            // The key is final so the UI-thread runnable can pass it to bindPage together with
            // this page's view.
            final String pickerKey = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + pickerKey);

            FirstDegWebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WheelDatePicker wheelDatePicker = new WheelDatePicker(FirstDegWebViewActivity.this);
                    wheelDatePicker.bindPage(mXWalkView, pickerKey);
                    wheelDatePicker.setBackgroundColor(Color.WHITE);
                    wheelDatePicker.setTextColor(0xFF3F96C3);
                    wheelDatePicker.setLabelColor(Color.BLACK);
                    FirstDegWebViewActivity.this.dialog.setContentView(wheelDatePicker, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Window window = FirstDegWebViewActivity.this.dialog.getWindow();
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.x = 0;
                    // A y equal to the display height, with full width and wrap-content height,
                    // pushes the dialog to the bottom edge; showShareDialog positions its dialog
                    // the same way.
                    wl.y = getWindowManager().getDefaultDisplay().getHeight();
                    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    FirstDegWebViewActivity.this.dialog.onWindowAttributesChanged(wl);
                    FirstDegWebViewActivity.this.dialog.show();
                }
            });
        }

        /**
         * 异步截取当前页面
         */
        @JavascriptInterface
        public void saveScreenShot() {
            FirstDegWebViewActivity.this.mXWalkView.captureBitmapAsync(new XWalkGetBitmapCallback() {

                @Override
                public void onFinishGetBitmap(Bitmap arg0, int arg1) {
                }
            });
        }

        /**
         * 显示loading<br>
         * 显示原生loading蒙层
         */
        @JavascriptInterface
        public void showNativeMask() {
            LogUtil.e(TAG, "调起 loading  gif ");
            // SHOW and HIDDEN only toggle the full-screen loading layout through the handler, so
            // the page decides when the mask appears and disappears.
            Message message = FirstDegWebViewActivity.this.handler.obtainMessage(SHOW, null);
            message.sendToTarget();
        }

        /**
         * 隐藏loading<br>
         * 隐藏原生的loading蒙层
         */
        @JavascriptInterface
        public void hiddenNativeMask() {
            LogUtil.e(TAG, "隐藏 loading  gif ");
            Message message = FirstDegWebViewActivity.this.handler.obtainMessage(HIDDEN, null);
            message.sendToTarget();
        }

        @Override
        @JavascriptInterface
        public void setSelectedRegion(String jsonString) throws JSONException {
            LogUtil.e(TAG, "setSelectedRegion" + " jsonString = " + jsonString);
            // Result code 117 is set without finishing, so the caller only sees it once this
            // activity ends by some other path.
            setResult(117);
        }

        @Override
        @JavascriptInterface
        public void thirdPartyLogin(String jsonString) throws JSONException {
            LogUtil.e(TAG, "thirdPartyLogin" + " jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            FirstDegWebViewActivity.this.loginKey = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + FirstDegWebViewActivity.this.loginKey);
            if (FirstDegWebViewActivity.this.loginKey.equals("")) {
            }
        }

        @Override
        @JavascriptInterface
        public void shareToThird(String jsonString) throws JSONException {
            // The page's raw JSON is passed unchanged to the activity's societyShare.
            FirstDegWebViewActivity.this.societyShare(jsonString);
        }

    }

    /**
     * Built with the no-argument Handler constructor while the activity is created, so it delivers
     * on that thread's looper. CURRENTPAGE loads obj as a URL, TRANSWEBVIEW finishes, and SHOW and
     * HIDDEN toggle the loading layout.
     */
    private Handler handler = new Handler() {
        private String msgUrl;

        @Override
        public void handleMessage(Message msg) {
            int waht = msg.what;
            switch (waht) {
                // 当前页面的loadurl
                case CURRENTPAGE:
                    msgUrl = (String) msg.obj;
                    if (msgUrl.contains("/pay/order_pay.html")) {
                        // A payment page loaded in place gets a fixed title first;
                        // onDocumentLoadedInFrame later sets the title again from the document.
                        mTitle.setText("支付");
                    }
                    loadUrl(msgUrl);
                    break;
                // 结束当前页面
                case TRANSWEBVIEW:
                    finish();
                    break;
                case SHOW:
                    // loading.gif显示
                    mRelativeLayout.setVisibility(View.VISIBLE);
                    break;
                case HIDDEN:
                    // loading.gif隐藏
                    mRelativeLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void loadUrl(String url) {
        // Every load in this activity goes through here, whether it comes from initData, onResume
        // or the handler, with null passed as the second argument.
        mXWalkView.load(url, null);
    }

    // 转义反斜杠和单引号，使内容可安全放入 javascript 单引号字符串
    private static String escapeJs(String value) {
        // A null input returns null, which string concatenation in the caller turns into the text
        // null.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, because the other order would double
        // the backslash just added in front of each quote. Example: a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mXWalkView != null) {
            // The XWalkView is destroyed together with the activity; the null check allows for the
            // view never having been found.
            mXWalkView.onDestroy();
        }
        LogUtil.e(TAG, "mXWalkView Destroy");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The seat page is loaded again on every resume, so returning to it from a later screen
        // reloads its content.
        if (url.contains("/seat/index.html")) {
            loadUrl(url);
        }
        if (mXWalkView != null) {
            // Paired with pauseTimers in onPause, so the page's timers stop while the activity is
            // in the background.
            mXWalkView.resumeTimers();
        }
        MobclickAgent.onPageStart(UM_AGENT);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mXWalkView != null) {
            mXWalkView.pauseTimers();
        }
        MobclickAgent.onPageEnd(UM_AGENT);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (mXWalkView != null) {
            // Every result is first forwarded to the XWalkView and the share API, whatever its
            // request code, before the two cases this activity handles itself.
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }

        UMShareAPI.get(FirstDegWebViewActivity.this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_UPLOAD_FILE_CODE) {
            // The return ends the whole method, which skips nothing else because a file result
            // cannot also carry the scan request code.
            if (null == mUploadFile)
                return;
            Uri result = null;
            // A picked file arrives as the intent's data Uri; a cancelled pick leaves result null.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // RESULT_OK with no intent at all is read as a camera capture written to
            // mCameraFilePath. If that file exists, its Uri is used and a media scan broadcast
            // adds it to the device's media store.
            if (result == null && data == null && resultCode == RESULT_OK) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);

                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(result);
                    sendBroadcast(localIntent);
                }
            }
            // Past the null check the callback receives exactly one value, null on cancel, and is
            // then cleared so a later chooser can install a new one.
            mUploadFile.onReceiveValue(result);
            mUploadFile = null;
        }
        // 扫码
        if (requestCode == SCAN_REQUEST_CODE) {
            // Only a non-null result intent is answered; a scan that returns no data sends nothing
            // back and leaves scanKey set.
            if (data != null) {
                String cardNo = data.getStringExtra("cardNo");
                LogUtil.e(TAG, "返回了结果 ---> " + " " + cardNo);
                // The reply has the shape {code:0, msg, data:{cardNo, passWord:""}}.
                JSONObject scanObject = new JSONObject();
                try {
                    scanObject.put("code", 0);
                    scanObject.put("msg", "扫描成功");
                    JSONObject myObject = new JSONObject();
                    myObject.put("cardNo", cardNo);
                    myObject.put("passWord", "");
                    scanObject.put("data", myObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With scanKey k1 and cardNo 123 this loads
                // javascript:webBridge.appCallback('k1','{"code":0,...}'), so the page receives
                // the key and the JSON text as two single-quoted strings. escapeJs stops a quote
                // or backslash inside either one from ending its string early.
                mXWalkView.load("javascript:webBridge.appCallback('" + escapeJs(scanKey) + "','"
                        + escapeJs(scanObject.toString()) + "')", null);
                // Each key answers one scan, so it is cleared once used.
                scanKey = null;
            }
        }
    }

    private void login(String plat, String uid, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = plat;
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent only reaches the XWalkView; url and the loaded page stay as they were.
        if (mXWalkView != null) {
            mXWalkView.onNewIntent(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回键
            case R.id.go_back:
                finish();
                break;
            // 刷新webview,刷新界面
            case R.id.reload_xwalk:
                // 重新加载界面，然后显示这两个界面
                mXWalkView.reload(XWalkView.RELOAD_NORMAL);
                // After the reload starts, the failure panel is hidden and the progress bar and
                // top background are shown again. These are the same views handed to the resource
                // client in initWebView.
                loadFialed.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                topRedView.setVisibility(View.VISIBLE);
                break;
            // 分享page
            case R.id.navigation_right_share:
                showShareDialog();
                break;
            // 选座的引导页--隐藏
            case R.id.select_seat_lead:
                mSelectSeatLead.setVisibility(View.GONE);
                // 第一次显示引导页(0--->7)
                ShareUtil.putInt(this, "firstSeat", 7);
                break;
            // These two ids belong to buttons in the share dialog, which showShareDialog registers
            // this activity as listener for.
            case R.id.share_to_wx:
                shareToWx();
                break;
            case R.id.share_to_friends:
                shareToFriends();
                break;
            default:
                break;
        }

    }

    // 分享到微信
    public void shareToWx() {
        UMImage image = new UMImage(FirstDegWebViewActivity.this, "http://www.umeng.com/images/pic/social/integrated_3.png");//网络图片
        // This activity is the share listener, so onResult, onError or onCancel reports back and
        // closes the share dialog.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(this).withText("中影票务通").withTargetUrl("http://www.baidu.com").withMedia(image).share();
    }

    // 分享到朋友圈
    public void shareToFriends() {
        UMImage image = new UMImage(FirstDegWebViewActivity.this, "http://www.umeng.com/images/pic/social/integrated_3.png");//网络图片
        // Same as shareToWx, but the target is WEIXIN_CIRCLE.
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this).withText("中影票务通").withTargetUrl("http://www.baidu.com").withMedia(image).share();
    }

    // 分享的dialog
    private Dialog shareDialog;

    public void showShareDialog() {
        View view = getLayoutInflater().inflate(R.layout.social_share_dialog, null);
        // Each call creates a new dialog and stores it in shareDialog; the share callbacks dismiss
        // whichever dialog was created last.
        shareDialog = new Dialog(this, R.style.shareDialogWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView shareToWx = (TextView) view.findViewById(R.id.share_to_wx);
        TextView ShareToFriends = (TextView) view.findViewById(R.id.share_to_friends);
        shareToWx.setOnClickListener(this);
        ShareToFriends.setOnClickListener(this);

        // 将属性设置给window
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.share_dialog_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        shareDialog.onWindowAttributesChanged(wl);
        // Placed at the bottom like the date picker dialog, with its own window animation;
        // touching outside closes it.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current page, and onLoadFinished in CusBaseWebViewClient
        // turns the spinner off.
        mXWalkView.reload(XWalkView.RELOAD_NORMAL);
    }

    @Override
    public void onCancel(SHARE_MEDIA arg0) {
        // Each share outcome shows a toast and dismisses shareDialog, which exists because shares
        // only start from its buttons.
        DialogUtil.showToastMsg(this, "取消分享");
        shareDialog.dismiss();
    }

    @Override
    public void onError(SHARE_MEDIA arg0, Throwable arg1) {
        DialogUtil.showToastMsg(this, "分享失败");
        shareDialog.dismiss();
    }

    @Override
    public void onResult(SHARE_MEDIA arg0) {
        DialogUtil.showToastMsg(this, "分享成功");
        shareDialog.dismiss();
    }
}

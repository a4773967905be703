/*
 * Hosts a Crosswalk web view for ticket payment, voucher selection and payment-result pages. Page
 * script drives the native side through the nested bridge object. Bridge calls that change views
 * or load pages, such as opening a URL, closing, or showing and hiding the loading mask, are
 * posted to the activity's Handler. Payment results reach the page by loading a
 * javascript:webBridge.appCallback URL keyed by alipayKey, fed from SharedPreferences in onResume,
 * from onActivityResult for the cmbc flow, or from handleMessage with what 8. Backing out with a
 * non-empty orderNo asks for confirmation and posts an order cancellation, and isBinding and
 * canBackable gate both back paths.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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

import cn.ellator.film.AppManager;
import cn.ellator.film.Constants;
import cn.ellator.film.Interface.NetWorkCallBack;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.utils.XUtil;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

public class PaymentActivity extends MFBaseActivity implements View.OnClickListener {

    private final static String TAG = "PaymentActivity";
    /**
     * Message codes for handler: CURRENTPAGE loads msg.obj as a URL in this view and TRANSWEBVIEW
     * finishes the activity; SHOW and HIDDEN further down share the same switch.
     */
    private final static int CURRENTPAGE = 1;
    private final static int TRANSWEBVIEW = 2;
    private RelativeLayout rootLayout;
    private XWalkView mXWalkView;
    private MyGifView progressBar;
    private RelativeLayout mLoadingLayout;
    private MyGifView mLoadingGif;
    private LinearLayout loadFialed;
    private RelativeLayout topRedView;
    private RelativeLayout topLayout;
    private TextView reloadWeb;

    private String url;
    private Intent intent;
    private String orderNo;
    private String UM_AGENT = "";

    float startX = 0, endX = 0, startY = 0, endY = 0, levX = 0, levY = 0;
    /**
     * Cleared in initData for result pages, so neither the back key nor the toolbar arrow can
     * leave such a page.
     */
    private boolean canBackable = true;
    /**
     * True while the cancel-order dialog is open or a cancellation request is pending, which
     * blocks both back paths and stops a second dialog being stacked; reset by the dialog's cancel
     * button and by onRemoveOrderFailed.
     */
    private boolean isBinding = false;
    /**
     * Stays empty until the page calls initialWXAPPID; it picks the app id registered in
     * launchAPPPay, and onResume only reloads url after a return from background once it is
     * non-empty.
     */
    private String payArea = "";
    private RelativeLayout mToolBar;
    private ImageView mGoBack;
    private ImageView mSelectMore;
    protected long lastClickTime;
    private TextView mTitle;
    /**
     * Recomputed in onStop; false means the app left the foreground, which makes the next onResume
     * reload url.
     */
    private boolean isRunningForeground = true;
    /**
     * Lets the first onResume, which follows the initial load, skip the paymentResume call.
     */
    private boolean isFirst = true;
    private Dialog dialog;
    private XWalkViewSwipeRefreshLayout mRefreshLayout;
    /**
     * Cookies for url, read in initData and sent with cancel_order.do so the cancellation runs in
     * the page's session.
     */
    private String cookieStr;
    /**
     * Starts at 1 and rises on each failed cancellation: the first failure makes it 2 and the
     * second makes it 3, which passes the > 2 test in onRemoveOrderFailed.
     */
    private int cancleFailed = 1;

    private final int SECOND_REQUEST_CODE = 2;

    @Override
    public int getLayoutResID() {
        return R.layout.ellator_pwt_web_page;
    }

    /**
     * initWebView must run last because it hands progressBar, loadFialed and topRedView, found
     * above, to the web client and bridge.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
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

        mSelectMore = (ImageView) findView(R.id.select_more_iv);
        mSelectMore.setOnClickListener(this);

        mTitle = (TextView) findView(R.id.tool_bar_title);
        mRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
        initWebView();
    }

    @SuppressWarnings("deprecation")
    public void initWebView() {
        // The client also gets topRedView from the activity, and it updates the toolbar title on
        // each document load.
        CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(mXWalkView, progressBar, loadFialed);
        mXWalkView.setResourceClient(mBaseWebViewClient);

        appBridge = new WebAppInterface(this, mXWalkView, progressBar);
        // Exposed to page script under the name appBridge; its methods that load pages or change
        // views do so by posting to handler.
        mXWalkView.addJavascriptInterface(appBridge, "appBridge");
    }

    @SuppressLint("NewApi")
    @Override
    public void initListener() {
        mXWalkView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Debounce example: a down at t=1200 ms after an accepted one at t=1000 ms is
                // consumed and never reaches the page, and lastClickTime stays at 1000.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Swallow a second touch that comes within 500 ms
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return true;
                    }
                    // Updated only for accepted downs, so in a burst of taps each one is measured
                    // from the last one that passed.
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

        mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returns false, so the long press goes on to the view's default handling.
                LogUtil.e(TAG, "long click...");
                return false;
            }

        });
    }

    @Override
    public void initData() {
        mRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(mRefreshLayout, this));
        intent = getIntent();
        url = intent.getStringExtra("url");
        orderNo = intent.getStringExtra("orderNo");

        // 判断是选择电影票还是支付
        if (url.contains("/order/to_vouchers_choose.html")) {
            // The more button shown for voucher selection is turned into the page's openPage
            // operation by onClick.
            mSelectMore.setVisibility(View.VISIBLE);
            UM_AGENT = "选择电影券";
        } else if (url.contains("/pay/pay_result.html") || url.contains("/pay/recharge_result.html")) {
            // 隐藏返回按钮
            mGoBack.setVisibility(View.GONE);
            canBackable = false;
            UM_AGENT = "支付成功";
        } else {
            UM_AGENT = "支付";
        }

        XWalkCookieManager cookieManager = new XWalkCookieManager();
        // Cookies are read before the load starts, so removeOrder uses the session as it stood
        // when the page opened.
        cookieStr = cookieManager.getCookie(url);
        loadUrl(url);

        LogUtil.e(TAG, "url：" + url);
        LogUtil.e(TAG, "orderNo：" + (orderNo.toString()));
        LogUtil.e(TAG, "进入  支付页面");
    }

    /**
     * Hands payInfo to CmbcPaymentActivity with request code 0; the answer is recognised in
     * onActivityResult by resultCode CMBC_PAY rather than by request code, and an empty payInfo
     * returns without launching anything.
     */
    public void cmbcPay(JSONObject paramsObject) {

        String html = paramsObject.optString("payInfo");
        if (html == null || html.equals("")) {
            return;
        }

        Intent intent = new Intent(this, CmbcPaymentActivity.class);
        intent.putExtra("url", html);
        startActivityForResult(intent, 0);
    }

    @Override
    public void openNewPage(String url) {
        Intent intent = new Intent(this, PaymentActivity.class);
        if (url.contains("/my/order_detail.html") || url.contains("/uservoucher/uservoucherdetail.html")
                || url.contains("/uservoucher/uservoucherbind.html")) {
            intent = new Intent(this, UserOperationWebViewActivity.class);
        }
        intent.putExtra("url", url);
        intent.putExtra("orderNo", "");
        startActivityForResult(intent, SECOND_REQUEST_CODE);
    }

    private void loadUrl(String url) {
        mXWalkView.load(url, null);
    }

    /**
     * JSONObject.quote escapes each argument and wraps it as a string literal, so quotes in
     * payment data can't break the script; key k and info a"b give
     * javascript:webBridge.appCallback("k","a\"b").
     */
    private String appCallbackUrl(String key, String info) {
        return "javascript:webBridge.appCallback(" + JSONObject.quote(key) + "," + JSONObject.quote(info) + ")";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mXWalkView != null) {
            mXWalkView.onDestroy();
        }
        if (api != null) {
            api.unregisterApp();
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LogUtil.e(TAG, "mXWalkView Destroy");
    }

    @Override
    public void onBackPressed() {
        if (!isBinding && canBackable) {
            if (orderNo.length() > 0) {
                showCancleOrderDialog();
            } else {
                super.onBackPressed();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.go_back:
            if (!isBinding && canBackable) {
                if (orderNo.length() > 0) {
                    showCancleOrderDialog();
                } else {
                    finish();
                }
            }
            break;
        // dialog_cancle and dialog_sure exist only in the dialog built by showCancleOrderDialog,
        // so dialog is set whenever these cases run.
        case R.id.dialog_cancle:
            dialog.dismiss();
            isBinding = false;
            break;

        case R.id.dialog_sure:
            // isBinding stays true, so back stays blocked while the request is pending; the
            // loading layout shown next is hidden again by onRemoveOrderFailed, or leaves with the
            // activity on success.
            dialog.dismiss();

            mLoadingLayout.setVisibility(View.VISIBLE);
            removeOrder();
            break;
        case R.id.reload_xwalk:
            // The failure panel is hidden and the progress views are shown again before the
            // reload's callbacks arrive.
            mXWalkView.reload(XWalkView.RELOAD_NORMAL);
            loadFialed.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            topRedView.setVisibility(View.VISIBLE);
            break;
        case R.id.select_more_iv:
            // Runs the page-side openPage operation by loading the script that getAppOpera
            // returns.
            mXWalkView.load(JavascriptAppOperaUtil.getAppOpera("openPage"), null);
            LogUtil.e(TAG, "javascript:webBridge.openPage()");
            break;

        default:
            break;
        }
    }

    /**
     * Builds a fresh Dialog on each call and stores it in dialog; isBinding is set first so a
     * second back press can't open another one, and because touch-outside and back cancelling are
     * off, only the two buttons close it.
     */
    public void showCancleOrderDialog() {
        isBinding = true;
        View view = getLayoutInflater().inflate(R.layout.change_city_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tipMsg = (TextView) view.findViewById(R.id.tip_msg);
        tipMsg.setText("返回将取消您的订单，是否继续?");
        Button cancle = (Button) view.findViewById(R.id.dialog_cancle);
        Button sure = (Button) view.findViewById(R.id.dialog_sure);
        sure.setText("确定");
        cancle.setOnClickListener(PaymentActivity.this);
        sure.setOnClickListener(PaymentActivity.this);
        // 调整dialog背景大小
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击dialog外不会消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Posts order_no to cancel_order.do with the cookies from initData; isSuccess true returns
     * RESULT_OK with index=needRefresh to the caller and finishes, while a false flag, an
     * unparseable body or a network error goes to onRemoveOrderFailed.
     */
    public void removeOrder() {

        String urlStr = new StringBuilder(String.valueOf(HttpConstant.RECOMMENT_ROOT_URL)).append("order/cancel_order.do").toString();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order_no", orderNo);
        XUtil.doPost(urlStr, cookieStr, map, new NetWorkCallBack<String>() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Defaults to false, so a body that isn't JSON or lacks isSuccess counts as a
                // failed cancellation.
                boolean isSuccess = false;
                try {
                    JSONObject o = new JSONObject(result);
                    isSuccess = o.optBoolean("isSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtil.e("请求成功", "是否成功  ===> " + isSuccess);
                if (isSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("index", "needRefresh");
                    PaymentActivity.this.setResult(RESULT_OK, intent);
                    PaymentActivity.this.finish();
                } else {

                    onRemoveOrderFailed();
                    DialogUtil.showToastMsg(PaymentActivity.this, "取消订单失败！");
                }

                LogUtil.e("请求成功", "响应结果  ===> " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                LogUtil.e("异常", "异常  ===>" + ex.toString());
                onRemoveOrderFailed();
                DialogUtil.showToastMsg(PaymentActivity.this, "请求失败，请保证网络畅通！");
            }

        });
    }

    public void onRemoveOrderFailed() {
        // On the second failure the user is sent to MainActivity with index 3 and CLEAR_TOP, and
        // removeStackChildrensActivity is called; on every failure back navigation is unblocked
        // and HIDDEN removes the loading layout.
        cancleFailed++;
        if (cancleFailed > 2) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("index", "3");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            AppManager.getAppManager().removeStackChildrensActivity();
        }
        isBinding = false;
        Message message = handler.obtainMessage(HIDDEN, null);
        message.sendToTarget();
    }

    /**
     * Values 3 and 4 keep these apart from CURRENTPAGE and TRANSWEBVIEW in the same handler
     * switch.
     */
    private final int SHOW = 3;
    private final int HIDDEN = 4;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the activity; that is where the bridge's posted view changes run.
     */
    private Handler handler = new Handler() {
        private String msgUrl;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CURRENTPAGE:
                msgUrl = (String) msg.obj;
                loadUrl(msgUrl);
                break;
            case TRANSWEBVIEW:
                finish();
                break;
            case SHOW:
                mLoadingLayout.setVisibility(View.VISIBLE);
                break;
            case HIDDEN:
                mLoadingLayout.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (mXWalkView != null) {
            mXWalkView.resumeTimers();
        }

        if (!isRunningForeground && !payArea.equals("")) {
            loadUrl(url);
            LogUtil.e(TAG, "onResume  loadUrl  ===>");
            isRunningForeground = true;
        }

        MobclickAgent.onPageStart(UM_AGENT); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        // A non-empty payinfoObject preference is a stored payment result: it is sent to the page
        // under alipayKey and cleared so it is delivered once. Otherwise, paymentResume runs
        // except on the first resume and on the resume right after a cmbc result that
        // onActivityResult has already delivered.
        SharedPreferences preferences = getSharedPreferences("payinfo", MODE_PRIVATE);
        String alipayInfo = preferences.getString("payinfoObject", null);
        if (alipayInfo != null && !alipayInfo.equals("")) {
            mXWalkView.load(appCallbackUrl(alipayKey, alipayInfo), null);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();

        } else if (isFirst) {
            isFirst = false;
        } else if (isCmbcPayResult == 1) {
            // Reset so the next resume notifies the page with paymentResume again.
            isCmbcPayResult = -1;
        } else {
            mXWalkView.load(JavascriptAppOperaUtil.getAppOpera("paymentResume"), null);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause  ===>");
        if (mXWalkView != null) {
            // Pausing the timers stops page timers while the activity is hidden; onResume restarts
            // them.
            mXWalkView.pauseTimers();
        }

        MobclickAgent.onPageEnd(UM_AGENT); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop  ===>");
        // Leaving for another app makes this false, which triggers the reload in onResume.
        isRunningForeground = AppManager.isRunningForeground(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }

        if (data != null && resultCode == Constants.CMBC_PAY) {
            isCmbcPayResult = 1;
            int status = data.getIntExtra("payStatus", 0);
            payinfoObject = new JSONObject();
            try {
                if (status == 1) {
                    payinfoObject.put("code", 0);
                    payinfoObject.put("msg", "支付成功！");
                } else {
                    payinfoObject.put("code", -2);
                    payinfoObject.put("msg", "取消支付！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mXWalkView.load(appCallbackUrl(alipayKey, payinfoObject.toString()), null);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mXWalkView != null) {
            mXWalkView.onNewIntent(intent);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        super.handleMessage(msg);
        // Hand the pending payment result over to the page
        if (msg.what == 8) {
            mXWalkView.load(appCallbackUrl(alipayKey, payinfoObject.toString()), null);
            payinfoObject = null;
        }
        return false;
    }

    /***************** WebView *****************/
    public class CusBaseWebViewClient extends BaseXWalkViewClient {

        /**
         * topRedView comes from the enclosing activity, so this client must be built after
         * initView has found it.
         */
        public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
            super(baseWebView, progressBar, loadFialed, topRedView);
        }

        @Override
        public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
            mTitle.setText(mXWalkView.getTitle());
            super.onDocumentLoadedInFrame(view, frameId);
        }
    }

    private WebAppInterface appBridge;
    /**
     * Set to 1 once a cmbc result has been sent to the page and back to -1 by the next onResume.
     */
    private int isCmbcPayResult = -1;

    /**
     * <p>
     * Title: WebAppInterface
     * </p>
     * <p>
     * Description: js 获得安卓原声方法的接口
     * </p>
     */
    public class WebAppInterface extends WebAppBridge {

        protected WebAppInterface(Activity activity, XWalkView webView, MyGifView progress) {
            super(activity, webView, progress);
        }

        @Override
        @JavascriptInterface
        public void close(String jsonString) throws JSONException {
            LogUtil.e(TAG, "close jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);
            String isRoot = jsonObject.getJSONObject("data").optString("isRoot");
            if ("1".equals(isRoot)) {
                LogUtil.e(TAG, "关闭所有子webview");
                LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());
                AppManager.getAppManager().finishChildrensActivity();
            } else {
                LogUtil.e(TAG, "返回上一个h5页面");
                Message goBackMsg = PaymentActivity.this.handler.obtainMessage(TRANSWEBVIEW, PaymentActivity.this.mXWalkView);
                goBackMsg.sendToTarget();
            }
        }

        @JavascriptInterface
        public void showNativeMask() {
            /** 添加loading gif **/
            LogUtil.e(TAG, "调起 loading  gif ");
            Message message = PaymentActivity.this.handler.obtainMessage(SHOW, null);
            message.sendToTarget();
        }

        @JavascriptInterface
        public void hiddenNativeMask() {
            /** 去除loading gif **/
            LogUtil.e(TAG, "隐藏 loading  gif ");
            Message message = PaymentActivity.this.handler.obtainMessage(HIDDEN, null);
            message.sendToTarget();
        }

        @Override
        @JavascriptInterface
        public void openUrl(String jsonString) throws JSONException {
            LogUtil.e(TAG, "openUrl jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);

            JSONObject paramsObject = jsonObject.getJSONObject("data");
            interceptUrl = paramsObject.optString("url");
            String target = paramsObject.optString("target");

            LogUtil.e(TAG, "url = " + interceptUrl);
            LogUtil.e(TAG, "target = " + target);
            if (target == null || target.equals("") || target.equals("self")) {
                LogUtil.e(TAG, "本页面打开" + interceptUrl);
                Message message = PaymentActivity.this.handler.obtainMessage(CURRENTPAGE, interceptUrl);
                message.sendToTarget();
            } else {
                PaymentActivity.this.openNewPage(interceptUrl);
            }
        }

        @JavascriptInterface
        public void initialWXAPPID(String jsonString) throws JSONException {
            LogUtil.e(TAG, "initialWXAPPID jsonString = " + jsonString);
            JSONObject paramsObject = new JSONObject(jsonString).getJSONObject("data");
            PaymentActivity.this.payArea = paramsObject.optString("payArea");
            /** 未传payArea 按中影支付处理 **/
            if (PaymentActivity.this.payArea == null || PaymentActivity.this.payArea.equals("")) {
                PaymentActivity.this.payArea = "ZYPWT";
            }
            LogUtil.e(TAG, "payArea = " + PaymentActivity.this.payArea);
        }

        @Override
        @JavascriptInterface
        public void launchAPPPay(String jsonString) throws JSONException {
            LogUtil.e(TAG, "jsonString = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            /** 用做回调的key **/
            PaymentActivity.this.alipayKey = jsonObject.optString("key");
            LogUtil.e(TAG, "alipayKey = " + PaymentActivity.this.alipayKey);

            /** 数据 **/
            JSONObject paramsObject = jsonObject.getJSONObject("data");
            String payWay = paramsObject.optString("payway");
            JSONObject returnObject = paramsObject.getJSONObject("payInfo");
            LogUtil.e(TAG, "payWay = " + payWay);
            LogUtil.e(TAG, "returnObject = " + returnObject.toString());
            if (payWay == null || payWay.equals("")) { // 未传payWay 直接返回
                return;
            }

            /***************************** 微信支付配置 *****************************/
            if (PaymentActivity.this.payArea.equals("FJZY")) {
                PaymentActivity.this.api = WXAPIFactory.createWXAPI(PaymentActivity.this, PaymentActivity.FUJIAN_APP_ID, false);
                PaymentActivity.this.api.registerApp(PaymentActivity.FUJIAN_APP_ID);
            } else {
                PaymentActivity.this.api = WXAPIFactory.createWXAPI(PaymentActivity.this, PaymentActivity.APP_ID, false);
                PaymentActivity.this.api.registerApp(PaymentActivity.APP_ID);
            }

            if (payWay.equals("alipay")) {
                PaymentActivity.this.alipayPay(returnObject);
            } else if (payWay.equals("wxpay")) {
                PaymentActivity.this.wxPay(returnObject);
            } else if (payWay.equals("cmbc")) {
                PaymentActivity.this.cmbcPay(returnObject);
            }
        }
    }
}

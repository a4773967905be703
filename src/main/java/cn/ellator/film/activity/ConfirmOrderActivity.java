/*
 * Shows an order-confirmation web page in a Crosswalk XWalkView and lets that page steer native
 * navigation through a JavaScript bridge registered as "appBridge". initView finds the views and
 * calls initWebView, which attaches the resource client and the bridge; initData then reads the
 * "url" and "orderNo" extras, captures the cookie for that URL and loads it. Bridge calls are
 * turned into messages for the shared handler, so view changes run on the main thread. Leaving
 * while orderNo is non-empty goes through a confirmation dialog that posts a cancel-order request.
 * The isBinding flag blocks the back paths while that dialog or request is pending.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import cn.ellator.film.Interface.NetWorkCallBack;
import cn.ellator.film.R;
import cn.ellator.film.bean.BaseXWalkViewClient;
import cn.ellator.film.bean.WebAppBridge;
import cn.ellator.film.constant.HttpConstant;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.utils.JavascriptAppOperaUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.SoftKeyBoardListener;
import cn.ellator.film.utils.UiUtils;
import cn.ellator.film.utils.XUtil;
import cn.ellator.film.view.MyGifView;
import cn.ellator.film.widget.XWalkViewSwipeRefreshLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkView;

/**
 * Implements OnClickListener so that the toolbar back icon, the reload link and both buttons of
 * the cancel dialog share the single onClick switch below.
 */
@SuppressLint("SetJavaScriptEnabled") public class ConfirmOrderActivity extends MFBaseActivity implements View.OnClickListener {

    private static final String TAG = "订单确认";
    private RelativeLayout rootLayout;
    private XWalkView mXWalkView;
    private MyGifView progressBar;
    /**
     * Time of the last ACTION_DOWN that the touch listener let through to the web view; it is the
     * reference point for the 500 ms debounce.
     */
    protected long lastClickTime;
    private TextView reloadWeb;
    private LinearLayout loadFialed;
    private WebAppInterface appBridge;
    private Intent intent;
    private ImageView mGoBack;
    private TextView mTitle;
    private RelativeLayout mToolBar;
    private XWalkViewSwipeRefreshLayout mRefreshLayout;
    private Dialog dialog;     //取消订单显示
    private boolean canBackable = false;
    /**
     * True from the moment the cancel dialog is shown until the user dismisses it, a cancel
     * request fails, or the page calls restoreBackButton; while true, onBackPressed and the
     * go_back icon do nothing.
     */
    private boolean isBinding = false;
    private RelativeLayout topRedView,topLayout,mLoadingLayout;

    /**
     * The value 2 serves both as the handler's "finish this activity" message and as the request
     * code passed to startActivityForResult in openNewPage.
     */
    private static final int TRANSWEBVIEW = 2;
    private static final int CURRENTPAGE = 1;
    private static final int FOUR_REQUEST_CODE = 2;

    private String orderNo;
    private String url,cookieStr;
    /**
     * Starts at 1, so the first failed cancel raises it to 2 and the second raises it to 3, which
     * passes the "> 2" test in onRemoveOrderFailed.
     */
    private int cancleFailed = 1;
    private MyGifView mLoadingGif;

    @Override public int getLayoutResID() {
        return R.layout.ellator_pwt_web_page;
    }

    @Override @SuppressLint("SetJavaScriptEnabled")
    public void initView() {

        //监听软键盘弹起并隐藏
        SoftKeyBoardListener.setListener(ConfirmOrderActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Tells the page that the soft keyboard has closed by loading the script that
                // getAppOpera builds for "softKeyboardHidden" into the current view.
                mXWalkView.load
                        (JavascriptAppOperaUtil.getAppOpera("softKeyboardHidden"), null);
            }
        });

        rootLayout = (RelativeLayout) findView(R.id.one_act_webview);

        mXWalkView = (XWalkView) findView(R.id.newtab_web_view);
        progressBar = (MyGifView) findView(R.id.progressbar);
        progressBar.setMovieResource(R.drawable.loading_progressbar);

        mLoadingGif = (MyGifView) findView(R.id.loading45);
        mLoadingGif.setMovieResource(R.drawable.loading45);

        mLoadingLayout = (RelativeLayout)findView(R.id.full_screen_loading);

        loadFialed = (LinearLayout) findView(R.id.load_failed);

        topRedView = (RelativeLayout) findView(R.id.load_background);
        topLayout = (RelativeLayout)findView(R.id.top_red_background);

        reloadWeb = (TextView) findView(R.id.reload_xwalk);
        reloadWeb.setOnClickListener(this);
        mToolBar = (RelativeLayout) findView(R.id.rl_tool_bar);

        mGoBack = (ImageView) findView(R.id.go_back);
        mGoBack.setOnClickListener(this);
        mTitle = (TextView) findView(R.id.tool_bar_title);
        mRefreshLayout = (XWalkViewSwipeRefreshLayout) findView(R.id.refresh_layout);
        initWebView();
    }

    @Override @SuppressLint("NewApi")
    public void initListener() {

        // Returning true from onTouch swallows the event before the XWalkView sees it, which is
        // how quick repeated taps are filtered.
        mXWalkView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down event within 500 ms of the last accepted one is consumed and
                        // lastClickTime is left unchanged. Example: downs at 1000, 1300 and 1600
                        // ms give accepted (reference 1000), consumed (300 < 500), accepted (600
                        // >= 500, reference 1600).
                        if ((System.currentTimeMillis() - lastClickTime) < 500) {
                            consumed = true;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                }
                return consumed;
            }

        });

        mXWalkView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                LogUtil.e(TAG, "long click...");
                return false;
            }
        });
    }

    public void initWebView() {
        // The client receives progressBar, loadFialed and topRedView through its constructor so it
        // can show or hide them as loading succeeds or fails; this is why initWebView must run
        // after those fields are assigned in initView.
        CusBaseWebViewClient mBaseWebViewClient = new CusBaseWebViewClient(mXWalkView, progressBar, loadFialed);
        mXWalkView.setResourceClient(mBaseWebViewClient);    //重写资源加载拦截

        // The name passed to addJavascriptInterface is the global object the page script calls;
        // the methods of WebAppInterface become its callable functions.
        appBridge = new WebAppInterface(ConfirmOrderActivity.this, mXWalkView, progressBar);
        // 添加允许某个客户端与JS交互的接口,第二个参数是接口的名字，此处要注意和js交互的文件中的名字一样
        mXWalkView.addJavascriptInterface(appBridge, "appBridge");
    }

    @Override public void initData() {

        mRefreshLayout.setLayoutParams(UiUtils.getSwipeLayoutParams(mRefreshLayout,
                ConfirmOrderActivity.this));
        intent = getIntent();
        url = intent.getStringExtra("url");
        orderNo = intent.getStringExtra("orderNo");

        // Records whether the loaded URL is the submit-order page; initData only sets this flag.
        if (url.contains("/commticket/to_submit_order.html")) {
            canBackable = true;
        }

        // The cookie for the starting URL is read once here and later sent with the cancel-order
        // POST, so that request carries the web session's cookie rather than one read at cancel
        // time.
        XWalkCookieManager cookieManager = new XWalkCookieManager();
        cookieStr = cookieManager.getCookie(url);
        LogUtil.e(TAG,"XWalkCookieManager  ===>  " + (cookieStr != null ? "cookie set" : "null"));
        loadUrl(url);
        LogUtil.e(TAG, "url：" + url);
        LogUtil.e(TAG, "orderNo：" + orderNo + " --- " + orderNo.length());

        LogUtil.e(TAG, "进入订单确认页面");
    }

    /**
     * @param url
     * @param orderNo 打开一个新页面
     */
    public void openNewPage(String url, String orderNo) {

        Intent intent = new Intent(ConfirmOrderActivity.this, PaymentActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderNo", orderNo);
        // Opens the next page as a separate PaymentActivity; its result comes back through
        // onActivityResult, which hands it to the XWalkView.
        startActivityForResult(intent, TRANSWEBVIEW);
    }

    /**
     * @param url 打开WebPage
     */
    private void loadUrl(String url) {
        mXWalkView.load(url, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mXWalkView != null)
            mXWalkView.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        LogUtil.e(TAG, "mXWalkView Destroy");
    }

    @Override public void onBackPressed() {

        // The hardware back key follows the same rules as the toolbar go_back icon: it is ignored
        // while isBinding is set, asks for confirmation when an order number exists, and otherwise
        // leaves normally.
        if (!isBinding) {
            if (orderNo.length() > 0) {
                showCancleOrderDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override public void onResume() {
        super.onResume();

        if(mXWalkView != null)
            mXWalkView.resumeTimers();

        MobclickAgent.onPageStart("订单确认"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override public void onPause() {
        super.onPause();

        if(mXWalkView != null)
            mXWalkView.pauseTimers();

        MobclickAgent.onPageEnd("订单确认");  //保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this); //保存页面统计数据
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result, including those from PaymentActivity, to the XWalkView
        // so the embedded runtime can deliver it to the page.
        if(mXWalkView != null)
            mXWalkView.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onNewIntent(Intent intent) {
        if(mXWalkView != null)
            mXWalkView.onNewIntent(intent);
    }

    /**
     * Inner class so it can reach the activity's views; besides the three constructor arguments it
     * passes topRedView to the base client.
     */
    public class CusBaseWebViewClient extends BaseXWalkViewClient {

        public CusBaseWebViewClient(XWalkView baseWebView, MyGifView progressBar, LinearLayout loadFialed) {
            super(baseWebView, progressBar, loadFialed,topRedView);
        }

        //获取title
        @Override public void onDocumentLoadedInFrame(XWalkView view, long frameId) {

            // Copies the document title into the native toolbar each time a frame finishes
            // loading, then lets the base client run its own completion handling.
            mTitle.setText(mXWalkView.getTitle());

            super.onDocumentLoadedInFrame(view, frameId);
        }
    }

    public class WebAppInterface extends WebAppBridge {

        protected WebAppInterface(Activity activity, XWalkView webView, MyGifView progressBar) {
            super(activity, webView, progressBar);
        }

        @Override @JavascriptInterface public void close(String jsonString) throws JSONException {

            LogUtil.e(TAG, "close jsonString = " + jsonString);
            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);
            // getJSONObject throws JSONException when "data" is missing, so a payload without it
            // ends the call before any navigation happens.
            JSONObject dataObject = jsonObject.getJSONObject("data");

            String isRoot = dataObject.optString("isRoot");

            // An isRoot value of "1" closes all child activities kept by AppManager. Any other
            // value, including an absent one, only finishes this activity through the TRANSWEBVIEW
            // message.
            if ("1".equals(isRoot)) {

                LogUtil.e(TAG, "关闭所有子webview");
                LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());

                AppManager.getAppManager().finishChildrensActivity();

            } else {

                LogUtil.e(TAG, "返回上一个h5页面");
                Message goBackMsg = handler.obtainMessage(TRANSWEBVIEW, mXWalkView);
                goBackMsg.sendToTarget();
            }
        }

        /**
         * The expected payload has the shape
         * {"data":{"url":...,"target":...,"param":{"orderNo":...}}}. The "param" object must be
         * present, or getJSONObject throws before anything is opened.
         */
        @Override @JavascriptInterface public void openUrl(String jsonString) throws JSONException {

            LogUtil.e(TAG, "jsonString = " + jsonString);

            JSONObject jsonObject = new JSONObject(jsonString);
            String key = jsonObject.optString("key");
            LogUtil.e(TAG, "key = " + key);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            interceptUrl = dataObject.optString("url");
            String target = dataObject.optString("target");

            JSONObject param = dataObject.getJSONObject("param");

            String orderNo = param.optString("orderNo");
            LogUtil.e(TAG, "url = " + interceptUrl);
            LogUtil.e(TAG, "target = " + target);

            if (orderNo != null && !orderNo.equals("")) {

                LogUtil.e(TAG, "orderNo = " + orderNo);
            }

            // An empty target or the value "self" loads the URL in this view. Any other target,
            // for example "blank", opens PaymentActivity with the URL and the orderNo taken from
            // param.
            if (target != null && !target.equals("") && !target.equals("self")) {

                //打开一个新的页面
                openNewPage(interceptUrl, orderNo);
            } else {

                //在此界面打开
                LogUtil.e(TAG, "本页面打开" + interceptUrl);
                Message message = handler.obtainMessage(CURRENTPAGE, interceptUrl);
                message.sendToTarget();
            }
        }

        /**
         * Lets the page re-enable the back paths; this is the only bridge method that changes
         * state without going through the handler.
         */
        @JavascriptInterface public void restoreBackButton() {
            LogUtil.e(TAG, "恢复返回键");

            isBinding = false;
        }

        @JavascriptInterface public void showNativeMask() {

            LogUtil.e(TAG, "调起 loading  gif ");

            // SHOW and HIDDEN are declared further down as instance fields with the values 3 and
            // 4, so they do not collide with CURRENTPAGE (1) or TRANSWEBVIEW (2).
            Message message = handler.obtainMessage(SHOW,null);
            message.sendToTarget();
        }

        @JavascriptInterface public void hiddenNativeMask() {

            LogUtil.e(TAG, "隐藏 loading  gif ");

            Message message = handler.obtainMessage(HIDDEN,null);
            message.sendToTarget();
        }

    }

    float startX = 0;
    float endX = 0;
    float startY = 0;
    float endY = 0;
    float levX = 0;
    float levY = 0;

    private final int SHOW = 0X003;
    private final int HIDDEN = 0X004;
    private JSONObject keyboardHeight = new JSONObject();

    /**
     * Created when the activity instance is built, so it is tied to the main thread's looper.
     * Messages posted from the bridge or from the network callbacks are therefore handled on the
     * main thread.
     */
    private Handler handler = new Handler() {

        private String msgUrl;

        public void handleMessage(android.os.Message msg) {

            int what = msg.what;
            switch (what) {

                case CURRENTPAGE:

                    msgUrl = (String) msg.obj;
                    // For the order payment page the toolbar shows "支付" as soon as loading starts.
                    // onDocumentLoadedInFrame later replaces it with the document's own title.
                    if (msgUrl.contains("/pay/order_pay.html")) {
                        mTitle.setText("支付");
                    }
                    loadUrl(msgUrl);
                    break;

                case TRANSWEBVIEW:

                    // Only finishes this activity. Whatever result setResult set earlier, if any,
                    // is what the caller receives.
                    ConfirmOrderActivity.this.finish();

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

        ;
    };

    @Override public void onClick(View v) {
        switch (v.getId()) {

            case R.id.go_back:

                if (!isBinding) {   //没有使用中则返回
                    if (orderNo.length() > 0) {

                        showCancleOrderDialog();  //显示删除订单dialog
                    } else {
                        finish();
                    }
                }
                break;

            // Dismissing with the cancel button clears isBinding, so back and the go_back icon
            // work again.
            case R.id.dialog_cancle:

                dialog.dismiss();

                isBinding = false;//恢复返回按钮
                break;

            case R.id.dialog_sure:

                dialog.dismiss();

                // The full-screen loading layer stays visible until the request finishes: success
                // finishes the activity, and failure hides it through the HIDDEN message in
                // onRemoveOrderFailed.
                mLoadingLayout.setVisibility(View.VISIBLE);
                removeOrder();      //去删除订单

                break;

            case R.id.reload_xwalk:           //重试

                // Reloads the current page and resets the views to their loading state: the
                // failure panel is hidden and the progress gif and top background are shown again.
                mXWalkView.reload(XWalkView.RELOAD_NORMAL);
                loadFialed.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                topRedView.setVisibility(View.VISIBLE);

                break;

        }
    }

    /**
     * 显示取消订单提示
     */
    public void showCancleOrderDialog() {

        // The dialog is rebuilt each time it is shown. It uses this activity as the click listener
        // for its buttons, so their ids are handled in onClick.
        isBinding = true; //显示dialog的时候，需要禁止继续按返回键
        View view = getLayoutInflater().inflate(R.layout.change_city_dialog, null);
        dialog = new Dialog(ConfirmOrderActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipMsg = (TextView) view.findViewById(R.id.tip_msg);
        tipMsg.setText("返回将取消您的订单，是否继续?");
        Button cancle = (Button) view.findViewById(R.id.dialog_cancle);
        Button sure = (Button) view.findViewById(R.id.dialog_sure);
        sure.setText("确定");
        cancle.setOnClickListener(this);
        sure.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // Neither an outside touch nor the back key can dismiss the dialog; only its two buttons
        // can, and both of them update isBinding or start the cancel request.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 删除订单
     */
    public void removeOrder() {

        // Posts order_no together with the cookie captured in initData. The callbacks either close
        // the page with a refresh result or count a failure through onRemoveOrderFailed.
        String urlStr = HttpConstant.RECOMMENT_ROOT_URL + "order/cancel_order.do";

        Map<String, Object> map = new HashMap<>();
        map.put("order_no", orderNo);

        XUtil.doPost(urlStr,cookieStr,map,new NetWorkCallBack<String>() {
            @Override public void onSuccess(String result) {
                super.onSuccess(result);

                // Stays false when the body is not valid JSON or lacks "isSuccess", so such
                // responses take the failure branch.
                boolean isSuccess = false;
                try {
                    JSONObject json = new JSONObject(result);
                    isSuccess = json.optBoolean("isSuccess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LogUtil.e("请求成功", "是否成功  ===> " + isSuccess);

                // On success the caller gets RESULT_OK with an "index" extra of "needRefresh", and
                // this page closes.
                if (isSuccess) {

                    Intent intent = new Intent();
                    intent.putExtra("index", "needRefresh");

                    ConfirmOrderActivity.this.setResult(RESULT_OK, intent);
                    ConfirmOrderActivity.this.finish();    //关闭当前页面

                } else {

                    onRemoveOrderFailed();
                    DialogUtil.showToastMsg(ConfirmOrderActivity.this, "取消订单失败！");
                }

                LogUtil.e("请求成功", "响应结果  ===> " + result);
            }

            // A network error counts as a failed cancel in the same way as a response without
            // isSuccess, but the toast asks the user to check the connection.
            @Override public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                LogUtil.e("异常", "异常  ===>" + ex.toString());

                onRemoveOrderFailed();
                DialogUtil.showToastMsg(ConfirmOrderActivity.this, "请求失败，请保证网络畅通！");
            }
        });
    }

    /**
     * Shared by both failure paths. It clears isBinding so the user can retry, and it hides the
     * loading layer through the handler because the callback thread is not assumed to be the main
     * one.
     */
    public void onRemoveOrderFailed() {
        cancleFailed ++ ;
        // On the second failure the user is sent to MainActivity with index "3". CLEAR_TOP removes
        // activities above an existing MainActivity, and AppManager also removes its child
        // activities from the stack.
        if (cancleFailed > 2) {      //两次取消订单出错后  返回到 MainActivity
                        Intent intent = new Intent(ConfirmOrderActivity.this, MainActivity.class);
                        intent.putExtra("index", "3");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                        AppManager.getAppManager().removeStackChildrensActivity();
        }
        isBinding = false;
        Message message = handler.obtainMessage(HIDDEN,null);
        message.sendToTarget();
    }
}

/*
 * Base activity for the app's screens. onCreate sets window flags and the layout, calls the
 * UiOperation hooks initView, initListener and initData in that order, then registers the activity
 * with AppManager. It overrides startActivity, startActivityForResult and finish to apply
 * transition animations. It also provides the native features web pages ask for: Umeng sharing,
 * whose result goes back to the page through webBridge.appCallback with the stored shareKey, and
 * WeChat and Alipay payment. The Alipay result comes back through mHandler, with this activity as
 * its callback, to handleMessage, which turns it into payinfoObject.
 */
package cn.ellator.film.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.ellator.film.AppManager;
import cn.ellator.film.Interface.UiOperation;
import cn.ellator.film.R;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.LogUtil;
import cn.ellator.film.utils.PayResult;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * Activity的基类：支付宝、微信支付，重写startActivity、finish
 * 
 * activity 基类，所有类需要继承自该基类
 */
public abstract class MFBaseActivity extends FragmentActivity implements
        UiOperation, Handler.Callback {
    public static String APP_ID = "YOUR_WECHAT_APP_ID" ; // 微信appId ,微信支付时使用
    public static String FUJIAN_APP_ID = "YOUR_FUJIAN_WECHAT_APP_ID" ; // 微信appId ,微信支付时使用,分享时使用

    /**
     * Must be assigned before wxPay is called; wxPay uses it without a null check.
     */
    public IWXAPI api; // 微信支付

    /** 分享参数 */
    public String shareKey; // 需要通过js动态传递的参数
    /**
     * Set by subclass bridge methods from the key of the page's request.
     */
    public String loginKey; // 需要通过js动态传递的参数
    public String alipayKey; // 需要通过js动态传递的参数

    /** 参数 */
    public JSONObject infoObject;
    public JSONObject payinfoObject;

    private static final String TAG = "MFBaseActivity";

    /**
     * Built with this activity as its Callback, so handleMessage below runs on the thread that
     * created the activity. It is a separate handler from any subclass handler, so shared what
     * values do not collide.
     */
    protected Handler mHandler = new Handler(this);
    protected static final int MSG_AUTH_CANCEL = 3;
    protected static final int MSG_AUTH_ERROR = 4;
    protected static final int MSG_AUTH_COMPLETE = 5;

    /** 分享成功 */
    protected static final int MSG_SHARE_END = 7;
    /** 分享失败 */
    protected static final int MSG_SHARE_FAILED = 6;
    
    // 更换UserId
    protected static final int MSG_USERID_FOUND = 1 ;
    // 登录成功
    protected static final int MSG_LOGIN = 2 ;

    // 支付宝参数
    protected static final int SDK_PAY_FLAG = 8;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        
        // From API 19 the status bar is made translucent; earlier versions get a full-screen
        // window instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be set before the hooks, since findView needs it. initView must precede
        // initListener, which attaches listeners to the views it found.
        setContentView(getLayoutResID());
        initView();
        initListener();
        initData();
        // Registration happens after setup, so the logged stack size includes this activity.
        AppManager.getAppManager().addActivity(this);
        LogUtil.e(TAG, "activity size = " + AppManager.getActivityStack().size());
    }
    
    /**
	 * 分享信息
	 */
    public void initShareParams(String url, String title,
			String content, String imgUrl) {
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_open_enter,
                R.anim.activity_open_exit);
    }

    @Override
    public void finish() {
        super.finish();
        // The entering animation is 0, so only the closing activity animates.
        overridePendingTransition(0, R.anim.activity_close_exit);
    }

    /**
     * 从登陆注册页面打开URL
     * @param url
     */
    protected void openNewPage(String url) {
        
    }
    /**
     * 泛型方式查找控件
     * 
     * @param id 控件id
     */
    public <T> T findView(int id) {
        // The cast is unchecked: a wrong type fails with ClassCastException where the result is
        // assigned, and an unknown id yields null.
        T t = (T) findViewById(id);
        return t;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy() ;
    }
    /**
     * 分享方法
     * 
     * @param string 分享参数
     */
    public void share(String string) {
        LogUtil.e("Share ==>  ", string);
    }

    /**
     * 短信分享
     */
    public void shareShortMessage() {
    }
    
    /**
     * Qzone分享
     */
    public void shareQZone() {
    }

    /**
     * QQ分享
     */
    public void shareQQ() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means the Handler's own handleMessage also runs; for mHandler that is
        // the default, which does nothing.
        switch (msg.what) {
        case MSG_LOGIN: {
            String obj = (String) msg.obj;
        }
            break; 
        case MSG_AUTH_CANCEL: {
            DialogUtil.showToastMsg(this, "授权操作已取消");
        }
            break;
        case MSG_AUTH_ERROR: {
            DialogUtil.showToastMsg(this, "授权失败,如微信登录，需要微信客户端");
        }
            break;
        case MSG_SHARE_FAILED: {
            DialogUtil.showToastMsg(this, "分享失败");
        }
            break;
        case SDK_PAY_FLAG: {
            // Maps the Alipay status to the page's codes: 9000 to 0, 6001 to -2, and 8000, 6002 or
            // any other status to -1, each with its own message.
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            LogUtil.e("支付宝同步结果", "支付宝同步结果===>" + resultInfo);
            // A fresh object each time, so only the latest payment result is kept.
            payinfoObject = new JSONObject();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if(TextUtils.equals(resultStatus, "9000")){
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                try {
                    payinfoObject.put("code", 0);
                    payinfoObject.put("msg", "支付成功！");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                if (TextUtils.equals(resultStatus, "8000")) {
                    try {
                        payinfoObject.put("code", -1);
                        payinfoObject.put("msg", "支付结果确认中...");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else { 
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    if (TextUtils.equals(resultStatus, "6001")) {
                        try {
                            payinfoObject.put("code", -2);
                            payinfoObject.put("msg", "用户取消！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "6002")) {
                            try {
                                payinfoObject.put("code", -1);
                                payinfoObject.put("msg", "网络错误！");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                payinfoObject.put("code", -1);
                                payinfoObject.put("msg", "支付失败！");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
            break;
        }

        default:
            break;
        }
        return false;
    }

    
    /**
     * 网页分享：data 里的 platform（SHARE_MEDIA 名）、content、url、imgUrl，结果回调给网页
     */
    public void societyShare(String jsonString) throws JSONException {
        LogUtil.e(TAG, "societyShare jsonString = " + jsonString);
        JSONObject jsonObject = new JSONObject(jsonString);
        shareKey = jsonObject.optString("key");
        JSONObject data = jsonObject.getJSONObject("data");
        UMImage image = new UMImage(this, data.optString("imgUrl"));
        new ShareAction(this).setPlatform(SHARE_MEDIA.valueOf(data.optString("platform"))).setCallback(shareListener)
                .withText(data.optString("content")).withTargetUrl(data.optString("url")).withMedia(image).share();
    }

    /**
     * Maps the share outcome to page codes: success 0, error -1, cancel -2.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            shareCallback(0, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareCallback(-1, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareCallback(-2, "取消分享");
        }
    };

    // 分享结果：提示并回调网页
    private void shareCallback(int code, String msg) {
        // Shows the message as a toast before sending the same code and text back to the page.
        DialogUtil.showToastMsg(this, msg);
        JSONObject shareObject = new JSONObject();
        try {
            shareObject.put("code", code);
            shareObject.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Looks the view up on each call, so the subclass layout must contain newtab_web_view.
        XWalkView webView = findView(R.id.newtab_web_view);
        // Both arguments are quoted strings, so the page receives JSON text. For example:
        // webBridge.appCallback("k","{\"code\":0,\"msg\":\"分享成功\"}").
        webView.load("javascript:webBridge.appCallback(" + JSONObject.quote(shareKey) + ","
                + JSONObject.quote(shareObject.toString()) + ")", null);
    }
    /**
     * 微信支付
     * 
     * @param paramsObject
     *            微信支付参数
     */
    public void wxPay(JSONObject paramsObject) {
        // Payment proceeds only when the installed client's reported API level reaches this
        // threshold; otherwise a toast is shown and no request is sent.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            // 微信版本过低
            DialogUtil.showToastMsg(MFBaseActivity.this, "您的微信版本不支持支付！");
        } else {
            PayReq req = new PayReq();
            req.appId = paramsObject.optString("appid");
            req.partnerId = paramsObject.optString("partnerid");
            req.prepayId = paramsObject.optString("prepayid");
            req.nonceStr = paramsObject.optString("noncestr");
            req.timeStamp = paramsObject.optString("timestamp");
            // The page must send the package value under "package_"; missing keys become empty
            // strings.
            req.packageValue = paramsObject.optString("package_");
            req.sign = paramsObject.optString("sign");
            LogUtil.e(TAG, "正常调起微信支付");
            api.sendReq(req); // 调起微信支付
        }
    }

    /**
     * 支付宝支付
     * 
     * @param paramsObject
     *            支付宝支付参数
     */
    public void alipayPay(JSONObject paramsObject) {
        final String sign = paramsObject.optString("sign");
        final String content = paramsObject.optString("content");
        LogUtil.e(TAG, sign);
        LogUtil.e(TAG, content);
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = content + "&sign=\"" + sign
                + "\"&sign_type=\"RSA\"";
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask对象
                PayTask alipay = new PayTask(MFBaseActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);               
                // The blocking pay call returns here on the worker thread. The result is posted to
                // mHandler so that handleMessage parses it on the activity's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}

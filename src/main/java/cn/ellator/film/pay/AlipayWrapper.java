/*
 * Pays an order through Alipay by one of three routes. doPay looks at installed apps to pick one:
 * the wallet package with version code 37 or higher gives GPHONE; otherwise, if the helper detects
 * the secure-pay plugin, the choice is PLUG_IN, and if not, WEB. It stores the choice in payType
 * and starts the shared pay-order request. When the server replies, pay reads payType and either
 * hands a signed order string to the SDK payer or opens a web view. The SDK result returns through
 * mHandler, which asks for the order status on success.
 */
package cn.ellator.film.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.AliPayWebViewActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.business.PayOrderMsg;
import cn.ellator.film.pay.alipay.MobileSecurePayHelper;
import cn.ellator.film.pay.alipay.MobileSecurePayer;
import cn.ellator.film.pay.alipay.Result;
import cn.ellator.film.utils.DialogUtil;
import cn.ellator.film.util.LogUtil;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 支付宝支付方式
 * 
 */
public class AlipayWrapper extends PayWrapper {
	public static final String TAG = "AlipayWrapper";
	public static final int     PLUG_IN         = 100;
	public static final int     WEB         = 101;
	public static final int     GPHONE       = 102;
	private Activity mContext;
	private MobileSecurePayHelper mHelper;
	/**
	 * Written only in doPay and read later in pay, so the route taken in pay matches the channel
	 * and bank number already sent to the server.
	 */
	private int payType;
	private String extendInfo = "";
	
	public AlipayWrapper(OrderPayActivity payActivity){
		super(payActivity);
		mContext = payActivity;
		mHelper = new MobileSecurePayHelper(mContext);
	}
	
	
	/*
	 * judge isPlugInOrWeb
	 */
	@Override
	protected void pay(PayOrderMsg.PayOrderBody payOrderInfo) {
		// The plugin and wallet routes both use the first bank entry's content and sign. For
		// example, content c and sign s give c&sign="s"&sign_type="RSA".
		if(payType==PLUG_IN || payType==GPHONE) {
			JsonObject jsonObject = payOrderInfo.getBank().get(0).getAsJsonObject();
			String content = jsonObject.get("content").getAsString();
			String sign = jsonObject.get("sign").getAsString();
			MobileSecurePayer msp = new MobileSecurePayer();	
			String  orderParam = content+  "&sign=\"" + sign + "\"&sign_type=\"RSA\"";	
			Log.e("支付宝提交参数------>",orderParam);
			// The result comes back as message code 1, which is the only code mHandler acts on.
			boolean bRet = msp.pay(orderParam, mHandler, 1, mContext,payType);
			if (!bRet) {
				// 支付宝支付失败
				DialogUtil.showToastMsg(mContext, "支付宝支付失败!");
			}
			// The analytics event is recorded whether or not the payer started.
			MobclickAgent.onEvent(mContext, "PayTypeId", Constants.kAlipayPluginPayTypeId);
		} else {
			JsonObject jsonObject = payOrderInfo.getBank().get(0).getAsJsonObject();
			Intent intent = new Intent(mContext, AliPayWebViewActivity.class);
			intent.putExtra("responseStr", jsonObject.get("responseStr").getAsString());
			// Request code 1; the web view's result goes back to the activity, not to this
			// wrapper.
			mContext.startActivityForResult(intent, 1);
			MobclickAgent.onEvent(mContext, "PayTypeId", Constants.kAliWapPayTypeId);
		}
	}
	
	private Handler mHandler = new Handler(){  
		public void handleMessage(Message msg) {
			String strRet = (String) msg.obj;
			LogUtil.d("AlipayWrapper", "AlipayWrapper===>"+strRet);
			switch (msg.what) {
			case 1:{
				// On success the order is checked with the server before the result screen is
				// shown; on failure the status text is shown as a toast.
				Result result = new Result(strRet);
				result.parseResult();
				if(result.isSuccess()){
					checkOrderStatus();
				} else {
					DialogUtil.showToastMsg(mContext, result.getResultStatus());
				}
				break;
			}	
			}
		};
	};

public void doPay(String orderNo, float orderPrice, float payment) {
	int code = 0;
	PackageManager pm = mContext.getPackageManager();
	// code stays 0 when the wallet is not installed, so the plugin or web branch runs.
	List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
	for (int i = 0; i < pakageinfos.size(); i++)  
	{  
	   PackageInfo packageInfo = pakageinfos.get(i);  
	   if ("com.eg.android.AlipayGphone".equals(packageInfo.packageName)) {
				   LogUtil.i("lht", "存在支付宝钱包支付");
				   code=packageInfo.versionCode;
			   }
	}
	String channelType;
	String bankNo ;
	// The wallet and the plugin use the same channel type and bank number; only the web route uses
	// the separate aliweb values.
	if(code >= 37){
		 channelType = mContext.getString(R.string.alipay_pay_channeltype);
		bankNo = mContext.getString(R.string.alipay_pay_bankno);
		payType = GPHONE;
	}else{
	 if (mHelper.detectMobile_sp()) {
		 channelType = mContext.getString(R.string.alipay_pay_channeltype);
		 bankNo = mContext.getString(R.string.alipay_pay_bankno);
		 payType = PLUG_IN;
	 } else {
		 channelType = mContext.getString(R.string.aliweb_pay_channeltype);
		 bankNo = mContext.getString(R.string.aliweb_pay_bankno);
		 payType = WEB;
	}	 
	}
	super.doPay(bankNo, channelType,orderNo, orderPrice, payment, extendInfo);
}
}

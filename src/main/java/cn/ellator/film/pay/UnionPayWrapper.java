/*
 * Pays through the UnionPay plugin. doPay sends the union bank number and channel type through the
 * shared flow. pay reads five merchant fields from the first bank entry, formats them into a
 * request XML with FormatUnionUtil, and launches the plugin with that XML as UTF-8 bytes.
 */
package cn.ellator.film.pay;

import android.app.Activity;
import android.os.Bundle;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.business.PayOrderMsg;
import cn.ellator.film.pay.union.FormatUnionUtil;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.upomp.lthj.util.PluginHelper;

import java.io.UnsupportedEncodingException;

/**
 * 银联支付方式
 *
 */
public class UnionPayWrapper extends PayWrapper {
    public static final String TAG = "UnionPayWrapper";
    private Activity mContext;
    private String extendInfo = "";

    public UnionPayWrapper(OrderPayActivity payActivity) {
        super(payActivity);
        mContext = payActivity;
    }

    public void doPay(String orderNo, float orderPrice, float payment) {
        String bankNo = mContext.getString(R.string.union_pay_bankno);
        String channelType = mContext.getString(R.string.union_pay_channeltype);
        super.doPay(bankNo, channelType, orderNo, orderPrice, payment, extendInfo);
    }

    @Override
    protected void pay(PayOrderMsg.PayOrderBody payOrderInfo) {
        // Each field is read with get(...).getAsString(), so a missing field makes pay throw
        // before the plugin starts.
        JsonObject backObject = payOrderInfo.getBank().get(0).getAsJsonObject();

        String mMerchantName = backObject.get("merchantName").getAsString();

        String mMerchantId = backObject.get("merchantId").getAsString();

        String merchantOrderId = backObject.get("merchantOrderId").getAsString();

        String merchantOrderTime = backObject.get("merchantOrderTime").getAsString();

        String sign = backObject.get("sign").getAsString();

        String UnionPayRequestData = FormatUnionUtil.formatUnionPayRequestXML(mMerchantName, mMerchantId, merchantOrderId, merchantOrderTime, sign);
        Bundle mBundle = new Bundle();
        try {
            // If encoding fails, the bundle has no xml entry, but the plugin is still launched.
            mBundle.putByteArray("xml", UnionPayRequestData.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Command value that PluginHelper reads to run a payment.
        mBundle.putString("action_cmd", "cmd_pay_plugin");
        PluginHelper.LaunchPlugin(mContext, mBundle);
        MobclickAgent.onEvent(mContext, "PayTypeId", Constants.kCUPPayTypeId);
    }

}

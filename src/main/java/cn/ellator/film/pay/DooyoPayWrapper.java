/*
 * Pays with a stored-value card. doPay sends the dooyo bank number and channel type through the
 * shared flow, and pay opens a web view on the URL that the server returns in the first bank
 * entry's responseStr field.
 */
package cn.ellator.film.pay;

import android.app.Activity;
import android.content.Intent;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.DooyoPayWebViewActivity;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.business.PayOrderMsg;

import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 储值卡支付方式
 *
 */
public class DooyoPayWrapper extends PayWrapper {
    public static final String TAG = "DooyoPayWrapper";
    private Activity mContext;
    private String extendInfo = "";

    public DooyoPayWrapper(OrderPayActivity payActivity) {
        super(payActivity);
        mContext = payActivity;
    }

    @Override
    protected void pay(PayOrderMsg.PayOrderBody payOrderInfo) {
        JsonObject jsonObject = payOrderInfo.getBank().get(0).getAsJsonObject();
        String cardUrl = jsonObject.get("responseStr").getAsString();
        try {
            // Encodes the string with the platform default charset and decodes the bytes as UTF-8.
            // If an exception is caught, the web view does not open, but the analytics event below
            // is still recorded.
            String tempStr = new String(cardUrl.getBytes(), "UTF-8");
            Intent intent = new Intent(mContext, DooyoPayWebViewActivity.class);
            intent.putExtra("responseStr", tempStr);
            // Request code 1; the page's result goes back to the activity.
            mContext.startActivityForResult(intent, 1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MobclickAgent.onEvent(mContext, "PayTypeId", Constants.kCardPayTypeId);
    }

    public void doPay(String orderNo, float orderPrice, float payment) {
        String bankNo = mContext.getString(R.string.dooyo_pay_bankno);
        String channelType = mContext.getString(R.string.dooyo_pay_channeltype);
        super.doPay(bankNo, channelType, orderNo, orderPrice, payment, extendInfo);
    }
}

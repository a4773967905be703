/*
 * Pays through WeChat. The constructor registers the app id with the IWXAPI it is given. doPay
 * adds the phone's IP as ClientIP in a JSON extendInfo before the shared create-pay-order request.
 * pay then copies the server-signed fields from the first bank entry into a PayReq and sends it
 * with the API. Analytics records the WeChat pay type.
 */
package cn.ellator.film.pay;

import android.app.Activity;

import cn.ellator.film.Constants;
import cn.ellator.film.R;
import cn.ellator.film.app.activity.pay.OrderPayActivity;
import cn.ellator.film.content.message.business.PayOrderMsg;
import cn.ellator.film.util.MobileUtil;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayWrapper extends PayWrapper {
    public static final String TAG = "WXPayWrapper";
    private Activity mContext;
    private IWXAPI api;

    public WXPayWrapper(OrderPayActivity payActivity, IWXAPI api) {
        super(payActivity);
        mContext = payActivity;
        this.api = api;
        api.registerApp(Constants.APP_ID);
    }

    @Override
    protected void pay(PayOrderMsg.PayOrderBody payOrderInfo) {
        JsonObject jsonObject = payOrderInfo.getBank().get(0).getAsJsonObject();
        String appid = jsonObject.get("appid").getAsString();
        String prepayid = jsonObject.get("prepayid").getAsString();
        String noncestr = jsonObject.get("noncestr").getAsString();
        // Read as a number and turned back into a string in sendPayReq; for example, 1400000000
        // becomes "1400000000".
        long timestamp = jsonObject.get("timestamp").getAsLong();
        String packageValue = jsonObject.get("package").getAsString();
        String appkey = jsonObject.get("appkey").getAsString();
        String partnerid = jsonObject.get("partnerid").getAsString();
        String sign = jsonObject.get("sign").getAsString();
        api.sendReq(sendPayReq(prepayid, noncestr, timestamp, packageValue, appkey, appid, partnerid, sign));
        MobclickAgent.onEvent(mContext, "PayTypeId", Constants.kWeiXinPayTypeId);

    }

    /**
     * Builds the request from the given fields. prepayId, nonceStr, timeStamp, packageValue and
     * sign must stay exactly as the server signed them.
     */
    private PayReq sendPayReq(String prepayId, String nonceStr, long timeStamp, String packageValue, String appKey, String appid, String partnerid, String sign) {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = String.valueOf(timeStamp);
        req.packageValue = packageValue;
        req.sign = sign;
        return req;
    }

    public void doPay(String orderNo, float orderPrice, float payment) {
        String bankNo = mContext.getString(R.string.wx_pay_bankno);
        String channelType = mContext.getString(R.string.wx_pay_channeltype);
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the object has no ClientIP and is still sent as extendInfo.
            jsonObject.put("ClientIP", MobileUtil.getPhoneIp());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extendInfo = jsonObject.toString();

        super.doPay(bankNo, channelType, orderNo, orderPrice, payment, extendInfo);
    }

}

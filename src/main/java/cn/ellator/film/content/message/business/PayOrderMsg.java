/*
 * Carries the reply for an online payment. The message wraps one PayOrderBody, whose strings
 * identify the payment order, payment, channel, sign, detail and bank, and whose bank field keeps
 * a raw Gson JSON array. Nothing here validates or derives values: setters store and getters
 * return what was given.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

import com.google.gson.JsonArray;

/**
 * 功能描述：在线支付Message<br>
 */
public class PayOrderMsg extends JMessage {

    private PayOrderBody body;

    public PayOrderBody getBody() {
        return body;
    }

    public void setBody(PayOrderBody body) {
        this.body = body;
    }

    public static class PayOrderBody {
        private String payOrderNo;
        private String payment;
        private String channelType;
        /**
         * A Gson JsonArray, not a typed list, so readers must walk its JsonElement items
         * themselves. It is stored by reference, so changes made through getBank alter the body.
         */
        private JsonArray bank;
        private String sign;

        private String payDetailNo;
        private String bankNo;

        public String getPayOrderNo() {
            return payOrderNo;
        }

        public void setPayOrderNo(String payOrderNo) {
            this.payOrderNo = payOrderNo;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public JsonArray getBank() {
            return bank;
        }

        public void setBank(JsonArray bank) {
            this.bank = bank;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPayDetailNo() {
            return payDetailNo;
        }

        public void setPayDetailNo(String payDetailNo) {
            this.payDetailNo = payDetailNo;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }
    }
}

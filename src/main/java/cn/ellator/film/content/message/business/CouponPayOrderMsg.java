/*
 * Carries the reply to paying an order with a coupon. The message wraps a single
 * CouponPayOrderBody, which a caller fills through its setters and reads through its getters.
 * Every body value is a String, amounts included, so nothing in this file does arithmetic or
 * checks a format.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

/**
 * 
 * 功能描述：优惠券支付订单返回Message<br>
 */
public class CouponPayOrderMsg extends JMessage {

    /**
     * Null until setBody is called; the getter returns whatever reference was last set.
     */
    private CouponPayOrderBody body;

    public CouponPayOrderBody getBody() {
        return body;
    }

    public void setBody(CouponPayOrderBody body) {
        this.body = body;
    }

    public static class CouponPayOrderBody {
        private String orderNo;
        private String couponNo;
        private String cash;
        private String needPayAmount;
        private String sign;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public String getNeedPayAmount() {
            return needPayAmount;
        }

        public void setNeedPayAmount(String needPayAmount) {
            this.needPayAmount = needPayAmount;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        @Override
        public String toString() {
            // Joins every field in declaration order and prints null fields as the text null. For
            // example, orderNo A1 and couponNo C2 with the rest unset give "orderNo =
            // A1,couponNo=C2,cash=null,needPayAmount=null,sign=null".
            StringBuffer buf = new StringBuffer();
            buf.append("orderNo = ").append(orderNo).append(",couponNo=")
                    .append(couponNo).append(",cash=").append(cash)
                    .append(",needPayAmount=").append(needPayAmount).append(
                            ",sign=").append(sign);
            return buf.toString();
        }
    }
}

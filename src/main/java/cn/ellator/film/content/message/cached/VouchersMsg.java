/*
 * Carries a voucher sync reply: the message wraps one SyncVouchersBody, holding a sync time string
 * and the list of Voucher records, both stored and returned exactly as set.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.Voucher;
import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;

/**
 * 功能描述：同步代金券Message<br>
 */
public class VouchersMsg extends JMessage {
    private SyncVouchersBody body;

    public SyncVouchersBody getBody() {
        return body;
    }

    public void setBody(SyncVouchersBody body) {
        this.body = body;
    }

    public static class SyncVouchersBody {
        /**
         * Kept as a raw string; nothing here parses it or checks it against the vouchers.
         */
        private String syncTime;
        private ArrayList<Voucher> vouchers;

        public String getSyncTime() {
            return syncTime;
        }

        public void setSyncTime(String syncTime) {
            this.syncTime = syncTime;
        }

        public ArrayList<Voucher> getVouchers() {
            return vouchers;
        }

        public void setVouchers(ArrayList<Voucher> vouchers) {
            this.vouchers = vouchers;
        }

    }
}

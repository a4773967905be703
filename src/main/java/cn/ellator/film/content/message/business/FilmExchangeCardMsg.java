/*
 * Carries the reply for an exchange card or exchange ticket. The message holds one
 * FilmExchangeMsgBody, which groups the card's counts, number, validity, password and QR link with
 * three lists of related records. The body only stores what its setters receive. It computes
 * nothing and relates no field to another, so whoever fills it must keep allAmount and
 * currentAmount consistent.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.database.dto.FilmExcCardCommTicketCoupon;
import cn.ellator.film.content.database.dto.FilmExcCardFilm;
import cn.ellator.film.content.message.JMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：兑换卡，兑换票 响应消息类<br>
 */
public class FilmExchangeCardMsg extends JMessage {
    /**
     * Null until setBody is called.
     */
    private FilmExchangeMsgBody body;
    
    
    public FilmExchangeMsgBody getBody() {
        return body;
    }

    public void setBody(FilmExchangeMsgBody body) {
        this.body = body;
    }

    public static class FilmExchangeMsgBody implements Serializable{
        /**
         * Two plain int counts with no range check; an unset value reads as 0 rather than null.
         */
        private int allAmount;
        private int currentAmount;
        private String cardNo;
        private String validTime;
        private String password;
        /**
         * The underscore name is also the accessor name (getQr_url), so field-based and bean-based
         * mappings both see qr_url.
         */
        private String qr_url;
        /**
         * commTicket and excCoupon share one element type, so only the field holding a list tells
         * the two kinds apart.
         */
        private List<FilmExcCardCommTicketCoupon> commTicket;
        private List<FilmExcCardCommTicketCoupon> excCoupon;
        private List<FilmExcCardFilm> films;
        
        public String getCardNo() {
            return cardNo;
        }
        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }
        public int getAllAmount() {
            return allAmount;
        }
        public void setAllAmount(int allAmount) {
            this.allAmount = allAmount;
        }
        public int getCurrentAmount() {
            return currentAmount;
        }
        public void setCurrentAmount(int currentAmount) {
            this.currentAmount = currentAmount;
        }
        public List<FilmExcCardCommTicketCoupon> getCommTicket() {
            return commTicket;
        }
        /**
         * Stores the caller's list itself, not a copy, so later changes to that list show through
         * getCommTicket; the other list setters behave the same way.
         */
        public void setCommTicket(List<FilmExcCardCommTicketCoupon> commTicket) {
            this.commTicket = commTicket;
        }
        public List<FilmExcCardCommTicketCoupon> getExcCoupon() {
            return excCoupon;
        }
        public void setExcCoupon(List<FilmExcCardCommTicketCoupon> excCoupon) {
            this.excCoupon = excCoupon;
        }
        public List<FilmExcCardFilm> getFilms() {
            return films;
        }
        public void setFilms(List<FilmExcCardFilm> films) {
            this.films = films;
        }
        public String getValidTime() {
            return validTime;
        }
        public void setValidTime(String validTime) {
            this.validTime = validTime;
        }
        public String getPassword() {
            return password;
        }
        public void setPassword(String password) {
            this.password = password;
        }
        public String getQr_url() {
            return qr_url;
        }
        public void setQr_url(String qr_url) {
            this.qr_url = qr_url;
        }
        
    }
}

/*
 * Carries a list of AutomaticTicket records: the message wraps one AutomaticTicketMsgBody, whose
 * tickets list is stored and returned as the same ArrayList reference the caller set.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.AutomaticTicket;
import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;

/**
 * 功能描述：点出票结构Message<br>
 */
public class AutomaticTicketsMsg extends JMessage {
    /**
     * Null until setBody is called.
     */
    private AutomaticTicketMsgBody body;

    public AutomaticTicketMsgBody getBody() {
        return body;
    }

    public void setBody(AutomaticTicketMsgBody body) {
        this.body = body;
    }

    public static class AutomaticTicketMsgBody {
        private ArrayList<AutomaticTicket> tickets;

        public ArrayList<AutomaticTicket> getTickets() {
            return tickets;
        }

        public void setTickets(ArrayList<AutomaticTicket> tickets) {
            this.tickets = tickets;
        }
    }
}

/*
 * Carries a list of FilmCinemaScheduling records: the message wraps one ShowBody, whose shows list
 * is stored and returned as the same ArrayList the caller set.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.database.dto.FilmCinemaScheduling;
import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;

/**
 * 功能描述：影次Message<br>
 */
public class SchedulingsMsg extends JMessage {
    /**
     * Protected, so subclasses may set or read the body directly.
     */
    protected ShowBody body;

    public ShowBody getBody() {
        return body;
    }

    public void setBody(ShowBody body) {
        this.body = body;
    }

    public static class ShowBody {
        private ArrayList<FilmCinemaScheduling> shows;

        public ArrayList<FilmCinemaScheduling> getShows() {
            return shows;
        }

        public void setShows(ArrayList<FilmCinemaScheduling> shows) {
            this.shows = shows;
        }

    }
}

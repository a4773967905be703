/*
 * Carries the films that can be bought in an exchange offer, as a tree of nested types. The
 * message holds a GetActivityFilmBody, whose list of ActivityFilm entries each hold a list of
 * ActivityFilmScheduling. Each scheduling pairs a date string with one ActivityFilmShow. Data goes
 * in through setters and comes back out through getters; no method here filters, sorts or checks
 * anything. Of these types, only ActivityFilmScheduling and ActivityFilmShow implement
 * Serializable; GetActivityFilmBody and ActivityFilm do not.
 */
package cn.ellator.film.content.message.business;

import cn.ellator.film.content.message.JMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 功能描述：取得可换购电影Message<br>
 */
public class GetActivityFilmMsg extends JMessage {
    private GetActivityFilmBody body;

    public GetActivityFilmBody getBody() {
        return body;
    }

    public void setBody(GetActivityFilmBody body) {
        this.body = body;
    }

    public static class GetActivityFilmBody {
        /**
         * Declared as ArrayList rather than List, so a caller must pass an ArrayList; the
         * reference is stored as given.
         */
        private ArrayList<ActivityFilm> films;

        public ArrayList<ActivityFilm> getFilms() {
            return films;
        }

        public void setFilms(ArrayList<ActivityFilm> films) {
            this.films = films;
        }
    }

    public static class ActivityFilm {
        private String filmNo;
        private String cName;
        /**
         * Schedules are nested per film, so a showing is reached through the film entry that owns
         * it.
         */
        private ArrayList<ActivityFilmScheduling> shows;

        public String getFilmNo() {
            return filmNo;
        }

        public void setFilmNo(String filmNo) {
            this.filmNo = filmNo;
        }

        public String getcName() {
            return cName;
        }

        public void setcName(String cName) {
            this.cName = cName;
        }

        public ArrayList<ActivityFilmScheduling> getShows() {
            return shows;
        }

        public void setShows(ArrayList<ActivityFilmScheduling> shows) {
            this.shows = shows;
        }
    }

    public static class ActivityFilmScheduling implements Serializable {
        /**
         * Fixed version id: changing it makes previously serialized schedulings fail to
         * deserialize with an InvalidClassException.
         */
        private static final long serialVersionUID = 485962206959828391L;
        private String date;
        /**
         * A scheduling holds exactly one show, so several showings on the same date need several
         * scheduling entries.
         */
        private ActivityFilmShow show;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ActivityFilmShow getShow() {
            return show;
        }

        public void setShow(ActivityFilmShow show) {
            this.show = show;
        }

    }

    /**
     * 
     * 功能描述：可换购影次<br>
     */
    public static final class ActivityFilmShow implements Serializable {
        /**
         * Every field here is a String, int, boolean or float, so Java serialization of a show
         * needs no further Serializable types.
         */
        private static final long serialVersionUID = -4892665079243911283L;
        private String showNo;
        private String time;
        private String showType;
        private int duration;
        private String hallNo;
        private String hallName;
        /**
         * The fields are named isCanSell and isExtra, while the accessors are isCanSell/setCanSell
         * and isExtra/setExtra. Field-based mapping therefore uses the is-prefixed names, and
         * bean-based mapping uses canSell and extra.
         */
        private boolean isCanSell;
        private boolean isExtra;
        private String webUrl;
        /**
         * Price and standard are floats, so a decimal such as 35.1 is held as the nearest binary
         * value; round or format before display or comparison.
         */
        private float price;
        private float standard;
        private String lang;

        public String getShowNo() {
            return showNo;
        }

        public void setShowNo(String showNo) {
            this.showNo = showNo;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getShowType() {
            return showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getHallNo() {
            return hallNo;
        }

        public void setHallNo(String hallNo) {
            this.hallNo = hallNo;
        }

        public String getHallName() {
            return hallName;
        }

        public void setHallName(String hallName) {
            this.hallName = hallName;
        }

        public boolean isCanSell() {
            return isCanSell;
        }

        public void setCanSell(boolean isCanSell) {
            this.isCanSell = isCanSell;
        }

        public boolean isExtra() {
            return isExtra;
        }

        public void setExtra(boolean isExtra) {
            this.isExtra = isExtra;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getStandard() {
            return standard;
        }

        public void setStandard(float standard) {
            this.standard = standard;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

    }
}

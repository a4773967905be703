/*
 * Carries a cinema's details. The message holds one CinemaInfoBody with name, hall count,
 * description, images, logo, address, route, location strings, contact method, score, terminal
 * image and text, and a list of special services. Values pass in through setters and out through
 * getters. The only logic is toString, which builds a bracketed summary and hands the image list
 * to VisitHelper.StringArray2String. Location is kept both as the single latlng string and as
 * separate latitude and longitude strings, and no code here keeps them in step.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.VisitHelper;
import cn.ellator.film.content.database.dto.Cinema;
import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;

/**
 * 
 * 功能描述：影院详情Message<br>
 */
public class CinemaInfoMsg extends JMessage {
    /**
     * Protected, so subclasses can read or replace the body directly without going through
     * setBody.
     */
    protected CinemaInfoBody body;

    public CinemaInfoBody getBody() {
        return body;
    }

    public void setBody(CinemaInfoBody body) {
        this.body = body;
    }

    public static class CinemaInfoBody {
        private String cinemaName;
        private int hallCount;
        private String description;
        /**
         * images and specialService start as null, not as empty lists, so readers must handle null
         * until a setter runs.
         */
        private ArrayList<String> images = null;
        private String cinemaLogo;
        private String address;
        private String route;
        private String latlng;
        private String latitude;
        private String longitude;
        private String linkMethod;
        /**
         * score is a float that defaults to 0.0, so an unset score cannot be told apart from a
         * real score of zero.
         */
        private float score;
        private String terminalImage;
        private String terminalDesc;
        private ArrayList<Cinema.CinemaService> specialService = null;

        public String getCinemaName() {
            return cinemaName;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public int getHallCount() {
            return hallCount;
        }

        public String getCinemaLogo() {
            return cinemaLogo;
        }

        public void setCinemaLogo(String cinemaLogo) {
            this.cinemaLogo = cinemaLogo;
        }

        public void setHallCount(int hallCount) {
            this.hallCount = hallCount;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getLatlng() {
            return latlng;
        }

        public void setLatlng(String latlng) {
            this.latlng = latlng;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLinkMethod() {
            return linkMethod;
        }

        public void setLinkMethod(String linkMethod) {
            this.linkMethod = linkMethod;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getTerminalImage() {
            return terminalImage;
        }

        public void setTerminalImage(String terminalImage) {
            this.terminalImage = terminalImage;
        }

        public String getTerminalDesc() {
            return terminalDesc;
        }

        public void setTerminalDesc(String terminalDesc) {
            this.terminalDesc = terminalDesc;
        }

        public ArrayList<Cinema.CinemaService> getSpecialService() {
            return specialService;
        }

        public void setSpecialService(
                ArrayList<Cinema.CinemaService> specialService) {
            this.specialService = specialService;
        }

        @Override
        public String toString() {
            // Starts with "[", appends the fields in order, most of them followed by a comma, and
            // closes with "]".
            StringBuilder sb = new StringBuilder("[");
            sb.append(cinemaName).append(",");
            sb.append(hallCount).append(",");
            sb.append(description).append(",");
            // The helper's result is appended with no comma after it, so its text runs straight
            // into cinemaLogo.
            sb.append(VisitHelper.StringArray2String(images));
            sb.append(cinemaLogo).append(",");
            sb.append(address).append(",");
            sb.append(route).append(",");
            sb.append(latlng).append(",");
            sb.append(latitude).append(",");
            sb.append(longitude).append(",");
            sb.append(linkMethod).append(",");
            // float and int values use Java's default text; for example, a score of 4.5 prints as
            // 4.5 and a hallCount of 8 prints as 8.
            sb.append(score).append(",");
            sb.append(terminalImage).append(",");
            sb.append(terminalDesc).append(",");
            // ArrayList.toString prints the list as "[a, b]" using each element's own toString,
            // and a null field prints as the text null.
            sb.append(specialService).append("]");
            return sb.toString();
        }
    }
}

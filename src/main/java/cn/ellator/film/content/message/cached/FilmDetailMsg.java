/*
 * Carries a film's detail. The message holds one FilmDetail with a film number, a list of Still
 * pictures and a list of Video entries, and each entry has an id, title, URL and memo. The types
 * only store and return what they are given. No method checks the lists or links an entry back to
 * its film.
 */
package cn.ellator.film.content.message.cached;

import cn.ellator.film.content.message.JMessage;

import java.util.ArrayList;

/**
 * 功能描述：影片详情Message<br>
 */
public class FilmDetailMsg extends JMessage {
    private FilmDetail body;

    public FilmDetail getBody() {
        return body;
    }

    public void setBody(FilmDetail body) {
        this.body = body;
    }

    public static class FilmDetail {
        private String filmNo;
        private ArrayList<Still> still;
        /**
         * The field is named video, while its accessors are getVideos and setVideos. Field-based
         * mapping therefore sees the key video, and bean-based mapping sees videos.
         */
        private ArrayList<Video> video;

        public ArrayList<Still> getStill() {
            return still;
        }

        /**
         * Stores the list reference as passed, so later changes by the caller show through
         * getStill; setVideos does the same.
         */
        public void setStill(ArrayList<Still> still) {
            this.still = still;
        }

        public ArrayList<Video> getVideos() {
            return video;
        }

        public void setVideos(ArrayList<Video> videos) {
            this.video = videos;
        }

        public String getFilmNo() {
            return filmNo;
        }

        public void setFilmNo(String filmNo) {
            this.filmNo = filmNo;
        }
    }

    public static class Still {
        /**
         * An unset int id defaults to 0, which looks the same as a real id of 0; videoID behaves
         * the same way.
         */
        private int pictureID;
        private String pictureTitle;
        private String pictureUrl;
        private String pictureMemo;

        public int getPictureID() {
            return pictureID;
        }

        public void setPictureID(int pictureID) {
            this.pictureID = pictureID;
        }

        public String getPictureTitle() {
            return pictureTitle;
        }

        public void setPictureTitle(String pictureTitle) {
            this.pictureTitle = pictureTitle;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getPictureMemo() {
            return pictureMemo;
        }

        public void setPictureMemo(String pictureMemo) {
            this.pictureMemo = pictureMemo;
        }

    }

    public static class Video {
        private int videoID;
        private String videoTitle;
        private String videoUrl;
        private String videoMemo;

        public int getVideoID() {
            return videoID;
        }

        public void setVideoID(int videoID) {
            this.videoID = videoID;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getVideoMemo() {
            return videoMemo;
        }

        public void setVideoMemo(String videoMemo) {
            this.videoMemo = videoMemo;
        }

    }
}

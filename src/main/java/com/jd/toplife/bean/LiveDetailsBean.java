package com.jd.toplife.bean;

import java.io.Serializable;

/**
 * One live or video: title, host, description and cover, its state (0 = not started, 3 = over),
 * the start time (ms), the screen ("1" = landscape), the pull url and the preview and playback
 * videos.
 */
public class LiveDetailsBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String id;
        private String title;
        private String desc;
        private String indexImage;
        private String userName;
        private String userPic;
        /**
         * A primitive int, so a missing status reads as 0, the same as not started.
         */
        private int status;
        /**
         * Milliseconds as a long; a missing time reads as 0.
         */
        private long publishTime;
        /**
         * The screen is text, so compare it with "1", not the number 1.
         */
        private String screen;
        /**
         * Its getter is getMPull, with a capital M.
         */
        private String mPull;
        /**
         * Either video is null when the answer omits it; check before calling getVideoUrl.
         */
        private Video preVideo;
        private Video playBack;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getIndexImage() {
            return indexImage;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public int getStatus() {
            return status;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public String getScreen() {
            return screen;
        }

        public String getMPull() {
            return mPull;
        }

        public Video getPreVideo() {
            return preVideo;
        }

        public Video getPlayBack() {
            return playBack;
        }
    }

    public static class Video implements Serializable {
        private String videoUrl;

        public String getVideoUrl() {
            return videoUrl;
        }
    }
}

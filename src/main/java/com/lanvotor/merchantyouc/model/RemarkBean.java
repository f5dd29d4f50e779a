/*
 * Holds remark text with a list of MediaBean entries, each keeping a media id, a time string and a
 * press flag.
 */
package com.lanvotor.merchantyouc.model;

import java.util.List;

public class RemarkBean {
    /**
     * Null until setMedia is called; the getter returns the stored list itself, so edits through
     * it change this remark.
     */
    private List<MediaBean> media;
    private String remark;

    public List<MediaBean> getMedia() {
        return media;
    }

    public void setMedia(List<MediaBean> media) {
        this.media = media;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public static class MediaBean {
        private String media_id;
        private String time;
        /**
         * press reads false on each new MediaBean until setPress(true) is called.
         */
        private boolean press;

        public String getMedia_id() {
            return media_id;
        }

        public void setMedia_id(String media_id) {
            this.media_id = media_id;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isPress() {
            return press;
        }

        public void setPress(boolean press) {
            this.press = press;
        }
    }
}

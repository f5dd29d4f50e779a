/*
 * Plain holder of a song name, singer and time, all Strings that stay null until set.
 */
package com.lanvotor.merchantyouc.model;

/**
 * One song played in a room (songs_list of a room detail).
 */
public class SongListBean {
    private String song_name;
    private String singer;
    /**
     * time is kept as text with no format enforced, so any ordering of songs by it must parse it
     * first.
     */
    private String time;

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

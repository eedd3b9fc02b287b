/*
 * An accident's attachment paths, grouped by kind. Each list is null when the reply leaves it out,
 * so check it before iterating. photo, jinPhoto and quanPhoto are kept apart, so callers must pick
 * the list that matches the photo kind.
 */
package com.example.binzhoutraffic.model.response;

import java.util.List;

/**
 * 事故的附件：各类照片、录音和视频在服务器上的路径
 */
public class AcdAnnexResponse {
    private List<String> photo;
    private List<String> jinPhoto;
    private List<String> quanPhoto;
    private List<String> audio;
    private List<String> video;

    public List<String> getPhoto() {
        return photo;
    }

    public List<String> getJinPhoto() {
        return jinPhoto;
    }

    public List<String> getQuanPhoto() {
        return quanPhoto;
    }

    public List<String> getAudio() {
        return audio;
    }

    public List<String> getVideo() {
        return video;
    }
}

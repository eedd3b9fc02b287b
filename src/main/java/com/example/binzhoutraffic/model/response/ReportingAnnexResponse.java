/*
 * A report's attachment paths, grouped by kind and read-only; each list is null when the reply
 * omits it.
 */
package com.example.binzhoutraffic.model.response;

import java.util.List;

//举报的附件：图片、语音、视频在服务器上的路径
public class ReportingAnnexResponse {
    private List<String> photo;
    private List<String> voice;
    private List<String> video;

    public List<String> getPhoto() {
        return photo;
    }

    public List<String> getVoice() {
        return voice;
    }

    public List<String> getVideo() {
        return video;
    }
}

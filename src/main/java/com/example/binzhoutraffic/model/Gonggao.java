/*
 * Plain holder for one announcement, read and written through getters and setters. The field names
 * keep their capitalised spelling, so any mapping by name has to use those exact keys.
 */
package com.example.binzhoutraffic.model;

/**
 * One announcement or news item: title, body (Context), publish date, image path and type id.
 */
public class Gonggao {
    private String Title;
    private String Context;
    private String PubDate;
    private String ImgPath;
    private String TypeID;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContext() {
        return Context;
    }

    public void setContext(String context) {
        Context = context;
    }

    public String getPubDate() {
        return PubDate;
    }

    public void setPubDate(String pubDate) {
        PubDate = pubDate;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public void setTypeID(String typeID) {
        TypeID = typeID;
    }
}

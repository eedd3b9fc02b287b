/*
 * A report type entry, filled through setters. type starts at 1, so it is not a list position:
 * turning a zero-based index into it means adding one.
 */
package com.example.binzhoutraffic.model;

/**
 * 举报类型：名称、图标、类型编号(1 起)
 */
public class ReportingTypeModel {
    private String content;
    private int imgId;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Holds one complaint record: its id, text, address, date, attached pictures and reply. Each field
 * is read and replaced through a getter/setter pair with no checks.
 */
package com.example.binzhoutraffic.model;

public class T_ComplaintEntity {
    private String id;
    private String complaintContent;//投诉内容
    private String address;
    /**
     * The date is plain text, so its format is set entirely by whoever fills it.
     */
    private String complaintDate;
    /**
     * Pictures are not a list type but one String holding a JSON-style array of objects with a
     * path key, so callers must parse it themselves; the setter stores whatever text it gets.
     */
    private String picList;  //value="[{path:\"xx1.jpg\"},{path:\"xx2.jpg\"}]"
    private String peplyContent;//回复内容

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getComplaintContent() {
        return complaintContent;
    }

    public void setComplaintContent(String complaintContent) {
        this.complaintContent = complaintContent;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public void setComplaintDate(String complaintDate) {
        this.complaintDate = complaintDate;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getPeplyContent() {
        return peplyContent;
    }

    public void setPeplyContent(String peplyContent) {
        this.peplyContent = peplyContent;
    }
}

/*
 * Holds a boolean flag, an untyped message and a list of ResultObjBean entries, each entry a
 * mutable bean of ints, strings and booleans. Nothing has a constructor, so isSuc starts false and
 * message and resultObj start null. In each entry the ints start at 0 and the booleans at false.
 */
package com.example.binzhoutraffic.model;

import java.util.List;

public class LukouShipin {

    private boolean isSuc;
    /**
     * Declared as Object, so a caller must test its runtime type before casting it.
     */
    private Object message;
    private List<ResultObjBean> resultObj;

    public boolean isIsSuc() {
        return isSuc;
    }

    public void setIsSuc(boolean isSuc) {
        this.isSuc = isSuc;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this object. It
     * is null until setResultObj is called.
     */
    public List<ResultObjBean> getResultObj() {
        return resultObj;
    }

    public void setResultObj(List<ResultObjBean> resultObj) {
        this.resultObj = resultObj;
    }

    /**
     * Static nested, so entries can be created without an outer LukouShipin instance.
     */
    public static class ResultObjBean {

        private int Id;
        private String RoadName;
        private String CameraUrl;
        private int CameraPort;
        private int ChannelNumber;
        private boolean IsQuanjing;
        private int Xiaqu;
        private boolean IsShow;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getRoadName() {
            return RoadName;
        }

        public void setRoadName(String RoadName) {
            this.RoadName = RoadName;
        }

        public String getCameraUrl() {
            return CameraUrl;
        }

        public void setCameraUrl(String CameraUrl) {
            this.CameraUrl = CameraUrl;
        }

        public int getCameraPort() {
            return CameraPort;
        }

        public void setCameraPort(int CameraPort) {
            this.CameraPort = CameraPort;
        }

        public int getChannelNumber() {
            return ChannelNumber;
        }

        public void setChannelNumber(int ChannelNumber) {
            this.ChannelNumber = ChannelNumber;
        }

        public boolean isIsQuanjing() {
            return IsQuanjing;
        }

        public void setIsQuanjing(boolean IsQuanjing) {
            this.IsQuanjing = IsQuanjing;
        }

        public int getXiaqu() {
            return Xiaqu;
        }

        public void setXiaqu(int Xiaqu) {
            this.Xiaqu = Xiaqu;
        }

        public boolean isIsShow() {
            return IsShow;
        }

        public void setIsShow(boolean IsShow) {
            this.IsShow = IsShow;
        }
    }
}

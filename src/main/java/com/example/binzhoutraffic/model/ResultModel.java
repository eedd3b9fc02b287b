/*
 * Outcome of a call: a success flag, a message and an untyped payload that callers must cast to
 * the type they expect.
 */
package com.example.binzhoutraffic.model;

public class ResultModel {
    public boolean isSuc;
    public String message;
    public Object resultObj;

    /**
     * This is a non-static inner class, so each instance can only be created through an enclosing
     * ResultModel object.
     */
    public class Version {
        public String VersionChange;
        public double VersionNo;
    }

    @Override
    public String toString() {
        return "ResultModel{" +
                "isSuc=" + isSuc +
                ", message='" + message + '\'' +
                ", resultObj=" + resultObj +
                '}';
    }
}

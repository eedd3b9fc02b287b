/*
 * Request parameter with three string fields that default to empty, each read or replaced through
 * its own getter/setter pair. Following the field notes, callers send it with all three left
 * empty.
 */
package com.example.binzhoutraffic.model;

public class YuyueYewuParam {
    // 处理结果（传入为空）
    private String cljg = "";
    // 序号（传入为空）
    private String xh = "";
    // 处理方式（传入为空）
    private String clfs = "";

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getClfs() {
        return clfs;
    }

    public void setClfs(String clfs) {
        this.clfs = clfs;
    }
}

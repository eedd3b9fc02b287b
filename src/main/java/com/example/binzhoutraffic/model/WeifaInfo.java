/*
 * Serializable holder for one traffic violation record, with each field read and replaced through
 * its own getter/setter pair. The fields are declared after the accessors, at the end of the
 * class.
 */
package com.example.binzhoutraffic.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or renaming fields changes it, and reading instances serialized before the change then fails.
 */
public class WeifaInfo implements Serializable {

    public String getCLBJ() {
        return CLBJ;
    }

    public void setCLBJ(String CLBJ) {
        this.CLBJ = CLBJ;
    }

    public String getCLSJ() {
        return CLSJ;
    }

    public void setCLSJ(String CLSJ) {
        this.CLSJ = CLSJ;
    }

    /**
     * The fine amount is a String, not a number, so comparisons or sums need parsing, and any
     * formatting in the source text passes through unchanged.
     */
    public String getFKJE() {
        return FKJE;
    }

    public void setFKJE(String FKJE) {
        this.FKJE = FKJE;
    }

    public String getHPHM() {
        return HPHM;
    }

    public void setHPHM(String HPHM) {
        this.HPHM = HPHM;
    }

    public String getHPZL() {
        return HPZL;
    }

    public void setHPZL(String HPZL) {
        this.HPZL = HPZL;
    }

    public String getJDCSYR() {
        return JDCSYR;
    }

    public void setJDCSYR(String JDCSYR) {
        this.JDCSYR = JDCSYR;
    }

    public String getJKBJ() {
        return JKBJ;
    }

    public void setJKBJ(String JKBJ) {
        this.JKBJ = JKBJ;
    }

    public String getKFFS() {
        return KFFS;
    }

    public void setKFFS(String KFFS) {
        this.KFFS = KFFS;
    }

    public String getWFDZ() {
        return WFDZ;
    }

    public void setWFDZ(String WFDZ) {
        this.WFDZ = WFDZ;
    }

    public String getWFSJ() {
        return WFSJ;
    }

    public void setWFSJ(String WFSJ) {
        this.WFSJ = WFSJ;
    }

    public String getWFXW() {
        return WFXW;
    }

    public void setWFXW(String WFXW) {
        this.WFXW = WFXW;
    }


    // 锁定处理状态
    private String CLBJ;
    // 处理时间
    private String CLSJ;
    // 待处罚金
    private String FKJE;
    // 号牌号码
    private String HPHM;
    // 号牌种类
    private String HPZL;
    // 机动车所有人
    private String JDCSYR;

    private String JKBJ;
    private String KFFS;
    // 违法地址
    private String WFDZ;
    // 违法时间
    private String WFSJ;
    // 违法行为
    private String WFXW;
}

/*
 * Holds twenty-four text values as a mutable JavaBean: each private String field has one getter
 * and one setter, and toString renders all of them in declaration order. There is no constructor,
 * validation or conversion, so an instance is filled one setter at a time and every value stays
 * null until it is set. The get/set naming follows JavaBean conventions, which reflection-based
 * JSON mappers can bind by property name.
 */
package com.example.binzhoutraffic.model;

public class GetJdcInfoResponse {
    /**
     * No field has an initializer, unlike GetJszWeifaResponse, whose constructor sets each field
     * to the empty string, so code reading these getters must allow for null.
     */
    private String csys;
    /**
     * sfzmhm, hphm, fzjg and hpzl reuse names found in other models: sfzmhm in GetJszWeifaModel
     * and UserinfoBean, and the other three in GetJszWeifaResponse and JkOrderModel. Nothing links
     * these fields to each other.
     */
    private String sfzmhm;
    private String syr;
    private String hphm;
    private String xh;
    private String gxrq;
    private String fzjg;
    private String cllx;
    private String qzbfqz;
    private String clxh;
    private String hpzl;
    private String zt;
    private String clsbdh;
    private String fdjh;
    private String sfzmmc;
    private String ccdjrq;
    private String hdzk;
    private String syxz;
    private String yxqz;
    private String clpp1;
    private String dybj;
    private String lxdh;
    private String zsxxdz;
    private String zsxzqh;

    public String getCsys() {
        return csys;
    }

    /**
     * Each setter overwrites its field with the argument as given, with no trimming or checks, so
     * null, empty or repeated values are simply stored. Fields are independent, so setters may be
     * called in any order, and each getter returns the same reference that was stored.
     */
    public void setCsys(String csys) {
        this.csys = csys;
    }

    public String getSfzmhm() {
        return sfzmhm;
    }

    public void setSfzmhm(String sfzmhm) {
        this.sfzmhm = sfzmhm;
    }

    public String getSyr() {
        return syr;
    }

    public void setSyr(String syr) {
        this.syr = syr;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getGxrq() {
        return gxrq;
    }

    public void setGxrq(String gxrq) {
        this.gxrq = gxrq;
    }

    public String getFzjg() {
        return fzjg;
    }

    public void setFzjg(String fzjg) {
        this.fzjg = fzjg;
    }

    public String getCllx() {
        return cllx;
    }

    public void setCllx(String cllx) {
        this.cllx = cllx;
    }

    public String getQzbfqz() {
        return qzbfqz;
    }

    public void setQzbfqz(String qzbfqz) {
        this.qzbfqz = qzbfqz;
    }

    public String getClxh() {
        return clxh;
    }

    public void setClxh(String clxh) {
        this.clxh = clxh;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public String getClsbdh() {
        return clsbdh;
    }

    public void setClsbdh(String clsbdh) {
        this.clsbdh = clsbdh;
    }

    public String getFdjh() {
        return fdjh;
    }

    public void setFdjh(String fdjh) {
        this.fdjh = fdjh;
    }

    public String getSfzmmc() {
        return sfzmmc;
    }

    public void setSfzmmc(String sfzmmc) {
        this.sfzmmc = sfzmmc;
    }

    public String getCcdjrq() {
        return ccdjrq;
    }

    public void setCcdjrq(String ccdjrq) {
        this.ccdjrq = ccdjrq;
    }

    public String getHdzk() {
        return hdzk;
    }

    public void setHdzk(String hdzk) {
        this.hdzk = hdzk;
    }

    public String getSyxz() {
        return syxz;
    }

    public void setSyxz(String syxz) {
        this.syxz = syxz;
    }

    public String getYxqz() {
        return yxqz;
    }

    public void setYxqz(String yxqz) {
        this.yxqz = yxqz;
    }

    public String getClpp1() {
        return clpp1;
    }

    public void setClpp1(String clpp1) {
        this.clpp1 = clpp1;
    }

    public String getDybj() {
        return dybj;
    }

    public void setDybj(String dybj) {
        this.dybj = dybj;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    /**
     * zsxxdz and zsxzqh are the last two fields and close the toString output. A field added after
     * them appears there only if it is also added to toString by hand.
     */
    public String getZsxxdz() {
        return zsxxdz;
    }

    public void setZsxxdz(String zsxxdz) {
        this.zsxxdz = zsxxdz;
    }

    public String getZsxzqh() {
        return zsxzqh;
    }

    public void setZsxzqh(String zsxzqh) {
        this.zsxzqh = zsxzqh;
    }

    /**
     * Concatenates every field inside single quotes, null included. An instance with only hphm set
     * to A1 renders as GetJdcInfoResponse{csys='null', sfzmhm='null', syr='null', hphm='A1', ...},
     * and any unset field shows the text null between quotes.
     */
    @Override
    public String toString() {
        return "GetJdcInfoResponse{" +
                "csys='" + csys + '\'' +
                ", sfzmhm='" + sfzmhm + '\'' +
                ", syr='" + syr + '\'' +
                ", hphm='" + hphm + '\'' +
                ", xh='" + xh + '\'' +
                ", gxrq='" + gxrq + '\'' +
                ", fzjg='" + fzjg + '\'' +
                ", cllx='" + cllx + '\'' +
                ", qzbfqz='" + qzbfqz + '\'' +
                ", clxh='" + clxh + '\'' +
                ", hpzl='" + hpzl + '\'' +
                ", zt='" + zt + '\'' +
                ", clsbdh='" + clsbdh + '\'' +
                ", fdjh='" + fdjh + '\'' +
                ", sfzmmc='" + sfzmmc + '\'' +
                ", ccdjrq='" + ccdjrq + '\'' +
                ", hdzk='" + hdzk + '\'' +
                ", syxz='" + syxz + '\'' +
                ", yxqz='" + yxqz + '\'' +
                ", clpp1='" + clpp1 + '\'' +
                ", dybj='" + dybj + '\'' +
                ", lxdh='" + lxdh + '\'' +
                ", zsxxdz='" + zsxxdz + '\'' +
                ", zsxzqh='" + zsxzqh + '\'' +
                '}';
    }
}

/*
 * Holds thirty-two text values as a mutable JavaBean whose constructor starts every field at the
 * empty string rather than null. Its field names match thirty-two of JkOrderModel's public fields,
 * and JkOrderModel.setData copies them across by calling each getter here in turn. No value is
 * parsed or checked; the class only stores, returns and prints text.
 */
package com.example.binzhoutraffic.model;

public class GetJszWeifaResponse {
    /**
     * A new field needs a constructor default, a getter and setter, a toString entry, and a
     * matching field and copy line in JkOrderModel. Without the default it starts null, and
     * without the copy line setData never carries it over.
     */
    private String jkrq;
    private String clsj;
    private String fkje;
    private String ylzz4;
    private String dabh;
    private String jdcsyr;
    private String gxsj;
    private String jkbj;
    /**
     * hphm and hpzl carry the same names in GetJdcInfoResponse, but that class leaves them null by
     * default while this one starts them empty, so the two need different empty checks.
     */
    private String hphm;
    private String wfxw;
    private String jkfs;
    private String jdslb;
    private String wfdd;
    private String fxjg;
    private String pzbh;
    private String fzjg;
    private String wfbh;
    private String cfzl;
    private String znj;
    private String jdsbh;
    private String dsr;
    private String zjcx;
    private String wfdz;
    private String fxjgmc;
    private String wfsj;
    private String cljg;
    private String wfjfs;
    private String jszh;
    private String hpzl;
    private String cljgmc;
    private String clzt;
    private String msg;

    /**
     * Setting all thirty-two fields to "" means a fresh instance never yields null from a getter,
     * and toString prints empty quotes, as in GetJszWeifaResponse{jkrq='', clsj='', ...}.
     * JkOrderModel.setData copies these empty strings unchanged.
     */
    public GetJszWeifaResponse() {
        jkrq = "";
        clsj = "";
        fkje = "";
        ylzz4 = "";
        dabh = "";
        jdcsyr = "";
        gxsj = "";
        jkbj = "";
        hphm = "";
        wfxw = "";
        jkfs = "";
        jdslb = "";
        wfdd = "";
        fxjg = "";
        pzbh = "";
        fzjg = "";
        wfbh = "";
        cfzl = "";
        znj = "";
        jdsbh = "";
        dsr = "";
        zjcx = "";
        wfdz = "";
        fxjgmc = "";
        wfsj = "";
        cljg = "";
        wfjfs = "";
        jszh = "";
        hpzl = "";
        cljgmc = "";
        clzt = "";
        msg = "";
    }

    public String getJkrq() {
        return jkrq;
    }

    /**
     * Setters store the argument without checks, so passing null undoes the empty default: after
     * setJkrq(null), getJkrq() returns null and toString prints jkrq='null'. The same holds for
     * every setter here, and none depends on another, so call order does not matter.
     */
    public void setJkrq(String jkrq) {
        this.jkrq = jkrq;
    }

    public String getClsj() {
        return clsj;
    }

    public void setClsj(String clsj) {
        this.clsj = clsj;
    }

    public String getFkje() {
        return fkje;
    }

    public void setFkje(String fkje) {
        this.fkje = fkje;
    }

    public String getYlzz4() {
        return ylzz4;
    }

    public void setYlzz4(String ylzz4) {
        this.ylzz4 = ylzz4;
    }

    public String getDabh() {
        return dabh;
    }

    public void setDabh(String dabh) {
        this.dabh = dabh;
    }

    public String getJdcsyr() {
        return jdcsyr;
    }

    public void setJdcsyr(String jdcsyr) {
        this.jdcsyr = jdcsyr;
    }

    public String getGxsj() {
        return gxsj;
    }

    public void setGxsj(String gxsj) {
        this.gxsj = gxsj;
    }

    public String getJkbj() {
        return jkbj;
    }

    public void setJkbj(String jkbj) {
        this.jkbj = jkbj;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getWfxw() {
        return wfxw;
    }

    public void setWfxw(String wfxw) {
        this.wfxw = wfxw;
    }

    public String getJkfs() {
        return jkfs;
    }

    public void setJkfs(String jkfs) {
        this.jkfs = jkfs;
    }

    public String getJdslb() {
        return jdslb;
    }

    public void setJdslb(String jdslb) {
        this.jdslb = jdslb;
    }

    public String getWfdd() {
        return wfdd;
    }

    public void setWfdd(String wfdd) {
        this.wfdd = wfdd;
    }

    public String getFxjg() {
        return fxjg;
    }

    public void setFxjg(String fxjg) {
        this.fxjg = fxjg;
    }

    public String getPzbh() {
        return pzbh;
    }

    public void setPzbh(String pzbh) {
        this.pzbh = pzbh;
    }

    public String getFzjg() {
        return fzjg;
    }

    public void setFzjg(String fzjg) {
        this.fzjg = fzjg;
    }

    public String getWfbh() {
        return wfbh;
    }

    public void setWfbh(String wfbh) {
        this.wfbh = wfbh;
    }

    public String getCfzl() {
        return cfzl;
    }

    public void setCfzl(String cfzl) {
        this.cfzl = cfzl;
    }

    public String getZnj() {
        return znj;
    }

    public void setZnj(String znj) {
        this.znj = znj;
    }

    /**
     * jdsbh is also a public field of GetJszWeifaModel, which likewise starts it empty. The two
     * objects share no state, so a value set on one is not seen by the other.
     */
    public String getJdsbh() {
        return jdsbh;
    }

    public void setJdsbh(String jdsbh) {
        this.jdsbh = jdsbh;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getZjcx() {
        return zjcx;
    }

    public void setZjcx(String zjcx) {
        this.zjcx = zjcx;
    }

    public String getWfdz() {
        return wfdz;
    }

    public void setWfdz(String wfdz) {
        this.wfdz = wfdz;
    }

    public String getFxjgmc() {
        return fxjgmc;
    }

    public void setFxjgmc(String fxjgmc) {
        this.fxjgmc = fxjgmc;
    }

    public String getWfsj() {
        return wfsj;
    }

    public void setWfsj(String wfsj) {
        this.wfsj = wfsj;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getWfjfs() {
        return wfjfs;
    }

    public void setWfjfs(String wfjfs) {
        this.wfjfs = wfjfs;
    }

    public String getJszh() {
        return jszh;
    }

    public void setJszh(String jszh) {
        this.jszh = jszh;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getCljgmc() {
        return cljgmc;
    }

    public void setCljgmc(String cljgmc) {
        this.cljgmc = cljgmc;
    }

    public String getClzt() {
        return clzt;
    }

    public void setClzt(String clzt) {
        this.clzt = clzt;
    }

    /**
     * msg is copied by JkOrderModel.setData like every other field and gets no special handling in
     * this class.
     */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Lists the fields in declaration order, each wrapped in single quotes and separated by a
     * comma and space, then closes with a brace. Values are inserted exactly as stored.
     */
    @Override
    public String toString() {
        return "GetJszWeifaResponse{" +
                "jkrq='" + jkrq + '\'' +
                ", clsj='" + clsj + '\'' +
                ", fkje='" + fkje + '\'' +
                ", ylzz4='" + ylzz4 + '\'' +
                ", dabh='" + dabh + '\'' +
                ", jdcsyr='" + jdcsyr + '\'' +
                ", gxsj='" + gxsj + '\'' +
                ", jkbj='" + jkbj + '\'' +
                ", hphm='" + hphm + '\'' +
                ", wfxw='" + wfxw + '\'' +
                ", jkfs='" + jkfs + '\'' +
                ", jdslb='" + jdslb + '\'' +
                ", wfdd='" + wfdd + '\'' +
                ", fxjg='" + fxjg + '\'' +
                ", pzbh='" + pzbh + '\'' +
                ", fzjg='" + fzjg + '\'' +
                ", wfbh='" + wfbh + '\'' +
                ", cfzl='" + cfzl + '\'' +
                ", znj='" + znj + '\'' +
                ", jdsbh='" + jdsbh + '\'' +
                ", dsr='" + dsr + '\'' +
                ", zjcx='" + zjcx + '\'' +
                ", wfdz='" + wfdz + '\'' +
                ", fxjgmc='" + fxjgmc + '\'' +
                ", wfsj='" + wfsj + '\'' +
                ", cljg='" + cljg + '\'' +
                ", wfjfs='" + wfjfs + '\'' +
                ", jszh='" + jszh + '\'' +
                ", hpzl='" + hpzl + '\'' +
                ", cljgmc='" + cljgmc + '\'' +
                ", clzt='" + clzt + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}

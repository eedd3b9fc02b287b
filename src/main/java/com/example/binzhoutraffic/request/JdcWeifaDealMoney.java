/*
 * Holds twelve private string values behind plain getters and setters, with no validation or
 * conversion. Every field starts as an empty string, so a getter returns "" rather than null until
 * its setter is called with something else.
 */
package com.example.binzhoutraffic.request;

public class JdcWeifaDealMoney {
    /**
     * Each default is "", not null. If the object is written out by Gson, which skips only null
     * fields by default, untouched fields still appear as empty strings.
     */
    private String xh = "";
    private String cljg = "";

    private String clsj = "";
    private String jszh = "";
    private String jksj = "";
    private String dh = "";
    private String jkorderno = "";
    private String clfs = "";
    private String ywgz = "";
    private String fkje = "";
    private String fzjg = "";
    private String dabh = "";


    public String getXh() {
        return xh;
    }

    /**
     * Setters store the argument as given, so passing null replaces the "" default with null.
     */
    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getCljg() {
        return cljg;
    }

    public void setCljg(String cljg) {
        this.cljg = cljg;
    }

    public String getClsj() {
        return clsj;
    }

    public void setClsj(String clsj) {
        this.clsj = clsj;
    }

    public String getJszh() {
        return jszh;
    }

    public void setJszh(String jszh) {
        this.jszh = jszh;
    }

    public String getJksj() {
        return jksj;
    }

    public void setJksj(String jksj) {
        this.jksj = jksj;
    }

    public String getDh() {
        return dh;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public String getJkorderno() {
        return jkorderno;
    }

    public void setJkorderno(String jkorderno) {
        this.jkorderno = jkorderno;
    }

    public String getClfs() {
        return clfs;
    }

    public void setClfs(String clfs) {
        this.clfs = clfs;
    }

    public String getYwgz() {
        return ywgz;
    }

    public void setYwgz(String ywgz) {
        this.ywgz = ywgz;
    }

    public String getFkje() {
        return fkje;
    }

    public void setFkje(String fkje) {
        this.fkje = fkje;
    }

    public String getFzjg() {
        return fzjg;
    }

    public void setFzjg(String fzjg) {
        this.fzjg = fzjg;
    }

    public String getDabh() {
        return dabh;
    }

    public void setDabh(String dabh) {
        this.dabh = dabh;
    }
}

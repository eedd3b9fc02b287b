/*
 * Holds a Result string and a nested UserinfoBean of three strings, both levels mutable beans
 * without defaults. The xUtils HttpResponse annotation names JsonResponseParser as its parser, so
 * any part absent from the parsed input stays null.
 */
package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class GetWeixinUserinfoModel {

    /**
     * Result and Userinfo start with capitals while UserinfoBean's fields do not, so a mapper
     * binding by field name needs input keys spelled the same way.
     */
    private String Result;
    private UserinfoBean Userinfo;

    public String getResult() {
        return Result;
    }

    public void setResult(String Result) {
        this.Result = Result;
    }

    public UserinfoBean getUserinfo() {
        return Userinfo;
    }

    public void setUserinfo(UserinfoBean Userinfo) {
        this.Userinfo = Userinfo;
    }

    /**
     * Appends Userinfo through its own toString, giving a nested form like
     * GetWeixinUserinfoModel{Result='1', Userinfo=UserinfoBean{openid='a', ...}}. A null Userinfo
     * prints as Userinfo=null, with no quotes.
     */
    @Override
    public String toString() {
        return "GetWeixinUserinfoModel{" +
                "Result='" + Result + '\'' +
                ", Userinfo=" + Userinfo +
                '}';
    }

    public static class UserinfoBean {

        private String openid;
        private String sfzmhm;
        private String sjhm;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getSfzmhm() {
            return sfzmhm;
        }

        public void setSfzmhm(String sfzmhm) {
            this.sfzmhm = sfzmhm;
        }

        public String getSjhm() {
            return sjhm;
        }

        public void setSjhm(String sjhm) {
            this.sjhm = sjhm;
        }

        @Override
        public String toString() {
            return "UserinfoBean{" +
                    "openid='" + openid + '\'' +
                    ", sfzmhm='" + sfzmhm + '\'' +
                    ", sjhm='" + sjhm + '\'' +
                    '}';
        }
    }
}

package com.example.binzhoutraffic.request;

import java.io.Serializable;

public class ReadJszResponse implements Serializable{

    public String sfzmhm = "";

    public String cfrq = "";

    public String xm = "";

    public String csrq;
    //档案编号
    public String dabh = "";
    //初次领取日期
    public String cclzrq;
    //准驾车型
    public String zjcx = "";
    //累计记分
    public String ljjf = "";
    //状态
    public String zt = "";
    //有效期至
    public String yxqz = "";
    //驾照期限
    public String jzqx = "";
    //下次提醒日期
    public String xxtzrq = "";
    //行政区划
    public String xzqh = "";
    //更新日期
    public String gxsj = "";
    //管理部门
    public String glbm = "";
    //发证机关
    public String fzjg = "";
    //相片驾驶准驾车型
    public String xczjcx = "";
    //起始日期
    public String qfrq = "";
    //联系中所行政区划
    public String lxzsxzqh;
    //联系中所小地址
    public String lxzsxxdz;
    //联系方式
    public String sjhm;
    //有效期限
    public String yxqs;
    //相片有效期勾选类型
    public String syyxqz;
    //是否支持终端补换
    public String xczg = "";
    //驾驶证法定打印结果
    public String zxbh;


}

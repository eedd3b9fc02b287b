/*
 * Order model that combines the violation columns with order, mobile and related fields from other
 * tables. setData copies the violation columns from a CarWeifaResponseModel and leaves the order
 * fields as they were.
 */
package com.example.binzhoutraffic.model;

/**
 * 车辆违法订单信息
 */

public class WeifaOrderModel {
    /*********车辆违法表字段*************/
    public String cjfs = ""; // 处理方式:扫描,人工录入
    /**
     * Like every field in this class, this starts as an empty string, so a fresh instance holds no
     * nulls until something assigns them.
     */
    public String cjjg = ""; // 处理结果
    public String clbj = ""; // 处理标记
    public String cljg = ""; // 处理结果
    public String cljgmc = ""; // 处理机关名称
    public String clsbdh = ""; // 处理设备代号
    public String clsj = ""; // 处理时间
    public String clzt = ""; // 处理状态(已处理 未处理)
    public String csys = ""; // 省份城市
    public String dsr = ""; // 当事人
    /**
     * The amount is kept as text, exactly as received.
     */
    public String fkje_dut = ""; // 罚款金额 dut 表内
    public String fzjg = ""; // 发证机关
    public String gxsj = ""; // 更新时间
    public String hphm = ""; // 号牌号码
    public String hpzl = ""; // 号牌种类
    public String jdcsyr = ""; // 机动车所有人
    public String jdsbh = ""; // 决定书编号
    public String jdslb = ""; // 决定书类别
    public String jkrq = ""; // 缴款日期
    public String jkfs = "";// 缴款方式：民警罚款、微信、支付宝
    public String jkbj = "";// 缴款标志
    public String pzbh = ""; // 凭证编号
    public String tzbj = ""; // 通知标记
    public String tzrq = ""; // 通知日期
    public String tzsh = ""; // 通知书号
    public String wfbh = ""; // 违法编号
    public String wfdd = ""; // 违法地点
    public String wfdz = ""; // 违法地址
    public String wfsj = ""; // 违法时间
    public String wfxw = ""; // 违法行为
    public String xh = ""; // 序号 sj_cl_dut 表内
    public String ylzz4 = ""; // 预留字段4 sj_cl_dut 表内 记录易犯事故路段id

    /** md表 */
    public String orderNo = "";
    public String mobile = "";
    public String jszh = "";
    public String dabh = "";
    /** YUYUE_YIEWU 表 */
    public String ywgz = "";

    /**
     * Copies the 32 violation fields one by one from data, overwriting the current values.
     * orderNo, mobile, jszh, dabh and ywgz are not touched, so they can be set before or after
     * this call. A null data throws NullPointerException on the first read, and any null source
     * field is stored here as null.
     */
    public void setData(CarWeifaResponseModel data) {
        cjfs = data.cjfs;
        cjjg = data.cjjg;
        clbj = data.clbj;
        cljg = data.cljg;
        cljgmc = data.cljgmc;
        clsbdh = data.clsbdh;
        clsj = data.clsj;
        clzt = data.clzt;
        csys = data.csys;
        dsr = data.dsr;
        fkje_dut = data.fkje_dut;
        fzjg = data.fzjg;
        gxsj = data.gxsj;
        hphm = data.hphm;
        hpzl = data.hpzl;
        jdcsyr = data.jdcsyr;
        jdsbh = data.jdsbh;
        jdslb = data.jdslb;
        jkrq = data.jkrq;
        jkfs = data.jkfs;
        jkbj = data.jkbj;
        pzbh = data.pzbh;
        tzbj = data.tzbj;
        tzrq = data.tzrq;
        tzsh = data.tzsh;
        wfbh = data.wfbh;
        wfdd = data.wfdd;
        wfdz = data.wfdz;
        wfsj = data.wfsj;
        wfxw = data.wfxw;
        xh = data.xh;
        ylzz4 = data.ylzz4;
    }
}

/*
 * Combines a copy of a GetJszWeifaResponse with two fields of its own, orderNo and mobile. The
 * constructor sets all thirty-four fields to the empty string, then setData replaces the
 * thirty-two shared ones from the response's getters. Because every field is public, the caller
 * assigns orderNo and mobile directly.
 */
package com.example.binzhoutraffic.model;

public class JkOrderModel {

    //JKRQ:	缴款日期
    public String jkrq;
    //CLSJ:	处理时间
    public String clsj;
    //FKJE:	罚款金额
    public String fkje;
    public String ylzz4;
    //DABH:	档案编号
    public String dabh;
    //JDCSYR:	所有人
    public String jdcsyr;
    //GXSJ:	更新时间
    public String gxsj;
    //JKBJ:	缴款标记
    public String jkbj;
    //HPHM:	号牌号码
    public String hphm;
    //WFXW:	违法行为
    public String wfxw;
    //JKFS:	缴款方式
    public String jkfs;
    public String jdslb;
    //WFDD:	违法地点
    public String wfdd;
    //FXJG:	发现机关
    public String fxjg;
    //PZBH:	凭证编号
    public String pzbh;
    //FZJG:	发证机关
    public String fzjg;
    //WFBH:	违法编号
    public String wfbh;
    //CFZL:	处罚种类
    public String cfzl;
    public String znj;
    public String jdsbh;
    //DSR:	当事人
    public String dsr;
    //ZJCX:	准驾车型
    public String zjcx;
    //WFDZ:	违法地址
    public String wfdz;
    //FXJGMC:	发现机关名称
    public String fxjgmc;
    //WFSJ:	违法时间
    public String wfsj;
    //CLJG:	处理机关
    public String cljg;
    //WFJFS:	违法记分数
    public String wfjfs;
    //JSZH:	驾驶证号
    public String jszh;
    //HPZL:	号牌种类
    public String hpzl;
    //CLJGMC:	处理机关名称
    public String cljgmc;
    //CLZT:	处理状态
    public String clzt;
    //MSG:	错误消息
    public String msg;
    /**
     * orderNo and mobile are not touched by setData, so after new JkOrderModel() followed by
     * setData(r), both stay "" until assigned.
     */
    public String orderNo;
    public String mobile;

    /**
     * The empty defaults mean a model that never receives setData still has no null fields.
     */
    public JkOrderModel() {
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
        orderNo = "";
        mobile = "";
    }

    /**
     * res must not be null, or the first getter call throws NullPointerException. Each line is a
     * reference copy, so a null held in res replaces this object's empty default. A second call
     * overwrites all shared fields from the new response but keeps orderNo and mobile.
     */
    public void setData(GetJszWeifaResponse res)
    {
        jkrq = res.getJkrq();
        clsj = res.getClsj();
        fkje = res.getFkje();
        ylzz4 = res.getYlzz4();
        dabh = res.getDabh();
        jdcsyr = res.getJdcsyr();
        gxsj = res.getGxsj();
        jkbj = res.getJkbj();
        hphm = res.getHphm();
        wfxw = res.getWfxw();
        jkfs = res.getJkfs();
        jdslb = res.getJdslb();
        wfdd = res.getWfdd();
        fxjg = res.getFxjg();
        pzbh = res.getPzbh();
        fzjg = res.getFzjg();
        wfbh = res.getWfbh();
        cfzl = res.getCfzl();
        znj = res.getZnj();
        jdsbh = res.getJdsbh();
        dsr = res.getDsr();
        zjcx = res.getZjcx();
        wfdz = res.getWfdz();
        fxjgmc = res.getFxjgmc();
        wfsj = res.getWfsj();
        cljg = res.getCljg();
        wfjfs = res.getWfjfs();
        jszh = res.getJszh();
        hpzl = res.getHpzl();
        cljgmc = res.getCljgmc();
        clzt = res.getClzt();
        msg = res.getMsg();
    }
}

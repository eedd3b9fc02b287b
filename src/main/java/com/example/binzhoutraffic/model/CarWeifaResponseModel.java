/*
 * Holds one traffic-violation record returned for a vehicle as thirty-two public string fields,
 * from owner, plate and colour to offence, fine amount, payment and handling status. Every field
 * starts as an empty string and holds it until assigned, so an untouched record prints and
 * concatenates without null.
 */
package com.example.binzhoutraffic.model;

public class CarWeifaResponseModel {
    public String ylzz4="";//":"预留字段"，目前为空
    public String jdcsyr="";//":"机动车所有人"
    public String tzrq="";//":"通知日期"
    public String gxsj="";//":"更新时间",目前为空
    public String jkbj="";//":"缴款标记"
    public String csys="";//":"车身颜色"
    public String hphm="";//":"车牌号码"
    public String jkfs="";//":"缴款方式"
    public String wfxw="";//":"违法行为"
    public String tzbj="";//":"通知书号"
    public String jdslb="";//":"机动车种类"
    public String wfdd="";//":"违法地点" 目前为空
    public String pzbh="";//":"凭证号"
    public String fzjg="";//":"发证机构"
    public String wfbh="";//":"违法编号"，目前为空
    public String tzsh="";//":"通知书号" 目前为空
    public String jdsbh="";//":"军队识别号" 目前为空
    public String dsr="";//":"底盘号"
    /**
     * The amount owed is text, not a number, so arithmetic or sorting on it needs parsing first.
     */
    public String fkje_dut="";//":"应缴金额"
    public String wfdz="";//":"开具部门"
    public String wfsj="";//":"开具时间"
    public String xh="";//":"电机号"，目前为空
    public String clbj="";//":"处理标记"
    public String cjfs="";//":"场景方式"
    public String hpzl="";//":"号牌种类"
    public String jkrq="";//":"缴款日期"
    public String cjjg="";//":"场景机构"，目前为空
    public String cljgmc="";//":"处理结果名称"，目前为空
    public String cljg="";//":"处理结果" 目前为空
    public String clsj="";//":"处理时间"
    public String clsbdh="";//":"车辆识别代号"，目前为空
    public String clzt="";//":"处理状态"


    /**
     * Lists all thirty-two fields, but starts with jkrq and clsj rather than following declaration
     * order, so a new field must be added here by hand before it shows up.
     */
    @Override
    public String toString() {
        // An untouched record prints each value as '', for example hphm=''; a field set to null
        // prints as hphm='null'.
        return "CarWeifaResponseModel{" +
                "jkrq='" + jkrq + '\'' +
                ", clsj='" + clsj + '\'' +
                ", ylzz4='" + ylzz4 + '\'' +
                ", jdcsyr='" + jdcsyr + '\'' +
                ", tzrq='" + tzrq + '\'' +
                ", gxsj='" + gxsj + '\'' +
                ", jkbj='" + jkbj + '\'' +
                ", csys='" + csys + '\'' +
                ", hphm='" + hphm + '\'' +
                ", jkfs='" + jkfs + '\'' +
                ", wfxw='" + wfxw + '\'' +
                ", tzbj='" + tzbj + '\'' +
                ", jdslb='" + jdslb + '\'' +
                ", wfdd='" + wfdd + '\'' +
                ", pzbh='" + pzbh + '\'' +
                ", fzjg='" + fzjg + '\'' +
                ", wfbh='" + wfbh + '\'' +
                ", tzsh='" + tzsh + '\'' +
                ", jdsbh='" + jdsbh + '\'' +
                ", dsr='" + dsr + '\'' +
                ", fkje_dut='" + fkje_dut + '\'' +
                ", wfdz='" + wfdz + '\'' +
                ", wfsj='" + wfsj + '\'' +
                ", xh='" + xh + '\'' +
                ", clbj='" + clbj + '\'' +
                ", cjfs='" + cjfs + '\'' +
                ", hpzl='" + hpzl + '\'' +
                ", cjjg='" + cjjg + '\'' +
                ", cljgmc='" + cljgmc + '\'' +
                ", cljg='" + cljg + '\'' +
                ", clsbdh='" + clsbdh + '\'' +
                ", clzt='" + clzt + '\'' +
                '}';
    }
}

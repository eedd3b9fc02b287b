package com.example.binzhoutraffic.request;

public class FeiXianChangParam {
    //序号
    public String xh = "";
    //流水号
    public String jdsbh = "";
    //处理结果
    public String cljg = "";
    //处理时间
    public String clsj = "";
    //经办人
    public String jbr1 = "";
    //人员分类
    public String ryfl = "";
    //驾驶证号码
    public String jszh = "";
    //档案编号
    public String dabh = "";
    //发证机关
    public String fzjg = "";
    //准驾车型
    public String zjcx = "";
    //当事人
    public String dsr = "";
    public String zsxzqh = "";
    public String zsxxdz = "";
    //联系电话
    public String dh = "";
    //联系方式
    public String lxfs = "";
    //处罚种类
    public String cfzl = "";
    //罚款金额
    public String fkje = "";
}

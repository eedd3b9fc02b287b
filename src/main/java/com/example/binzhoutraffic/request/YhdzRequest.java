package com.example.binzhoutraffic.request;

public class YhdzRequest {
    //流水号
    public String jdsbh = "";
    //当事人
    public String dsr = "";
    //证件号码
    public String zjhm = "";
    //罚款金额
    public String fkje = "";
    //交款日期
    public String jkrq = "";
    //罚款事件编号
    public String fksjbh = "";
    //收款机关
    public String skjg = "";
    public String lrr = "";
    //手机号码
    public String sjhm = "";
    //滞纳金
    public String znj = "";
}

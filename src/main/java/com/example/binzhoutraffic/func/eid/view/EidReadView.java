package com.example.binzhoutraffic.func.eid.view;

public interface EidReadView {
    void showPinDialog();//读卡成功后输入PIN码

    String obtainPin();//获取输入的PIN码

    void showUserNameDialog();//EID未绑定时输入要绑定的手机号

    String obtainPhone();//获取输入的手机号

    void showDialog(String msg);//显示进度框

    void changeDialogMsg(String msg);//更改进度框信息

    void hideDialg();//取消进度框

    void showToast(String msg);

    void setNfcIsBusy(boolean isBusy);//读卡、签名期间不再响应新的卡片

    void quit();//登录成功后关闭界面
}

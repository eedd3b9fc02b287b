/*
 * Fetches and shows the record for one plate number. getData posts a JSON body holding the plate
 * to the checkBtclInfo path under HttpUtil.BASE_IP through xUtils. The reply is parsed with Gson
 * as an array of BiantuoCarModel, and the first element goes to the view's setData. An empty reply
 * or a transport error becomes a toast instead. setTopLayout and back just forward fixed calls to
 * the view.
 */
package com.example.binzhoutraffic.func.btwfcx.presenter;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultView;
import com.example.binzhoutraffic.model.BiantuoCarModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.inject.Inject;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@PerActivity
public class BtcxResultPresenter {
    private BtcxResultView btcxResultView;

    @Inject
    public BtcxResultPresenter(BtcxResultView btcxResultView){
        this.btcxResultView = btcxResultView;
    }

    public void getData(String hphm){
        RequestParams requestParams = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/checkBtclInfo");
        // 通过 Gson 构造请求体，避免车牌号中的引号等字符破坏 JSON
        JsonObject body = new JsonObject();
        // Example: plate A12345 gives the body {"hphm":"A12345"}.
        body.addProperty("hphm", hphm);
        String content = body.toString();
        requestParams.setBodyContent(content);
        // Sends the string as a JSON request body rather than as form fields.
        requestParams.setAsJsonContent(true);
        x.http().post(requestParams, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                //成功
                LogUtil.d("result="+result);
                Gson gson = new Gson();
                // The reply must be a JSON array of records; an empty or null reply parses to null
                // and falls through to the failure toast.
                BiantuoCarModel[] biantuoCarModels = gson.fromJson(result,BiantuoCarModel[].class);
                // Only the first record is shown; any further records in the array are ignored.
                if(biantuoCarModels!=null&&biantuoCarModels.length>0) btcxResultView.setData(biantuoCarModels[0]);
                else btcxResultView.showToast("查询失败，请确认车牌号是否正确");
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Every error path ends in the same generic toast; the details in ex are not
                // shown.
                btcxResultView.showToast("服务器开小差了");
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }

        });
    }

    public void setTopLayout(){
        // The title is a fixed string; the view writes it into its title bar.
        btcxResultView.setTitle("变拖查询结果");
    }

    public void back(){
        btcxResultView.back();
    }
}

/*
 * Form that looks up a vehicle by plate type and plate number. Picking an item in the spinner
 * writes the matching type code into mingjingCar. The search click checks the number, builds the
 * full plate and sends a GET request. When the response holds at least one vehicle record, the
 * first record is posted as a sticky EventBus event and the result activity is started to show it.
 * A progress dialog covers the request and is dismissed when the request ends.
 */
package com.example.binzhoutraffic.fragment.minjingcarcheck.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.CarCheckResultActivity;
import com.example.binzhoutraffic.fragment.BaseFragment;
import com.example.binzhoutraffic.fragment.minjingcarcheck.bean.MingjingCar;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.ResultModel;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.frag_minjing_carcheck)
public class MinjingCarCheckFragment extends BaseFragment
{
    /**
     * Created in onViewCreated before the spinner listener is attached, because that listener
     * writes into it.
     */
    public MingjingCar mingjingCar;
    @ViewInject(R.id.frag_mingjingcarcheck_et_number)
    EditText plateNumEdt;
    @ViewInject(R.id.frag_minjingcarcheck_sp_number_type)
    Spinner typeSpi;

    public MinjingCarCheckFragment()
    {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mingjingCar = new MingjingCar();
        // PlateTypesList supplies the visible labels, and its positions must line up with
        // PlateIdList, which the listener indexes by the same position.
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                SysConfig.PlateTypesList);
        // 设置下拉选项风格
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpi.setAdapter(mAdapter);
        typeSpi.setOnItemSelectedListener(new SpinnerSelectedListener());
        // The listener is attached first, so this default choice of the second entry also reaches
        // carPlateType.
        typeSpi.setSelection(1);
        // The transformation only changes how the text is displayed; the stored text may still be
        // lowercase, which is why the click handler uppercases it.
        plateNumEdt.setTransformationMethod(new AllCapTransformationMethod());
    }

    @Event(value = {R.id.frag_mingjingcarcheck_tv_search})
    private void onClick(View v)
    {
        // Only an empty field is rejected; text that contains only spaces still passes to the
        // request.
        if (plateNumEdt.getText().toString().isEmpty())
        {
            Toasters(mContext, "请输入正确的车牌号码");
        }
        else
        {
            // The typed number gets an "M" prefix and is uppercased, so "ab123" is sent as
            // "MAB123".
            mingjingCar.carPlate = "M" + plateNumEdt.getText().toString().toUpperCase();
            sendHttp();
        }
    }

    private void sendHttp()
    {
        RequestParams requestParams = new RequestParams(HttpUtil.host("http://203.0.113.2:9033") + "/api/minjingQuery/getCarInfo");
        requestParams.addParameter("hpzl", mingjingCar.carPlateType);
        requestParams.addParameter("hphm", mingjingCar.carPlate);
        requestParams.setConnectTimeout(SysConfig.TIME_OUT);
        requestParams.setReadTimeout(SysConfig.TIME_OUT);

        buildProgressDialog();
        x.http().get(requestParams, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                Gson gson = new Gson();
                ResultModel resultModel = gson.fromJson(result, ResultModel.class);
                // resultObj holds JSON text rather than an object, so it is cast to String and
                // parsed a second time into records.
                if (resultModel.isSuc)
                {
                    GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson((String) resultModel.resultObj,
                            GetJdcInfoResponse[].class);
                    // Only the first record is used, so a response with three matches still shows
                    // just the first one.
                    if (getJdcInfoResponses.length > 0)
                    {
                        // Posted as sticky so the event stays available to the result activity,
                        // which is started only after the post.
                        EventBus.getDefault().postSticky(getJdcInfoResponses[0]);
                        startActivity(new Intent(mContext, CarCheckResultActivity.class));
                    }
                    else
                    {
                        Toasters(mContext, "无当前机动车相关信息\n请确认信息是否填写正确");
                    }
                }
                else
                {
                    Toasters(mContext, "查询失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                Toasters(mContext, "请求失败，请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {
                // onFinished follows success, error or cancellation, so the progress dialog is
                // dismissed on every path.
                cancelProgressDialog();
            }
        });
    }


    // 使用数组形式操作
    private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // pos is an index into PlateIdList, so that array needs at least as many entries as
            // the spinner's label list.
            mingjingCar.carPlateType = SysConfig.PlateIdList[pos];
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0)
        {
        }
    }
}

/*
 * Form for adding or editing one vehicle in a violation report, with a spinner for the plate type
 * and a text field for the plate number. When extras are present, the "car" model in them fills
 * the form; otherwise a new model is used. On confirm, the plate number is checked for emptiness
 * and format. The model then gets the plate type code, the spinner position and the number, and
 * saveOrUpdate writes it before the screen closes.
 */
package com.example.binzhoutraffic.func.reporting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.model.ReportCarMessageModel;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.Utils;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reporting_addcar)
public class ReportingAddCarActivity extends BaseBackActivity implements AdapterView.OnItemSelectedListener {

    @ViewInject(R.id.car_sort)
    Spinner car_sort;
    @ViewInject(R.id.car_number)
    EditText car_number;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    private ArrayAdapter<String> mAdapter;

    /**
     * Starts as a new record and is replaced by the passed model when editing.
     */
    private  ReportCarMessageModel carMessageModel = new ReportCarMessageModel();
    /**
     * Plate type code saved with the record; onItemSelected overwrites it with the code at the
     * selected index.
     */
    private String PlateType = "02";
    /**
     * Spinner index saved with the record so that an edit can reselect it.
     */
    private int platePosition = 0;
    private int type = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("增加车辆信息");
        Bundle bundle = getIntent().getExtras();
        initData();
        // Any extras bundle is treated as an edit and must carry a "car" model. initData runs
        // first so the spinner has its adapter before showData selects a position.
        if (bundle != null){
            showData(bundle);
        }

    }

    private void initData(){
        mAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, SysConfig.PlateTypesList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        car_sort.setAdapter(mAdapter);
        car_sort.setOnItemSelectedListener(this);
        car_sort.setSelection(0);
    }

    private void showData(Bundle bundle){
        carMessageModel = (ReportCarMessageModel) bundle.getSerializable("car");
        car_sort.setSelection(carMessageModel.getCarSortPosition());

        car_number.setText(carMessageModel.getCarPlateNo());

    }

    @Event({R.id.top_title_back,R.id.btn_add})
    private void onClick(View view){

        switch (view.getId()){
            case R.id.top_title_back:
                finish();
                break;
            case R.id.btn_add:
                addCar();
                break;
        }

    }
    /**
     * 添加车辆信息
     */
    private void addCar(){
        if (TextUtils.isEmpty(car_number.getText().toString().toString().trim())){
            Toasters("号牌号码不能为空");
        }else{
            if (!Utils.isPlateNo(car_number.getText().toString().toString().trim())){
                Toasters("号牌号码格式不正确");
            }else{
                // The stored code comes from the last spinner selection, together with its
                // position.
                carMessageModel.setCarType(PlateType);
                carMessageModel.setCarSortPosition(platePosition);
                carMessageModel.setCarPlateNo(car_number.getText().toString().toString().trim());
                // type 0 is written on every save, including when an existing record is edited.
                carMessageModel.setType(0);
                try {
                    // The screen closes only after a successful save; after a DbException it stays
                    // open with the entered data.
                    dbManagerUtil.saveOrUpdate(carMessageModel);
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        platePosition = pos;
        PlateType = SysConfig.PlateIdList[pos];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}

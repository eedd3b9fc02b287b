/*
 * Collects either a vehicle record (plate type, plate number, licence number, up to three photos)
 * or a person record (ID number, name) and saves it with dbManagerUtil.saveOrUpdate, then finishes
 * with PoliceMessageRegistration.AddCarOrPersonResultCode. The launching extras pick the form:
 * showType chooses the visible layout and title, while type decides whether a passed "car" or
 * "person" record is loaded into the fields. The three photo slots share imgPosition: a tap
 * records the slot index and opens CameraActivity, and onActivityResult later uses that index to
 * store the returned path. The plate spinner keeps PlateType and platePosition in step so addCar
 * can save both the code and its list index.
 */
package com.example.binzhoutraffic.func.policeacd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.activity.CameraActivity;
import com.example.binzhoutraffic.model.CarMessageModel;
import com.example.binzhoutraffic.model.PersonMessageModel;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.Utils;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 民警端操作》》》》》》》车辆驾驶人信息添加界面
 */
@ContentView(R.layout.activity_addcar)
public class AddCarOrPersonActivity extends BaseBackActivity implements AdapterView.OnItemSelectedListener {
    @ViewInject(R.id.car_number)
    EditText car_number;
    @ViewInject(R.id.jz_number)
    EditText jz_number;
    @ViewInject(R.id.iv_one)
    ImageView iv_one;
    @ViewInject(R.id.iv_two)
    ImageView iv_two;
    @ViewInject(R.id.iv_three)
    ImageView iv_three;
    @ViewInject(R.id.car_sort)
    Spinner car_sort;
    private ArrayAdapter<String> mAdapter;
    @ViewInject(R.id.layout_car)
    LinearLayout layout_car;

    @ViewInject(R.id.card_number)
    EditText card_number;
    @ViewInject(R.id.person_name)
    EditText person_name;
    @ViewInject(R.id.layout_person)
    LinearLayout layout_person;
    //界面布局显示控制，0为车辆信息 1为行人信息
    private int showType = 0;
    @ViewInject(R.id.top_title_tv)
    TextView titleTv;
    //图片界面所属位置0 1 2
    private int imgPosition = 0;
    //车辆信息实体
    private CarMessageModel carMessageModel = new CarMessageModel();
    //驾驶人信息实体
    private PersonMessageModel personMessageModel = new PersonMessageModel();
    //号牌类型编码
    private String PlateType = "02";
    //号牌位置
    private int platePosition = 0;
    //选择类型
    private  int type = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //输入字母显示为大写
        car_number.setTransformationMethod(new AllCapTransformationMethod());
        // A transformation method changes only what is drawn, so getText() in addCar still returns
        // the letters in the case they were typed.
        jz_number.setTransformationMethod(new AllCapTransformationMethod());
        //初始化传参
        Bundle bundle = getIntent().getExtras();
        //初始化数据
        initData();
        // initData has already given the spinner its adapter, so showData can restore a saved
        // selection. With no extras, showType stays 0 (vehicle form) and nothing is loaded.
        if (bundle != null) {
            showType = bundle.getInt("showType", 0);
            // The default 2 matches neither branch in showData, so a bundle without "type" opens
            // an empty form even when it carries a record.
            type = bundle.getInt("type",2);
            // For type 0, showData swaps carMessageModel for the passed record, so a later addCar
            // writes into that same object through saveOrUpdate.
            showData(bundle,type);
        }
        //根据显示标志调整界面布局
        if (1 == showType) {
            //行人
            layout_car.setVisibility(View.GONE);
            layout_person.setVisibility(View.VISIBLE);
            titleTv.setText("增加行人信息");
        } else {
            //车
            titleTv.setText("增加车辆信息");
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化号牌种类数据源
        mAdapter = new ArrayAdapter<String>(AddCarOrPersonActivity.this, android.R.layout.simple_spinner_item, SysConfig.PlateTypesList);
        //创建样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //绑定适配器
        car_sort.setAdapter(mAdapter);

        //绑定监听事件
        car_sort.setOnItemSelectedListener(this);
        // onItemSelected overwrites PlateType and platePosition from the chosen entry, so the
        // field default "02" holds only until the spinner reports a selection.
        car_sort.setSelection(0);
    }

    /**
     * 进行界面之间数据展示
     * @param bundle
     * @param type
     */
    private void showData(Bundle bundle,int type){
       if(type == 0){
           //车辆信息
           carMessageModel = (CarMessageModel) bundle.getSerializable("car");
           //显示号牌种类编号
           car_sort.setSelection(carMessageModel.getCarSortPosition());
           //显示号牌号码
           car_number.setText(carMessageModel.getCarNumber());
           //显示驾照号码
           jz_number.setText(carMessageModel.getDrivingNumber());
           //显示图片信息
           x.image().bind(iv_one, carMessageModel.getPicOne());
           x.image().bind(iv_two, carMessageModel.getPicTwo());
           x.image().bind(iv_three,carMessageModel.getPicThree());
       }else if( 1 == type){
           // Only the name and ID fields are filled here; the photo slots and spinner keep their
           // defaults.
           personMessageModel = (PersonMessageModel) bundle.getSerializable("person");
           //姓名
           person_name.setText(personMessageModel.getName());
           //身份证号
           card_number.setText(personMessageModel.getCardNumber());
       }
    }

    /**
     * xUtils routes clicks on these ids here. The three image views share openCamer and differ
     * only in the slot index they set first.
     */
    @Event({R.id.top_title_back, R.id.btn_add, R.id.iv_one, R.id.iv_two, R.id.iv_three,R.id.btn_addPerson})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
            case R.id.iv_one:
                // The index must survive the camera round trip, because onActivityResult reads it
                // and not the request code to choose the slot.
                imgPosition = 0;
                openCamer();
                break;
            case R.id.iv_two:
                imgPosition = 1;
                openCamer();
                break;
            case R.id.iv_three:
                imgPosition = 2;
                openCamer();
                break;
            case R.id.btn_add:
                //车辆
                addCar();
                break;
            case R.id.btn_addPerson:
                //行人
                addPerson();
                break;
        }
    }

    private void openCamer() {
        Intent intent = new Intent(AddCarOrPersonActivity.this, CameraActivity.class);
        intent.putExtra("h5Falg", 101);
        // The request code 101 is the only case handled in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * The checks run in order (empty plate, empty licence, plate format through Utils.isPlateNo).
     * The first failure shows a toast and nothing is saved.
     */
    private void addCar() {
        //判断格式是否正确
        if (TextUtils.isEmpty(car_number.getText().toString().toString().trim())) {
            Toasters("号牌号码不能为空");
        }else if(TextUtils.isEmpty(jz_number.getText().toString().toString().trim())){
            Toasters("驾照号码号牌种类不能为空");
        }else if (!Utils.isPlateNo(car_number.getText().toString().toString().trim())) {
            Toasters("号牌号码格式不正确");
        }else {
                // These values come from the last spinner callback, not from reading the spinner
                // at save time.
                carMessageModel.setCarSort(PlateType);
                carMessageModel.setCarSortPosition(platePosition);
                carMessageModel.setCarNumber(car_number.getText().toString().toString().trim());
                carMessageModel.setDrivingNumber(jz_number.getText().toString().toString().trim());
                // Type 0 marks a locally entered record. PoliceAcdMagAct counts only
                // CarMessageModel rows of type "1" when it decides whether car entry is complete.
                carMessageModel.setType(0);
                try {
                    // If the write throws DbException, the trace is printed and the screen stays
                    // open with no result set.
                    dbManagerUtil.saveOrUpdate(carMessageModel);
                    setResult(PoliceMessageRegistration.AddCarOrPersonResultCode);
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                }
          }
        }

    private void addPerson() {
        //判断格式是否正确
         if (TextUtils.isEmpty(card_number.getText().toString().toString().trim())) {
            Toasters("身份证号不能为空");
        }else if (!Utils.isIdCardNO(card_number.getText().toString().toString().trim())) {
            Toasters("身份证号格式不正确");
        }else if(TextUtils.isEmpty(person_name.getText().toString().toString().trim())){
            Toasters("姓名不能为空");
        }else{
            personMessageModel.setCardNumber(card_number.getText().toString().toString().trim());
            personMessageModel.setName(person_name.getText().toString().toString().trim());
            personMessageModel.setType(0);
            try {
                dbManagerUtil.saveOrUpdate(personMessageModel);
                setResult(PoliceMessageRegistration.AddCarOrPersonResultCode);
                finish();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拍照
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // If data is present but "imgUrl" is empty, no slot changes. The "reselect" toast
                // appears only when there is no data and the result code is 204.
                if (data != null) {
                    String picPath = data.getStringExtra("imgUrl");
                    if(!TextUtils.isEmpty(picPath)){
                        // Slot 0 goes to picOne and slot 1 to picTwo; any other index falls
                        // through to picThree. Paths always go on carMessageModel, even in the
                        // person form.
                        if (0 == imgPosition) {
                            carMessageModel.setPicOne(picPath);
                            x.image().bind(iv_one, picPath);
                        } else if (1 == imgPosition) {
                            carMessageModel.setPicTwo(picPath);
                            x.image().bind(iv_two, picPath);
                        } else {
                            carMessageModel.setPicThree(picPath);
                            x.image().bind(iv_three, picPath);
                        }
                    }
                } else if (resultCode == 204) {
                    Toasters("请重新选择");
                }
                break;
        }
    }

    /**
     * 选中号牌种类选择响应
     * @param adapterView
     * @param view
     * @param pos
     * @param id
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes both the label list in the adapter and SysConfig.PlateIdList. For example,
        // picking the third label gives platePosition 2 and PlateType PlateIdList[2], and showData
        // later restores index 2 from getCarSortPosition.
        platePosition = pos;
        PlateType = SysConfig.PlateIdList[pos];
    }

    /**
     * 号牌种类选择响应
     * @param adapterView
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

}

/*
 * Registration list for the accident's cars and persons, rebuilt from the local database on every
 * resume and shown through PersonRecyclerViewAdapter. The adapter calls back with a flat position,
 * a type (0 car, 1 person) and an isUpload value; person positions are mapped into personDatasList
 * by subtracting the car count plus one. Editing, deleting and uploading are allowed only for rows
 * whose isUpload is 0. An upload sends car data with photos (flag 1) or person data (flag 2). A
 * success reply sets the record's type to 1 and saves it, which is the car state
 * PersonMainActivity checks. uploadPositin carries the target index from dataUpload to the reply
 * handler.
 */
package com.example.binzhoutraffic.func.person;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.BaseBackActivity;
import com.example.binzhoutraffic.adapter.PersonRecyclerViewAdapter;
import com.example.binzhoutraffic.func.policeacd.AddCarOrPersonActivity;
import com.example.binzhoutraffic.model.CarMessageModel;
import com.example.binzhoutraffic.model.JsonResponseModel;
import com.example.binzhoutraffic.model.PersonMessageModel;
import com.example.binzhoutraffic.util.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * Description : 信息登记
 */
@ContentView(R.layout.activity_person_messageregistration)
public class PersonMessageRegistration extends BaseBackActivity implements PersonRecyclerViewAdapter.IonSlidingViewClickListener {

    @ViewInject(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.top_title_tv)
    TextView titleTv;

    PersonRecyclerViewAdapter adapter;
    private CommonDialog commonDialog = null;

    /**
     * Mirrors of the database tables filled by getData; car indexes equal adapter positions, while
     * person indexes are offset.
     */
    private List<CarMessageModel> carDatasList = new ArrayList<>();
    private List<PersonMessageModel> personDatasList = new ArrayList<>();

    /**
     * Index into carDatasList or personDatasList of the latest upload; the reply handler uses
     * whatever value it holds when the reply arrives.
     */
    private int uploadPositin = 0;
    private String actionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleTv.setText("信息登记");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            actionId = bundle.getString("actionId");
        }

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PersonRecyclerViewAdapter(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Lists are cleared first so rows added or edited in AddCarOrPersonActivity appear fresh; on
     * DbException the adapter is not refreshed.
     */
    private void getData() {

        try {
            carDatasList.clear();
            personDatasList.clear();

            List<CarMessageModel> carList = dbManagerUtil.selector(CarMessageModel.class)
                    .orderBy("id").findAll();
            List<PersonMessageModel> personList = dbManagerUtil.selector(PersonMessageModel.class)
                    .orderBy("id").findAll();

            if (carList != null && carList.size() > 0) {
                carDatasList.clear();
                carDatasList.addAll(carList);
            }

            if (personList != null && personList.size() > 0) {
                personDatasList.clear();
                personDatasList.addAll(personList);
            }

            // The adapter receives these same list objects.
            adapter.addDateData(carDatasList, personDatasList);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Event({R.id.top_title_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position, int type, int isUpload) {
        // Only rows with isUpload 0 may be edited.
        if (isUpload == 0) {
            Bundle bundle = new Bundle();
            if (type == 0) {
                bundle.putInt("showType", 0);
                bundle.putInt("type", 0);
                bundle.putSerializable("car", carDatasList.get(position));
            } else {
                bundle.putInt("showType", 1);
                bundle.putInt("type", 1);
                // Person index is position minus car count minus 1; with one car, adapter position
                // 2 maps to personDatasList index 0.
                bundle.putSerializable("person", personDatasList.get(position - carDatasList.size() - 1));
            }
            startNextActivity(bundle, AddCarOrPersonActivity.class);
        } else {
            Toasters("已上传,无法修改");
        }
    }

    @Override
    public void onDeleteBtnCilck(View view, int position, int type, int isUpload) {
        if (isUpload == 0) {
            showCommonDialog(position, type);
        } else {
            Toasters("已上传,无法删除");
        }
    }

    @Override
    public void onUploadItem(View view, int position, int type, int isUpload) {
        if (isUpload == 0) {
            dataUpload(position, type);
        } else {
            Toasters("请勿重复上传");
        }
    }

    @Override
    public void onAddPerson() {
        Bundle bundle = new Bundle();
        bundle.putInt("showType", 1);
        startNextActivity(bundle, AddCarOrPersonActivity.class);
    }

    @Override
    public void onAddCar() {
        // At most one car is allowed; a second add is refused while any car exists.
        if (carDatasList != null && carDatasList.size() > 0) {
            Toasters("最多添加一辆车辆");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", 0);
            startNextActivity(bundle, AddCarOrPersonActivity.class);
        }
    }

    /**
     * 数据上传
     */
    private void dataUpload(int position, int type) {
        if (type == 0) {
            CarMessageModel cm = carDatasList.get(position);
            // A car needs picOne; without it no request is sent.
            if (TextUtils.isEmpty(cm.getPicOne())) {
                Toasters("请添加至少一张图片");
            } else {
                // Text fields go in the query string. Up to three photos go as body parts that all
                // share the name "file".
                RequestParams params = new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/insertPubAcdCars");
                params.addQueryStringParameter("acdId", actionId);
                params.addQueryStringParameter("carPlateNo", cm.getCarNumber());
                params.addQueryStringParameter("carPlateType", cm.getCarSort());
                params.addQueryStringParameter("jsz", cm.getDrivingNumber());
                if (!TextUtils.isEmpty(cm.getPicOne())) {
                    params.addBodyParameter("file", new File(cm.getPicOne()), null);
                }
                if (!TextUtils.isEmpty(cm.getPicTwo())) {
                    params.addBodyParameter("file", new File(cm.getPicTwo()), null);
                }
                if (!TextUtils.isEmpty(cm.getPicThree())) {
                    params.addBodyParameter("file", new File(cm.getPicThree()), null);
                }
                buildProgressDialog();
                webHttpConnection.postValue(params, 1);
                // Stored as the car list index, matching flag 1 in the reply handler.
                uploadPositin = position;
            }
        } else {
            // Person uploads need no photos and use GET with flag 2.
            RequestParams params =
                    new RequestParams(HttpUtil.BASE_IP + "/api/SecondFunc/insertPubAcdPeople");
            PersonMessageModel pm = personDatasList.get(position - carDatasList.size() - 1);
            params.addQueryStringParameter("acdId", actionId);
            params.addQueryStringParameter("name", pm.getName());
            params.addQueryStringParameter("sfz", pm.getCardNumber());
            buildProgressDialog();
            webHttpConnection.getValue(params, 2);
            // Stored as the person list index, using the same offset as onItemClick.
            uploadPositin = position - carDatasList.size() - 1;
        }
    }

    @Override
    public void requestJsonOnSucceed(String jsonValue, int msgFlag) {
        super.requestJsonOnSucceed(jsonValue, msgFlag);

        // Handles both flags; an empty reply is ignored without any toast.
        if (!TextUtils.isEmpty(jsonValue)) {
            JsonResponseModel jsonResponseModel = gson.fromJson(jsonValue, JsonResponseModel.class);
            if (jsonResponseModel != null && jsonResponseModel.isSuc()) {
                Toasters("上传成功");
                try {
                    if (1 == msgFlag) {
                        // Type 1 marks the record as uploaded; the saved row is what the main
                        // screen's type "1" car query finds.
                        carDatasList.get(uploadPositin).setType(1);
                        dbManagerUtil.saveOrUpdate(carDatasList.get(uploadPositin));
                    } else if (2 == msgFlag) {
                        personDatasList.get(uploadPositin).setType(1);
                        dbManagerUtil.saveOrUpdate(personDatasList.get(uploadPositin));
                    }
                    adapter.upDateData(carDatasList, personDatasList);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            } else {
                Toasters("上传失败,请稍后重试");
            }
        }
    }

    /**
     * The dialog is reused; each call sets a new OK listener that captures this position and type.
     */
    private void showCommonDialog(final int position, final int type) {
        if (commonDialog == null) {
            commonDialog = new CommonDialog(this);
        }
        commonDialog.show();
        commonDialog.setCancel(true, "确定删除此条数据吗?");
        commonDialog.setBtnOkClick("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (type == 0) {
                        // Removes the row from the adapter first, then from the database, then
                        // from the list.
                        adapter.removeData(position, 0);
                        dbManagerUtil.delete(carDatasList.get(position));
                        carDatasList.remove(position);
                    } else {
                        adapter.removeData(position, 1);
                        // Computed before the person is removed, and the car count is unchanged on
                        // this branch. For example, with one car, position 3 maps to index 1.
                        int personPosition = position - carDatasList.size() - 1;
                        dbManagerUtil.delete(personDatasList.get(personPosition));
                        personDatasList.remove(personPosition);
                    }
                    // The dialog is dismissed only when deletion succeeds; after a DbException it
                    // stays open.
                    commonDialog.dismiss();
                } catch (DbException e) {
                    e.printStackTrace();
                }

            }
        });
    }

}

/*
 * Collects the parties to a minor traffic accident as a stack of inflated form blocks, checks
 * them, posts them as one JSON array, and then opens AccidentResultSubmitActivity with the
 * collected list. onCreate reads the "modify" extra, sends a state update for GlobalParam.TraffId
 * unless modify is 1, and adds one motor-vehicle block. The add button opens a chooser that
 * appends a motor-vehicle, non-motor or pedestrian block, and delete removes the newest block. The
 * next button must run checkInput first, which rebuilds accidentCarList from viewList, before
 * httpPostMethodToCommitResp serializes that list.
 */
package com.example.binzhoutraffic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AccidentCar;
import com.example.binzhoutraffic.model.AccidentCarParcelable;
import com.example.binzhoutraffic.model.GlobalParam;
import com.example.binzhoutraffic.view.ListDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

@ContentView(R.layout.act_accident_upload)
public class AccidentCarsEditActivity extends BaseBackActivity {
    /**
     * Holds the activity itself so that toasts and intents inside the anonymous listener and
     * callback classes get the activity context instead of the inner object.
     */
    private Context mContext;

    @ViewInject(R.id.top_title_check_tv)
    private TextView titleTv;
    @ViewInject(R.id.top_title_check)
    private Button nextBtn;
    @ViewInject(R.id.act_acd_upload_content_ll)
    private LinearLayout contentLl;
    private LayoutInflater layoutInflater;
    /**
     * Assigned in showListDialog before show(), so the item listener can cancel this same dialog
     * once a block has been added.
     */
    private ListDialog listDialog;
    /**
     * Insurer spinner choices for motor-vehicle blocks; checkInput sends the 1-based position as
     * Bx, so the first entry is sent as "1" and the twentieth as "20", and reordering the array
     * changes the codes sent.
     */
    public static final String[] InsurerArray = new String[]{"人保财险",
            "平安财险", "太平洋财险", "太平财险", "中华联合财险", "安华农业保险", "天平汽车保险",
            "阳光财险", "大地财险", "英大财险", "渤海保险", "华安财险",
            "泰山保险", "浙商保险", "人寿财险", "安邦财险", "都帮财险",
            "长安责任保险", "永安财险", "天安财险"};
    /**
     * Plate type choices for motor-vehicle blocks, sent as the 1-based CarType, e.g. the second
     * entry becomes "2".
     */
    public static final String[] PlateType = new String[]{"大型汽车","小型汽车",
            "普通摩托车","轻便摩托车","低速车","拖拉机","挂车","教练汽车"};

    /**
     * Type choices for non-motor blocks, also sent as a 1-based CarType, so CarType "1" means a
     * different thing depending on Transportation.
     */
    public static final String[] NonMontorType = new String[]{"电动自行车","电动三轮车","自行车"};
    private final String[] TranspType = new String[]{"机动车","非机动车","行人"};


    /**
     * Form blocks in the order they were added, kept in step with the children of contentLl; add
     * appends to both and delete removes the same view from both.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Rebuilt from viewList by checkInput on each submit click; the POST body and the parcelable
     * passed to the next screen are both built from it.
     */
    private List<AccidentCar> accidentCarList = new ArrayList<>();

    //改变事故状态，用于区分操作和仅修改
    private int IsModifyState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        titleTv.setText("轻微事故处理");

        // The extra defaults to 0 when absent, so only an explicit 1 switches to modify mode.
        IsModifyState = getIntent().getIntExtra("modify", 0);
        if (IsModifyState==1){
            nextBtn.setText("提交修改");
        }else {
            nextBtn.setText("下一步");
            // The state update is sent as soon as the screen opens; a "true" reply for state "2"
            // shows no toast, because the callback only confirms state "5".
            httpGetToSubmitAccHandleResult("2");
        }
        layoutInflater = LayoutInflater.from(mContext);

        // The first block is always a motor-vehicle block, matching position 0 in setViewTitle and
        // the layout the chooser inflates for its first entry.
        View view = layoutInflater.inflate(R.layout.sheshi_cheliang, null);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these gaps are not scaled for screen density.
        layoutParam.setMargins(5, 10, 5, 10);
        view.setLayoutParams(layoutParam);
        setViewTitle(view, 0);
        contentLl.addView(view);
        viewList.add(view);
    }

    /**
     * xUtils binds clicks on these four view IDs to this private method.
     */
    @Event({R.id.top_title_check_back, R.id.act_acd_upload_add_btn, R.id.act_acd_upload_del_btn
            , R.id.top_title_check})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_title_check_back:
                finish();
                break;
            case R.id.act_acd_upload_add_btn:
                showListDialog();
                break;
            case R.id.act_acd_upload_del_btn:
                // At least one block always stays; with three blocks the third is removed, and
                // with one a toast is shown instead.
                if (viewList.size() > 1) {
                    View delView = viewList.get(viewList.size() - 1);
                    contentLl.removeView(delView);
                    viewList.remove(delView);
                } else {
                    Toast.makeText(mContext, "不能全部删除", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.top_title_check:
                // checkInput has already shown the toast naming the empty field, so this only
                // stops the submit.
                if(!checkInput())
                    return;
                if(accidentCarList.size()==0)
                {
                    Toast.makeText(mContext,"无涉事车辆",Toast.LENGTH_SHORT).show();
                } else {
                    httpPostMethodToCommitResp();
                }
                break;
        }
    }

    /**
     * The title text written here is what checkInput later matches to decide which fields to read,
     * so these three strings must stay identical in both methods. Position 0, 1 and 2 follow the
     * order of getData. Only the motor-vehicle case fills the insurer spinner, and the pedestrian
     * case fills no spinner.
     */
    private void setViewTitle(View view, int position) {
        TextView nameTv = (TextView) view.findViewById(R.id.sheshi_cheliang_name_tv);
        switch (position) {
            case 0:
                Spinner spinner = (Spinner) view.findViewById(R.id.sheshi_cheliang_number_type_sp);
                Spinner insurerSp = (Spinner) view.findViewById(R.id.sheshi_cheliang_insure_sp);
                nameTv.setText("涉事机动车");
                ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, PlateType);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter);

                ArrayAdapter arrayInsurerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, InsurerArray);
                arrayInsurerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                insurerSp.setAdapter(arrayInsurerAdapter);
                break;
            // Reuses the plate-type spinner ID but fills it with the non-motor types, which is why
            // checkInput reads CarType from the same ID for both kinds.
            case 1:
                nameTv.setText("涉事非机动车");
                Spinner spinner2 = (Spinner)view.findViewById(R.id.sheshi_cheliang_number_type_sp);
                ArrayAdapter arrayNonadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, NonMontorType);
                arrayNonadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner2.setAdapter(arrayNonadapter);
                break;
            case 2:
                nameTv.setText("涉事行人");
                break;
        }
    }


    /**
     * A new dialog and list are built on each click, and the previous dialog reference is
     * overwritten.
     */
    private void showListDialog() {
        ListDialog.Builder builder = new ListDialog.Builder(mContext);
        View listDialogLv = LayoutInflater.from(mContext).inflate(R.layout.list_dialog_lv, null);
        ListView listView = (ListView) listDialogLv.findViewById(R.id.list_dialog_listview);
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getData());
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions come from the three-entry getData list, so only 0, 1 and 2 reach this
                // switch, each paired with its own layout.
                View v = null;
                switch (position) {
                    case 0:
                        v = layoutInflater.inflate(R.layout.sheshi_cheliang, null);
                        break;
                    case 1:
                        v = layoutInflater.inflate(R.layout.sheshi_feijidongcheliang, null);
                        break;
                    case 2:
                        v = layoutInflater.inflate(R.layout.sheshi_xingren, null);
                        break;
                }
                // Sets the title text that later identifies this block's kind in checkInput.
                setViewTitle(v, position);

                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(5, 10, 5, 10);
                v.setLayoutParams(layoutParam);
                contentLl.addView(v);
                viewList.add(v);

                // Closes the chooser after one pick, so each click on add appends exactly one
                // block.
                listDialog.cancel();
            }
        });
        builder.setContentView(listDialogLv);
        listDialog = builder.create();
        listDialog.show();
    }

    /**
     * The order of these labels fixes which position maps to which layout and title in the item
     * listener and in setViewTitle.
     */
    private List<String> getData() {
        List<String> strings = new ArrayList<>();
        strings.add("机动车");
        strings.add("非机动车");
        strings.add("行人");
        return strings;
    }

    /**
     * Clears accidentCarList and builds one AccidentCar per block in display order, telling the
     * kinds apart by the title text. At the first empty required field it shows a toast and
     * returns false, leaving the list partly filled; the caller then does not submit.
     * Motor-vehicle blocks require plate, name, ID number and phone in that order, and the other
     * two kinds skip the plate.
     */
    private boolean checkInput() {
        accidentCarList.clear();
        for (View v : viewList) {
            TextView titleTv = (TextView) v.findViewById(R.id.sheshi_cheliang_name_tv);
            String name = titleTv.getText().toString();
            AccidentCar accidentCar = new AccidentCar();
            if (name.equals("涉事机动车")) {
                Spinner carNumTypeSp = (Spinner) v.findViewById(R.id.sheshi_cheliang_number_type_sp);
                Spinner insurerSp = (Spinner)v.findViewById(R.id.sheshi_cheliang_insure_sp);
                EditText carNumEt = (EditText) v.findViewById(R.id.sheshi_cheliang_et_number);
                EditText driverEt = (EditText) v.findViewById(R.id.sheshi_cheliang_driver_et);
                EditText sfzEt = (EditText) v.findViewById(R.id.sheshi_cheliang_shenfenzheng_et);
                EditText phoneEt = (EditText) v.findViewById(R.id.sheshi_cheliang_phone_edt);


                if (carNumEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "车牌号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (driverEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人姓名不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (sfzEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (phoneEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人手机号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Transportation "1", "2" and "3" mark motor vehicle, non-motor vehicle and
                // pedestrian, the same order as the chooser list.
                accidentCar.title = "涉事机动车";

                accidentCar.Transportation = "1";
                // Spinner positions are 0-based, so an insurer at index 2 is sent as "3".
                accidentCar.Bx = "" + (insurerSp.getSelectedItemPosition() + 1);
                accidentCar.CarNo = carNumEt.getText().toString();
                accidentCar.CarType = "" + (carNumTypeSp.getSelectedItemPosition() + 1);
                accidentCar.Driver = driverEt.getText().toString();
                accidentCar.IdNumber = sfzEt.getText().toString();
                accidentCar.Phone = phoneEt.getText().toString();
            }
            if (name.equals("涉事非机动车")) {

                Spinner carNumTypeSp = (Spinner) v.findViewById(R.id.sheshi_cheliang_number_type_sp);
                EditText driverEt = (EditText) v.findViewById(R.id.sheshi_cheliang_driver_et);
                EditText sfzEt = (EditText) v.findViewById(R.id.sheshi_cheliang_shenfenzheng_et);
                EditText phoneEt = (EditText) v.findViewById(R.id.sheshi_cheliang_phone_edt);

                if (driverEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人姓名不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (sfzEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (phoneEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人手机号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                accidentCar.title = "涉事非机动车";

                accidentCar.Transportation = "2";
                // Non-motor entries carry empty strings rather than null for insurer and plate, so
                // every JSON object has the same keys.
                accidentCar.Bx = "";
                accidentCar.CarNo = "";
                accidentCar.CarType = "" + (carNumTypeSp.getSelectedItemPosition() + 1);
                accidentCar.Driver = driverEt.getText().toString();
                accidentCar.IdNumber = sfzEt.getText().toString();
                accidentCar.Phone = phoneEt.getText().toString();
            }

            if (name.equals("涉事行人")) {
                EditText driverEt = (EditText) v.findViewById(R.id.sheshi_cheliang_driver_et);
                EditText sfzEt = (EditText) v.findViewById(R.id.sheshi_cheliang_shenfenzheng_et);
                EditText phoneEt = (EditText) v.findViewById(R.id.sheshi_cheliang_phone_edt);

                if (driverEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人姓名不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (sfzEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人身份证号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (phoneEt.getText().toString().isEmpty()) {
                    Toast.makeText(mContext, "驾驶人或行人手机号不能为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                accidentCar.title = "涉事行人";

                accidentCar.Transportation = "3";
                accidentCar.Bx = "";
                accidentCar.CarNo = "";
                // Pedestrians have no type spinner, so CarType is left empty.
                accidentCar.CarType = "";
                accidentCar.Driver = driverEt.getText().toString();
                accidentCar.IdNumber = sfzEt.getText().toString();
                accidentCar.Phone = phoneEt.getText().toString();
            }
            // Every entry starts with responsibility and status set to "-1", whatever its kind.
            accidentCar.Isresponsible = "-1";
            accidentCar.Status = "-1";
            accidentCarList.add(accidentCar);
        }
        return true;
    }

    /**
     * Sends a GET to PATH/UpdateTrafficState/{TraffId}/{state}; with TraffId 12 and state "2" the
     * path ends in /UpdateTrafficState/12/2. Only the exact reply "true" counts as success.
     */
    private void httpGetToSubmitAccHandleResult(final String state) {
        RequestParams params = new RequestParams(HttpUtil.PATH + "/UpdateTrafficState/"
                + GlobalParam.TraffId + "/" + state);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.equals("true")) {
                    // Only state "5" gets a success toast; other states succeed without a message.
                    if(state.equals("5")) {
                        Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(mContext, "事故处理状态提交失败！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or server error gives the same generic message, and nothing is
                // retried.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Serializes accidentCarList into a JSON array, one object per entry in display order, each
     * tagged with the same GlobalParam.TraffId, and posts it as a JSON body to PATH/TrafficCar.
     */
    private void httpPostMethodToCommitResp() {
        RequestParams params = new RequestParams(HttpUtil.PATH + "/TrafficCar");
        JSONArray jsonArray = new JSONArray();
        for (AccidentCar accidentCar : accidentCarList) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("Transportation", accidentCar.Transportation);
                jsonObject.put("Bx", accidentCar.Bx);
                jsonObject.put("CarNo", accidentCar.CarNo);
                jsonObject.put("CarType", accidentCar.CarType);
                jsonObject.put("Driver", accidentCar.Driver);
                jsonObject.put("IdNumber", accidentCar.IdNumber);
                jsonObject.put("Phone", accidentCar.Phone);
                jsonObject.put("TrafficID", GlobalParam.TraffId);
                jsonObject.put("Isresponsible", accidentCar.Isresponsible);
                jsonObject.put("Status", accidentCar.Status);
            } catch (JSONException e) {
                // If a put fails, the partly filled object is still added to the array.
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        // Marks the body as JSON content, so the array string is sent as the raw request body
        // rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(jsonArray.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                // Any occurrence of the text "null" anywhere in the reply is treated as a failed
                // upload; every other reply counts as success.
                if (result.indexOf("null") != -1) {
                    Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = null;
                    if (IsModifyState==1) {
                        intent = new Intent(mContext, AccidentResultSubmitActivity.class);
                        // The list is wrapped in AccidentCarParcelable inside a Bundle keyed
                        // "data", and that Bundle is itself stored under the extra "data", so the
                        // receiver must unwrap both levels.
                        AccidentCarParcelable acp = new AccidentCarParcelable(accidentCarList);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("data", acp);
                        intent.putExtra("data", mBundle);
                    } else {
                        intent = new Intent(mContext, AccidentResultSubmitActivity.class);
                        AccidentCarParcelable acp = new AccidentCarParcelable(accidentCarList);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("data", acp);
                        intent.putExtra("data", mBundle);
                    }
                    // This activity is not finished, so going back from the result screen returns
                    // to the filled-in form.
                    startActivity(intent);

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed upload leaves the form as it is, so the user can press submit again,
                // which rebuilds the list and resends it.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
}

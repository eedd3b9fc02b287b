/*
 * Collects a vehicle and applicant form, checks it locally, and then runs two chained POST
 * requests through xUtils: a lookup that must return at least one vehicle record, and only after
 * that the appointment submission. Spinner listeners keep PlateType, CurrProvince and CurrCity in
 * fields that the submission reads. isValidData fills PlateNum and clsbdh, which both requests
 * use. One progress dialog opens before the lookup and stays up across both requests until a
 * failure or the final reply closes it.
 */
package com.example.binzhoutraffic.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.City;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.model.Province;
import com.example.binzhoutraffic.model.ProvinceParse;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.JSONUtils;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import com.example.binzhoutraffic.util.HttpUtil;

/**
 * 异地车检预约提交页面
 */
public class AnnualApptCreateActivity extends BaseBackActivity {

	private static final String TAG = AnnualApptCreateActivity.class
			.getCanonicalName();

	private TextView top_title_tv;
	private Button top_title_back;
	private SharedPreferences UserInfoPerfs;

	// 车辆类型
	private String TitleString = null;
	/**
	 * Default "02" matches the plate type spinner's initial selection at position 1, so the value
	 * is right even before any selection callback runs.
	 */
	private String PlateType = "02";
	private ArrayList<String> PlateTypeArrayList = new ArrayList<String>();

	// 车牌号
	private EditText PlateNumEditText = null;
	private EditText PlateNumHeader = null;
	/**
	 * Holds the uppercased plate text set by isValidData; the submission later prefixes
	 * PlateNumHeader to it.
	 */
	private String PlateNum = null;

	// 车辆识别号
	private EditText PlateIdSix = null;

	private EditText ApplicantName = null;
	private EditText ApplicantTel = null;
	private EditText ApplicantIdNum = null;
	private EditText ZipCode = null;
	private EditText DetailsAddr = null;
	private EditText AppReason = null;

	private TextView TitleTextView = null;
	private ImageButton HomeBackBtn = null;
	private Button QuerySubmitBtn = null;
	private Spinner TypeSpinner = null;
	private Spinner ProSpinner;
	private Spinner CitySpinner;

	private City CurrCity;
	private Province CurrProvince;
	private ProvinceParse Parse;
	private ArrayAdapter<String> mAdapter;
	private ArrayAdapter<Province> mProvinceAdapter;
	private ArrayAdapter<City> mCityAdapter;
	/**
	 * Full text of the vehicle identification field; only its last six characters go to the
	 * lookup, but the whole value is submitted.
	 */
	private String clsbdh;
	private ProgressDialog WaitProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_appt_create);
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText("异地车检预约");

		top_title_back = (Button) findViewById(R.id.top_title_back);
		// The back and submit buttons share BtnClickListener, which dispatches on the view id.
		top_title_back.setOnClickListener(BtnClickListener);

		// Missing keys fall back to "", so a user with no stored profile simply sees empty
		// applicant fields.
		UserInfoPerfs = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		initPlateTypeArrayList();
		TypeSpinner = (Spinner) findViewById(R.id.plate_type_spinner);
		mAdapter = new ArrayAdapter<String>(
				AnnualApptCreateActivity.this,
				android.R.layout.simple_spinner_item, PlateTypeArrayList);

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		TypeSpinner.setAdapter(mAdapter);
		// Position 1 is the second entry of initPlateTypeArrayList, which SpinnerSelectedListener
		// maps to code "02", the same as the PlateType default.
		TypeSpinner.setSelection(1);
		TypeSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());

		PlateNumEditText = (EditText) findViewById(R.id.plate_num);
		PlateNumEditText.setTransformationMethod(new AllCapTransformationMethod());

		PlateNumHeader = (EditText) findViewById(R.id.luM_text);

		PlateIdSix = (EditText) findViewById(R.id.vehicle_identify);
		PlateIdSix.setTransformationMethod(new AllCapTransformationMethod());

		ApplicantName = (EditText) findViewById(R.id.applicant_name);
		ApplicantIdNum = (EditText) findViewById(R.id.applicant_id);
		ApplicantTel = (EditText) findViewById(R.id.applicant_tel);
		ZipCode = (EditText) findViewById(R.id.zip_code);
		DetailsAddr = (EditText) findViewById(R.id.details_addr);
		AppReason = (EditText) findViewById(R.id.reason);

		String idNum = UserInfoPerfs.getString("usrIdNum", "");
		String tel = UserInfoPerfs.getString("usr", "");
		String name = UserInfoPerfs.getString("realName", "");
		ApplicantIdNum.setText(idNum);
		ApplicantTel.setText(tel);
		ApplicantName.setText(name);

		// Province and city lists come from two raw resources; spinner positions index directly
		// into Parse.getProvinces().
		Parse = ProvinceParse.build(this, R.raw.province, R.raw.cities);
		ProSpinner = (Spinner) findViewById(R.id.province_spinner);
		CitySpinner = (Spinner) findViewById(R.id.city_spinner);
		mProvinceAdapter = new ArrayAdapter<Province>(
				AnnualApptCreateActivity.this,
				android.R.layout.simple_spinner_item, Parse.getProvinces());

		mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ProSpinner.setAdapter(mProvinceAdapter);
		ProSpinner.setOnItemSelectedListener(new ProvinceAdapter());
		// No adapter is set here; onProvinChange attaches one whenever a province is selected.
		CitySpinner.setOnItemSelectedListener(new CityAdapter());

		QuerySubmitBtn = (Button) findViewById(R.id.submit_confirm_btn);
		QuerySubmitBtn.setOnClickListener(BtnClickListener);

	}

	/**
	 * Order matters: SpinnerSelectedListener derives the code from the position, and
	 * checkIsCarInfoValid looks these labels up in SysConfig.PlateTypesList.
	 */
	private void initPlateTypeArrayList() {
		PlateTypeArrayList.add("大型汽车");
		PlateTypeArrayList.add("小型汽车");
		PlateTypeArrayList.add("普通摩托车");
		PlateTypeArrayList.add("轻便摩托车");
		PlateTypeArrayList.add("低速车");
		PlateTypeArrayList.add("拖拉机");
		PlateTypeArrayList.add("挂车");
		PlateTypeArrayList.add("教练汽车");
	}

	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// 号牌种类代码：01, 02, ...
			PlateType = "0" + (pos + 1);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	private View.OnClickListener BtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_title_back:
				finish();
				break;
			case R.id.submit_confirm_btn:
				// The lookup request runs only after the local checks pass, and the submission
				// runs only from the lookup's success path.
				if (isValidData()) {
					checkIsCarInfoValid();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 验证数据是否合法
	 * 
	 * @return boolean
	 */
	private boolean isValidData() {

		boolean isValid = true;
		// PlateNum is reset from the field on every submit attempt, so the header prefix added in
		// httpPostMethodToSubmitAppt is applied once per attempt and never accumulates.
		PlateNum = PlateNumEditText.getText().toString().toUpperCase();
		clsbdh = PlateIdSix.getText().toString();

		// These are minimum lengths, not format checks. For example, a 10-digit phone fails the >=
		// 11 test and blocks submission. The reason field is not checked, so it may be empty.
		if (PlateNum.length() >= 5 && PlateNumHeader.getText().toString().length() >= 2 && clsbdh.length() != 0
				&& ApplicantTel.getText().toString().length() >= 11
				&& ApplicantIdNum.getText().toString().length() >= 18
				&& ApplicantName.getText().toString().length() != 0
				&& ZipCode.getText().toString().length() >= 6
				&& DetailsAddr.getText().toString().length() != 0) {
			isValid = true;
		} else {
			Toasters(this, "请确认信息是否正确且完整");
			isValid = false;
		}

		return isValid;
	}

	private void checkIsCarInfoValid() {

		AllRequestModel allRequest=new AllRequestModel();
		allRequest.code="4001";
		GetJdcInfo getJdcInfo=new GetJdcInfo();
		// Unlike the submission, the lookup ignores PlateNumHeader and uses the fixed prefix "M"
		// before the uppercased plate number.
		getJdcInfo.hphm="M"+PlateNum;
		// Keeps the last six characters, or all of them if shorter. For example, "ABC12345678" (11
		// chars) gives substring(5) = "345678"; a 4-character value is sent whole.
		getJdcInfo.clsbdh=clsbdh.substring(Math.max(0, clsbdh.length()-6));
		// Finds the selected label's position in SysConfig.PlateTypesList and takes the code at
		// that same position in PlateIdList, so the two arrays must stay parallel.
		getJdcInfo.hpzl=SysConfig.PlateIdList[java.util.Arrays.asList(SysConfig.PlateTypesList).indexOf(TypeSpinner.getSelectedItem().toString())];

		Gson gson=new Gson();

		// The JSON payload is passed through SysUtil.jiami before being placed in data; the reply
		// is passed through SysUtil.jiemi at the matching step below.
		allRequest.data= SysUtil.jiami(gson.toJson(getJdcInfo));

		// The dialog opened here is closed in this callback on failure, or left open for the
		// submission request when the lookup finds a vehicle.
		buildProgressDialog();

		x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {


			@Override
			public void onSuccess(AllResponseMode result) {
				Gson gson=new Gson();
				if(result.getCode().equals("200")){
					String realSource=SysUtil.jiemi(result.getData());
					GetJdcInfoResponse[] getJdcInfoResponse=gson.fromJson(realSource,GetJdcInfoResponse[].class);

					// An empty array means no matching vehicle, so the appointment is not
					// submitted.
					if(getJdcInfoResponse.length>0){
						httpPostMethodToSubmitAppt();
					}
					else{
						cancelProgressDialog();
						Toast.makeText(mApplicationContext,"无当前机动车相关信息\n请确认信息是否填写正确",Toast.LENGTH_LONG).show();

					}
				}else{
					cancelProgressDialog();
					Toast.makeText(mApplicationContext,"无当前机动车相关信息\n请确认信息是否填写正确",Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();
				Toast.makeText(mApplicationContext,"请求失败",Toast.LENGTH_SHORT).show();
			}
		});


	}

	private void httpPostMethodToSubmitAppt() {
		try {
			RequestParams params = new RequestParams(
					HttpUtil.PATH + "/InsertWtjy");

			// 新建一个JSONObject
			JSONObject json = new JSONObject();

			// The header text is prepended to the plate, for example header "AB" plus "12345"
			// gives "AB12345".
			PlateNum = PlateNumHeader.getText().toString()+PlateNum;

			json.put("Bz", "滨州交警一点通");
			json.put("Hpzl", PlateType);
			json.put("Hphm", PlateNum);
			json.put("Clsbdh", clsbdh);
			json.put("Sqr", ApplicantName.getText().toString());
			// CurrProvince and CurrCity are the objects last chosen through the spinner listeners,
			// not text from the form.
			json.put("Province", CurrProvince);
			json.put("City", CurrCity);
			json.put("Lxdh", ApplicantTel.getText().toString());
			json.put("Yzbm", ZipCode.getText().toString());
			json.put("Xxdz", DetailsAddr.getText().toString());
			json.put("Wtyy", AppReason.getText().toString());
			json.put("Sfzmhm", ApplicantIdNum.getText().toString());

			// 设置body内容
			params.setBodyContent(json.toString());
			params.setAsJsonContent(true);
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					cancelProgressDialog();
					// Success requires the reply's "value" field to equal "1"; anything else is
					// reported as a failed submission and the page stays open.
					if (!JSONUtils.GetValueByColum(result, "value").equals("1")) {
						Toasters(mApplicationContext, "提交失败");
						return;
					}
					Toasters(mApplicationContext, "提交成功");
					AnnualApptCreateActivity.this.finish();
				}

				@Override
				public void onFinished() {

				}

				@Override
				public void onCancelled(Callback.CancelledException cex) {

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					Toast.makeText(AnnualApptCreateActivity.this, "请求失败",
							Toast.LENGTH_SHORT).show();
					cancelProgressDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onProvinChange(final int index) {

		// The index comes from the province spinner, whose adapter is backed by this same
		// Parse.getProvinces() list.
		CurrProvince = Parse.getProvinces().get(index);
		mCityAdapter = new ArrayAdapter<City>(AnnualApptCreateActivity.this,
				android.R.layout.simple_spinner_item,
				CurrProvince.getCities());

		mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replacing the adapter resets the city choices to the new province; CurrCity is updated
		// only when CityAdapter receives a selection.
		CitySpinner.setAdapter(mCityAdapter);

	}

	/**
	 * Inherits the empty onNothingSelected from ProvinceAdapter and replaces only the selection
	 * handler.
	 */
	final class CityAdapter extends ProvinceAdapter {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int index, long arg3) {

			// The index is valid because mCityAdapter is built from this same
			// CurrProvince.getCities() list.
			CurrCity = CurrProvince.getCities().get(index);
		}

	}

	private class ProvinceAdapter implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int index, long arg3) {
			onProvinChange(index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

}

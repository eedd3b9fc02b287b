/*
 * Lets the user look up one vehicle by plate type, plate number and a six-character second field,
 * then opens CarCheckResultActivity with the first match. The spinner listener fills PlateType,
 * the two text fields fill PlateNum and PlateId, and sendHttp builds a GetJdcInfo, posts it
 * through xUtils and handles the reply in a callback. On a non-empty reply the plate is saved to
 * HistoryCarTable unless a row with that plate number already exists, the first record is posted
 * as a sticky EventBus event, and the result screen starts. The history button opens
 * HistoryCarSelectActivity instead.
 */
package com.example.binzhoutraffic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.binzhoutraffic.R;
import com.example.binzhoutraffic.activity.CarCheckResultActivity;
import com.example.binzhoutraffic.activity.HistoryCarSelectActivity;
import com.example.binzhoutraffic.application.SysApplication;
import com.example.binzhoutraffic.db.HistoryCarTable;
import com.example.binzhoutraffic.model.AllResponseMode;
import com.example.binzhoutraffic.model.GetJdcInfoResponse;
import com.example.binzhoutraffic.request.AllRequestModel;
import com.example.binzhoutraffic.request.GetJdcInfo;
import com.example.binzhoutraffic.util.AllCapTransformationMethod;
import com.example.binzhoutraffic.util.SysConfig;
import com.example.binzhoutraffic.util.SysUtil;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_carcheck)
public class CarCheckFragment extends BaseFragment {
	@ViewInject(R.id.sp_number_type)
	private Spinner sp_number_type = null;
	@ViewInject(R.id.ly_car_query)
	private LinearLayout ly_car_query;
	@ViewInject(R.id.et_number)
	private EditText et_number;
	@ViewInject(R.id.et_number_last)
	private EditText et_number_last;

	private ArrayAdapter<String> mAdapter;

	// 用户数据库对象dao
	private DbManager.DaoConfig daoConfig;
	private DbManager dbManager;

	// 请求号牌种类
	private String PlateType = "02";
	/**
	 * Both are set in sendHttp and read later inside the asynchronous callback, so the callback
	 * sees whatever the latest sendHttp call stored.
	 */
	private String PlateNum = null;
	private String PlateId = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		daoConfig = SysApplication.getDaoConfig();
		// The DbManager is used only in the success callback, to record queried plates in
		// HistoryCarTable.
		dbManager = x.getDb(daoConfig);
		initView();
	}

	private void initView() {
		mAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, SysConfig.PlateTypesList);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_number_type.setAdapter(mAdapter);
		// The listener is attached before setSelection so that the default selection also updates
		// PlateType.
		sp_number_type.setOnItemSelectedListener(new SpinnerSelectedListener());
		// Position 1 is the default plate type; PlateIdList is read at the same index by the
		// listener.
		sp_number_type.setSelection(1);
		// 设置输入为大写
		et_number.setTransformationMethod(new AllCapTransformationMethod());// 输入大写字母
		et_number_last
				.setTransformationMethod(new AllCapTransformationMethod());// 输入大写字母
	}

	/**
	 * 注解写法
	 * 
	 * @param view
	 */
	@Event({ R.id.frag_carcheck_check_btn, R.id.frag_carcheck_historycheck_btn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.frag_carcheck_check_btn:
			sendHttp();
			break;
		case R.id.frag_carcheck_historycheck_btn:// 跳转历史记录界面
			// The history screen is started with no extras.
			Intent intent = new Intent(mContext, HistoryCarSelectActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 发送网络请求
	 */
	private void sendHttp() {
		// Uppercasing here makes the sent and stored values match what the user saw, e.g. "ab123"
		// becomes "AB123".
		PlateNum = et_number.getText().toString().toUpperCase();
		PlateId = et_number_last.getText().toString().toUpperCase();
		// A request is sent only when the first field is not empty and the second field has
		// exactly 6 characters.
		if (PlateNum.length() == 0 || PlateId.length() != 6) {
			Toast.makeText(getActivity(), "请确认信息是否正确且完整",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The prefixed value is what gets sent as hphm and stored as platenum, e.g. "AB123"
		// becomes "MAB123"; the duplicate check in onSuccess compares against this prefixed form.
		PlateNum = "M" + PlateNum;
		AllRequestModel allRequest = new AllRequestModel();
		allRequest.code = "4001";
		GetJdcInfo getJdcInfo = new GetJdcInfo();
		getJdcInfo.hphm = PlateNum;
		getJdcInfo.clsbdh = PlateId;
		getJdcInfo.hpzl = PlateType;
		Gson gson = new Gson();
		LogUtil.d("车辆查询参数=" + gson.toJson(getJdcInfo));
		// The JSON of getJdcInfo is passed through SysUtil.jiami before sending, and the reply
		// data goes through SysUtil.jiemi before parsing.
		allRequest.data = SysUtil.jiami(gson.toJson(getJdcInfo));
		LogUtil.d(allRequest.data);

		allRequest.setReadTimeout(SysConfig.TIME_OUT);
		allRequest.setConnectTimeout(SysConfig.TIME_OUT);
		// The dialog opened here is closed in onError and onSuccess.
		buildProgressDialog();
		x.http().post(allRequest, new Callback.CommonCallback<AllResponseMode>() {
			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				cancelProgressDialog();
				Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(AllResponseMode response) {
				cancelProgressDialog();
				Gson gson = new Gson();
				// Only code "200" leads to parsing; any other code shows the same no-information
				// toast as an empty result array.
				if (response.getCode().equals("200")) {
					String result = SysUtil.jiemi(response.getData());
					LogUtil.d(result);
					GetJdcInfoResponse[] getJdcInfoResponses = gson.fromJson(
							result, GetJdcInfoResponse[].class);
					if (getJdcInfoResponses.length > 0) {
						try {
							// A history row is saved only when no row with this platenum exists,
							// so repeating a query for the same plate adds nothing; the match
							// ignores plate type and carNum.
							List<HistoryCarTable> historyCarTables = dbManager
									.selector(HistoryCarTable.class)
									.where(WhereBuilder.b("platenum", "=",
											PlateNum)).findAll();
							if (historyCarTables == null || historyCarTables.isEmpty()) {
								HistoryCarTable historyCarTable = new HistoryCarTable();
								historyCarTable.setCarNum(PlateId);
								historyCarTable.setPlateNum(PlateNum);
								historyCarTable.setPlateType(PlateType);
								dbManager.save(historyCarTable);
							}
						} catch (DbException e) {
							// A database failure is only printed, and the flow still goes on to
							// the result screen.
							e.printStackTrace();
						}
						// 传递数据写在跳转之前
						EventBus.getDefault().postSticky(
								getJdcInfoResponses[0]);
						startActivity(new Intent(mContext,
								CarCheckResultActivity.class));
					} else {
						Toast.makeText(getActivity(),
								"无当前机动车相关信息\n请确认信息是否填写正确", Toast.LENGTH_LONG)
								.show();
					}

				} else {
					Toast.makeText(getActivity(), "无当前机动车相关信息\n请确认信息是否填写正确",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Reads SysConfig.PlateIdList by the same index the adapter uses for SysConfig.PlateTypesList,
	 * so the two arrays must line up entry for entry.
	 */
	private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View v, int pos,
				long id) {
			PlateType = SysConfig.PlateIdList[pos];
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
